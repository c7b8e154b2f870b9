package com.torratec.freeheater;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f050032;
        public static int colorPrimary = 0x7f050033;
        public static int colorPrimaryDark = 0x7f050034;
        public static int sqz_adbackground = 0x7f050253;
        public static int sqz_adtext = 0x7f050254;
        public static int sqz_transparent = 0x7f050255;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f060052;
        public static int activity_vertical_margin = 0x7f060053;
        public static int fab_margin = 0x7f060096;
        public static int nav_header_height = 0x7f060228;
        public static int nav_header_vertical_spacing = 0x7f060229;
    }

    public static final class drawable {
        private drawable() {}

        public static int background_gray = 0x7f070059;
        public static int background_transparent = 0x7f07005a;
        public static int ic_common_arrow_forward = 0x7f07007e;
        public static int ic_common_arrow_up = 0x7f07007f;
        public static int ic_common_check = 0x7f070080;
        public static int ic_common_file = 0x7f070081;
        public static int ic_common_file_folder = 0x7f070082;
        public static int ic_common_file_folder_light = 0x7f070083;
        public static int ic_common_settings = 0x7f070084;
        public static int ic_common_warning = 0x7f070085;
        public static int ic_launcher_background = 0x7f070087;
        public static int ic_notification = 0x7f07008f;
        public static int ic_status = 0x7f070090;
        public static int sqzbutton_background = 0x7f0700ba;
    }

    public static final class id {
        private id() {}

        public static int buttonAbout = 0x7f080069;
        public static int buttonStart = 0x7f08006b;
        public static int buttonStop = 0x7f08006c;
        public static int checkBoxCPU = 0x7f080077;
        public static int checkBoxGPU = 0x7f080078;
        public static int frameLayoutAd = 0x7f0800cd;
        public static int imageView = 0x7f0800e5;
        public static int imageViewDownload = 0x7f0800e6;
        public static int imageViewStatus = 0x7f0800e7;
        public static int linearLayoutAdNotLoaded = 0x7f0800fe;
        public static int linearLayoutBackground = 0x7f0800ff;
        public static int linearLayoutRoot = 0x7f080100;
        public static int radioButtonHigh = 0x7f080164;
        public static int radioButtonLow = 0x7f080165;
        public static int radioButtonMiddle = 0x7f080166;
        public static int radioGroupHeatingTemperature = 0x7f080167;
        public static int textView = 0x7f0801c7;
        public static int textView3 = 0x7f0801c8;
        public static int textView4 = 0x7f0801c9;
        public static int textView5 = 0x7f0801ca;
        public static int textViewAdNotLoaded = 0x7f0801cb;
        public static int textViewLoading = 0x7f0801cc;
        public static int textViewPadding = 0x7f0801cd;
        public static int textViewStatus = 0x7f0801ce;
        public static int textViewTemperature = 0x7f0801cf;
        public static int textViewVersion = 0x7f0801d0;
    }

    public static final class layout {
        private layout() {}

        public static int activity_about = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_splash = 0x7f0b001e;
        public static int sqz_layout_ad_banner = 0x7f0b0069;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class raw {
        private raw() {}

        public static int s = 0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int activity_main_about = 0x7f10001b;
        public static int activity_main_heating = 0x7f10001c;
        public static int activity_main_start = 0x7f10001d;
        public static int activity_main_stop = 0x7f10001e;
        public static int activity_main_temperature = 0x7f10001f;
        public static int activity_main_temperature_high = 0x7f100020;
        public static int activity_main_temperature_low = 0x7f100021;
        public static int activity_main_temperature_middle = 0x7f100022;
        public static int app_ad_not_loaded_text = 0x7f100024;
        public static int app_name = 0x7f100025;
        public static int service_main_unable_to_run = 0x7f1000b3;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f110008;
        public static int AppTheme_AppBarOverlay = 0x7f110009;
        public static int AppTheme_NoActionBar = 0x7f11000a;
        public static int AppTheme_PopupOverlay = 0x7f11000b;
        public static int Base_Theme_Heater = 0x7f11005e;
        public static int Theme_Heater = 0x7f1101f9;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }
}
