package com.eldato;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
