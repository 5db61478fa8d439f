import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import java.util.regex.*;
import java.nio.charset.StandardCharsets;

/**
 * Unpacks every *.aar below IN_DIR (as laid out by dependency:copy-dependencies with useRepositoryLayout):
 *  - AndroidManifest.xml, R.txt, res/**, assets/** into OUT_DIR/<path of the aar without .aar>/ (for aapt)
 *  - the classes of classes.jar and libs/*.jar into CLASSES_DIR (so they are on javac's and surefire's class path)
 * Usage: java ExtractAars.java IN_DIR OUT_DIR CLASSES_DIR
 */
public class ExtractAars {
  public static void main(String[] args) throws IOException {
    Path in = Paths.get(args[0]), out = Paths.get(args[1]), classes = Paths.get(args[2]);
    Files.createDirectories(classes);
    if (!Files.isDirectory(in)) return;
    List<Path> aars;
    try (Stream<Path> s = Files.walk(in)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    int n = 0;
    for (Path aar : aars) {
      String rel = in.relativize(aar).toString();
      Path dest = out.resolve(rel.substring(0, rel.length() - 4));
      Path stamp = dest.resolve(".extracted");
      if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
      Files.createDirectories(dest);
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            unjar(new NonClosing(zin), classes);
          } else if (name.equals("AndroidManifest.xml") || name.equals("R.txt")
              || name.startsWith("res/") || name.startsWith("assets/")) {
            Path f = safe(dest, name);
            Files.createDirectories(f.getParent());
            if (name.startsWith("res/values") && name.endsWith(".xml")) {
              Files.writeString(f, forAaptV1(new String(zin.readAllBytes(), StandardCharsets.UTF_8)));
            } else if (name.startsWith("res/") && name.endsWith(".xml")) {
              // aapt v1 rejects a reference to an id declared (@+id) further down the same file
              Files.writeString(f, new String(zin.readAllBytes(), StandardCharsets.UTF_8).replace("\"@id/", "\"@+id/"));
            } else {
              Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
      Files.write(stamp, new byte[0]);
      n++;
    }
    System.out.println("ExtractAars: " + n + " of " + aars.size() + " AARs from " + in + " unpacked");
  }

  /**
   * Same meaning, spelled the way aapt v1 accepts it:
   *  - {@code <id name="x"/>} (written by newer AGP) becomes {@code <item type="id" name="x"/>}
   *  - a format given on an android: attr inside declare-styleable (aapt v1: "already been defined") is dropped
   */
  static String forAaptV1(String xml) {
    xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" $1/>");
    xml = ANDROID_ATTR_FORMAT.matcher(xml).replaceAll("<attr$1$3");
    xml = ANDROID_ATTR_FORMAT_AFTER.matcher(xml).replaceAll("<attr$1");
    return xml;
  }
  static final Pattern ID_TAG = Pattern.compile("<id\\s+(name=\"[^\"]*\")\\s*/>");
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr(\\s+)format=\"[^\"]*\"(\\s+)(name=\"android:[^\"]*\"\\s*/>)");
  static final Pattern ANDROID_ATTR_FORMAT_AFTER = Pattern.compile("<attr(\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"(?=\\s*/>)");

  static void unjar(InputStream jar, Path classes) throws IOException {
    ZipInputStream jin = new ZipInputStream(jar);
    for (ZipEntry e; (e = jin.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
      Path f = safe(classes, e.getName());
      Files.createDirectories(f.getParent());
      Files.copy(jin, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static Path safe(Path root, String name) throws IOException {
    Path f = root.resolve(name).normalize();
    if (!f.startsWith(root)) throw new IOException("bad zip entry " + name);
    return f;
  }

  static final class NonClosing extends FilterInputStream {
    NonClosing(InputStream in) { super(in); }
    @Override public void close() {}
  }
}
