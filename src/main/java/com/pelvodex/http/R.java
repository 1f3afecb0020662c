package com.pelvodex.http;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int padding_large = 2131165429;
        public static final int padding_medium = 2131165430;
        public static final int padding_small = 2131165431;
        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_action_search = 2131231109;
        public static final int ic_launcher = 2131231110;
        private drawable() {}
    }

    public static final class id {
        public static final int btn_button = 2131296422;
        public static final int et_edit = 2131296574;
        public static final int menu_settings = 2131296970;
        public static final int tv_textview = 2131297861;
        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131492930;
        private layout() {}
    }

    public static final class menu {
        public static final int activity_main = 2131558400;
        private menu() {}
    }

    public static final class string {
        public static final int app_name = 2131755057;
        public static final int hello_world = 2131755221;
        public static final int menu_settings = 2131755248;
        public static final int title_activity_main = 2131755620;
        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131820556;
        private style() {}
    }

}
