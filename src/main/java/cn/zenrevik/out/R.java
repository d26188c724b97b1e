package cn.zenrevik.out;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin
                                      = 0x7f05004b;
        public static final int activity_vertical_margin = 0x7f05004c;
    }

    public static final class drawable {
        public static final int app_logo       = 0x7f060065;
        public static final int common_questions       = 0x7f06008b;
        public static final int play_list_icon_back    = 0x7f060111;
    }

    public static final class id {
        public static final int activity_web_pay       = 0x7f07002a;
        public static final int btn_common_question    = 0x7f070065;
        public static final int iv_back    = 0x7f070115;
        public static final int iv_common_questions    = 0x7f07011e;
        public static final int pb_progress    = 0x7f070200;
        public static final int tv_progress_tips       = 0x7f0703d8;
        public static final int tv_title_name          = 0x7f0703f4;
        public static final int webView        = 0x7f07042d;
        public static final int web_loading    = 0x7f07042f;
    }

    public static final class layout {
        public static final int activity_web_pay       = 0x7f090045;
    }

    public static final class string {
        public static final int app_name       = 0x7f0d0029;
    }
}
