package com.obrelia.raseed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrelia.raseed";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 6;
  // Field from default config.
  public static final String VERSION_NAME = "1.6";
}
