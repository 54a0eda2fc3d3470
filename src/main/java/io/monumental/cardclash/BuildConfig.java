package io.monumental.cardclash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.monumental.cardclash";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1234;
  public static final String VERSION_NAME = "0.5.0";
}
