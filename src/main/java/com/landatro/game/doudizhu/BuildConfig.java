package com.landatro.game.doudizhu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
