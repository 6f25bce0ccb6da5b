package com.zensarix.halloween3d;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
