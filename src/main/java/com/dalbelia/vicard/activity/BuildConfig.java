package com.dalbelia.vicard.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
