package com.huawei.hms.mlplugin.asr;

public final class R {
    public static final class anim {
        public static final int mlkit_asr_popup_slide_dismiss = 2130772007;
        public static final int mlkit_asr_popup_slide_show = 2130772008;
    }
    public static final class array {
        public static final int state_listening = 2130903042;
        public static final int state_nonetwork = 2130903043;
        public static final int state_nosound = 2130903044;
        public static final int state_nounderstand = 2130903045;
        public static final int state_service_unavailable = 2130903046;
        public static final int state_waiting = 2130903047;
    }
    public static final class attr {
        public static final int wlvBackgroundColor = 2130969629;
        public static final int wlvFineLineWidth = 2130969630;
        public static final int wlvLineColor = 2130969631;
        public static final int wlvMoveSpeed = 2130969632;
        public static final int wlvSamplingSize = 2130969633;
        public static final int wlvSensibility = 2130969634;
        public static final int wlvThickLineWidth = 2130969635;
    }
    public static final class color {
        public static final int black = 2131099684;
        public static final int button_background = 2131099695;
        public static final int color_orange = 2131099731;
        public static final int color_red_cancel = 2131099732;
        public static final int color_red_card = 2131099733;
        public static final int common_line_color = 2131099734;
        public static final int logo_background = 2131099821;
        public static final int primary_background = 2131099914;
        public static final int primary_text_color = 2131099919;
        public static final int secondary_text_color = 2131099934;
        public static final int text_color = 2131099952;
        public static final int white = 2131099981;
    }
    public static final class dimen {
        public static final int mlkit_asr_background_corner = 2131165529;
        public static final int mlkit_asr_dialog_height = 2131165530;
        public static final int mlkit_asr_logo_height = 2131165531;
        public static final int mlkit_asr_mlkit_text_size = 2131165532;
        public static final int mlkit_asr_text_height = 2131165533;
        public static final int mlkit_asr_text_margin_top = 2131165534;
        public static final int mlkit_asr_text_size = 2131165535;
        public static final int mlkit_asr_wave_line_width = 2131165536;
        public static final int mlkit_asr_wave_view_height = 2131165537;
    }
    public static final class drawable {
        public static final int mlkit_asr_background_corner = 2131231328;
    }
    public static final class id {
        public static final int contentPanel = 2131362034;
        public static final int copyright = 2131362047;
        public static final int details = 2131362082;
        public static final int logo = 2131362480;
        public static final int provider = 2131362652;
        public static final int waveLineView = 2131363133;
    }
    public static final class layout {
        public static final int mlkit_asr_layout_capture_activity = 2131558687;
    }
    public static final class mipmap {
        public static final int mlkit_asr_huawei_logo_dark = 2131623939;
        public static final int mlkit_asr_huawei_logo_gray = 2131623940;
        public static final int mlkit_asr_huawei_logo_light = 2131623941;
    }
    public static final class string {
        public static final int app_name = 2131886148;
        public static final int mlkit_asr_machine_learning_kit = 2131886537;
    }
    public static final class style {
        public static final int mlkitAsrCaptureActivityTheme = 2131952384;
    }
    public static final class styleable {
        public static final int mlkitAsrWaveView_wlvBackgroundColor = 0;
        public static final int mlkitAsrWaveView_wlvFineLineWidth = 1;
        public static final int mlkitAsrWaveView_wlvLineColor = 2;
        public static final int mlkitAsrWaveView_wlvMoveSpeed = 3;
        public static final int mlkitAsrWaveView_wlvSamplingSize = 4;
        public static final int mlkitAsrWaveView_wlvSensibility = 5;
        public static final int mlkitAsrWaveView_wlvThickLineWidth = 6;
        public static final int[] mlkitAsrWaveView = {
            R.attr.wlvBackgroundColor,
            R.attr.wlvFineLineWidth,
            R.attr.wlvLineColor,
            R.attr.wlvMoveSpeed,
            R.attr.wlvSamplingSize,
            R.attr.wlvSensibility,
            R.attr.wlvThickLineWidth
        };
    }
}
