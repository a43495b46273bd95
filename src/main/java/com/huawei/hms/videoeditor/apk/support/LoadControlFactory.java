package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * ExoPlayer's default buffering rules.
 */
public class LoadControlFactory extends DefaultLoadControl {
}
