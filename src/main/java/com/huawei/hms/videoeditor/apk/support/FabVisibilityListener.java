/*
 * Adapts the animation helper's callbacks to a FloatingActionButton visibility listener, so each
 * shown or hidden notice calls the matching listener method with the button. Both references are
 * fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Forwards show/hide notifications of a floating action button to its visibility listener.
 */
public class FabVisibilityListener implements FabAnimationHelper.AnimationListener {
  public final FloatingActionButton fab;
  public final FloatingActionButton.OnVisibilityChangedListener listener;

  public FabVisibilityListener(
      FloatingActionButton fab, FloatingActionButton.OnVisibilityChangedListener listener) {
    this.fab = fab;
    this.listener = listener;
  }

  @Override
  public void notifyShown() {
    listener.onShown(fab);
  }

  @Override
  public void notifyHidden() {
    listener.onHidden(fab);
  }
}
