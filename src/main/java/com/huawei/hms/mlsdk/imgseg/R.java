package com.huawei.hms.mlsdk.imgseg;

public final class R {
    public static final class string {
        public static final int common_huawei_services_unknown_issue = 0x7f120075;
        public static final int app_name = 0x7f120044;
        public static final int hms_cancel = 0x7f12015e;
        public static final int hms_abort = 0x7f12015a;
        public static final int hms_abort_message = 0x7f12015b;
        public static final int hms_bindfaildlg_message = 0x7f12015c;
        public static final int hms_bindfaildlg_title = 0x7f12015d;
        public static final int hms_confirm = 0x7f120161;
        public static final int hms_check_failure = 0x7f12015f;
        public static final int hms_checking = 0x7f120160;
        public static final int hms_download_no_space = 0x7f120163;
        public static final int hms_download_failure = 0x7f120162;
        public static final int hms_downloading_loading = 0x7f120165;
        public static final int hms_download_retry = 0x7f120164;
        public static final int hms_install = 0x7f120166;
        public static final int hms_retry = 0x7f120168;
        public static final int hms_install_message = 0x7f120167;
        public static final int hms_update_continue = 0x7f12016a;
        public static final int hms_update = 0x7f120169;
        public static final int hms_update_nettype = 0x7f12016d;
        public static final int hms_update_message = 0x7f12016b;
        public static final int hms_update_message_new = 0x7f12016c;
        public static final int hms_update_title = 0x7f12016e;
        public static final int upsdk_app_dl_installing = 0x7f1202e9;
        public static final int upsdk_app_download_info_new = 0x7f1202ea;
        public static final int upsdk_app_download_installing = 0x7f1202eb;
        public static final int upsdk_app_size = 0x7f1202ec;
        public static final int upsdk_app_version = 0x7f1202ed;
        public static final int upsdk_appstore_install = 0x7f1202ee;
        public static final int upsdk_apptouch_store_url = 0x7f1202ef;
        public static final int upsdk_cancel = 0x7f1202f0;
        public static final int upsdk_choice_update = 0x7f1202f2;
        public static final int upsdk_checking_update_prompt = 0x7f1202f1;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f1202f3;
        public static final int upsdk_detail = 0x7f1202f4;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f1202f5;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f1202f6;
        public static final int upsdk_ota_app_name = 0x7f1202f7;
        public static final int upsdk_ota_force_cancel_new = 0x7f1202f9;
        public static final int upsdk_ota_cancel = 0x7f1202f8;
        public static final int upsdk_ota_notify_updatebtn = 0x7f1202fa;
        public static final int upsdk_ota_title = 0x7f1202fb;
        public static final int upsdk_storage_utils = 0x7f1202fc;
        public static final int upsdk_store_url = 0x7f1202fd;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f1202fe;
        public static final int upsdk_third_app_dl_install_failed = 0x7f1202ff;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f120300;
        public static final int upsdk_update_check_no_new_version = 0x7f120301;
    }

    public static final class layout {
        public static final int hms_download_progress = 0x7f0d00ee;
        public static final int activity_endisable_service = 0x7f0d0027;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0d0179;
        public static final int upsdk_ota_update_view = 0x7f0d017a;
    }

    public static final class id {
        public static final int name_textview = 0x7f0a0301;
        public static final int name_layout = 0x7f0a0300;
        public static final int version_textview = 0x7f0a0518;
        public static final int version_layout = 0x7f0a0515;
        public static final int allsize_textview = 0x7f0a0061;
        public static final int appsize_textview = 0x7f0a006a;
        public static final int content_textview = 0x7f0a00fb;
        public static final int content_layout = 0x7f0a00f3;
        public static final int scroll_layout = 0x7f0a03b2;
        public static final int cancel_imageview = 0x7f0a00ac;
        public static final int cancel_bg = 0x7f0a00aa;
        public static final int divider = 0x7f0a0130;
        public static final int size_layout = 0x7f0a03e3;
        public static final int action = 0x7f0a0035;
        public static final int download_info_progress = 0x7f0a0132;

        public static final int hms_message_text = 0x7f0a01db;
        public static final int hms_progress_bar = 0x7f0a01dc;
        public static final int hms_progress_text = 0x7f0a01dd;
        public static final int third_app_warn_text = 0x7f0a044c;
        public static final int third_app_dl_progressbar = 0x7f0a044b;
        public static final int third_app_dl_progress_text = 0x7f0a044a;
        public static final int enable_service_text = 0x7f0a014d;
    }

    public static final class drawable {
        public static final int upsdk_cancel_normal = 0x7f0802e7;
        public static final int upsdk_cancel_pressed_bg = 0x7f0802e8;
        public static final int upsdk_third_download_bg = 0x7f0802e9;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f0802e5;
        public static final int upsdk_cancel_bg = 0x7f0802e6;
        public static final int upsdk_update_all_button = 0x7f0802ea;
    }

    public static final class dimen {
        public static final int upsdk_master_subtitle = 0x7f07024d;
        public static final int upsdk_margin_xs = 0x7f07024b;
        public static final int upsdk_master_body_2 = 0x7f07024c;
        public static final int upsdk_margin_l = 0x7f070249;
        public static final int upsdk_margin_m = 0x7f07024a;
    }

    public static final class color {
        public static final int upsdk_blue_text_007dff = 0x7f060143;

        public static final int emui_color_gray_1 = 0x7f060086;
        public static final int emui_color_gray_10 = 0x7f060087;
        public static final int emui_color_gray_7 = 0x7f060088;
        public static final int upsdk_category_button_select_pressed = 0x7f060144;

        public static final int upsdk_color_gray_1 = 0x7f060145;
        public static final int upsdk_color_gray_10 = 0x7f060146;
        public static final int upsdk_color_gray_7 = 0x7f060147;
        public static final int upsdk_white = 0x7f060148;
    }
}
