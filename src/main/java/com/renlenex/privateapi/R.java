package com.renlenex.privateapi;

public final class R {

    public static final class id {
        public static final int eventDebugToastBg = 2131624112;
        public static final int eventDebugToastText = 2131624113;
    }

    public static final class layout {
        public static final int event_debug_toast = 2130968622;
    }

    public static final class string {
        public static final int app_name = 2131165477;
    }
}
