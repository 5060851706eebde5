package com.landatro.android.extras;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static int main=0x7f030002;
    };
    public static final class drawable {
        public static int ic_launcher=0x7f020001;
    }
}
