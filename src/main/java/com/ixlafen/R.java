package com.ixlafen;

public final class R {

    public static final class styleable {
        public static final int[] AsyncImageView = {
                2130772002, 2130772003
        };
        public static final int AsyncImageView_defDrawable = 1;
        public static final int AsyncImageView_shape = 0;
        public static final int[] CYTextView = {
                2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975,
                2130771976, 2130771977
        };
        public static final int CYTextView_layout_marginBottom = 7;
        public static final int CYTextView_layout_marginLeft = 8;
        public static final int CYTextView_layout_marginRight = 9;
        public static final int CYTextView_layout_marginTop = 6;
        public static final int CYTextView_lineSpacingExtra = 5;
        public static final int CYTextView_text = 2;
        public static final int CYTextView_textColor = 4;
        public static final int CYTextView_textSize = 3;
        public static final int CYTextView_textwidth = 0;
        public static final int CYTextView_typeface = 1;
        public static final int[] CirclePageIndicator = {
                16842948, 16842964, 2130772016, 2130772018,
                2130772020, 2130772021, 2130772022, 2130772023,
                2130772024
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered_ = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius_ = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth_ = 3;
        public static final int[] CoverFrameLayout = {
                2130772007, 2130772008, 2130772009
        };
        public static final int CoverFrameLayout_coverView = 0;
        public static final int CoverFrameLayout_triggerLimit = 2;
        public static final int CoverFrameLayout_triggerView = 1;
        public static final int[] LinePageIndicator = {
                16842964, 2130772016, 2130772017, 2130772018,
                2130772019, 2130772025, 2130772026
        };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered_ = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor_ = 2;
        public static final int LinePageIndicator_strokeWidth_ = 3;
        public static final int LinePageIndicator_unselectedColor_ = 4;
        public static final int[] LockPatternView = {
                2130771986, 2130771987, 2130771988, 2130771989,
                2130771990, 2130771991, 2130771992, 2130771993,
                2130771994
        };
        public static final int LockPatternView_arrowGreenUp = 7;
        public static final int LockPatternView_arrowRedUp = 8;
        public static final int LockPatternView_aspect = 0;
        public static final int LockPatternView_btnNormal = 2;
        public static final int LockPatternView_btnTouched = 3;
        public static final int LockPatternView_circleGreen = 5;
        public static final int LockPatternView_circleNormal = 4;
        public static final int LockPatternView_circleRed = 6;
        public static final int LockPatternView_line = 1;
        public static final int[] Panel = {
                2130771978, 2130771979, 2130771980, 2130771981,
                2130771982, 2130771983, 2130771984, 2130771985
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] PullLayout = {
                2130771999, 2130772000, 2130772001
        };
        public static final int PullLayout_hold_adjust_type = 2;
        public static final int PullLayout_pull_limit = 0;
        public static final int PullLayout_support_over = 1;
        public static final int[] SlipButton = {
                2130772004, 2130772005, 2130772006
        };
        public static final int SlipButton_slipButtonBG = 0;
        public static final int SlipButton_slipButtonOff = 1;
        public static final int SlipButton_slipButtonOn = 2;
        public static final int[] SwitchGroup = {
                2130771995, 2130771996, 2130771997, 2130771998
        };
        public static final int SwitchGroup_orientation = 0;
        public static final int SwitchGroup_pinned_item = 2;
        public static final int SwitchGroup_pinned_item_array = 3;
        public static final int SwitchGroup_pinned_view = 1;
        public static final int[] TitlePageIndicator = {
                16842901, 16842904, 16842964, 2130772017,
                2130772027, 2130772028, 2130772029, 2130772030,
                2130772031, 2130772032, 2130772033, 2130772034,
                2130772035, 2130772036, 2130772037
        };
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor_ = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] UnderlinePageIndicator = {
                16842964, 2130772017, 2130772038, 2130772039,
                2130772040
        };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor_ = 1;
        public static final int[] ViewPagerIndicator = {
                2130772010, 2130772011, 2130772012, 2130772013,
                2130772014, 2130772015
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558411;
        public static final int AppTheme = 2131558412;
        public static final int CheckB_sendFreindCard = 2131558427;
        public static final int CommonDialogStyle = 2131558420;
        public static final int DialogText = 2131558418;
        public static final int DialogText_Title = 2131558419;
        public static final int MyCheckBox = 2131558426;
        public static final int RcDialog = 2131558401;
        public static final int RcTheme = 2131558400;
        public static final int RcTheme_ActionBar = 2131558402;
        public static final int RcTheme_ActionBar_Back = 2131558406;
        public static final int RcTheme_ActionBar_Button = 2131558403;
        public static final int RcTheme_ActionBar_Logo = 2131558405;
        public static final int RcTheme_ActionBar_Title = 2131558404;
        public static final int RcTheme_Setting = 2131558407;
        public static final int RcTheme_Setting_HighLight = 2131558409;
        public static final int RcTheme_Setting_Submit = 2131558408;
        public static final int RcTheme_Toolbar = 2131558410;
        public static final int SystemNoticeDialog = 2131558417;
        public static final int Text = 2131558414;
        public static final int Text_Title = 2131558416;
        public static final int Text_Title_Button = 2131558415;
        public static final int Theme_UMDefault = 2131558439;
        public static final int Theme_UMDialog = 2131558438;
        public static final int Theme_UPPay = 2131558423;
        public static final int activityAnimation = 2131558413;
        public static final int registerDialogTheme = 2131558421;
        public static final int registerDialogTheme_show = 2131558422;
        public static final int top_all = 2131558429;
        public static final int top_group = 2131558428;
        public static final int umeng_socialize_action_bar_item_im = 2131558431;
        public static final int umeng_socialize_action_bar_item_tv = 2131558432;
        public static final int umeng_socialize_action_bar_itemlayout = 2131558430;
        public static final int umeng_socialize_dialog_anim_fade = 2131558436;
        public static final int umeng_socialize_dialog_animations = 2131558435;
        public static final int umeng_socialize_popup_dialog = 2131558434;
        public static final int umeng_socialize_popup_dialog_anim = 2131558433;
        public static final int umeng_socialize_shareboard_animation = 2131558437;
        public static final int umeng_socialize_divider = 2131558440;
        public static final int umeng_socialize_list_item = 2131558441;
        public static final int umeng_socialize_edit_padding = 2131558442;
        public static final int vs_call_setting_dialog_show = 2131558424;
        public static final int vs_im_select_dialog_show = 2131558425;
        public static final int upomp_lthj_layout_width_height_ff = 2131558443;
        public static final int upomp_lthj_layout_width_height_fw = 2131558444;
        public static final int upomp_lthj_layout_width_height_ww = 2131558445;
        public static final int upomp_lthj_layout_width_height_wf = 2131558446;
        public static final int upomp_lthj_layout_padding = 2131558447;
        public static final int upomp_lthj_input_layout = 2131558448;
        public static final int upomp_lthj_input_edittext = 2131558449;
        public static final int upomp_lthj_info_layout = 2131558450;
        public static final int upomp_lthj_info_textview = 2131558451;
        public static final int upomp_lthj_about_textview = 2131558452;
        public static final int upomp_lthj_about_item = 2131558453;
        public static final int upomp_lthj_tablelayout = 2131558454;
        public static final int upomp_lthj_tablerow = 2131558455;
        public static final int upomp_lthj_input_help_btn = 2131558456;
        public static final int upomp_lthj_verifycode_btn = 2131558457;
        public static final int upomp_lthj_button_big_single = 2131558458;
        public static final int upomp_lthj_comstominput = 2131558459;
        public static final int upomp_lthj_rowline = 2131558460;
        public static final int upomp_lthj_light_blue_btn = 2131558461;
        public static final int upomp_lthj_watermark = 2131558462;
        public static final int upomp_lthj_dialog_content = 2131558463;
        public static final int upomp_lthj_dialog_icon = 2131558464;
        public static final int upomp_lthj_dialog_button = 2131558465;
        public static final int upomp_lthj_drop_button = 2131558466;
        public static final int upomp_lthj_common_dialog = 2131558467;
        public static final int upomp_lthj_button_light_blue = 2131558468;
        public static final int upomp_lthj_right_arrows = 2131558469;
        public static final int upomp_lthj_lineframe_icon = 2131558470;
        public static final int upomp_lthj_scrollview_big = 2131558471;
        public static final int upomp_lthj_keyboard_radio = 2131558472;
        public static final int upomp_lthj_keyboard_dialog = 2131558473;
        public static final int upomp_lthj_dialog_tv = 2131558474;
        public static final int upomp_lthj_dialog = 2131558475;
        public static final int upomp_lthj_checkbox = 2131558476;
    }

    public static final class string {
        public static final int action_settings = 2131493314;
        public static final int app_name = 2131493316;
        public static final int app_name_no_tel = 2131493317;
        public static final int back = 2131493443;
        public static final int brandid = 2131492977;
        public static final int com_facebook_loading = 2131493831;
        public static final int card = 2131493269;
        public static final int call_to = 2131493436;
        public static final int call_back = 2131493437;
        public static final int call_dial = 2131493438;
        public static final int call_free = 2131493439;
        public static final int call_dial_my = 2131493440;
        public static final int call_default_type = 2131492979;
        public static final int contact_default_tag = 2131493234;
        public static final int contact_free_call = 2131493235;
        public static final int add_invitefriends_str = 2131493448;
        public static final int addlinktodesktop_str = 2131493449;
        public static final int call_prompt = 2131493467;
        public static final int confirm_install_hint = 2131493491;
        public static final int confirm_install = 2131493492;
        public static final int charge_card_error = 2131493493;
        public static final int charge_pwd_error = 2131493494;
        public static final int check_money_button_bills = 2131493557;
        public static final int call_log_text1 = 2131493559;
        public static final int call_log_text2 = 2131493560;
        public static final int call_log_text3 = 2131493561;
        public static final int call_log_text4 = 2131493562;
        public static final int call_log_text5 = 2131493563;
        public static final int call_log_text6 = 2131493564;
        public static final int call_log_text7 = 2131493565;
        public static final int call_log_text8 = 2131493566;
        public static final int call_log_text9 = 2131493567;
        public static final int call_log_text10 = 2131493568;
        public static final int call_log_text11 = 2131493569;
        public static final int call_log_text12 = 2131493570;
        public static final int call_log_free = 2131493558;
        public static final int call_log_text14 = 2131493571;
        public static final int call_log_text15 = 2131493572;
        public static final int call_log_text16 = 2131493573;
        public static final int call_log_text19 = 2131493574;
        public static final int call_log_text17 = 2131493575;
        public static final int call_log_text18 = 2131493576;
        public static final int call_log_load_tips = 2131493582;
        public static final int alter_dialog_confirm = 2131492959;
        public static final int alter_dialog_cancel = 2131492960;
        public static final int RSA_ALIPAY_PUBLIC = 2131492984;
        public static final int RSA_PRIVATE = 2131492983;
        public static final int PARTNER = 2131492982;
        public static final int conntect_state_prompt_disconnect = 2131492942;
        public static final int conntect_state_prompt_other_device_login = 2131492943;
        public static final int conntect_state_prompt_unknow_error = 2131492944;
        public static final int conntect_state_prompt_auth_unavailable = 2131492947;
        public static final int conntect_state_prompt_network_unavailable = 2131492945;
        public static final int conntect_state_prompt_service_unavailable = 2131492946;
        public static final int connect_auto_reconnect = 2131492948;
        public static final int connect_auto_success = 2131492949;
        public static final int connect_auto_fail = 2131492950;
        public static final int call_display_login_prompt = 2131493313;
        public static final int call_display_turnningmsg = 2131493617;
        public static final int call_display_cancelmsg = 2131493618;
        public static final int call_display_recovermsg = 2131493619;
        public static final int call_display_haveopen = 2131493621;
        public static final int call_renew_haveopen = 2131493623;
        public static final int call_display_haveclose = 2131493622;
        public static final int call_renew_haveclose = 2131493624;
        public static final int call_display_openfail = 2131493625;
        public static final int call_display_close_renewfail = 2131493626;
        public static final int call_display_closefail = 2131493627;
        public static final int call_display_open_tishi = 2131493628;
        public static final int call_display_open_tishi_info = 2131493629;
        public static final int chatting_addcontact_btn1 = 2131493642;
        public static final int chatting_addcontact_btn2 = 2131493643;
        public static final int chatting_addcontact_btn3 = 2131493644;
        public static final int bakcontact_bakcontact = 2131493645;
        public static final int bakcontact_bakcontact_info = 2131493646;
        public static final int bakcontact_reccontact = 2131493647;
        public static final int bakcontact_reccontact_info = 2131493648;
        public static final int bakcontact_local_contact = 2131493649;
        public static final int bakcontact_net_contact = 2131493650;
        public static final int bakcontact_bak_time = 2131493651;
        public static final int bakcontact_bak_never = 2131493652;
        public static final int bakcontact_recover_time = 2131493653;
        public static final int bakcontact_recover_never = 2131493654;
        public static final int bakup_login_prompt = 2131493655;
        public static final int bak_bakup_confirm = 2131493657;
        public static final int bak_contact_bakup_query = 2131493658;
        public static final int bak_renew_confirm = 2131493659;
        public static final int bak_contact_renew_query = 2131493660;
        public static final int bak_contact_null_ornot = 2131493661;
        public static final int bak_loading_contact = 2131493662;
        public static final int bak_bakup_success = 2131493663;
        public static final int bak_bakup_fail = 2131493664;
        public static final int bak_bakup_failinfo = 2131493665;
        public static final int bak_renew_success = 2131493666;
        public static final int bak_renew_fail = 2131493667;
        public static final int bak_renew_failinfo = 2131493668;
        public static final int bind_top_title = 2131493683;
        public static final int bind_top_changephone_title = 2131493684;
        public static final int bind_old_phonenumber = 2131493685;
        public static final int bind_get_proving = 2131493686;
        public static final int bind_loading = 2131493687;
        public static final int bind_success = 2131493688;
        public static final int bind_fail = 2131493689;
        public static final int bind_get_success = 2131493690;
        public static final int bind_again = 2131493691;
        public static final int bind_loading_ask = 2131493692;
        public static final int bind_top_info = 2131493693;
        public static final int bind_phone_fail = 2131493696;
        public static final int bind_phone_ma_wrong = 2131493697;
        public static final int bind_phone_btn_str = 2131493698;
        public static final int bind_phone_btn_sure = 2131493699;
        public static final int bind_pwd_hint = 2131493707;
        public static final int bind_phone_hint = 2131493708;
        public static final int bind_input_proving = 2131493709;
        public static final int bind_input_has_bind = 2131493710;
        public static final int bind_suc_tip = 2131493711;
        public static final int bind_change_suc_tip = 2131493712;
        public static final int balance_money_text = 2131493602;
        public static final int balance_money_error = 2131493603;
        public static final int balance_time_text = 2131493604;
        public static final int balance_calltime_month = 2131493605;
        public static final int balance_spare = 2131493606;
        public static final int balance_calltime_ticket = 2131493607;
        public static final int balance_InorOut_detail = 2131493608;
        public static final int balance_combo_text = 2131493609;
        public static final int balance_combo_time_text = 2131493610;
        public static final int balance_combo_time_start = 2131493611;
        public static final int balance_combo_time_end = 2131493612;
        public static final int balance_combo_Tariff = 2131493613;
        public static final int a_to_z_JH = 2131493514;
        public static final int a_to_z_A = 2131493515;
        public static final int a_to_z_B = 2131493516;
        public static final int a_to_z_C = 2131493517;
        public static final int a_to_z_D = 2131493518;
        public static final int a_to_z_E = 2131493519;
        public static final int a_to_z_F = 2131493520;
        public static final int a_to_z_G = 2131493521;
        public static final int a_to_z_H = 2131493522;
        public static final int a_to_z_I = 2131493523;
        public static final int a_to_z_J = 2131493524;
        public static final int a_to_z_K = 2131493525;
        public static final int a_to_z_L = 2131493526;
        public static final int a_to_z_M = 2131493527;
        public static final int a_to_z_N = 2131493528;
        public static final int a_to_z_O = 2131493529;
        public static final int a_to_z_P = 2131493530;
        public static final int a_to_z_Q = 2131493531;
        public static final int a_to_z_R = 2131493532;
        public static final int a_to_z_S = 2131493533;
        public static final int a_to_z_T = 2131493534;
        public static final int a_to_z_U = 2131493535;
        public static final int a_to_z_V = 2131493536;
        public static final int a_to_z_W = 2131493537;
        public static final int a_to_z_X = 2131493538;
        public static final int a_to_z_Y = 2131493539;
        public static final int a_to_z_Z = 2131493540;
        public static final int account_exit = 2131493593;
        public static final int account_cid_hint = 2131493202;
        public static final int account_openCID = 2131493591;
        public static final int account_reset_password = 2131493592;
        public static final int account_cid_tv_str = 2131493594;
        public static final int account_voice_defualt = 2131493595;
        public static final int account_voice_defualt_hint = 2131493596;
        public static final int account_voice_compatibility = 2131493597;
        public static final int account_voice_compatibility_hint = 2131493598;
        public static final int account_call_set_capacity = 2131493578;
        public static final int account_voice_btn = 2131493600;
        public static final int account_voice_hint = 2131493599;
        public static final int account_voice_title = 2131493601;
        public static final int calltype_free_call = 2131493590;
        public static final int calltype_free_start = 2131493587;
        public static final int calltype_free_end = 2131493588;
        public static final int calltype_free_end2 = 2131493589;
        public static final int contact_details_btn_str = 2131493446;
        public static final int contact_details_title = 2131493450;
        public static final int contact_number_select_title = 2131493451;
        public static final int contact_choose_all = 2131493453;
        public static final int contact_delete = 2131493454;
        public static final int contact_delete_contacts = 2131493456;
        public static final int contact_delete_contacts_ing = 2131493457;
        public static final int contact_delete_contacts_success = 2131493458;
        public static final int contact_delete_contacts_failed_and_again = 2131493459;
        public static final int contact_delete_contacts_prompt = 2131493460;
        public static final int contact_edit_contacts = 2131493461;
        public static final int contact_cancel_all = 2131493462;
        public static final int contact_details_btn_str_invite = 2131493463;
        public static final int contact_details_btn_str_call = 2131493464;
        public static final int contact_details_str = 2131493465;
        public static final int call_log_btn_str = 2131493445;
        public static final int confirm_string = 2131493325;
        public static final int cancel = 2131493320;
        public static final int callphone_callstate_do = 2131493350;
        public static final int callphone_2g_title = 2131493351;
        public static final int callphone_2g_msg = 2131493352;
        public static final int callphone_2g_wifi = 2131493353;
        public static final int callphone_monery_title = 2131493007;
        public static final int callphone_monery_msg = 2131493008;
        public static final int callphone_monery_cz = 2131493354;
        public static final int callphone_monery_cannel = 2131493355;
        public static final int callphone_callback_fail_title = 2131493356;
        public static final int callphone_callback_fail_msg = 2131493357;
        public static final int callphone_callback_fail_sys = 2131493358;
        public static final int callphone_callback_fail_cannel = 2131493359;
        public static final int callphone_callchange_hint = 2131493360;
        public static final int callphone_hint_void = 2131493361;
        public static final int callphone_hint_hf = 2131493362;
        public static final int callphone_hint_keyboard = 2131493363;
        public static final int callphone_hint_contacts = 2131493364;
        public static final int callphone_network_bad = 2131493346;
        public static final int callphone_network_good = 2131493347;
        public static final int callphone_network_littlebad = 2131493348;
        public static final int callphone_network_general = 2131493349;
        public static final int callphone_change_hint = 2131493381;
        public static final int callphone_kcfree_not = 2131493382;
        public static final int callphone_vsfree_not = 2131493203;
        public static final int callphone_callend = 2131493095;
        public static final int callphone_re = 2131493096;
        public static final int callphone_not_wifi_hint = 2131493097;
        public static final int callphone_not_wifi_btn1 = 2131493098;
        public static final int callphone_not_wifi_btn2 = 2131493099;
    }

}
