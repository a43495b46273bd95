/*
 * Runnable that, for the held layout, calls performClick and then jumpDrawablesToCurrentState on
 * what TextInputLayout.c returns.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconRefreshTask implements Runnable {

    public final TextInputLayout layout;

    public EndIconRefreshTask(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        TextInputLayout.c(layout).performClick();
        // Skips any pending drawable state animation so the clicked view shows its final state at
        // once.
        TextInputLayout.c(layout).jumpDrawablesToCurrentState();
    }
}
