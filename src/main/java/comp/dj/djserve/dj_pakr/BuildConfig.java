package comp.dj.djserve.dj_pakr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "comp.dj.djserve.dj_pakr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dj_pakr";
  public static final int VERSION_CODE = 10008;
  public static final String VERSION_NAME = "1.0.008";
  public static final boolean ENABLE_DEBUG_LOG = false;
}
