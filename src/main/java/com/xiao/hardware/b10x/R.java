package com.xiao.hardware.b10x;

public final class R {

    public static final class anim {
        public static final int anim_cloud_obtaining_anim = 2130771980;
        public static final int anim_home_video_load_anim = 2130771995;

        private anim() {
        }
    }

    public static final class color {
        public static final int arkon_gray = 2131034141;
        public static final int arkon_green = 2131034142;
        public static final int black = 2131034147;
        public static final int dialog_button_text_color = 2131034211;
        public static final int home_background_color = 2131034240;
        public static final int home_menu_color_text_focus = 2131034241;
        public static final int home_menu_color_text_normal = 2131034242;
        public static final int popup_cloud_button_color = 2131034765;
        public static final int switch_image_yellow_gray2_style = 2131034780;
        public static final int switch_image_yellow_gray_style = 2131034781;
        public static final int switch_image_yellow_style = 2131034782;
        public static final int white = 2131034791;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dialog_button_text_size = 2131099790;
        public static final int gallery_gridview_padding = 2131099796;
        public static final int gallery_gridview_space = 2131099797;
        public static final int media_gallery_gridview_hs = 2131100141;
        public static final int media_gallery_gridview_padding = 2131100142;
        public static final int media_gallery_gridview_vs = 2131100143;
        public static final int popup_cloud_content_height_weight = 2131100354;
        public static final int popup_cloud_height_weight = 2131100355;
        public static final int popup_cloud_menu_height_weight = 2131100356;
        public static final int popup_cloud_progress_height = 2131100357;
        public static final int popup_cloud_progress_radius = 2131100358;
        public static final int popup_cloud_title_height_weight = 2131100359;
        public static final int popup_config_item_height = 2131100360;
        public static final int popup_control_item_text_size = 2131100361;
        public static final int popup_control_title_text_size = 2131100362;
        public static final int popup_devices_button_height = 2131100363;
        public static final int popup_devices_button_weight = 2131100364;
        public static final int popup_devices_divider_height = 2131100365;
        public static final int popup_devices_listview_weight = 2131100366;
        public static final int popup_new_item_height = 2131100367;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165339;
        public static final int ic_launcher_foreground = 2131165340;
        public static final int layer_progress_indeterminate_horizontal = 2131165395;
        public static final int selector_back_image = 2131165495;
        public static final int selector_gallery_search_image = 2131165496;
        public static final int selector_home_blank_icon_background = 2131165497;
        public static final int selector_home_focusing_icon_background = 2131165498;
        public static final int selector_home_gallery_icon_background = 2131165499;
        public static final int selector_home_imagemode_icon_background = 2131165500;
        public static final int selector_home_menu_text_color = 2131165501;
        public static final int selector_home_palette_icon_background = 2131165502;
        public static final int selector_home_picture_icon_background = 2131165503;
        public static final int selector_home_record_icon_background = 2131165504;
        public static final int selector_home_setting_icon_background = 2131165505;
        public static final int selector_home_zoom_icon_background = 2131165506;
        public static final int selector_info_image = 2131165507;
        public static final int selector_media_rotate_background = 2131165508;
        public static final int selector_media_search_background = 2131165509;
        public static final int selector_menu_image = 2131165510;
        public static final int selector_popup_focusing_item_background = 2131165511;
        public static final int selector_popup_focusing_lower_background = 2131165512;
        public static final int selector_popup_imagemode_item_background = 2131165513;
        public static final int selector_popup_palette_item_background = 2131165514;
        public static final int selector_popup_setting_item_background = 2131165515;
        public static final int selector_rotate_image = 2131165516;
        public static final int shape_cloud_background = 2131165517;
        public static final int shape_cloud_item_background_disable = 2131165518;
        public static final int shape_cloud_item_background_enable = 2131165519;
        public static final int shape_diagnose_item_bg = 2131165520;
        public static final int shape_diagnose_item_press_bg = 2131165521;
        public static final int shape_gallery_detailed_background = 2131165522;
        public static final int shape_gallery_menu_background = 2131165523;
        public static final int shape_gallery_picture_info_background = 2131165524;
        public static final int shape_home_record_time_background = 2131165525;
        public static final int shape_media_item_background = 2131165526;
        public static final int shape_popup_config_item_backgorund = 2131165527;
        public static final int shape_popup_control_seekbar_background = 2131165528;
        public static final int shape_zoom_background = 2131165529;

        private drawable() {
        }
    }

    public static final class font {
        public static final int hxb = 2131230720;
        public static final int roboto_regular = 2131230721;

        private font() {
        }
    }

    public static final class id {
        public static final int cloud_files_content_listview = 2131296399;
        public static final int cloud_files_content_tips_image = 2131296400;
        public static final int cloud_files_content_tips_layout = 2131296401;
        public static final int cloud_files_content_tips_message = 2131296402;
        public static final int cloud_files_download = 2131296403;
        public static final int cloud_files_menu_layout = 2131296404;
        public static final int cloud_files_retry = 2131296405;
        public static final int cloud_files_selectall = 2131296406;
        public static final int cloud_files_title_close = 2131296407;
        public static final int cloud_files_title_layout = 2131296408;
        public static final int cloud_files_title_message = 2131296409;
        public static final int download_filename = 2131296448;
        public static final int download_layout = 2131296449;
        public static final int download_progress = 2131296450;
        public static final int download_select = 2131296451;
        public static final int download_state = 2131296452;
        public static final int gallery_info_captime = 2131296497;
        public static final int gallery_info_captime_layout = 2131296498;
        public static final int gallery_info_duration = 2131296499;
        public static final int gallery_info_duration_layout = 2131296500;
        public static final int gallery_info_filename = 2131296501;
        public static final int gallery_info_filesize = 2131296502;
        public static final int gallery_info_resolution = 2131296503;
        public static final int gallery_info_storage = 2131296504;
        public static final int home_blank_icon = 2131296518;
        public static final int home_blank_text = 2131296519;
        public static final int home_calibrate = 2131296520;
        public static final int home_capture = 2131296521;
        public static final int home_distance_view = 2131296522;
        public static final int home_focusing_icon = 2131296523;
        public static final int home_focusing_text = 2131296524;
        public static final int home_gallery = 2131296525;
        public static final int home_gallery_icon = 2131296526;
        public static final int home_gallery_text = 2131296527;
        public static final int home_imagemode_icon = 2131296528;
        public static final int home_imagemode_text = 2131296529;
        public static final int home_leftmenu_layout = 2131296530;
        public static final int home_leftmenu_root = 2131296531;
        public static final int home_palette = 2131296532;
        public static final int home_palette_icon = 2131296533;
        public static final int home_palette_text = 2131296534;
        public static final int home_picture_icon = 2131296535;
        public static final int home_picture_text = 2131296536;
        public static final int home_record = 2131296537;
        public static final int home_record_icon = 2131296538;
        public static final int home_record_text = 2131296539;
        public static final int home_rightmenu_layout = 2131296540;
        public static final int home_rightmenu_root = 2131296541;
        public static final int home_root_view = 2131296542;
        public static final int home_scene = 2131296543;
        public static final int home_setting_icon = 2131296544;
        public static final int home_setting_text = 2131296545;
        public static final int home_settings = 2131296546;
        public static final int home_video_layout = 2131296547;
        public static final int home_video_play_image = 2131296548;
        public static final int home_video_record_time = 2131296549;
        public static final int home_zoom = 2131296550;
        public static final int home_zoom_icon = 2131296551;
        public static final int home_zoom_text = 2131296552;
        public static final int media_gallery_image = 2131296616;
        public static final int media_gallery_infolayout = 2131296617;
        public static final int media_gallery_layout = 2131296618;
        public static final int media_gallery_play = 2131296619;
        public static final int media_gallery_rotate = 2131296620;
        public static final int media_grid_view = 2131296621;
        public static final int media_item_gallery_image = 2131296622;
        public static final int media_item_gallery_play = 2131296623;
        public static final int media_item_gallery_select = 2131296624;
        public static final int media_picture_down_layout = 2131296625;
        public static final int media_picture_layout = 2131296626;
        public static final int media_tip_layout = 2131296627;
        public static final int media_tip_message = 2131296628;
        public static final int media_tip_search = 2131296629;
        public static final int media_title_back = 2131296630;
        public static final int media_title_layout = 2131296631;
        public static final int media_title_menu = 2131296632;
        public static final int media_title_title = 2131296633;
        public static final int media_video_down_layout = 2131296634;
        public static final int media_video_layout = 2131296635;
        public static final int picture_cloud = 2131296705;
        public static final int picture_detailed = 2131296706;
        public static final int picture_detailed_capturetime = 2131296707;
        public static final int picture_detailed_filename = 2131296708;
        public static final int picture_detailed_filesize = 2131296709;
        public static final int picture_detailed_image = 2131296710;
        public static final int picture_detailed_info = 2131296711;
        public static final int picture_detailed_infoicon = 2131296712;
        public static final int picture_detailed_resolution = 2131296713;
        public static final int picture_detailed_rotate = 2131296714;
        public static final int picture_detailed_storage = 2131296715;
        public static final int picture_gridview = 2131296716;
        public static final int picture_nothing = 2131296717;
        public static final int picture_nothing_search = 2131296718;
        public static final int picture_nothing_text = 2131296719;
        public static final int picture_selected = 2131296720;
        public static final int picture_thumbnail = 2131296721;
        public static final int popup_config_ap = 2131296723;
        public static final int popup_config_ap_inputlayout = 2131296724;
        public static final int popup_config_ap_pwd_input = 2131296725;
        public static final int popup_config_ap_select = 2131296726;
        public static final int popup_config_ap_ssid_input = 2131296727;
        public static final int popup_config_cancel = 2131296728;
        public static final int popup_config_confirm = 2131296729;
        public static final int popup_config_sta = 2131296730;
        public static final int popup_config_sta_inputlayout = 2131296731;
        public static final int popup_config_sta_pwd_input = 2131296732;
        public static final int popup_config_sta_select = 2131296733;
        public static final int popup_config_sta_ssid_input = 2131296734;
        public static final int popup_devices_device_host = 2131296735;
        public static final int popup_devices_device_select = 2131296736;
        public static final int popup_devices_listview = 2131296737;
        public static final int popup_devices_search = 2131296738;
        public static final int popup_devices_settings = 2131296739;
        public static final int popup_focusing_layout = 2131296740;
        public static final int popup_focusing_lower = 2131296741;
        public static final int popup_focusing_plus = 2131296742;
        public static final int popup_gallery_menu_delete = 2131296743;
        public static final int popup_gallery_menu_select = 2131296744;
        public static final int popup_gallery_menu_share = 2131296745;
        public static final int popup_imagemode_blend = 2131296746;
        public static final int popup_imagemode_blend_image = 2131296747;
        public static final int popup_imagemode_blend_select = 2131296748;
        public static final int popup_imagemode_glimmer = 2131296749;
        public static final int popup_imagemode_glimmer_image = 2131296750;
        public static final int popup_imagemode_glimmer_select = 2131296751;
        public static final int popup_imagemode_layout = 2131296752;
        public static final int popup_imagemode_pip = 2131296753;
        public static final int popup_imagemode_pip_image = 2131296754;
        public static final int popup_imagemode_pip_select = 2131296755;
        public static final int popup_imagemode_thermal = 2131296756;
        public static final int popup_imagemode_thermal_image = 2131296757;
        public static final int popup_imagemode_thermal_select = 2131296758;
        public static final int popup_palette_blackhot = 2131296759;
        public static final int popup_palette_blackhot_image = 2131296760;
        public static final int popup_palette_blackhot_select = 2131296761;
        public static final int popup_palette_cool = 2131296762;
        public static final int popup_palette_cool_image = 2131296763;
        public static final int popup_palette_cool_select = 2131296764;
        public static final int popup_palette_infrared = 2131296765;
        public static final int popup_palette_infrared_image = 2131296766;
        public static final int popup_palette_infrared_select = 2131296767;
        public static final int popup_palette_iron = 2131296768;
        public static final int popup_palette_iron_image = 2131296769;
        public static final int popup_palette_iron_select = 2131296770;
        public static final int popup_palette_layout = 2131296771;
        public static final int popup_palette_rainbow = 2131296772;
        public static final int popup_palette_rainbow_image = 2131296773;
        public static final int popup_palette_rainbow_select = 2131296774;
        public static final int popup_palette_redhot = 2131296775;
        public static final int popup_palette_redhot_image = 2131296776;
        public static final int popup_palette_redhot_select = 2131296777;
        public static final int popup_palette_whitehot = 2131296778;
        public static final int popup_palette_whitehot_image = 2131296779;
        public static final int popup_palette_whitehot_select = 2131296780;
        public static final int popup_setting_devices = 2131296781;
        public static final int popup_setting_language_chinese = 2131296782;
        public static final int popup_setting_language_chinese_select = 2131296783;
        public static final int popup_setting_language_english = 2131296784;
        public static final int popup_setting_language_english_select = 2131296785;
        public static final int popup_setting_language_polish = 2131296786;
        public static final int popup_setting_language_polish_select = 2131296787;
        public static final int popup_setting_language_russian = 2131296788;
        public static final int popup_setting_language_russian_select = 2131296789;
        public static final int popup_setting_layout = 2131296790;
        public static final int popup_setting_search = 2131296791;
        public static final int popup_setting_synctime = 2131296792;
        public static final int popup_setting_version = 2131296793;
        public static final int popup_settings_distance = 2131296794;
        public static final int popup_settings_distance_continuous = 2131296795;
        public static final int popup_settings_distance_continuous_layout = 2131296796;
        public static final int popup_settings_distance_continuous_next = 2131296797;
        public static final int popup_settings_distance_single = 2131296798;
        public static final int popup_settings_distance_single_layout = 2131296799;
        public static final int popup_settings_distance_single_next = 2131296800;
        public static final int popup_zoom_1x = 2131296801;
        public static final int popup_zoom_1x_image = 2131296802;
        public static final int popup_zoom_1x_select = 2131296803;
        public static final int popup_zoom_2x = 2131296804;
        public static final int popup_zoom_2x_image = 2131296805;
        public static final int popup_zoom_2x_select = 2131296806;
        public static final int popup_zoom_3x = 2131296807;
        public static final int popup_zoom_3x_image = 2131296808;
        public static final int popup_zoom_3x_select = 2131296809;
        public static final int popup_zoom_4x = 2131296810;
        public static final int popup_zoom_4x_image = 2131296811;
        public static final int popup_zoom_4x_select = 2131296812;
        public static final int popup_zoom_5x = 2131296813;
        public static final int popup_zoom_5x_image = 2131296814;
        public static final int popup_zoom_5x_select = 2131296815;
        public static final int popup_zoom_6x = 2131296816;
        public static final int popup_zoom_6x_image = 2131296817;
        public static final int popup_zoom_6x_select = 2131296818;
        public static final int popup_zoom_8x = 2131296819;
        public static final int popup_zoom_8x_image = 2131296820;
        public static final int popup_zoom_8x_select = 2131296821;
        public static final int popup_zoom_layout = 2131296822;
        public static final int titlebar_back = 2131296955;
        public static final int titlebar_layout = 2131296956;
        public static final int titlebar_menu = 2131296957;
        public static final int titlebar_title = 2131296958;
        public static final int video_cloud = 2131296989;
        public static final int video_detailed = 2131296991;
        public static final int video_detailed_duration = 2131296992;
        public static final int video_detailed_filename = 2131296993;
        public static final int video_detailed_filesize = 2131296994;
        public static final int video_detailed_image = 2131296995;
        public static final int video_detailed_info = 2131296996;
        public static final int video_detailed_infoicon = 2131296997;
        public static final int video_detailed_play = 2131296998;
        public static final int video_detailed_resolution = 2131296999;
        public static final int video_detailed_storage = 2131297000;
        public static final int video_detailed_time = 2131297001;
        public static final int video_frame_view = 2131297002;
        public static final int video_gridview = 2131297003;
        public static final int video_jzvd = 2131297005;
        public static final int video_nothing = 2131297006;
        public static final int video_nothing_search = 2131297007;
        public static final int video_nothing_text = 2131297008;
        public static final int video_play = 2131297009;
        public static final int video_selected = 2131297011;
        public static final int video_thumbnail = 2131297012;

        private id() {
        }
    }

    public static final class integer {
        public static final int gallery_gridview_land_numcolumns = 2131361800;
        public static final int gallery_gridview_numcolumns = 2131361801;
        public static final int media_gallery_gridview_numcolumns = 2131361831;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_gallery = 2131492892;
        public static final int activity_home = 2131492893;
        public static final int activity_main = 2131492894;
        public static final int activity_media = 2131492895;
        public static final int activity_media_item_layout = 2131492896;
        public static final int activity_pictures = 2131492897;
        public static final int activity_pictures_item = 2131492898;
        public static final int activity_play = 2131492899;
        public static final int activity_videos = 2131492900;
        public static final int activity_videos_item = 2131492901;
        public static final int popup_cloud_file_download = 2131493004;
        public static final int popup_config_layout = 2131493005;
        public static final int popup_device_cloud_file = 2131493006;
        public static final int popup_devices_item_layout = 2131493007;
        public static final int popup_devices_layout = 2131493008;
        public static final int popup_focusing_layout = 2131493009;
        public static final int popup_gallery_menu_layout = 2131493010;
        public static final int popup_imagemode_layout = 2131493011;
        public static final int popup_palette_layout = 2131493012;
        public static final int popup_settings_layout = 2131493013;
        public static final int popup_zoom_layout = 2131493014;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int cloud_files_disconneced = 2131623936;
        public static final int cloud_files_empty = 2131623937;
        public static final int cloud_files_failed = 2131623938;
        public static final int cloud_files_obtaining = 2131623939;
        public static final int ic_app_icon = 2131623940;
        public static final int ic_back_focus = 2131623941;
        public static final int ic_back_normal = 2131623942;
        public static final int ic_cloud_download = 2131623943;
        public static final int ic_gallery_menu_icon = 2131623944;
        public static final int ic_gallery_picture = 2131623945;
        public static final int ic_gallery_picture_cloud = 2131623946;
        public static final int ic_gallery_selected_focus = 2131623947;
        public static final int ic_gallery_selected_normal = 2131623948;
        public static final int ic_gallery_video = 2131623949;
        public static final int ic_gallery_video_cloud = 2131623950;
        public static final int ic_home_blank_focus = 2131623951;
        public static final int ic_home_blank_normal = 2131623952;
        public static final int ic_home_focusing_focus = 2131623953;
        public static final int ic_home_focusing_normal = 2131623954;
        public static final int ic_home_gallery_focus = 2131623955;
        public static final int ic_home_gallery_normal = 2131623956;
        public static final int ic_home_imagemode_focus = 2131623957;
        public static final int ic_home_imagemode_normal = 2131623958;
        public static final int ic_home_left_bg = 2131623959;
        public static final int ic_home_palette_focus = 2131623960;
        public static final int ic_home_palette_normal = 2131623961;
        public static final int ic_home_picture_focus = 2131623962;
        public static final int ic_home_picture_normal = 2131623963;
        public static final int ic_home_record_focus = 2131623964;
        public static final int ic_home_record_normal = 2131623965;
        public static final int ic_home_right_bg = 2131623966;
        public static final int ic_home_setting_focus = 2131623967;
        public static final int ic_home_setting_normal = 2131623968;
        public static final int ic_home_video_load_image = 2131623969;
        public static final int ic_home_video_play_image = 2131623970;
        public static final int ic_home_zoom_focus = 2131623971;
        public static final int ic_home_zoom_normal = 2131623972;
        public static final int ic_info_focus = 2131623973;
        public static final int ic_info_normal = 2131623974;
        public static final int ic_launcher = 2131623975;
        public static final int ic_launcher_round = 2131623976;
        public static final int ic_media_delete_select_focus = 2131623977;
        public static final int ic_media_delete_select_normal = 2131623978;
        public static final int ic_media_loading_default = 2131623979;
        public static final int ic_media_picture = 2131623980;
        public static final int ic_media_tip_notfound_image_focus = 2131623981;
        public static final int ic_media_tip_notfound_image_normal = 2131623982;
        public static final int ic_media_tip_rotate_image_focus = 2131623983;
        public static final int ic_media_tip_rotate_image_normal = 2131623984;
        public static final int ic_media_title_back = 2131623985;
        public static final int ic_media_video = 2131623986;
        public static final int ic_menu_focus = 2131623987;
        public static final int ic_menu_normal = 2131623988;
        public static final int ic_next_focus = 2131623989;
        public static final int ic_picture_error = 2131623990;
        public static final int ic_picture_placeholder = 2131623991;
        public static final int ic_popup_config_select_focus = 2131623992;
        public static final int ic_popup_config_select_normal = 2131623993;
        public static final int ic_popup_devices_select_focuus = 2131623994;
        public static final int ic_popup_focusing_lower_focus = 2131623995;
        public static final int ic_popup_focusing_lower_normal = 2131623996;
        public static final int ic_popup_focusing_plus_focus = 2131623997;
        public static final int ic_popup_focusing_plus_normal = 2131623998;
        public static final int ic_popup_imagemode_blend_image = 2131623999;
        public static final int ic_popup_imagemode_glimmer_image = 2131624000;
        public static final int ic_popup_imagemode_pip_image = 2131624001;
        public static final int ic_popup_imagemode_select_focus = 2131624002;
        public static final int ic_popup_imagemode_select_normal = 2131624003;
        public static final int ic_popup_imagemode_thermal_image = 2131624004;
        public static final int ic_popup_palette_blackhot_image = 2131624005;
        public static final int ic_popup_palette_cool_image = 2131624006;
        public static final int ic_popup_palette_infrared_image = 2131624007;
        public static final int ic_popup_palette_iron_image = 2131624008;
        public static final int ic_popup_palette_rainbow_image = 2131624009;
        public static final int ic_popup_palette_redhot_image = 2131624010;
        public static final int ic_popup_palette_select_focus = 2131624011;
        public static final int ic_popup_palette_select_normal = 2131624012;
        public static final int ic_popup_palette_whitehot_image = 2131624013;
        public static final int ic_popup_setting_select_focus = 2131624014;
        public static final int ic_popup_setting_select_normal = 2131624015;
        public static final int ic_public_select_nromal = 2131624016;
        public static final int ic_public_videoplay = 2131624017;
        public static final int ic_rotate_focus = 2131624018;
        public static final int ic_rotate_normal = 2131624019;
        public static final int ic_search_focus = 2131624020;
        public static final int ic_search_normal = 2131624021;
        public static final int ic_switch_off = 2131624022;
        public static final int ic_switch_on = 2131624023;
        public static final int ic_video_error = 2131624024;
        public static final int ic_video_placeholder = 2131624025;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int config_confirm_failed_notconnected = 2131755049;
        public static final int config_confirm_failed_pwd = 2131755050;
        public static final int config_confirm_failed_ssid = 2131755051;
        public static final int config_confirm_failed_ssid_2 = 2131755052;
        public static final int config_confirm_success = 2131755053;
        public static final int config_mode_ap = 2131755054;
        public static final int config_mode_ap_pwd_hint = 2131755055;
        public static final int config_mode_ap_ssid_hint = 2131755056;
        public static final int config_mode_sta = 2131755057;
        public static final int config_mode_sta_pwd_hint = 2131755058;
        public static final int config_mode_sta_ssid_hint = 2131755059;
        public static final int config_mode_title = 2131755060;
        public static final int config_popup_cancel = 2131755061;
        public static final int config_popup_ok = 2131755062;
        public static final int connection_device_failed = 2131755063;
        public static final int connection_failed_cancel = 2131755064;
        public static final int connection_failed_message = 2131755065;
        public static final int connection_failed_ok = 2131755066;
        public static final int connection_failed_tip = 2131755067;
        public static final int connection_failed_title = 2131755068;
        public static final int connection_success_tip = 2131755069;
        public static final int connection_wait_message = 2131755070;
        public static final int devices_list_search = 2131755071;
        public static final int devices_list_settings = 2131755072;
        public static final int disconnection_failed_cancel = 2131755073;
        public static final int disconnection_failed_message = 2131755074;
        public static final int disconnection_failed_ok = 2131755075;
        public static final int disconnection_failed_title = 2131755076;
        public static final int gallery_deleta_deleting = 2131755082;
        public static final int gallery_delete_cancle = 2131755083;
        public static final int gallery_delete_message = 2131755084;
        public static final int gallery_delete_ok = 2131755085;
        public static final int gallery_delete_title = 2131755086;
        public static final int gallery_info_captime = 2131755087;
        public static final int gallery_info_duration = 2131755088;
        public static final int gallery_info_filename = 2131755089;
        public static final int gallery_info_filesize = 2131755090;
        public static final int gallery_info_resolution = 2131755091;
        public static final int gallery_info_storage = 2131755092;
        public static final int gallery_menu_delete = 2131755093;
        public static final int gallery_menu_delete_title = 2131755094;
        public static final int gallery_menu_deselect = 2131755095;
        public static final int gallery_menu_deselect_title = 2131755096;
        public static final int gallery_menu_failed_noselected = 2131755097;
        public static final int gallery_menu_failed_sharemax = 2131755098;
        public static final int gallery_menu_searchagain_title = 2131755099;
        public static final int gallery_menu_select = 2131755100;
        public static final int gallery_menu_selectall_title = 2131755101;
        public static final int gallery_menu_share = 2131755102;
        public static final int gallery_menu_share_title = 2131755103;
        public static final int gallery_menu_title = 2131755104;
        public static final int gallery_nothing_text = 2131755105;
        public static final int gallery_search_complete = 2131755106;
        public static final int gallery_share_picture_title = 2131755107;
        public static final int gallery_share_video_title = 2131755108;
        public static final int gallery_title = 2131755109;
        public static final int home_menu_blend = 2131755111;
        public static final int home_menu_capture = 2131755112;
        public static final int home_menu_focal = 2131755113;
        public static final int home_menu_gallery = 2131755114;
        public static final int home_menu_palette = 2131755115;
        public static final int home_menu_record_start = 2131755116;
        public static final int home_menu_record_stop = 2131755117;
        public static final int home_menu_refresh = 2131755118;
        public static final int home_menu_setting = 2131755119;
        public static final int home_menu_zoom = 2131755120;
        public static final int media_delete_cancel = 2131755156;
        public static final int media_delete_message = 2131755157;
        public static final int media_delete_ok = 2131755158;
        public static final int media_delete_tip_message = 2131755159;
        public static final int media_delete_title = 2131755160;
        public static final int media_search_message = 2131755161;
        public static final int media_tip_nofound_message = 2131755162;
        public static final int media_title_delete_message_1 = 2131755163;
        public static final int media_title_gallery_message = 2131755164;
        public static final int media_title_menu_message = 2131755165;
        public static final int media_title_menu_message2 = 2131755166;
        public static final int media_title_share_message_1 = 2131755167;
        public static final int media_title_title_message = 2131755168;
        public static final int operation_failed_tipmessage = 2131755232;
        public static final int picture_detailed_capturetime = 2131755238;
        public static final int picture_detailed_filename = 2131755239;
        public static final int picture_detailed_filesize = 2131755240;
        public static final int picture_detailed_resolution = 2131755241;
        public static final int picture_detailed_storage = 2131755242;
        public static final int picture_noplay_error = 2131755243;
        public static final int picture_take_success = 2131755244;
        public static final int picture_title = 2131755245;
        public static final int picture_videsize_error = 2131755246;
        public static final int play_failed_notconnected_cancel = 2131755247;
        public static final int play_failed_notconnected_message = 2131755248;
        public static final int play_failed_notconnected_ok = 2131755249;
        public static final int play_failed_notconnected_title = 2131755250;
        public static final int play_video_address_error = 2131755251;
        public static final int popup_cloud_disconnected = 2131755252;
        public static final int popup_cloud_download_pictures_complete_message = 2131755253;
        public static final int popup_cloud_download_pictures_failed_message = 2131755254;
        public static final int popup_cloud_download_state_download_failed = 2131755255;
        public static final int popup_cloud_download_state_downloaded = 2131755256;
        public static final int popup_cloud_download_state_ready_download = 2131755257;
        public static final int popup_cloud_download_videos_complete_message = 2131755258;
        public static final int popup_cloud_download_videos_failed_message = 2131755259;
        public static final int popup_cloud_menu_close = 2131755260;
        public static final int popup_cloud_menu_deselect = 2131755261;
        public static final int popup_cloud_menu_download = 2131755262;
        public static final int popup_cloud_menu_retry = 2131755263;
        public static final int popup_cloud_menu_select_all = 2131755264;
        public static final int popup_cloud_obtained_empty = 2131755265;
        public static final int popup_cloud_obtained_failed = 2131755266;
        public static final int popup_cloud_obtaining = 2131755267;
        public static final int popup_cloud_pictures_title = 2131755268;
        public static final int popup_cloud_videos_title = 2131755269;
        public static final int popup_control_emissivity = 2131755270;
        public static final int popup_control_gain = 2131755271;
        public static final int popup_control_gain_high = 2131755272;
        public static final int popup_control_gain_low = 2131755273;
        public static final int popup_control_laser = 2131755274;
        public static final int popup_control_synctime = 2131755275;
        public static final int popup_control_tempunit = 2131755276;
        public static final int popup_control_tempunit_celsius = 2131755277;
        public static final int popup_control_tempunit_fahrenheit = 2131755278;
        public static final int popup_focusing_title = 2131755279;
        public static final int popup_imagemode_blend = 2131755280;
        public static final int popup_imagemode_glimmer = 2131755281;
        public static final int popup_imagemode_pip = 2131755282;
        public static final int popup_imagemode_thermal = 2131755283;
        public static final int popup_palette_blackhot = 2131755284;
        public static final int popup_palette_cool = 2131755285;
        public static final int popup_palette_infrared = 2131755286;
        public static final int popup_palette_iron = 2131755287;
        public static final int popup_palette_rainbow = 2131755288;
        public static final int popup_palette_redkhot = 2131755289;
        public static final int popup_palette_whitehot = 2131755290;
        public static final int popup_setting_devices = 2131755291;
        public static final int popup_setting_language = 2131755292;
        public static final int popup_setting_language_chinese = 2131755293;
        public static final int popup_setting_language_english = 2131755294;
        public static final int popup_setting_language_polish = 2131755295;
        public static final int popup_setting_language_russian = 2131755296;
        public static final int popup_setting_search = 2131755297;
        public static final int popup_setting_synctime = 2131755298;
        public static final int popup_setting_version = 2131755299;
        public static final int popup_setting_version_cancel = 2131755300;
        public static final int popup_setting_version_message = 2131755301;
        public static final int popup_setting_version_ok = 2131755302;
        public static final int popup_setting_version_title = 2131755303;
        public static final int popup_settings_distance = 2131755304;
        public static final int popup_settings_distance_continuous = 2131755305;
        public static final int popup_settings_distance_failed = 2131755306;
        public static final int popup_settings_distance_single = 2131755307;
        public static final int record_video_init_error = 2131755308;
        public static final int record_video_noplay_error = 2131755309;
        public static final int record_video_nostart_error = 2131755310;
        public static final int record_video_nostart_error1 = 2131755311;
        public static final int record_video_videsize_error = 2131755312;
        public static final int search_failed_cancel = 2131755314;
        public static final int search_failed_message = 2131755315;
        public static final int search_failed_ok = 2131755316;
        public static final int search_failed_title = 2131755317;
        public static final int search_wait_message = 2131755319;
        public static final int support_failed_cancel = 2131755326;
        public static final int support_failed_message = 2131755327;
        public static final int support_failed_ok = 2131755328;
        public static final int support_failed_title = 2131755329;
        public static final int video_title = 2131755334;
        public static final int videos_time = 2131755335;
        public static final int wlan_failed_cancel = 2131755336;
        public static final int wlan_failed_message = 2131755337;
        public static final int wlan_failed_ok = 2131755338;
        public static final int wlan_failed_title = 2131755339;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Theme_C640 = 2131820631;
        public static final int Theme_C640 = 2131821078;
        public static final int cloud_dialog_button_style = 2131821642;
        public static final int home_menu_image_style = 2131821643;
        public static final int home_menu_text_style = 2131821644;
        public static final int icon_enter = 2131821645;
        public static final int image_yellow_style = 2131821646;
        public static final int media_menu_style = 2131821649;
        public static final int media_title_style = 2131821650;
        public static final int menu_font_size = 2131821651;
        public static final int popup_imagemode_image_style = 2131821653;
        public static final int popup_imagemode_select_style = 2131821654;
        public static final int popup_imagemode_text_style = 2131821655;
        public static final int popup_palette_image_style = 2131821656;
        public static final int popup_palette_select_style = 2131821657;
        public static final int popup_palette_text_style = 2131821658;
        public static final int popup_setting_item_style = 2131821659;
        public static final int popup_setting_select_style = 2131821660;
        public static final int popup_setting_title_style = 2131821661;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int file_paths = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
