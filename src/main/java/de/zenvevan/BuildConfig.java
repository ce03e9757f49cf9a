package de.zenvevan;

/** What the Android build would generate for the build type here. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String BUILD_TYPE = "debug";
}
