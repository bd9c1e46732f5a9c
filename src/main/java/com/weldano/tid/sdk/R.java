package com.weldano.tid.sdk;

public final class R {

    public static final class color {
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int colorTransparent = 2131034167;
        public static int colorWhite = 2131034168;
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        public static int back = 2131165309;
        public static int btn_close = 2131165315;
        public static int btn_close_svg = 2131165316;
        public static int common_butt = 2131165330;
        public static int corner_round_new_message = 2131165350;
        public static int exit = 2131165357;
        public static int ic_launcher_background = 2131165377;
        public static int ic_launcher_foreground = 2131165378;
        public static int ic_menu_camera = 2131165382;
        public static int ic_menu_gallery = 2131165383;
        public static int ic_menu_manage = 2131165384;
        public static int ic_menu_send = 2131165385;
        public static int ic_menu_share = 2131165386;
        public static int ic_menu_slideshow = 2131165387;
        public static int icon_history_back = 2131165396;
        public static int icon_no_connection = 2131165399;
        public static int icon_no_response = 2131165400;
        public static int prev = 2131165478;
        public static int selector_white_gray = 2131165484;
        public static int side_nav_bar = 2131165485;
    }

    public static final class id {
        public static int iv_back_button = 2131296483;
        public static int iv_close_btn = 2131296484;
        public static int iv_error_icon = 2131296485;
        public static int layout_tool_bar = 2131296490;
        public static int tv_confirm_button = 2131296738;
        public static int tv_error_message = 2131296739;
        public static int tv_error_title = 2131296740;
        public static int webView = 2131296753;
    }

    public static final class layout {
        public static int activity_browser_fallback = 2131492892;
        public static int activity_network_error = 2131492893;
        public static int activity_tid_ext_web_view = 2131492895;
    }

    public static final class string {
        public static int app_name = 2131820578;
        public static int button_confirm = 2131820586;
        public static int error_no_connection_message = 2131820638;
        public static int error_no_connection_title = 2131820639;
        public static int error_no_response_message = 2131820640;
        public static int error_no_response_title = 2131820641;
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_NoActionBar = 2131886092;
        public static int AppTheme_WhiteBackground = 2131886093;
        public static int Theme_Transparent = 2131886744;
    }
}
