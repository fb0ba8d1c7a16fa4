/*
 * Maps each drawable resource name to a fixed int in the Android resource ID layout 0xPPTTEEEE.
 * Every field here has package byte 0x7F and type byte 0x08, and the low 16 bits are the entry
 * index. The class has no methods and no mutable state, so nothing needs calling or ordering: code
 * reads a field and passes the int to whatever resource lookup it uses. Names run in alphabetical
 * order and values rise strictly with them, so no two fields share an ID.
 */
package com.free.ads;

/**
 * Declared final and holding only static final fields, so it cannot be subclassed and carries
 * nothing per instance; fields are read through the class name.
 */
public final class R$drawable {
  /**
   * Worked example: 2131230727 is 0x7F080007, meaning package 0x7F, type 0x08, entry 7.
   * Subtracting the type base 0x7F080000, which is 2131230720, gives the entry index of any field
   * in this class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  /**
   * Each field is a compile-time constant, so the Java compiler copies its value into every class
   * that reads it. Changing a number here has no effect on already compiled callers until they are
   * rebuilt as well.
   */
  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  /**
   * The numeric suffix is only part of the name and means nothing to this class: this field and
   * the _00012 one after it sit at neighbouring entries 20 and 21 even though their suffixes are
   * far apart.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  /**
   * Both the dark and light selector fields are separate entries, 59 and 60 here. A caller that
   * wants one theme's variant must name that field, because no shared base value is derived from
   * the other.
   */
  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  public static final int abc_vector_test = 2131230812;

  /**
   * Still inside the unbroken run that starts at entry 7: 2131230813 is entry 93, one above
   * abc_vector_test. The run continues through ad_tips_thanks_icon at entry 130, 124 fields in
   * all, each exactly one above the previous.
   */
  public static final int ad_bg_dotted_line = 2131230813;

  public static final int ad_bg_gradient_blue = 2131230814;

  public static final int ad_bg_gradient_dark_purple = 2131230815;

  public static final int ad_bg_gradient_green = 2131230816;

  public static final int ad_bg_gradient_green_blue = 2131230817;

  public static final int ad_bg_gradient_light_blue = 2131230818;

  public static final int ad_bg_gradient_light_green = 2131230819;

  public static final int ad_bg_gradient_orange = 2131230820;

  public static final int ad_bg_gradient_purple = 2131230821;

  public static final int ad_bg_gradient_red = 2131230822;

  public static final int ad_bg_gradient_yellow = 2131230823;

  public static final int ad_bg_launch_time = 2131230824;

  public static final int ad_bg_launcher_ad = 2131230825;

  public static final int ad_bg_small_ads_loading = 2131230826;

  public static final int ad_bg_toast_view = 2131230827;

  public static final int ad_btn_bg_cta = 2131230828;

  public static final int ad_btn_close_background = 2131230829;

  public static final int ad_btn_skip_background = 2131230830;

  public static final int ad_call_to_action_bg = 2131230831;

  public static final int ad_close_btn_selector = 2131230832;

  public static final int ad_daily_ad_flag = 2131230833;

  public static final int ad_daily_reco_flag = 2131230834;

  public static final int ad_debug_info_bg_toast_view = 2131230835;

  public static final int ad_fb_middle_smart_btn_bg = 2131230836;

  public static final int ad_flag = 2131230837;

  public static final int ad_flag_right_round_corner = 2131230838;

  public static final int ad_green_btn_bg = 2131230839;

  public static final int ad_green_rect_btn_bg = 2131230840;

  public static final int ad_ic_arrow_left = 2131230841;

  public static final int ad_ic_close = 2131230842;

  public static final int ad_ic_close_prd = 2131230843;

  public static final int ad_ic_close_yellow = 2131230844;

  public static final int ad_ic_fb_ad_close = 2131230845;

  public static final int ad_rect_background = 2131230846;

  public static final int ad_right_green_btn_bg = 2131230847;

  public static final int ad_round_background = 2131230848;

  public static final int ad_small_call_to_action_btn_bg = 2131230849;

  /**
   * Entry 130 ends the first consecutive run; the next value is three higher, not one.
   */
  public static final int ad_tips_thanks_icon = 2131230850;

  /**
   * Values skip from 2131230850 to 2131230853, so entries 131 and 132 have no field in this class.
   * Computing a neighbour as value plus one would give an ID that no field here names.
   */
  public static final int avd_hide_password = 2131230853;

  public static final int avd_show_password = 2131230854;

  public static final int background_guide_enter = 2131230855;

  public static final int background_transparent = 2131230856;

  /**
   * Another skip, from 2131230856 to 2131230859. The table has several such breaks, for example
   * from 860 to 872 and from 875 to 893 in the last three digits, so ordering by value holds but
   * spacing does not.
   */
  public static final int bg_call_to_action = 2131230859;

  public static final int bg_common_btn = 2131230860;

  public static final int bg_force_upgrade = 2131230872;

  public static final int bg_force_upgrade_bottom = 2131230873;

  public static final int bg_guide_skip = 2131230875;

  /**
   * 2131230893 is entry 173, eighteen above bg_guide_skip. Only the field name fixes which value a
   * caller gets, so lookups should go by name and never by offset from another field.
   */
  public static final int bg_item = 2131230893;

  public static final int bg_item_call_to_action = 2131230894;

  public static final int blue_progress_bar = 2131230903;

  public static final int brvah_sample_footer_loading = 2131230904;

  public static final int brvah_sample_footer_loading_progress = 2131230905;

  /**
   * 2131230908 is entry 188, three above the preceding field, 2131230905. The btn_ fields that
   * follow are consecutive through btn_radio_on_to_off_mtrl_animation at entry 197.
   */
  public static final int btn_blue = 2131230908;

  public static final int btn_checkbox_checked_mtrl = 2131230909;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230910;

  public static final int btn_checkbox_unchecked_mtrl = 2131230911;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230912;

  public static final int btn_gray = 2131230913;

  public static final int btn_radio_off_mtrl = 2131230914;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230915;

  public static final int btn_radio_on_mtrl = 2131230916;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230917;

  public static final int common_full_open_on_phone = 2131230918;

  /**
   * This field and the seventeen after it run from 2131230919 to 2131230936 without a gap. Their
   * order follows the alphabetical sort of the full names, so the dark, disabled and light
   * variants are not interleaved in pairs.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230919;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230920;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230921;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230922;

  public static final int common_google_signin_btn_icon_disabled = 2131230923;

  public static final int common_google_signin_btn_icon_light = 2131230924;

  public static final int common_google_signin_btn_icon_light_focused = 2131230925;

  public static final int common_google_signin_btn_icon_light_normal = 2131230926;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230927;

  public static final int common_google_signin_btn_text_dark = 2131230928;

  public static final int common_google_signin_btn_text_dark_focused = 2131230929;

  public static final int common_google_signin_btn_text_dark_normal = 2131230930;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230931;

  public static final int common_google_signin_btn_text_disabled = 2131230932;

  public static final int common_google_signin_btn_text_light = 2131230933;

  public static final int common_google_signin_btn_text_light_focused = 2131230934;

  public static final int common_google_signin_btn_text_light_normal = 2131230935;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230936;

  /**
   * 2131230939 is entry 219, after a skip of three from 2131230936. The design_ fields that follow
   * stay consecutive up to design_snackbar_background at entry 224.
   */
  public static final int design_bottom_navigation_item_background = 2131230939;

  public static final int design_fab_background = 2131230940;

  public static final int design_ic_visibility = 2131230941;

  public static final int design_ic_visibility_off = 2131230942;

  public static final int design_password_eye = 2131230943;

  public static final int design_snackbar_background = 2131230944;

  public static final int dialog_window_bg = 2131230945;

  public static final int googleg_disabled_color_18 = 2131230946;

  public static final int googleg_standard_color_18 = 2131230947;

  /**
   * guide_01 to guide_03 hold consecutive values, entries 228 to 230. That adjacency holds only
   * within this run, because other runs in the table break, so code that steps through them should
   * still list each field by name.
   */
  public static final int guide_01 = 2131230948;

  public static final int guide_02 = 2131230949;

  public static final int guide_03 = 2131230950;

  /**
   * The value jumps from 2131230950 to 2131230985, entry 265, thirty-five above guide_03. That is
   * the widest break between neighbouring fields in this class.
   */
  public static final int ic_calendar_black_24dp = 2131230985;

  public static final int ic_clear_black_24dp = 2131230986;

  public static final int ic_edit_black_24dp = 2131230996;

  public static final int ic_family_big_image = 2131230999;

  public static final int ic_google_play = 2131231000;

  public static final int ic_ip_info_mobile = 2131231005;

  public static final int ic_ip_location = 2131231006;

  public static final int ic_ip_location_active = 2131231007;

  public static final int ic_keyboard_arrow_left_black_24dp = 2131231008;

  public static final int ic_keyboard_arrow_right_black_24dp = 2131231009;

  public static final int ic_menu_arrow_down_black_24dp = 2131231013;

  public static final int ic_menu_arrow_up_black_24dp = 2131231014;

  public static final int ic_mtrl_checked_circle = 2131231018;

  public static final int ic_mtrl_chip_checked_black = 2131231019;

  public static final int ic_mtrl_chip_checked_circle = 2131231020;

  public static final int ic_mtrl_chip_close_circle = 2131231021;

  public static final int ic_notification = 2131231022;

  public static final int ic_people_head = 2131231023;

  public static final int ic_question_answer_blue = 2131231029;

  public static final int ic_question_answer_grey = 2131231030;

  public static final int ic_refresh = 2131231031;

  /**
   * 2131231047 is entry 327, sixteen above ic_refresh at 2131231031. The four star fields from
   * here are consecutive up to entry 330.
   */
  public static final int ic_star_full = 2131231047;

  public static final int ic_star_half = 2131231048;

  public static final int ic_star_round_off = 2131231049;

  public static final int ic_star_round_on = 2131231050;

  public static final int ic_tips = 2131231052;

  /**
   * From this field, at 2131231056 and entry 336, through rating_star at 2131231096, every value
   * is one above the previous. That makes 41 fields in the longest run after the first.
   */
  public static final int mtrl_dialog_background = 2131231056;

  public static final int mtrl_dropdown_arrow = 2131231057;

  public static final int mtrl_ic_arrow_drop_down = 2131231058;

  public static final int mtrl_ic_arrow_drop_up = 2131231059;

  public static final int mtrl_ic_cancel = 2131231060;

  public static final int mtrl_ic_error = 2131231061;

  public static final int mtrl_popupmenu_background = 2131231062;

  public static final int mtrl_popupmenu_background_dark = 2131231063;

  public static final int mtrl_tabs_default_indicator = 2131231064;

  public static final int navigation_empty_icon = 2131231065;

  public static final int notification_action_background = 2131231066;

  public static final int notification_bg = 2131231067;

  public static final int notification_bg_low = 2131231068;

  public static final int notification_bg_low_normal = 2131231069;

  public static final int notification_bg_low_pressed = 2131231070;

  public static final int notification_bg_normal = 2131231071;

  public static final int notification_bg_normal_pressed = 2131231072;

  public static final int notification_icon_background = 2131231073;

  public static final int notification_template_icon_bg = 2131231074;

  public static final int notification_template_icon_low_bg = 2131231075;

  public static final int notification_tile_bg = 2131231076;

  public static final int notify_panel_notification_icon_bg = 2131231077;

  /**
   * The two privacy_ fields hold entries 358 and 359, directly after
   * notify_panel_notification_icon_bg at entry 357, with no gap.
   */
  public static final int privacy_accept_btn = 2131231078;

  public static final int privacy_exit_btn = 2131231079;

  public static final int rate_background = 2131231080;

  public static final int rate_background_transparent = 2131231081;

  public static final int rate_bg = 2131231082;

  public static final int rate_gp_toast_scroll_point = 2131231083;

  public static final int rate_ic_dot = 2131231084;

  public static final int rate_ic_guide_gesture = 2131231085;

  public static final int rate_ic_like = 2131231086;

  public static final int rate_ic_star = 2131231087;

  public static final int rate_ic_star_round_off = 2131231088;

  public static final int rate_ic_star_round_on = 2131231089;

  public static final int rate_ic_star_yellow = 2131231090;

  public static final int rate_ic_yellow_selected = 2131231091;

  public static final int rate_mask = 2131231092;

  public static final int rate_middle_logo = 2131231093;

  public static final int rate_star = 2131231094;

  public static final int rate_star_yellow = 2131231095;

  public static final int rating_star = 2131231096;

  /**
   * 2131231098 is entry 378, two above rating_star. After it the values skip again to
   * test_custom_background at entry 385.
   */
  public static final int selector_faq_item_arrow = 2131231098;

  public static final int test_custom_background = 2131231105;

  public static final int tooltip_frame_dark = 2131231106;

  public static final int tooltip_frame_light = 2131231107;

  public static final int white_progress_bar = 2131231109;

  /**
   * This field holds the highest value, 2131231111, which is 0x7F080187 or entry 391. The 252
   * fields of this class therefore cover entries 7 to 391, with gaps between some of them.
   */
  public static final int window_bg = 2131231111;
}
