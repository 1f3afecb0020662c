package com.pelvodex.market.ui;

public final class R {

    public static final class string {
        public static final int pelvodex_user_name = 2131230735;
        public static final int pelvodex_username = 2131230797;
        public static final int pelvodex_xnickname = 2131230737;
        public static final int net_unconnected_notice = 2131230978;
        public static final int net_work_error_mess_1 = 2131231162;
        public static final int net_work_error_mess_2 = 2131231163;
        public static final int no_app_notice = 2131230973;
        public static final int ok = 2131231074;
        public static final int please_login = 2131231079;
        public static final int pull_to_refresh_pull_label = 2131231157;
        public static final int pull_to_refresh_release_label = 2131231158;
        public static final int pull_to_refresh_tap_label = 2131231160;
        public static final int pull_to_refresh_refreshing_label = 2131231159;
        public static final int qr_url_119 = 2131231093;
        public static final int request_root_auto_mess = 2131231056;

        public static final int restart_error_mess = 2131230815;
        public static final int restart_error_title = 2131230814;

        public static final int search_hint = 2131230963;
        public static final int search_ing_dialog = 2131230966;
        public static final int search_mayi_search_engine_title = 2131230967;
        public static final int search_mpk_error = 2131230999;
        public static final int search_null_mess = 2131231003;

        public static final int search_show_info = 2131230964;
        public static final int search_show_info2 = 2131230965;
        public static final int send = 2131231076;
        public static final int send_failed = 2131231081;
        public static final int send_sucess = 2131231080;

        public static final int set_1_off = 2131231100;
        public static final int set_1_title = 2131231097;
        public static final int set_1_title_1 = 2131231098;
        public static final int set_on = 2131231099;

        public static final int set_2G_load_image_text = 2131231108;
        public static final int set_2G_load_image_text_off = 2131231109;
        public static final int set_2_off = 2131231103;
        public static final int set_2_title = 2131231101;
        public static final int set_2_title_1 = 2131231102;

        public static final int set_3_off = 2131231134;
        public static final int set_3_title_1 = 2131231104;
        public static final int set_about_button_text = 2131231126;
        public static final int set_aout_delete_title = 2131231116;
        public static final int set_aout_prompt_egg_off = 2131231119;

        public static final int set_aout_prompt_egg_title = 2131231118;
        public static final int set_aout_prompt_push_off = 2131231121;
        public static final int set_aout_prompt_push_title = 2131231120;
        public static final int set_auto_delete_off = 2131231117;
        public static final int set_clear_message = 2131231123;
        public static final int set_clear_title = 2131231122;
        public static final int set_down_1 = 2131231105;

        public static final int set_down_off = 2131231106;
        public static final int set_down_tip_off = 2131231130;
        public static final int set_down_tip_text = 2131231107;
        public static final int set_not_image = 2131231110;

        public static final int set_open_root_off = 2131231112;
        public static final int set_open_root_title = 2131231111;
        public static final int set_root_auto_install_off = 2131231114;
        public static final int set_root_auto_install_on = 2131231115;
        public static final int set_root_auto_install_title = 2131231113;

        public static final int set_service_off = 2131231133;
        public static final int set_service_on = 2131231132;

        public static final int set_service_text = 2131231131;
        public static final int set_reset_message = 2131231129;

        public static final int set_reset_title = 2131231128;
        public static final int set_tip_update_mess = 2131231096;
        public static final int set_tip_update_title = 2131231095;
        public static final int set_update_text = 2131231127;

        public static final int share_dialog_title = 2131231078;

        public static final int square_request_root_title = 2131231055;

        public static final int square_requset_root_mess = 2131231009;

        public static final int str_backup_add_title = 2131230977;

        public static final int str_backup_list_input = 2131230987;
        public static final int str_backup_list_rename = 2131230986;
        public static final int str_btn_back_market = 2131230947;
        public static final int str_cloud_name = 2131230968;
        public static final int str_create_backup_list = 2131230971;

        public static final int str_create_backup_notice = 2131230970;
        public static final int str_submit_backup = 2131230969;
        public static final int str_delete_backup_list = 2131230975;
        public static final int str_delete_backup_notice = 2131230976;
        public static final int str_rename_backup_list = 2131230974;

        public static final int str_showapp_basic = 2131231057;
        public static final int str_showapp_introduce = 2131231058;
        public static final int str_showapp_screenshot = 2131231059;
        public static final int str_showapp_comment = 2131231060;
        public static final int str_showapp_updatedate = 2131231061;
        public static final int str_showapp_downcount = 2131231062;
        public static final int str_showapp_language = 2131231063;
        public static final int str_showapp_usercomment = 2131231064;
        public static final int str_showapp_state = 2131231065;
        public static final int str_unmpk_label = 2131230945;
        public static final int str_unmpk_title = 2131230946;
        public static final int text_unzip_min = 2131231004;
        public static final int text_unzip_check = 2131231005;
        public static final int text_unzip_data = 2131231006;
        public static final int text_unzip_install = 2131231008;
        public static final int text_unzip_move = 2131231007;

        public static final int title_activity_main = 2131230723;

        public static final int toast_image_load = 2131231144;

        public static final int toast_image_mode_1 = 2131231149;
        public static final int toast_image_mode_2 = 2131231150;
        public static final int toast_image_mode_3 = 2131231151;

        public static final int toast_image_modeing = 2131231153;
        public static final int toast_messages = 2131231147;

        public static final int toast_not_imei = 2131231152;
        public static final int toast_open_error = 2131231148;
        public static final int toast_sd_title_1 = 2131230982;
        public static final int toast_sd_title_2 = 2131230983;
        public static final int toast_sd_title_3 = 2131230984;
        public static final int toast_title1 = 2131231143;
        public static final int toast_title3 = 2131231145;
        public static final int toast_title4 = 2131231146;
        public static final int unzip_error = 2131231042;

        /**
         * 友盟需要的字段
         */
        public static final int umeng_fb_back = 2131231166;
        public static final int umeng_fb_contact_info = 2131231167;
        public static final int umeng_fb_contact_info_hint = 2131231168;
        public static final int umeng_fb_contact_title = 2131231169;
        public static final int umeng_fb_contact_update_at = 2131231170;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131231171;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131231172;
        public static final int umeng_fb_notification_ticker_text = 2131231173;
        public static final int umeng_fb_reply_content_default = 2131231174;
        public static final int umeng_fb_reply_content_hint = 2131231175;
        public static final int umeng_fb_reply_date_default = 2131231176;
        public static final int umeng_fb_send = 2131231177;
        public static final int umeng_fb_title = 2131231178;

        public static final int unzip_dialog_title = 2131230954;
        public static final int user_app_not_update_mess = 2131231161;
        public static final int version_message = 2131230725;

        public static final int version_title = 2131230724;

        public static final int wx_share_dialog_title = 2131231089;
        public static final int wx_share_friends = 2131231091;
        public static final int wx_share_session = 2131231092;
        public static final int wx_share_toast_mess = 2131231090;
    }

    public static final class style {
        public static final int AnimationFade = 2131296273;
        public static final int Animation_push = 2131296274;
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;

        public static final int TextViewStyle = 2131296277;

        public static final int TextViewStyle3 = 2131296278;

        public static final int TextViewStyle4 = 2131296288;

        public static final int TextViewStyleShow_News = 2131296304;
        public static final int Theme_baseDialog = 2131296294;

        public static final int Theme_CustomDialog = 2131296261;
        public static final int Theme_MyDialog = 2131296260;

        public static final int Theme_loginDialog = 2131296293;
        public static final int Theme_main = 2131296263;

        public static final int Theme_test = 2131296262;

        public static final int Theme_updateMarketDialog = 2131296313;

        public static final int album_button_style = 2131296267;
        public static final int album_item_style = 2131296284;
        public static final int album_zan = 2131296285;
        public static final int app_info_detail = 2131296270;
        public static final int cloud_list_item_mess = 2131296310;
        public static final int cloud_list_item_title = 2131296309;
        public static final int cloud_list_title = 2131296308;
        public static final int dialog_mess = 2131296290;
        public static final int dialogstyle = 2131296279;
        public static final int edit_hint_18_light_grey = 2131296362;
        public static final int egg_user_myegg = 2131296297;
        public static final int egg_user_text_1 = 2131296299;
        public static final int egg_user_title = 2131296292;
        public static final int egg_user_uid = 2131296296;
        public static final int eggs_user_logo = 2131296300;
        public static final int errorAnimStyle = 2131296370;
        public static final int gc_userinfo_title = 2131296371;
        public static final int gc_userinfo_uname = 2131296372;
        public static final int guide = 2131296265;
        public static final int header_title_style = 2131296311;
        public static final int list_item_button_text_1 = 2131296276;
        public static final int list_item_button_text_2 = 2131296271;
        public static final int list_item_mess = 2131296269;
        public static final int list_item_title = 2131296268;
        public static final int local_apk_dialog_style = 2131296272;
        public static final int mange_operation_item_text = 2131296282;
        public static final int pelvodex_dialog_title = 2131296275;
        public static final int navigationg_button_unselect = 2131296280;
        public static final int navigationg_button_unselect_no_shadow = 2131296281;
        public static final int news_text_3 = 2131296302;
        public static final int news_text_4 = 2131296303;
        public static final int news_title = 2131296301;
        public static final int other = 2131296286;
        public static final int qr_result = 2131296266;
        public static final int showApp = 2131296264;
        public static final int showNewsRatingBar = 2131296305;
        public static final int showNewsRatingBar2 = 2131296306;
        public static final int sort_item_back = 2131296291;
        public static final int sort_item_title = 2131296283;
        public static final int text_10_gray_5 = 2131296317;
        public static final int text_10_gray_7 = 2131296316;
        public static final int text_10_white = 2131296315;
        public static final int text_11_green = 2131296318;
        public static final int text_11_white = 2131296319;
        public static final int text_12_back_3 = 2131296321;
        public static final int text_12_gray_5 = 2131296320;
        public static final int text_12_gray_6 = 2131296323;
        public static final int text_12_green = 2131296325;

        public static final int text_12_white = 2131296324;

        public static final int text_13_black = 2131296331;

        public static final int text_13_gray = 2131296327;

        public static final int text_13_gray_2 = 2131296328;

        public static final int text_13_gray_7 = 2131296329;

        public static final int text_13_green = 2131296330;

        public static final int text_13_white = 2131296326;

        public static final int text_14_back_3 = 2131296322;

        public static final int text_14_black = 2131296334;

        public static final int text_14_cdcdcd = 2131296335;

        public static final int text_14_gray = 2131296333;

        public static final int text_14_gray_5 = 2131296336;

        public static final int text_14_green = 2131296332;

        public static final int text_14_red = 2131296345;

        public static final int text_14_white = 2131296347;

        public static final int text_14_white_shadow = 2131296346;

        public static final int text_14_white_shadow_netError = 2131296348;

        public static final int text_15_black = 2131296337;

        public static final int text_15_gray = 2131296338;

        public static final int text_16_black = 2131296349;

        public static final int text_16_golden_1 = 2131296350;

        public static final int text_16_golden_2 = 2131296351;

        public static final int text_16_gray = 2131296353;

        public static final int text_16_gray_5 = 2131296354;

        public static final int text_16_green = 2131296352;

        public static final int text_16_white = 2131296355;

        public static final int text_16_white_shadow = 2131296356;

        public static final int text_18_black = 2131296339;

        public static final int text_18_black_shadow = 2131296344;

        public static final int text_18_gray = 2131296341;
        public static final int text_18_gray_2 = 2131296342;
        public static final int text_18_gray_7 = 2131296343;

        public static final int text_18_green = 2131296340;
        public static final int text_18_light_grey = 2131296357;
        public static final int text_18_menu_select = 2131296358;
        public static final int text_18_red = 2131296359;
        public static final int text_18_white = 2131296360;
        public static final int text_18_white_shadow = 2131296361;

        public static final int text_20_black = 2131296365;

        public static final int text_20_gray = 2131296364;
        public static final int text_20_gray_7 = 2131296367;

        public static final int text_20_green = 2131296363;

        public static final int text_20_red = 2131296368;

        public static final int text_20_white = 2131296366;

        public static final int text_22_white = 2131296369;

        public static final int text_9_white = 2131296314;

        public static final int text_style_1 = 2131296259;

        public static final int text_style_title = 2131296258;
        public static final int title = 2131296307;
        public static final int top_tablayout = 2131296312;
        public static final int user_my_egg_introduction = 2131296295;
        public static final int user_my_egg_prize = 2131296289;

        public static final int user_my_egg_title = 2131296298;

        public static final int usercenter_btn_text_style = 2131296287;

    }

    public static final class styleable {
        public static final int[] DragableSpace = {
                2130771987
        };
        public static final int DragableSpace_default_screen = 0;
        public static final int[] Gallery = {
                16842828
        };
        public static final int Gallery_android_galleryItemBackground = 0;

        public static final int[] SlidingMenu = {
                2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
                2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;

        public static final int[] Zdy_Spinner = {
                2130771982, 2130771983, 2130771984, 2130771985,
                2130771986
        };
        public static final int Zdy_Spinner_leftImg = 2;
        public static final int Zdy_Spinner_listImg = 4;
        public static final int Zdy_Spinner_pLayout = 1;
        public static final int Zdy_Spinner_rightImg = 3;
        public static final int Zdy_Spinner_value = 0;

    }
}
