package app.arcana.drama;

/** Build-time constants. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "app.arcana.drama";
    public static final String BUILD_TYPE = "release";
    public static final String API_BASES = "${api.bases}";
    public static final int VERSION_CODE = 26;
    public static final String VERSION_NAME = "1.0.4";
}
