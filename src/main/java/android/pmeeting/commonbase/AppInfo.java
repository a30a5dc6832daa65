/*
 * Holds fixed build metadata: application id, release build type, empty flavor, version code 18,
 * version name "4.01", DEBUG false.
 */
package android.pmeeting.commonbase;

public final class AppInfo {
  public static final String APPLICATION_ID = "android.pmeeting.commonbase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "4.01";

public static final boolean DEBUG = false;

}
