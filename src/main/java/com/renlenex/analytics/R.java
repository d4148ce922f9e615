package com.renlenex.analytics;

public final class R {
    public static final class id {
        public static final int eventDebugToastBg=0x7f0e00b0;
        public static final int eventDebugToastText=0x7f0e00b1;
    }
    public static final class layout {
        public static final int event_debug_toast=0x7f04002e;
    }
    public static final class string {
        public static final int app_name=0x7f070125;
    }
}
