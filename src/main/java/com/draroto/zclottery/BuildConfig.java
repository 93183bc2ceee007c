package com.draroto.zclottery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
