package com.elmeza.moonlightlivewallpaper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
