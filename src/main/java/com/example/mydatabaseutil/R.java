package com.example.mydatabaseutil;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099734;
        public static final int activity_vertical_margin = 2131099735;

    }

    public static final class drawable {
        public static final int ic_launcher = 2131165340;

    }

    public static final class string {
        public static final int action_settings = 2131558436;
        public static final int app_name = 2131558460;
        public static final int hello_world = 2131558564;

    }

    public static final class style {
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;

    }
}
