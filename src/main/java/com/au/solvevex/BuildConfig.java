package com.au.solvevex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
