package com.bm.usecar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bm.usecar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Config";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "25.0.1";
}
