#!/usr/bin/env bash
# Runs Debian's aapt (v1) over the app's res plus the res of every unpacked main AAR:
#  - writes R.java for the app package AND every library package (--extra-packages), all with ids of one table
#  - writes the linked resource apk Robolectric loads (binary resources mode)
#  - writes com/android/tools/test_config.properties pointing Robolectric at the apk/manifest/assets
# usage: aapt.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; fw=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/aapt
cfgdir=$target/generated-test-resources/aapt/com/android/tools
apk=$target/resources.ap_
rm -rf "$gen"; mkdir -p "$gen" "$cfgdir"

# aapt v1 knows no res/navigation type: stage the app's res, move navigation graphs to res/xml,
# rewrite @navigation/ references, and later give the app's R a 'navigation' class with the same ids.
staged=$target/aapt/res
rm -rf "$target/aapt"; mkdir -p "$target/aapt"
cp -r "$base/src/main/res" "$staged"
nav_names=()
for nd in "$staged"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$staged/xml${nd#$staged/navigation}"
  mkdir -p "$xd"
  for f in "$nd"/*.xml; do
    n=$(basename "$f" .xml)
    [ -e "$xd/$n.xml" ] && { echo "aapt.sh: res/xml/$n.xml clashes with res/navigation/$n.xml" >&2; exit 1; }
    mv "$f" "$xd/"; nav_names+=("$n")
  done
  rmdir "$nd"
done
if [ ${#nav_names[@]} -gt 0 ]; then
  grep -rl '@navigation/' "$staged" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
# aapt v1 rejects a reference to an id declared (@+id) further down the same file (aapt2 allows it)
find "$staged" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
res_args=(-S "$staged")
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # a library needs its own R class if its R.txt lists any symbol
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done < <(find "$target/aar/main" -name AndroidManifest.xml | sort)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" -J "$gen" -F "$apk" \
  --output-text-symbols "$target/aapt" \
  ${extra:+--extra-packages "$extra"}

custom_pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
if [ ${#nav_names[@]} -gt 0 ]; then
  rjava=$gen/${custom_pkg//.//}/R.java
  {
    echo "    public static final class navigation {"
    for n in "${nav_names[@]}"; do
      id=$(awk -v n="$n" '$1=="int" && $2=="xml" && $3==n {print $4}' "$target/aapt/R.txt")
      echo "        public static final int $n=$id;"
    done
    echo "    }"
  } > "$target/aapt/nav.java"
  # insert the navigation class before the last closing brace of R.java
  awk -v ins="$target/aapt/nav.java" '{ l[NR]=$0 } END { for (i=NR; i>0; i--) if (l[i] ~ /^}[ \t]*$/) { last=i; break }
      for (i=1; i<=NR; i++) { if (i==last) while ((getline x < ins) > 0) print x; print l[i] } }' "$rjava" > "$rjava.tmp"
  mv "$rjava.tmp" "$rjava"
fi

cat > "$cfgdir/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_merged_assets=$base/src/main/assets
android_custom_package=$custom_pkg
PROPS
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs (app + AARs), R.java for the app + ${#pkgs[@]} library packages"
