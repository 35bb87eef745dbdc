package com.huawei.hms.ads.base;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int hiad_adId = 2130772193;
        public static final int hiad_bannerSize = 2130772192;
        public static final int hiad_roundCorner = 2130772194;

        private attr() {
        }
    }

    public static final class color {
        public static final int emui_color_bg = 2131361825;
        public static final int hiad_0_percent_black = 2131361830;
        public static final int hiad_10_percent_black = 2131361831;
        public static final int hiad_10_percent_white = 2131361832;
        public static final int hiad_15_percent_white = 2131361833;
        public static final int hiad_20_percent_black = 2131361834;
        public static final int hiad_25_percent_white = 2131361835;
        public static final int hiad_30_percent_black = 2131361836;
        public static final int hiad_30_percent_white = 2131361837;
        public static final int hiad_40_percent_white = 2131361838;
        public static final int hiad_50_percent_black = 2131361839;
        public static final int hiad_50_percent_white = 2131361840;
        public static final int hiad_60_percent_black = 2131361841;
        public static final int hiad_70_percent_black = 2131361842;
        public static final int hiad_80_percent_black = 2131361843;
        public static final int hiad_80_percent_white = 2131361844;
        public static final int hiad_activie_app_desc_color = 2131361845;
        public static final int hiad_app_down_installing_bg = 2131361846;
        public static final int hiad_app_down_installing_stroke = 2131361847;
        public static final int hiad_app_down_installing_text = 2131361848;
        public static final int hiad_app_down_processing_backgroud = 2131361849;
        public static final int hiad_app_down_processing_progress = 2131361850;
        public static final int hiad_app_down_processing_text = 2131361851;
        public static final int hiad_app_text_color = 2131361852;
        public static final int hiad_continue_play_btn_text = 2131361853;
        public static final int hiad_dialog_gray_10 = 2131361854;
        public static final int hiad_down_normal_bg = 2131361855;
        public static final int hiad_down_normal_bg_press = 2131361856;
        public static final int hiad_down_normal_stroke = 2131361857;
        public static final int hiad_down_normal_text = 2131361858;
        public static final int hiad_emui_8_btn_color = 2131361859;
        public static final int hiad_emui_9_btn_color = 2131361860;
        public static final int hiad_emui_accent = 2131361861;
        public static final int hiad_emui_black = 2131361862;
        public static final int hiad_emui_color_1 = 2131361863;
        public static final int hiad_emui_color_10 = 2131361864;
        public static final int hiad_emui_color_11 = 2131361865;
        public static final int hiad_emui_color_2 = 2131361866;
        public static final int hiad_emui_color_3 = 2131361867;
        public static final int hiad_emui_color_4 = 2131361868;
        public static final int hiad_emui_color_5 = 2131361869;
        public static final int hiad_emui_color_6 = 2131361870;
        public static final int hiad_emui_color_7 = 2131361871;
        public static final int hiad_emui_color_8 = 2131361872;
        public static final int hiad_emui_color_9 = 2131361873;
        public static final int hiad_emui_color_gray_1 = 2131361874;
        public static final int hiad_emui_color_gray_10 = 2131361875;
        public static final int hiad_emui_color_gray_2 = 2131361876;
        public static final int hiad_emui_color_gray_3 = 2131361877;
        public static final int hiad_emui_color_gray_4 = 2131361878;
        public static final int hiad_emui_color_gray_5 = 2131361879;
        public static final int hiad_emui_color_gray_6 = 2131361880;
        public static final int hiad_emui_color_gray_7 = 2131361881;
        public static final int hiad_emui_color_gray_8 = 2131361882;
        public static final int hiad_emui_color_gray_9 = 2131361883;
        public static final int hiad_emui_functional_blue = 2131361884;
        public static final int hiad_emui_functional_green = 2131361885;
        public static final int hiad_emui_functional_red = 2131361886;
        public static final int hiad_emui_primary = 2131361887;
        public static final int hiad_emui_white = 2131361888;
        public static final int hiad_landing_app_down_normal_bg = 2131361889;
        public static final int hiad_landing_app_down_normal_bg_pressed = 2131361890;
        public static final int hiad_open_btn_normal_bg = 2131361891;
        public static final int hiad_open_btn_pressed_bg = 2131361892;
        public static final int hiad_seekbar_thumb_edge_color = 2131361893;
        public static final int hiad_text_color_ad_hiden = 2131361894;
        public static final int hiad_text_shadow_color = 2131361895;
        public static final int hiad_transparent = 2131361896;
        public static final int hiad_video_buffer_progress_end = 2131361897;
        public static final int hiad_video_buffer_progress_start = 2131361898;
        public static final int hiad_video_progress_bg = 2131361899;
        public static final int hiad_video_progress_blue = 2131361900;
        public static final int hiad_video_progress_buffer = 2131361901;
        public static final int hiad_video_time_txt = 2131361902;
        public static final int hiad_whythisad_btn_fb_bg_normal_color = 2131361903;
        public static final int hiad_whythisad_btn_fb_bg_special_color = 2131361904;
        public static final int hiad_whythisad_btn_fb_text_color = 2131361905;
        public static final int hiad_whythisad_btn_hide_text_color = 2131361906;
        public static final int hiad_whythisad_btn_why_text_color = 2131361907;
        public static final int hiad_whythisad_normal_bg = 2131361908;
        public static final int hiad_whythisad_normal_bg_pressed = 2131361909;
        public static final int hiad_whythisad_root_bg = 2131361910;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hiad_10_dp = 2131230813;
        public static final int hiad_12_dp = 2131230814;
        public static final int hiad_14_dp = 2131230815;
        public static final int hiad_16_dp = 2131230816;
        public static final int hiad_17_dp = 2131230817;
        public static final int hiad_1_dp = 2131230818;
        public static final int hiad_20_dp = 2131230819;
        public static final int hiad_22_dp = 2131230820;
        public static final int hiad_24_dp = 2131230821;
        public static final int hiad_2_dp = 2131230822;
        public static final int hiad_32_dp = 2131230823;
        public static final int hiad_36_dp = 2131230824;
        public static final int hiad_3_dp = 2131230825;
        public static final int hiad_40_dp = 2131230826;
        public static final int hiad_48_dp = 2131230827;
        public static final int hiad_4_dp = 2131230828;
        public static final int hiad_54_dp = 2131230829;
        public static final int hiad_56_dp = 2131230830;
        public static final int hiad_66_dp = 2131230831;
        public static final int hiad_6_dp = 2131230832;
        public static final int hiad_72_dp = 2131230833;
        public static final int hiad_7_dp = 2131230834;
        public static final int hiad_8_dp = 2131230835;
        public static final int hiad_ad_label_margin_bottom = 2131230836;
        public static final int hiad_ad_label_margin_start = 2131230837;
        public static final int hiad_ad_label_text_size = 2131230838;
        public static final int hiad_alert_msg_margin_b = 2131230839;
        public static final int hiad_app_detail_height = 2131230840;
        public static final int hiad_app_detail_padding = 2131230841;
        public static final int hiad_app_download_height = 2131230842;
        public static final int hiad_app_download_padding = 2131230843;
        public static final int hiad_app_download_width = 2131230844;
        public static final int hiad_app_icon_size = 2131230845;
        public static final int hiad_app_permission_width = 2131230846;
        public static final int hiad_download_bar_height = 2131230847;
        public static final int hiad_download_bar_item_icon_size = 2131230848;
        public static final int hiad_download_bar_item_min_text = 2131230849;
        public static final int hiad_download_bar_item_text = 2131230850;
        public static final int hiad_download_button_radius = 2131230851;
        public static final int hiad_download_button_stroke_processing_width = 2131230852;
        public static final int hiad_download_button_stroke_width = 2131230853;
        public static final int hiad_emui_master_body_1 = 2131230854;
        public static final int hiad_emui_master_body_2 = 2131230855;
        public static final int hiad_emui_master_caption_1 = 2131230856;
        public static final int hiad_emui_master_caption_2 = 2131230857;
        public static final int hiad_emui_master_display_1 = 2131230858;
        public static final int hiad_emui_master_display_2 = 2131230859;
        public static final int hiad_emui_master_display_3 = 2131230860;
        public static final int hiad_emui_master_display_4 = 2131230861;
        public static final int hiad_emui_master_display_5 = 2131230862;
        public static final int hiad_emui_master_subtitle = 2131230863;
        public static final int hiad_emui_master_title_1 = 2131230864;
        public static final int hiad_emui_master_title_2 = 2131230865;
        public static final int hiad_extand_download_button_radius = 2131230866;
        public static final int hiad_linespacing_l = 2131230867;
        public static final int hiad_linespacing_m = 2131230868;
        public static final int hiad_linespacing_s = 2131230869;
        public static final int hiad_margin_l = 2131230870;
        public static final int hiad_margin_m = 2131230871;
        public static final int hiad_margin_s = 2131230872;
        public static final int hiad_margin_xl = 2131230873;
        public static final int hiad_margin_xs = 2131230874;
        public static final int hiad_native_video_play_btn_h = 2131230875;
        public static final int hiad_native_video_play_btn_w = 2131230876;
        public static final int hiad_non_wifi_alert_msg_text_margin_side = 2131230877;
        public static final int hiad_non_wifi_alert_msg_text_size = 2131230878;
        public static final int hiad_non_wifi_play_button_h = 2131230879;
        public static final int hiad_non_wifi_play_button_w = 2131230880;
        public static final int hiad_padding_l = 2131230881;
        public static final int hiad_padding_m = 2131230882;
        public static final int hiad_padding_s = 2131230883;
        public static final int hiad_padding_xl = 2131230884;
        public static final int hiad_padding_xs = 2131230885;
        public static final int hiad_page_margin_side = 2131230886;
        public static final int hiad_radius_l = 2131230887;
        public static final int hiad_radius_m = 2131230888;
        public static final int hiad_radius_s = 2131230889;
        public static final int hiad_reward_button_height = 2131230890;
        public static final int hiad_text_12_sp = 2131230891;
        public static final int hiad_text_13_sp = 2131230892;
        public static final int hiad_text_14_sp = 2131230893;
        public static final int hiad_text_15_sp = 2131230894;
        public static final int hiad_text_16_sp = 2131230895;
        public static final int hiad_text_18_sp = 2131230896;
        public static final int hiad_text_9_sp = 2131230897;
        public static final int hiad_video_buffering_w = 2131230898;
        public static final int hiad_video_play_time_marge_l = 2131230899;
        public static final int hiad_video_progressbar_h = 2131230900;
        public static final int hiad_video_sound_toggle_h = 2131230901;
        public static final int hiad_video_sound_toggle_w = 2131230902;
        public static final int hiad_video_time_margin_b = 2131230903;
        public static final int hiad_video_total_time_marge_r = 2131230904;
        public static final int hiad_wifi_preload_label_v_m = 2131230905;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int hiad_choices_whythisad_info = 2130837616;
        public static final int hiad_choices_whythisad_x = 2130837617;

        private drawable() {
        }
    }

    public static final class id {
        public static final int hiad_id_video_texture_view = 2131624143;

        private id() {
        }
    }

    public static final class layout {
        public static final int hiad_view_video = 2130903096;

        private layout() {
        }
    }

    public static final class plurals {
        public static final int hiad_dismiss_dilaog = 2131492864;
        public static final int hiad_no_prompt_in_days = 2131492865;
        public static final int hiad_reward_countdown = 2131492866;

        private plurals() {
        }
    }

    public static final class string {
        public static final int hiad_ad_label = 2131165316;
        public static final int hiad_ad_label_new = 2131165317;
        public static final int hiad_app_installed = 2131165318;
        public static final int hiad_app_permission = 2131165319;
        public static final int hiad_choices_ad_closed = 2131165320;
        public static final int hiad_choices_ad_no_interest = 2131165321;
        public static final int hiad_choices_hide = 2131165322;
        public static final int hiad_choices_whythisad = 2131165323;
        public static final int hiad_consume_data_to_play_video = 2131165324;
        public static final int hiad_consume_data_to_play_video_no_data_size = 2131165325;
        public static final int hiad_continue_download = 2131165326;
        public static final int hiad_continue_download_new = 2131165327;
        public static final int hiad_continue_to_play = 2131165328;
        public static final int hiad_copy_link = 2131165329;
        public static final int hiad_data_size_prompt = 2131165330;
        public static final int hiad_default_app_name = 2131165331;
        public static final int hiad_default_skip_text = 2131165332;
        public static final int hiad_default_skip_text_time = 2131165333;
        public static final int hiad_detail = 2131165334;
        public static final int hiad_detail_download_now = 2131165335;
        public static final int hiad_dialog_accept = 2131165336;
        public static final int hiad_dialog_allow = 2131165337;
        public static final int hiad_dialog_cancel = 2131165338;
        public static final int hiad_dialog_close = 2131165339;
        public static final int hiad_dialog_continue = 2131165340;
        public static final int hiad_dialog_dismiss = 2131165341;
        public static final int hiad_dialog_install_desc = 2131165342;
        public static final int hiad_dialog_install_source = 2131165343;
        public static final int hiad_dialog_ok = 2131165344;
        public static final int hiad_dialog_open = 2131165345;
        public static final int hiad_dialog_reject = 2131165346;
        public static final int hiad_dialog_title = 2131165347;
        public static final int hiad_dialog_title_tip = 2131165348;
        public static final int hiad_download_app_via_mobile_data = 2131165349;
        public static final int hiad_download_download = 2131165350;
        public static final int hiad_download_download_with_size = 2131165351;
        public static final int hiad_download_failed_toast_content = 2131165352;
        public static final int hiad_download_file_corrupted = 2131165353;
        public static final int hiad_download_file_not_exist = 2131165354;
        public static final int hiad_download_install = 2131165355;
        public static final int hiad_download_installing = 2131165356;
        public static final int hiad_download_no_space = 2131165357;
        public static final int hiad_download_open = 2131165358;
        public static final int hiad_download_resume = 2131165359;
        public static final int hiad_download_retry_toast_content = 2131165360;
        public static final int hiad_download_use_mobile_network = 2131165361;
        public static final int hiad_download_use_mobile_network_zh = 2131165362;
        public static final int hiad_install_completed = 2131165363;
        public static final int hiad_landing_page_open_app = 2131165364;
        public static final int hiad_link_already_copied = 2131165365;
        public static final int hiad_mobile_download_prompt = 2131165366;
        public static final int hiad_network_error = 2131165367;
        public static final int hiad_network_no_available = 2131165368;
        public static final int hiad_no_more_remind = 2131165369;
        public static final int hiad_non_wifi_download_prompt = 2131165370;
        public static final int hiad_non_wifi_download_prompt_zh = 2131165371;
        public static final int hiad_open_in_browser = 2131165372;
        public static final int hiad_page_load_failed = 2131165373;
        public static final int hiad_permission_dialog_title = 2131165374;
        public static final int hiad_prepare_download = 2131165375;
        public static final int hiad_prepare_download_title = 2131165376;
        public static final int hiad_prepare_download_zh = 2131165377;
        public static final int hiad_privacy_policy = 2131165378;
        public static final int hiad_refresh = 2131165379;
        public static final int hiad_reminder_app_over_size = 2131165380;
        public static final int hiad_reward_close_dialog_close = 2131165381;
        public static final int hiad_reward_close_dialog_continue = 2131165382;
        public static final int hiad_reward_close_dialog_message = 2131165383;
        public static final int hiad_whether_download = 2131165384;
        public static final int hiad_wifi_loaded_already = 2131165385;
        public static final int hiad_wifi_loaded_already_zh = 2131165386;

        private string() {
        }
    }

    public static final class styleable {
        public static final int PPSBannerView_hiad_adId = 1;
        public static final int PPSBannerView_hiad_bannerSize = 0;
        public static final int PPSRoundCornerLayout_hiad_roundCorner = 0;
        public static final int[] PPSBannerView = new int[]{2130772192, 2130772193};
        public static final int[] PPSRoundCornerLayout = new int[]{2130772194};

        private styleable() {
        }
    }
}
