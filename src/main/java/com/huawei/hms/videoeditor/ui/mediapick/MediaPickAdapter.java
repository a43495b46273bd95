package com.huawei.hms.videoeditor.ui.mediapick;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.adapter.MediaPickSuggestionAdapter;

/**
 * Paged grid of the device's media for picking (the app's media pick adapter), with an item click listener.
 */
public class MediaPickAdapter extends MediaPickSuggestionAdapter {
    private OnItemClickListener mOnItemClickListener;

    public MediaPickAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
