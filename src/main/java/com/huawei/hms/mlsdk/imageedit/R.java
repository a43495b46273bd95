package com.huawei.hms.mlsdk.imageedit;

public final class R {

    public static final class string {

        public static final int hms_cancel = 2131886430;

        public static final int hms_bindfaildlg_message = 2131886428;

        public static final int hms_downloading_loading = 2131886437;

        public static final int hms_update_nettype = 2131886445;

        public static final int upsdk_checking_update_prompt = 2131886833;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886846;

        public static final int hms_download_failure = 2131886434;

        public static final int upsdk_update_check_no_new_version = 2131886849;

        public static final int hms_check_failure = 2131886431;

        public static final int upsdk_app_dl_installing = 2131886825;

        public static final int upsdk_ota_notify_updatebtn = 2131886842;

        public static final int hms_update_message_new = 2131886444;

        public static final int hms_checking = 2131886432;

        public static final int upsdk_detail = 2131886836;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131886848;

        public static final int upsdk_storage_utils = 2131886844;

        public static final int app_name = 2131886148;

        public static final int upsdk_ota_app_name = 2131886839;

        public static final int hms_update_title = 2131886446;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131886837;

        public static final int hms_retry = 2131886440;

        public static final int upsdk_cancel = 2131886832;

        public static final int upsdk_choice_update = 2131886834;

        public static final int hms_download_retry = 2131886436;

        public static final int upsdk_store_url = 2131886845;

        public static final int upsdk_ota_title = 2131886843;

        public static final int upsdk_connect_server_fail_prompt_toast = 2131886835;

        public static final int upsdk_third_app_dl_install_failed = 2131886847;

        public static final int hms_download_no_space = 2131886435;

        public static final int hms_update_continue = 2131886442;

        public static final int hms_update = 2131886441;

        public static final int upsdk_ota_cancel = 2131886840;

        public static final int hms_abort_message = 2131886427;

        public static final int upsdk_app_version = 2131886829;

        public static final int upsdk_ota_force_cancel_new = 2131886841;

        public static final int upsdk_app_size = 2131886828;

        public static final int hms_bindfaildlg_title = 2131886429;

        public static final int hms_install = 2131886438;

        public static final int upsdk_app_download_info_new = 2131886826;

        public static final int hms_abort = 2131886426;

        public static final int hms_update_message = 2131886443;

        public static final int hms_confirm = 2131886433;

        public static final int hms_install_message = 2131886439;

        public static final int upsdk_no_available_network_prompt_toast = 2131886838;
    }

    public static final class layout {

        public static final int activity_endisable_service = 2131558439;

        public static final int hms_download_progress = 2131558638;

        public static final int upsdk_app_dl_progress_dialog = 2131558777;

        public static final int upsdk_ota_update_view = 2131558778;
    }

    public static final class id {

        public static final int third_app_warn_text = 2131362892;

        public static final int content_layout = 2131362035;

        public static final int appsize_textview = 2131361898;

        public static final int action = 2131361845;

        public static final int cancel_imageview = 2131361964;

        public static final int name_layout = 2131362560;

        public static final int version_textview = 2131363096;

        public static final int size_layout = 2131362787;

        public static final int cancel_bg = 2131361962;

        public static final int allsize_textview = 2131361889;

        public static final int version_layout = 2131363093;

        public static final int hms_progress_text = 2131362269;

        public static final int enable_service_text = 2131362125;

        public static final int third_app_dl_progressbar = 2131362891;

        public static final int name_textview = 2131362561;

        public static final int scroll_layout = 2131362738;

        public static final int hms_progress_bar = 2131362268;

        public static final int hms_message_text = 2131362267;

        public static final int third_app_dl_progress_text = 2131362890;

        public static final int divider = 2131362096;

        public static final int download_info_progress = 2131362098;

        public static final int content_textview = 2131362043;
    }

    public static final class drawable {

        public static final int upsdk_cancel_pressed_bg = 2131231464;

        public static final int upsdk_third_download_bg = 2131231465;

        public static final int upsdk_cancel_bg = 2131231462;

        public static final int upsdk_btn_emphasis_normal_layer = 2131231461;

        public static final int upsdk_cancel_normal = 2131231463;

        public static final int upsdk_update_all_button = 2131231466;
    }

    public static final class color {

        public static final int emui_color_gray_7 = 2131099784;

        public static final int upsdk_white = 2131099976;

        public static final int upsdk_blue_text_007dff = 2131099971;

        public static final int upsdk_category_button_select_pressed = 2131099972;

        public static final int emui_color_gray_10 = 2131099783;

        public static final int emui_color_gray_1 = 2131099782;
    }
}
