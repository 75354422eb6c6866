package get.dop;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.jeena.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "3.7";
  public static final String API_URL = "https://app.fleetco.example/api/";
  public static final long ADD_BEACON_TIMEOUT_IN_MILLIS = 375l;
  public static final long BEACON_EXIT_TIME_IN_MILLIS = 10000l;
  public static final float SPEED_THRESHOLD_IN_VEHICLE = 14f;
  public static final float SPEED_THRESHOLD_EXIT_VEHICLE = 6f;
  public static final float SPEED_UNAVAILABLE_VALUE = -1f;
}
