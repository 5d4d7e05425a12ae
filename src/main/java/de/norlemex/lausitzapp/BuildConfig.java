package de.norlemex.lausitzapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
