package com.valvovan.phone;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int launch_background = 2131165388;
        public static int test = 2131165688;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034909;

        private color() {
        }
    }

    public static final class id {
        public static int content = 2131230901;
        public static int title = 2131231498;

        private id() {
        }
    }

    public static final class layout {
        public static int noti = 2131427433;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int assistant_create = 2131755008;
        public static int assistant_linphone_default_values = 2131755009;
        public static int assistant_third_party_default_values = 2131755010;
        public static int hungup = 2131755012;
        public static int incoming_call = 2131755013;
        public static int valvovan_ring = 2131755014;
        public static int keep = 2131755015;
        public static int linphonerc_default = 2131755016;
        public static int linphonerc_factory = 2131755017;
        public static int lpconfig = 2131755018;
        public static int m0 = 2131755019;
        public static int m1 = 2131755020;
        public static int m2 = 2131755021;
        public static int m3 = 2131755022;
        public static int m4 = 2131755023;
        public static int m5 = 2131755024;
        public static int m6 = 2131755025;
        public static int m7 = 2131755026;
        public static int m8 = 2131755027;
        public static int m9 = 2131755028;
        public static int message1 = 2131755029;
        public static int message2 = 2131755030;
        public static int message3 = 2131755031;
        public static int message4 = 2131755032;
        public static int message5 = 2131755033;
        public static int mj = 2131755034;
        public static int mstar = 2131755035;
        public static int no_notice = 2131755036;
        public static int ring_iphone = 2131755039;
        public static int us_ring = 2131755040;
        public static int voicemail_greeting = 2131755041;

        private raw() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131886373;
        public static int NormalTheme = 2131886395;

        private style() {
        }
    }
}
