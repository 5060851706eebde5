package com.landatro.game.doudizhu;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon76=0x7f020002;
        public static final int yinyongbao=0x7f020003;
    }
    public static final class id {
        public static final int root=0x7f050000;
        public static final int textView=0x7f050001;
        public static final int webView=0x7f050002;
    }
    public static final class layout {
        public static final int activity_launcher=0x7f030000;
        public static final int browser=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int app_name_3412=0x7f040001;
    }
}
