package com.huawei.hms.videoeditor.apk.support;

/**
 * Show and hide animations of a floating action button, reporting their end to a listener.
 */
public final class FabAnimationHelper {
    private FabAnimationHelper() {
    }

    /**
     * Told when a show or hide animation has ended.
     */
    public interface AnimationListener {
        void notifyShown();

        void notifyHidden();
    }
}
