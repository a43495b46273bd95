/*
 * Maps an operation id to a new panel fragment and adds it on top of the one container. Each
 * addition is recorded on the back stack under the id's text. hasPanel and popView read that back
 * stack. popView first offers Back to the container's current fragment and pops the stack only if
 * that fragment didn't claim it. All work goes through the activity's support fragment manager and
 * the container id given at construction.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BackFragment;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.fragment.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.GeneralSpeedFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.fragment.MaskEffectFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainViewState;

/**
 * Opens the editor's panels (speed, mask, voice recording) in the panel container by operation id, one
 * above the other, and closes the top one.
 */
public class MenuControlViewRouter {
    private final FragmentActivity mActivity;

    private final int mContainerId;

    public MenuControlViewRouter(FragmentActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    /**
     * Shows the panel of the operation; an operation without a panel here is reported as unavailable.
     */
    public void showPanelViewById(int id) {
        Fragment panel;
        switch (id) {
            case MainViewState.EDIT_VIDEO_STATE_SPEED:
            case MainViewState.EDIT_VIDEO_OPERATION_SPEED:
            case MainViewState.EDIT_AUDIO_STATE_SPEED:
                // All three speed ids share one panel type, which receives the id so it knows what
                // it edits.
                panel = GeneralSpeedFragment.newInstance(id);
                break;
            case MainViewState.EDIT_VIDEO_OPERATION_MASK:
            case MainViewState.EDIT_PIP_OPERATION_MASK:
                // The flag is true only for the main video's mask and false for the
                // picture-in-picture mask.
                panel = new MaskEffectFragment(id == MainViewState.EDIT_VIDEO_OPERATION_MASK);
                break;
            case MainViewState.EDIT_AUDIO_STATE_RECORD:
                panel = RecordAudioEffectFragment.newInstance();
                break;
            default:
                // Unknown ids show a short toast and add nothing, so the back stack is unchanged.
                Toast.makeText(mActivity, R.string.panel_not_available, Toast.LENGTH_SHORT).show();
                return;
        }
        // add rather than replace keeps earlier panels under the new one, and the back-stack entry
        // lets popView and hasPanel see it.
        mActivity.getSupportFragmentManager().beginTransaction()
            .add(mContainerId, panel)
            .addToBackStack(String.valueOf(id))
            .commit();
    }

    /**
     * True while any back-stack entry of the activity's fragment manager exists, which includes
     * every panel added above.
     */
    public boolean hasPanel() {
        return mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Closes the top panel after telling it of Back (unless it keeps itself open).
     */
    public void popView() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // findFragmentById returns the fragment added last to the container, which is the top
        // panel.
        Fragment top = manager.findFragmentById(mContainerId);
        // Only a BackFragment is asked through this check, and its true return ends the method
        // without popping.
        if (top instanceof BackFragment && ((BackFragment) top).onBackPressed()) {
            return;
        }
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        }
        // The guard makes popView do nothing to the stack when no panel is open; popBackStack is
        // asynchronous, so the panel goes away after this method returns.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }
}
