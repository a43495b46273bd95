/*
 * Runnable posted after a delay by the fragment's emoji button; it focuses the text box and opens
 * the keyboard.
 */
package com.huawei.hms.ml.mediacreative.model;

public class ShowInputRunnable implements Runnable {
    private final CommentsConmmonFragment fragment;

    public ShowInputRunnable(CommentsConmmonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showInput(fragment.etInput);
    }
}
