package com.mi.mobilead;

public final class R {
    private R() {}



    public static final class xml {
        private xml() {}

        public static final int file_paths = 2131623936;
        public static final int mimo_file_paths = 2131623937;
        public static final int network_security_config = 2131623938;
    }
    public static final class style {
        private style() {}
        public static final int Animation = 2131492866;
        public static final int AppAVTheme = 2131492870;
        public static final int AppLandSplashTheme = 2131492871;
        public static final int AppSplashTheme = 2131492872;
        public static final int AppTheme = 2131492873;
    }

    public static final class layout {
        private layout() {}

        public static final int splashad = 2131296335;
    }

    public static final class id {
        private id() {}
            public static final int splash_ad_container = 2131165466;
    }
}
