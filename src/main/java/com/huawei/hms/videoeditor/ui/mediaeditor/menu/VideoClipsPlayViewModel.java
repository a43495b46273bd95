/*
 * Holds a single LiveData flag, false until it is set, that observers watch to learn whether
 * preview playback is running.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Whether the editor's preview is playing.
 */
public class VideoClipsPlayViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> mPlayState = new MutableLiveData<>(false);

    public VideoClipsPlayViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getPlayState() {
        return mPlayState;
    }

    public void setPlayState(boolean playing) {
        // setValue must run on the main thread, and it notifies active observers at once.
        mPlayState.setValue(playing);
    }
}
