package com.dalrilin.zhanjian2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.moepoint.warshipgirlsgp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "warshipgirlsr_release_base_en";
  public static final int VERSION_CODE = 33100;
  public static final String VERSION_NAME = "4.3.3";
}
