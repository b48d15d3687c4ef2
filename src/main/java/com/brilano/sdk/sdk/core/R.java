package com.brilano.sdk.sdk.core;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int brilano_color_40000000 = 2131034776;
    public static int brilano_color_73000000 = 2131034777;
    public static int brilano_color_99000000 = 2131034778;
    public static int brilano_color_999999 = 2131034779;
    public static int brilano_color__confirm_dialog_continue = 2131034780;
    public static int brilano_color_cccccc = 2131034781;
    public static int brilano_color_confirm_dialog_line = 2131034782;
    public static int brilano_color_cta_text = 2131034783;
    public static int brilano_color_d9ffffff = 2131034784;
    public static int brilano_color_ff000000 = 2131034785;
    public static int brilano_color_red_packet_glod = 2131034786;
    public static int brilano_color_red_packet_glod2 = 2131034787;
    public static int brilano_color_reload_button = 2131034788;
    public static int brilano_color_spread = 2131034789;
    public static int brilano_dailog_background_color = 2131034790;
    public static int brilano_splash_background_color = 2131034791;
    public static int brilano_splash_cta_color_single = 2131034792;
  }

  public static final class dimen {
    private dimen() {}

    public static int brilano_myoffer_ad_choice_margin_bottom = 2131100361;
    public static int brilano_myoffer_ad_choice_margin_right = 2131100362;
    public static int brilano_myoffer_ad_choice_margin_right_media_view = 2131100363;
    public static int brilano_myoffer_banner_ad_logo_height = 2131100364;
    public static int brilano_myoffer_banner_ad_logo_height_l = 2131100365;
    public static int brilano_myoffer_banner_ad_logo_height_s = 2131100366;
    public static int brilano_myoffer_banner_ad_logo_height_xs = 2131100367;
    public static int brilano_myoffer_banner_ad_logo_width = 2131100368;
    public static int brilano_myoffer_banner_ad_logo_width_l = 2131100369;
    public static int brilano_myoffer_banner_ad_logo_width_s = 2131100370;
    public static int brilano_myoffer_banner_ad_logo_width_xs = 2131100371;
    public static int brilano_myoffer_half_screen_button_size = 2131100372;
    public static int brilano_myoffer_half_screen_desc_size_landscape = 2131100373;
    public static int brilano_myoffer_half_screen_desc_size_portrait = 2131100374;
    public static int brilano_myoffer_half_screen_feedback_button_padding_left_right = 2131100375;
    public static int brilano_myoffer_half_screen_feedback_button_padding_top_bottom = 2131100376;
    public static int brilano_myoffer_half_screen_icon_size = 2131100377;
    public static int brilano_myoffer_half_screen_title_size_landscape = 2131100378;
    public static int brilano_myoffer_half_screen_title_size_portrait = 2131100379;
    public static int brilano_myoffer_landscape_banner_cta_max_width = 2131100380;
    public static int brilano_myoffer_landscape_banner_cta_padding_horizontal = 2131100381;
    public static int brilano_myoffer_normal_ad_logo_height = 2131100382;
    public static int brilano_myoffer_normal_ad_logo_width = 2131100383;
    public static int brilano_myoffer_panel_text_size_large = 2131100384;
    public static int brilano_myoffer_panel_text_size_middle = 2131100385;
    public static int brilano_myoffer_panel_text_size_small = 2131100386;
    public static int brilano_myoffer_splash_cta_height = 2131100387;
    public static int brilano_myoffer_splash_cta_padding_horizontal = 2131100388;
    public static int brilano_myoffer_splash_cta_padding_horizontal_v2 = 2131100389;
    public static int brilano_myoffer_splash_cta_text_size = 2131100390;
    public static int brilano_myoffer_spread_max_distance_large = 2131100391;
    public static int brilano_myoffer_spread_max_distance_normal = 2131100392;
    public static int brilano_myoffer_template_margin_bottom = 2131100393;
    public static int brilano_myoffer_template_margin_white = 2131100394;
  }

  public static final class drawable {
    private drawable() {}

    public static int brilano_browser_close_icon = 2131165485;
    public static int brilano_core_blue_corner_button_bg = 2131165486;
    public static int brilano_core_icon_close = 2131165487;
    public static int brilano_core_loading = 2131165488;
    public static int brilano_core_warn_icon = 2131165489;
    public static int brilano_interstitial_loading_default = 2131165490;
    public static int brilano_myoffer_ad_logo_default = 2131165491;
    public static int brilano_myoffer_arrow_down_v2 = 2131165492;
    public static int brilano_myoffer_base_close_icon = 2131165493;
    public static int brilano_myoffer_bg_banner = 2131165494;
    public static int brilano_myoffer_bg_banner_native = 2131165495;
    public static int brilano_myoffer_bg_btn_cta_banner_radius_24 = 2131165496;
    public static int brilano_myoffer_bg_circle_white = 2131165497;
    public static int brilano_myoffer_bg_feedback_button = 2131165498;
    public static int brilano_myoffer_bg_shake_thumb_hint = 2131165499;
    public static int brilano_myoffer_close_icon = 2131165500;
    public static int brilano_myoffer_feedback_icon = 2131165501;
    public static int brilano_myoffer_finger_white_v1 = 2131165502;
    public static int brilano_myoffer_half_screen_bg_feedback_normal = 2131165503;
    public static int brilano_myoffer_half_screen_bg_feedback_pressed = 2131165504;
    public static int brilano_myoffer_invalid_button_shape = 2131165505;
    public static int brilano_myoffer_left_white_arrow = 2131165506;
    public static int brilano_myoffer_native_bg_desc = 2131165507;
    public static int brilano_myoffer_panel_textview_banner = 2131165508;
    public static int brilano_myoffer_shake_icon = 2131165509;
    public static int brilano_myoffer_splash_ad_label_bg = 2131165510;
    public static int brilano_myoffer_splash_bg_info = 2131165511;
    public static int brilano_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131165512;
    public static int brilano_myoffer_splash_bg_skip = 2131165513;
    public static int brilano_myoffer_video_mute_icon = 2131165514;
    public static int brilano_myoffer_video_mute_v2 = 2131165515;
    public static int brilano_myoffer_video_no_mute_v2 = 2131165516;
    public static int brilano_player_view_placeholder_icon = 2131165517;
  }

  public static final class id {
    private id() {}

    public static int brilano_base_media_ad_close = 2131231298;
    public static int brilano_base_media_view_content = 2131231299;
    public static int brilano_gdpr_btn_area = 2131231300;
    public static int brilano_interstitial_iv_loading = 2131231301;
    public static int brilano_interstitial_tv_loading = 2131231302;
    public static int brilano_ll_title_desc = 2131231303;
    public static int brilano_myoffer_ad_lable = 2131231304;
    public static int brilano_myoffer_ad_local_logo = 2131231305;
    public static int brilano_myoffer_ad_logo = 2131231306;
    public static int brilano_myoffer_ad_logo_container = 2131231307;
    public static int brilano_myoffer_banner_ad_desc = 2131231308;
    public static int brilano_myoffer_banner_ad_from = 2131231309;
    public static int brilano_myoffer_banner_ad_install_btn = 2131231310;
    public static int brilano_myoffer_banner_ad_logo_container = 2131231311;
    public static int brilano_myoffer_banner_ad_title = 2131231312;
    public static int brilano_myoffer_banner_center_line = 2131231313;
    public static int brilano_myoffer_banner_center_line2 = 2131231314;
    public static int brilano_myoffer_banner_close = 2131231315;
    public static int brilano_myoffer_banner_desc = 2131231316;
    public static int brilano_myoffer_banner_icon = 2131231317;
    public static int brilano_myoffer_banner_icon_container = 2131231318;
    public static int brilano_myoffer_banner_root = 2131231319;
    public static int brilano_myoffer_banner_self_ad_logo = 2131231320;
    public static int brilano_myoffer_banner_self_ad_logo_label = 2131231321;
    public static int brilano_myoffer_banner_template_view = 2131231322;
    public static int brilano_myoffer_banner_view_id = 2131231323;
    public static int brilano_myoffer_btn_close_id = 2131231324;
    public static int brilano_myoffer_btn_close_shade_id = 2131231325;
    public static int brilano_myoffer_btn_mute_id = 2131231326;
    public static int brilano_myoffer_button_group = 2131231327;
    public static int brilano_myoffer_center_line1 = 2131231328;
    public static int brilano_myoffer_center_line2 = 2131231329;
    public static int brilano_myoffer_count_down_view_id = 2131231330;
    public static int brilano_myoffer_feedback_ll_id = 2131231331;
    public static int brilano_myoffer_fl_invalid_btn = 2131231332;
    public static int brilano_myoffer_four_element_container = 2131231333;
    public static int brilano_myoffer_four_element_container_subinfo = 2131231334;
    public static int brilano_myoffer_function_manage = 2131231335;
    public static int brilano_myoffer_guide2click_container = 2131231336;
    public static int brilano_myoffer_guide2click_mask = 2131231337;
    public static int brilano_myoffer_guide_to_click_finger = 2131231338;
    public static int brilano_myoffer_include_4_element = 2131231339;
    public static int brilano_myoffer_invalid_btn = 2131231340;
    public static int brilano_myoffer_iv_banner_icon = 2131231341;
    public static int brilano_myoffer_ll_ad_mute = 2131231342;
    public static int brilano_myoffer_ll_title_desc_container = 2131231343;
    public static int brilano_myoffer_ll_top_content = 2131231344;
    public static int brilano_myoffer_main_resouce_container = 2131231345;
    public static int brilano_myoffer_media_ad_bg_blur = 2131231346;
    public static int brilano_myoffer_media_ad_container = 2131231347;
    public static int brilano_myoffer_media_ad_cta = 2131231348;
    public static int brilano_myoffer_media_ad_cta_container = 2131231349;
    public static int brilano_myoffer_media_ad_icon = 2131231350;
    public static int brilano_myoffer_media_ad_main_image = 2131231351;
    public static int brilano_myoffer_media_ad_main_image_container = 2131231352;
    public static int brilano_myoffer_panel_cta_layout = 2131231353;
    public static int brilano_myoffer_panel_view_blank = 2131231354;
    public static int brilano_myoffer_permission_manage = 2131231355;
    public static int brilano_myoffer_player_view_cover_icon_id = 2131231356;
    public static int brilano_myoffer_player_view_cover_img_id = 2131231357;
    public static int brilano_myoffer_player_view_id = 2131231358;
    public static int brilano_myoffer_player_view_progress_bar_id = 2131231359;
    public static int brilano_myoffer_privacy_agreement = 2131231360;
    public static int brilano_myoffer_publisher_name = 2131231361;
    public static int brilano_myoffer_rl = 2131231362;
    public static int brilano_myoffer_rl_root = 2131231363;
    public static int brilano_myoffer_rl_title = 2131231364;
    public static int brilano_myoffer_splash_ad_bottom_container = 2131231365;
    public static int brilano_myoffer_splash_ad_content_image_area = 2131231366;
    public static int brilano_myoffer_splash_ad_cta_layout = 2131231367;
    public static int brilano_myoffer_splash_ad_lable = 2131231368;
    public static int brilano_myoffer_splash_ad_lable_area = 2131231369;
    public static int brilano_myoffer_splash_ad_title = 2131231370;
    public static int brilano_myoffer_splash_bg = 2131231371;
    public static int brilano_myoffer_splash_desc = 2131231372;
    public static int brilano_myoffer_splash_icon = 2131231373;
    public static int brilano_myoffer_splash_skip = 2131231374;
    public static int brilano_myoffer_splash_skip_area = 2131231375;
    public static int brilano_myoffer_splash_skip_shade_area = 2131231376;
    public static int brilano_myoffer_template_bg_desc = 2131231377;
    public static int brilano_myoffer_title_desc = 2131231378;
    public static int brilano_myoffer_tv_banner_desc = 2131231379;
    public static int brilano_myoffer_tv_banner_title = 2131231380;
    public static int brilano_myoffer_tv_reward_tip = 2131231381;
    public static int brilano_myoffer_version_name = 2131231382;
    public static int brilano_myoffer_wave_anim_image = 2131231383;
    public static int brilano_myoffer_wave_anim_image2 = 2131231384;
    public static int brilano_policy_agree_view = 2131231385;
    public static int brilano_policy_content_view = 2131231386;
    public static int brilano_policy_loading_view = 2131231387;
    public static int brilano_policy_reject_view = 2131231388;
    public static int brilano_policy_webview_area = 2131231389;
    public static int brilano_tips = 2131231390;
    public static int brilano_tips_area = 2131231391;
    public static int brilano_web_load_fail_refresh = 2131231392;
  }

  public static final class layout {
    private layout() {}

    public static int brilano_base_myoffer_media_ad_view = 2131427479;
    public static int brilano_interstitial_loading_layout = 2131427480;
    public static int brilano_myoffer_banner_ad_layout_template = 2131427481;
    public static int brilano_myoffer_banner_native_ad_layout_300x250 = 2131427482;
    public static int brilano_myoffer_banner_native_ad_layout_320x50 = 2131427483;
    public static int brilano_myoffer_banner_native_ad_layout_320x90 = 2131427484;
    public static int brilano_myoffer_banner_native_ad_layout_728x90 = 2131427485;
    public static int brilano_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131427486;
    public static int brilano_myoffer_feedback_button = 2131427487;
    public static int brilano_myoffer_half_screen_empty_info = 2131427488;
    public static int brilano_myoffer_half_screen_horizontal = 2131427489;
    public static int brilano_myoffer_half_screen_vertical = 2131427490;
    public static int brilano_myoffer_include_4_element = 2131427491;
    public static int brilano_myoffer_include_4_element_banner = 2131427492;
    public static int brilano_myoffer_include_4_element_with_feedback = 2131427493;
    public static int brilano_myoffer_include_guide2click_container = 2131427494;
    public static int brilano_myoffer_include_guide2click_mask = 2131427495;
    public static int brilano_myoffer_include_invalid_button = 2131427496;
    public static int brilano_myoffer_include_splash_ad_layout_ad_label = 2131427497;
    public static int brilano_myoffer_include_splash_ad_layout_skip_area = 2131427498;
    public static int brilano_myoffer_media_ad_view = 2131427499;
    public static int brilano_myoffer_panel_view_bottom_banner = 2131427500;
    public static int brilano_myoffer_panel_view_bottom_banner_without_icon = 2131427501;
    public static int brilano_myoffer_panel_view_empty_info = 2131427502;
    public static int brilano_myoffer_panel_view_endcard_horizontal_portrait = 2131427503;
    public static int brilano_myoffer_panel_view_endcard_landscape = 2131427504;
    public static int brilano_myoffer_panel_view_endcard_landscape_without_icon = 2131427505;
    public static int brilano_myoffer_panel_view_endcard_portrait_without_icon = 2131427506;
    public static int brilano_myoffer_panel_view_endcard_vertical_portrait = 2131427507;
    public static int brilano_myoffer_panel_view_full_screen_empty_info = 2131427508;
    public static int brilano_myoffer_panel_view_horizontal = 2131427509;
    public static int brilano_myoffer_panel_view_horizontal_without_icon = 2131427510;
    public static int brilano_myoffer_panel_view_letter = 2131427511;
    public static int brilano_myoffer_panel_view_vertical = 2131427512;
    public static int brilano_myoffer_panel_view_vertical_without_icon = 2131427513;
    public static int brilano_myoffer_simple_guide_to_click_cta = 2131427514;
    public static int brilano_myoffer_splash_ad_layout_asseblem_vertical_land = 2131427515;
    public static int brilano_myoffer_splash_ad_layout_asseblem_vertical_port = 2131427516;
    public static int brilano_myoffer_template_left_image = 2131427517;
    public static int brilano_myoffer_template_left_text = 2131427518;
    public static int brilano_myoffer_template_text_float = 2131427519;
    public static int brilano_myoffer_template_top_image = 2131427520;
    public static int brilano_myoffer_template_top_text = 2131427521;
    public static int brilano_myoffer_thirdparty_full_screen = 2131427522;
    public static int brilano_privace_policy_layout = 2131427523;
    public static int brilano_web_load_fail_refresh = 2131427524;
  }

  public static final class string {
    private string() {}

    public static int brilano_adx_sdk_check_tips_confirm = 2131820839;
    public static int brilano_adx_sdk_check_tips_miss_adapter = 2131820840;
    public static int brilano_adx_sdk_check_tips_miss_sdk = 2131820841;
    public static int brilano_adx_sdk_check_tips_title = 2131820842;
    public static int brilano_basead_ad_text = 2131820843;
    public static int brilano_click_to_get_reward = 2131820844;
    public static int brilano_interstitial_text_loading_default = 2131820845;
    public static int brilano_interstitial_text_next_play = 2131820846;
    public static int brilano_location_allow = 2131820847;
    public static int brilano_location_ask_title = 2131820848;
    public static int brilano_location_deny = 2131820849;
    public static int brilano_myoffer_cta_install_now = 2131820850;
    public static int brilano_myoffer_cta_learn_more = 2131820851;
    public static int brilano_myoffer_panel_funtion = 2131820852;
    public static int brilano_myoffer_panel_permission = 2131820853;
    public static int brilano_myoffer_panel_privacy = 2131820854;
    public static int brilano_myoffer_panel_version = 2131820855;
    public static int brilano_myoffer_shake_full_title = 2131820856;
    public static int brilano_myoffer_shake_full_title_download_type = 2131820857;
    public static int brilano_myoffer_splash_skip_text = 2131820858;
    public static int brilano_reward_in_close = 2131820859;
    public static int brilano_reward_none_for_click = 2131820860;
    public static int brilano_splash_ad_container_error = 2131820861;
    public static int brilano_splash_mix_inter_will_close = 2131820862;
    public static int brilano_web_download_file_cancel = 2131820863;
    public static int brilano_web_download_file_confirm = 2131820864;
    public static int brilano_web_download_file_confirm_title = 2131820865;
    public static int brilano_web_land_page_dialog_stay = 2131820866;
    public static int brilano_web_land_page_dialog_title = 2131820867;
    public static int brilano_web_land_page_dialog_yes = 2131820868;
    public static int brilano_web_load_fail_hint = 2131820869;
    public static int brilano_web_load_fail_refresh = 2131820870;
  }

  public static final class style {
    private style() {}

    public static int brilano_myoffer_banner_privacy_text_style = 2131887281;
    public static int brilano_myoffer_half_screen = 2131887282;
    public static int brilano_myoffer_half_screen_fit_by_o = 2131887283;
    public static int brilano_myoffer_single_line = 2131887284;
    public static int brilano_myoffer_single_line_nofontpadding = 2131887285;
    public static int brilano_style_full_screen_translucent_dialog = 2131887286;
    public static int brilano_system_dialog = 2131887287;
  }
}
