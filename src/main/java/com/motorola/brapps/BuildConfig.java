package com.motorola.brapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.motorola.brapps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mot";
  public static final int VERSION_CODE = 40387;
  public static final String VERSION_NAME = "04.03.87";

  public static final String SERVER_URL_DEV = "";
  public static final String SERVER_URL = "https://server.example/appbox/v1/";
}
