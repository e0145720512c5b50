package rung.matxa.adnroid.massagevibrator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
