package com.melveria.bluecanvasuserapp2;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.melveria.bluecanvasuserapp2";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "2.5.7";
  public static final int VERSION_CODE = 74;
}
