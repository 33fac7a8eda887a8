package dk.torvino.producerapp_6lp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dk.torvino.producerapp_6lp.torvino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "torvino";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.3.2";
  public static final String PRIVACY_POLICY_URL = "https://vendor.example/policy/index/9";
}
