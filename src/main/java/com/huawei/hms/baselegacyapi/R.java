package com.huawei.hms.baselegacyapi;

public final class R {

    private R(){}

    /**
     * color class to define color.
     */
    public static final class color {

        /**
         * constructor
         */
        private color(){}

        /**
         * color ids
         */
        public static final int emui_color_gray_1 = 2131034145;
        public static final int emui_color_gray_10=2131034146;

        public static final int emui_color_gray_7=2131034147;

    }

    /**
     * id class to define view id
     */
    public static final class id{

        /**
         * constructor
         */
        private id(){}
        public static final int enable_service_text=2131230868;
    }

    /**
     * layout class to define layout id
     */
    public static final class layout{

        /**
         * constructor
         */
        private layout(){}

        /**
         * layout id
         */
        public static final int activity_endisable_service=2131361811;
    }

    /**
     * string class to define string id
     */
    public static final class string{

        /**
         * constructor
         */
        private string(){}

        /**
         * apk not installed hints
         */
        public static final int hms_apk_not_installed_hints=2131624010;

        /**
         * bind failed dialog message
         */
        public static final int hms_bindfaildlg_message=2131624011;

        /**
         * bind failed dialog title
         */
        public static final int hms_bindfaildlg_title=2131624012;

        /**
         * confirm
         */
        public static final int hms_confirm=2131624013;

        /**
         * is spoof
         */
        public static final int hms_is_spoof=2131624014;

        /**
         * spoof hints
         */
        public static final int hms_spoof_hints=2131624016;
    }

    /**
     * style class
     */
    public static final class style{

        /**
         * constructor
         */
        private style(){}

        /**
         * base translucent
         */
        public static final int Base_Translucent=2131689474;
    }

}
