package com.mitedex.connect;

/**
 * The app's build constants, as the Android build would generate them; only the values the code
 * reads.
 */
public final class BuildConfig {
  public static final String FILE_PROVIDER_AUTHORITY = "com.mitedex.connect.fileprovider";
}
