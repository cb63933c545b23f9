package com.rentenia.sdk.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.rentenia.sdk.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.6.1.0.0";
  public static final int VERSION_CODE = 1;
  public static final String SDK_VERSION = "4.6.1.0.0";
}
