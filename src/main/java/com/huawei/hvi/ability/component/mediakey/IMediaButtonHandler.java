package com.huawei.hvi.ability.component.mediakey;

import android.view.KeyEvent;

/**
 * Handles play/pause media button presses.
 */
public interface IMediaButtonHandler {
    void dispatchMediaButtonKeyEvent(KeyEvent event);
}
