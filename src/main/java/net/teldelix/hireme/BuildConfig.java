package net.teldelix.hireme;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IAB_STATIC_TESTING = false;

  /** Whether crash reporting is enabled. **/
  public static final boolean CRASH_REPORTING_ENABLED = true;

  /** Whether to enable assertions. **/
  public static final boolean ASSERTIONS_ENABLED = false;

  /** Default number of free job offers. **/
  public static final int DEFAULT_FREE_JOB_OFFERS = 1;

  public static final String APPLICATION_ID = "net.teldelix.hireme";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodPublicStd";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "2.9b87-public";
  // Fields from product flavor: prod
  public static final String FLAVOR_cloud = "prod";
  // Fields from product flavor: std
  public static final String FLAVOR_customer = "std";
  // Fields from product flavor: public
  public static final String FLAVOR_version = "public";
}
