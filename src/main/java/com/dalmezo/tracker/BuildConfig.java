package com.dalmezo.tracker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
