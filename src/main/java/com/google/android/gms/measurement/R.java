package com.google.android.gms.measurement;

public final class R {
    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {2130772227, 2130772228, 2130772229};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] MapAttrs = {2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {2130772280, 2130772281, 2130772282};
    }

    public static final class style {
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131296336;
        public static final int auth_google_play_services_client_google_display_name = 2131296337;
        public static final int common_android_wear_notification_needs_update_text = 2131296275;
        public static final int common_android_wear_update_text = 2131296276;
        public static final int common_android_wear_update_title = 2131296277;
        public static final int common_google_play_services_api_unavailable_text = 2131296278;
        public static final int common_google_play_services_enable_button = 2131296279;
        public static final int common_google_play_services_enable_text = 2131296280;
        public static final int common_google_play_services_enable_title = 2131296281;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296282;
        public static final int common_google_play_services_install_button = 2131296283;
        public static final int common_google_play_services_install_text_phone = 2131296284;
        public static final int common_google_play_services_install_text_tablet = 2131296285;
        public static final int common_google_play_services_install_title = 2131296286;
        public static final int common_google_play_services_invalid_account_text = 2131296287;
        public static final int common_google_play_services_invalid_account_title = 2131296288;
        public static final int common_google_play_services_needs_enabling_title = 2131296289;
        public static final int common_google_play_services_network_error_text = 2131296290;
        public static final int common_google_play_services_network_error_title = 2131296291;
        public static final int common_google_play_services_notification_needs_update_title = 2131296292;
        public static final int common_google_play_services_notification_ticker = 2131296293;
        public static final int common_google_play_services_sign_in_failed_text = 2131296294;
        public static final int common_google_play_services_sign_in_failed_title = 2131296295;
        public static final int common_google_play_services_unknown_issue = 2131296296;
        public static final int common_google_play_services_unsupported_text = 2131296297;
        public static final int common_google_play_services_unsupported_title = 2131296298;
        public static final int common_google_play_services_update_button = 2131296299;
        public static final int common_google_play_services_update_text = 2131296300;
        public static final int common_google_play_services_update_title = 2131296301;
        public static final int common_google_play_services_updating_text = 2131296302;
        public static final int common_google_play_services_updating_title = 2131296303;
        public static final int common_open_on_phone = 2131296304;
        public static final int common_signin_button_text = 2131296305;
        public static final int common_signin_button_text_long = 2131296306;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558406;
    }

    public static final class id {
        public static final int adjust_height = 2131689532;
        public static final int adjust_width = 2131689533;
        public static final int auto = 2131689511;
        public static final int dark = 2131689545;
        public static final int hybrid = 2131689534;
        public static final int icon_only = 2131689542;
        public static final int light = 2131689546;
        public static final int none = 2131689494;
        public static final int normal = 2131689490;
        public static final int satellite = 2131689535;
        public static final int standard = 2131689543;
        public static final int terrain = 2131689536;
        public static final int wide = 2131689544;
        public static final int wrap_content = 2131689510;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837594;
        public static final int common_google_signin_btn_icon_dark = 2130837595;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837596;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837597;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837598;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837599;
        public static final int common_google_signin_btn_icon_light = 2130837600;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837601;
        public static final int common_google_signin_btn_icon_light_focused = 2130837602;
        public static final int common_google_signin_btn_icon_light_normal = 2130837603;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837604;
        public static final int common_google_signin_btn_text_dark = 2130837605;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837606;
        public static final int common_google_signin_btn_text_dark_focused = 2130837607;
        public static final int common_google_signin_btn_text_dark_normal = 2130837608;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837609;
        public static final int common_google_signin_btn_text_light = 2130837610;
        public static final int common_google_signin_btn_text_light_disabled = 2130837611;
        public static final int common_google_signin_btn_text_light_focused = 2130837612;
        public static final int common_google_signin_btn_text_light_normal = 2130837613;
        public static final int common_google_signin_btn_text_light_pressed = 2130837614;
        public static final int common_ic_googleplayservices = 2130837615;
        public static final int common_plus_signin_btn_icon_dark = 2130837616;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837617;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837618;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837619;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837620;
        public static final int common_plus_signin_btn_icon_light = 2130837621;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837622;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837623;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837624;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837625;
        public static final int common_plus_signin_btn_text_dark = 2130837626;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837627;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837628;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837629;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837630;
        public static final int common_plus_signin_btn_text_light = 2130837631;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837632;
        public static final int common_plus_signin_btn_text_light_focused = 2130837633;
        public static final int common_plus_signin_btn_text_light_normal = 2130837634;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837635;
        public static final int powered_by_google_dark = 2130837682;
        public static final int powered_by_google_light = 2130837683;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131624088;
        public static final int common_google_signin_btn_text_dark = 2131624464;
        public static final int common_google_signin_btn_text_dark_default = 2131624089;
        public static final int common_google_signin_btn_text_dark_disabled = 2131624090;
        public static final int common_google_signin_btn_text_dark_focused = 2131624091;
        public static final int common_google_signin_btn_text_dark_pressed = 2131624092;
        public static final int common_google_signin_btn_text_light = 2131624465;
        public static final int common_google_signin_btn_text_light_default = 2131624093;
        public static final int common_google_signin_btn_text_light_disabled = 2131624094;
        public static final int common_google_signin_btn_text_light_focused = 2131624095;
        public static final int common_google_signin_btn_text_light_pressed = 2131624096;
        public static final int common_plus_signin_btn_text_dark = 2131624466;
        public static final int common_plus_signin_btn_text_dark_default = 2131624097;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131624098;
        public static final int common_plus_signin_btn_text_dark_focused = 2131624099;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131624100;
        public static final int common_plus_signin_btn_text_light = 2131624467;
        public static final int common_plus_signin_btn_text_light_default = 2131624101;
        public static final int common_plus_signin_btn_text_light_disabled = 2131624102;
        public static final int common_plus_signin_btn_text_light_focused = 2131624103;
        public static final int common_plus_signin_btn_text_light_pressed = 2131624104;
    }

    public static final class attr {
        public static final int ambientEnabled = 2130772246;
        public static final int buttonSize = 2130772280;
        public static final int cameraBearing = 2130772231;
        public static final int cameraTargetLat = 2130772232;
        public static final int cameraTargetLng = 2130772233;
        public static final int cameraTilt = 2130772234;
        public static final int cameraZoom = 2130772235;
        public static final int circleCrop = 2130772229;
        public static final int colorScheme = 2130772281;
        public static final int imageAspectRatio = 2130772228;
        public static final int imageAspectRatioAdjust = 2130772227;
        public static final int liteMode = 2130772236;
        public static final int mapType = 2130772230;
        public static final int scopeUris = 2130772282;
        public static final int uiCompass = 2130772237;
        public static final int uiMapToolbar = 2130772245;
        public static final int uiRotateGestures = 2130772238;
        public static final int uiScrollGestures = 2130772239;
        public static final int uiTiltGestures = 2130772240;
        public static final int uiZoomControls = 2130772241;
        public static final int uiZoomGestures = 2130772242;
        public static final int useViewLifecycle = 2130772243;
        public static final int zOrderOnTop = 2130772244;
    }
}
