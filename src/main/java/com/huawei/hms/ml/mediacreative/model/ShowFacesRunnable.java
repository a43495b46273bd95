/*
 * Runnable posted after a delay by the fragment's emoji button; it makes the emoji grid visible.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.view.View;

public class ShowFacesRunnable implements Runnable {
    private final CommentsConmmonFragment fragment;

    public ShowFacesRunnable(CommentsConmmonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.rvFace.setVisibility(View.VISIBLE);
    }
}
