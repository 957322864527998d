package fi.ixrevel.sickless_free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
