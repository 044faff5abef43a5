package com.google.android.gms.ads;

public final class R {
  public static final class attr {
    public static final int adSize = 2130772005;
    public static final int adSizes = 2130772006;
    public static final int adUnitId = 2130772007;
    public static final int circleCrop = 2130772198;
    public static final int imageAspectRatio = 2130772197;
    public static final int imageAspectRatioAdjust = 2130772196;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 2131492898;
    public static final int common_signin_btn_dark_text_default = 2131492899;
    public static final int common_signin_btn_dark_text_disabled = 2131492900;
    public static final int common_signin_btn_dark_text_focused = 2131492901;
    public static final int common_signin_btn_dark_text_pressed = 2131492902;
    public static final int common_signin_btn_default_background = 2131492903;
    public static final int common_signin_btn_light_text_default = 2131492904;
    public static final int common_signin_btn_light_text_disabled = 2131492905;
    public static final int common_signin_btn_light_text_focused = 2131492906;
    public static final int common_signin_btn_light_text_pressed = 2131492907;
    public static final int common_signin_btn_text_dark = 2131493019;
    public static final int common_signin_btn_text_light = 2131493020;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 2130837605;
    public static final int common_ic_googleplayservices = 2130837606;
    public static final int common_signin_btn_icon_dark = 2130837607;
    public static final int common_signin_btn_icon_disabled_dark = 2130837608;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837609;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837610;
    public static final int common_signin_btn_icon_disabled_light = 2130837611;
    public static final int common_signin_btn_icon_focus_dark = 2130837612;
    public static final int common_signin_btn_icon_focus_light = 2130837613;
    public static final int common_signin_btn_icon_light = 2130837614;
    public static final int common_signin_btn_icon_normal_dark = 2130837615;
    public static final int common_signin_btn_icon_normal_light = 2130837616;
    public static final int common_signin_btn_icon_pressed_dark = 2130837617;
    public static final int common_signin_btn_icon_pressed_light = 2130837618;
    public static final int common_signin_btn_text_dark = 2130837619;
    public static final int common_signin_btn_text_disabled_dark = 2130837620;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837621;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837622;
    public static final int common_signin_btn_text_disabled_light = 2130837623;
    public static final int common_signin_btn_text_focus_dark = 2130837624;
    public static final int common_signin_btn_text_focus_light = 2130837625;
    public static final int common_signin_btn_text_light = 2130837626;
    public static final int common_signin_btn_text_normal_dark = 2130837627;
    public static final int common_signin_btn_text_normal_light = 2130837628;
    public static final int common_signin_btn_text_pressed_dark = 2130837629;
    public static final int common_signin_btn_text_pressed_light = 2130837630;
    public static final int ic_plusone_medium_off_client = 2130837670;
    public static final int ic_plusone_small_off_client = 2130837671;
    public static final int ic_plusone_standard_off_client = 2130837672;
    public static final int ic_plusone_tall_off_client = 2130837673;
  }
  public static final class id {
    public static final int adjust_height = 2131558454;
    public static final int adjust_width = 2131558455;
    public static final int none = 2131558416;
    public static final int normal = 2131558412;
    public static final int wrap_content = 2131558432;
  }
  public static final class integer {
    public static final int google_play_services_version = 2131361799;
  }
  public static final class raw {
    public static final int gtm_analytics = 2131034112;
  }
  public static final class string {
    public static final int accept = 2131099712;
    public static final int common_android_wear_notification_needs_update_text = 2131099667;
    public static final int common_android_wear_update_text = 2131099668;
    public static final int common_android_wear_update_title = 2131099669;
    public static final int common_google_play_services_enable_button = 2131099670;
    public static final int common_google_play_services_enable_text = 2131099671;
    public static final int common_google_play_services_enable_title = 2131099672;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131099673;
    public static final int common_google_play_services_install_button = 2131099674;
    public static final int common_google_play_services_install_text_phone = 2131099675;
    public static final int common_google_play_services_install_text_tablet = 2131099676;
    public static final int common_google_play_services_install_title = 2131099677;
    public static final int common_google_play_services_invalid_account_text = 2131099678;
    public static final int common_google_play_services_invalid_account_title = 2131099679;
    public static final int common_google_play_services_needs_enabling_title = 2131099680;
    public static final int common_google_play_services_network_error_text = 2131099681;
    public static final int common_google_play_services_network_error_title = 2131099682;
    public static final int common_google_play_services_notification_needs_installation_title = 2131099683;
    public static final int common_google_play_services_notification_needs_update_title = 2131099684;
    public static final int common_google_play_services_notification_ticker = 2131099685;
    public static final int common_google_play_services_sign_in_failed_text = 2131099686;
    public static final int common_google_play_services_sign_in_failed_title = 2131099687;
    public static final int common_google_play_services_unknown_issue = 2131099688;
    public static final int common_google_play_services_unsupported_text = 2131099689;
    public static final int common_google_play_services_unsupported_title = 2131099690;
    public static final int common_google_play_services_update_button = 2131099691;
    public static final int common_google_play_services_update_text = 2131099692;
    public static final int common_google_play_services_update_title = 2131099693;
    public static final int common_open_on_phone = 2131099694;
    public static final int common_signin_button_text = 2131099695;
    public static final int common_signin_button_text_long = 2131099696;
    public static final int commono_google_play_services_api_unavailable_text = 2131099697;
    public static final int create_calendar_message = 2131099737;
    public static final int create_calendar_title = 2131099738;
    public static final int decline = 2131099739;
    public static final int store_picture_message = 2131099781;
    public static final int store_picture_title = 2131099782;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 2131231012;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = { 2130772005, 2130772006, 2130772007 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772196, 2130772197, 2130772198 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
