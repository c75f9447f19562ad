package com.pellabex.grouploop;

/**
 * The build constants the code reads (aapt 1 generates no BuildConfig): a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
