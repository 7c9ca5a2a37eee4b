package com.ixdedex.yoyo.generic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdedex.yoyo.generic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent_first";
  public static final int VERSION_CODE = 2056;
  public static final String VERSION_NAME = "2.38";
}
