package com.google.android.gms.measurement;

public final class R
{

    public static final class attr
    {

        public static final int ambientEnabled = 2130772225;
        public static final int buttonSize = 2130772280;
        public static final int cameraBearing = 2130772210;
        public static final int cameraTargetLat = 2130772211;
        public static final int cameraTargetLng = 2130772212;
        public static final int cameraTilt = 2130772213;
        public static final int cameraZoom = 2130772214;
        public static final int circleCrop = 2130772208;
        public static final int colorScheme = 2130772281;
        public static final int imageAspectRatio = 2130772207;
        public static final int imageAspectRatioAdjust = 2130772206;
        public static final int liteMode = 2130772215;
        public static final int mapType = 2130772209;
        public static final int scopeUris = 2130772282;
        public static final int uiCompass = 2130772216;
        public static final int uiMapToolbar = 2130772224;
        public static final int uiRotateGestures = 2130772217;
        public static final int uiScrollGestures = 2130772218;
        public static final int uiTiltGestures = 2130772219;
        public static final int uiZoomControls = 2130772220;
        public static final int uiZoomGestures = 2130772221;
        public static final int useViewLifecycle = 2130772222;
        public static final int zOrderOnTop = 2130772223;
    }

    public static final class color
    {

        public static final int common_action_bar_splitter = 2131755077;
        public static final int common_google_signin_btn_text_dark = 2131755193;
        public static final int common_google_signin_btn_text_dark_default = 2131755078;
        public static final int common_google_signin_btn_text_dark_disabled = 2131755079;
        public static final int common_google_signin_btn_text_dark_focused = 2131755080;
        public static final int common_google_signin_btn_text_dark_pressed = 2131755081;
        public static final int common_google_signin_btn_text_light = 2131755194;
        public static final int common_google_signin_btn_text_light_default = 2131755082;
        public static final int common_google_signin_btn_text_light_disabled = 2131755083;
        public static final int common_google_signin_btn_text_light_focused = 2131755084;
        public static final int common_google_signin_btn_text_light_pressed = 2131755085;
        public static final int common_plus_signin_btn_text_dark = 2131755195;
        public static final int common_plus_signin_btn_text_dark_default = 2131755086;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131755087;
        public static final int common_plus_signin_btn_text_dark_focused = 2131755088;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131755089;
        public static final int common_plus_signin_btn_text_light = 2131755196;
        public static final int common_plus_signin_btn_text_light_default = 2131755090;
        public static final int common_plus_signin_btn_text_light_disabled = 2131755091;
        public static final int common_plus_signin_btn_text_light_focused = 2131755092;
        public static final int common_plus_signin_btn_text_light_pressed = 2131755093;
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 2130837645;
        public static final int common_google_signin_btn_icon_dark = 2130837646;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837647;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837648;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837649;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837650;
        public static final int common_google_signin_btn_icon_light = 2130837651;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837652;
        public static final int common_google_signin_btn_icon_light_focused = 2130837653;
        public static final int common_google_signin_btn_icon_light_normal = 2130837654;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837655;
        public static final int common_google_signin_btn_text_dark = 2130837656;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837657;
        public static final int common_google_signin_btn_text_dark_focused = 2130837658;
        public static final int common_google_signin_btn_text_dark_normal = 2130837659;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837660;
        public static final int common_google_signin_btn_text_light = 2130837661;
        public static final int common_google_signin_btn_text_light_disabled = 2130837662;
        public static final int common_google_signin_btn_text_light_focused = 2130837663;
        public static final int common_google_signin_btn_text_light_normal = 2130837664;
        public static final int common_google_signin_btn_text_light_pressed = 2130837665;
        public static final int common_ic_googleplayservices = 2130837666;
        public static final int common_plus_signin_btn_icon_dark = 2130837667;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837668;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837669;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837670;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837671;
        public static final int common_plus_signin_btn_icon_light = 2130837672;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837673;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837674;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837675;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837676;
        public static final int common_plus_signin_btn_text_dark = 2130837677;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837678;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837679;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837680;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837681;
        public static final int common_plus_signin_btn_text_light = 2130837682;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837683;
        public static final int common_plus_signin_btn_text_light_focused = 2130837684;
        public static final int common_plus_signin_btn_text_light_normal = 2130837685;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837686;
    }

    public static final class id
    {

        public static final int adjust_height = 2131820608;
        public static final int adjust_width = 2131820609;
        public static final int auto = 2131820587;
        public static final int dark = 2131820623;
        public static final int hybrid = 2131820610;
        public static final int icon_only = 2131820620;
        public static final int light = 2131820624;
        public static final int none = 2131820570;
        public static final int normal = 2131820566;
        public static final int satellite = 2131820611;
        public static final int standard = 2131820621;
        public static final int terrain = 2131820612;
        public static final int wide = 2131820622;
        public static final int wrap_content = 2131820586;
    }

    public static final class integer
    {

        public static final int google_play_services_version = 2131689478;
    }

    public static final class raw
    {

        public static final int gtm_analytics = 2131231191;
    }

    public static final class string
    {

        public static final int accept = 2131361880;
        public static final int auth_google_play_services_client_facebook_display_name = 2131362581;
        public static final int auth_google_play_services_client_google_display_name = 2131362582;
        public static final int common_google_play_services_api_unavailable_text = 2131361834;
        public static final int common_google_play_services_enable_button = 2131361835;
        public static final int common_google_play_services_enable_text = 2131361836;
        public static final int common_google_play_services_enable_title = 2131361837;
        public static final int common_google_play_services_install_button = 2131361838;
        public static final int common_google_play_services_install_text_phone = 2131361839;
        public static final int common_google_play_services_install_text_tablet = 2131361840;
        public static final int common_google_play_services_install_title = 2131361841;
        public static final int common_google_play_services_invalid_account_text = 2131361842;
        public static final int common_google_play_services_invalid_account_title = 2131361843;
        public static final int common_google_play_services_network_error_text = 2131361844;
        public static final int common_google_play_services_network_error_title = 2131361845;
        public static final int common_google_play_services_notification_ticker = 2131361846;
        public static final int common_google_play_services_restricted_profile_text = 2131361847;
        public static final int common_google_play_services_restricted_profile_title = 2131361848;
        public static final int common_google_play_services_sign_in_failed_text = 2131361849;
        public static final int common_google_play_services_sign_in_failed_title = 2131361850;
        public static final int common_google_play_services_unknown_issue = 2131361851;
        public static final int common_google_play_services_unsupported_text = 2131361852;
        public static final int common_google_play_services_unsupported_title = 2131361853;
        public static final int common_google_play_services_update_button = 2131361854;
        public static final int common_google_play_services_update_text = 2131361855;
        public static final int common_google_play_services_update_title = 2131361856;
        public static final int common_google_play_services_updating_text = 2131361857;
        public static final int common_google_play_services_updating_title = 2131361858;
        public static final int common_google_play_services_wear_update_text = 2131361859;
        public static final int common_open_on_phone = 2131361860;
        public static final int common_signin_button_text = 2131361861;
        public static final int common_signin_button_text_long = 2131361862;
    }

    public static final class styleable
    {

        public static final int[] LoadingImageView = { 2130772206, 2130772207, 2130772208 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {
            2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218,
                2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225
        };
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
        public static final int[] SignInButton = { 2130772280, 2130772281, 2130772282 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
