package com.evbero.flushedpremium;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
