package com.example.xercesforandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
