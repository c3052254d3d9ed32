package dk.velberel.bnet;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "dk.example.parent.demo";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "demo";

  public static final int VERSION_CODE = 1995;

  public static final String VERSION_NAME = "3.3.1995-b3d2b89";
}
