package com.bririrex.ccyzj.aligames;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
