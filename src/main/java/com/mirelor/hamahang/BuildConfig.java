package com.mirelor.hamahang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirelor.hamahang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myket";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "2.8.5:21";
  public static final String Market_Application_Package = "ir.mservices.market";
  public static final String Market_Server_Id = "64";
  public static final String MARKET_APPLICATION_ID = "ir.mservices.market";
}
