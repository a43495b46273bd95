/*
 * Handles taps on edit-menu items by switching on the clicked item's id. Most branches first
 * report the lane and operation name through DottingUtils.postEvent11005. Each then does one of
 * three things: runs an action on MenuViewModel or EditPreviewViewModel, opens a panel or pops the
 * current view through MenuControlViewRouter, or starts an activity from VideoClipsActivity. Taps
 * that arrive within mSpaceTimes of the last handled tap are dropped. The router is not a
 * constructor argument, so it must be supplied through setMenuControlViewRouter before any branch
 * that opens or pops a panel runs.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEEditAble;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.OnEditItemClickListener;
import com.huawei.hms.videoeditor.ui.common.bean.EditItem;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.pip.PictureInPicActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.ScaleRotateViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean.MainViewState;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

public class OperateItemClickListener implements OnEditItemClickListener<EditItem> {
    public EditPreviewViewModel mEditPreviewViewModel;
    public ScaleRotateViewModel mStickerViewModel;
    public MenuViewModel mMenuViewModel;
    public MenuControlViewRouter mViewRouter;
    public VideoClipsActivity mActivity;
    /**
     * Time of the last accepted click from System.currentTimeMillis. It starts at 0, so the first
     * click always passes the interval check.
     */
    public long mLastClickTime = 0;
    // Minimum interval in milliseconds between two handled clicks
    public long mSpaceTimes = 150;

    public OperateItemClickListener(VideoClipsActivity activity, EditPreviewViewModel editPreviewViewModel, ScaleRotateViewModel stickerViewModel, MenuViewModel menuViewModel) {
        mActivity = activity;
        mEditPreviewViewModel = editPreviewViewModel;
        mStickerViewModel = stickerViewModel;
        mMenuViewModel = menuViewModel;
    }

    /**
     * Must be called before any click that reaches showPanelViewById or popView, because
     * mViewRouter stays null until then.
     */
    public void setMenuControlViewRouter(MenuControlViewRouter menuControlViewRouter) {
        mViewRouter = menuControlViewRouter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder parent, EditItem data, int position) {
        // Rejected clicks do not move the timestamp. Example: with a last accepted click at 1000
        // ms, a click at 1100 ms gives 100 < 150 and is dropped; a click at 1160 ms gives 160 and
        // is accepted. The timestamp is stored before the view-model null check, so an accepted
        // click that does nothing still restarts the interval.
        if (System.currentTimeMillis() - mLastClickTime < mSpaceTimes) {
            return;
        } else {
            mLastClickTime = System.currentTimeMillis();
        }
        if (mEditPreviewViewModel == null) {
            return;
        }
        switch (data.id) {
            // Playback is paused before the main-lane split, unlike the PIP split below.
            case MainViewState.EDIT_VIDEO_OPERATION_SPLIT: {
                DottingUtils.postEvent11005(null,null,"Main lane","Split");
                mMenuViewModel.pauseTimeLine();
                mMenuViewModel.splitAsset();
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_SPLIT: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Split");
                mMenuViewModel.splitPip();
                break;
            }
            // Both volume ids open the panel registered under the clicked id itself, so the
            // main-lane and PIP volume panels stay separate.
            case MainViewState.EDIT_VIDEO_OPERATION_VOLUME:
            case MainViewState.EDIT_PIP_OPERATION_VOLUME: {
                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_VOLUME) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Volume");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Volume");
                }
                mViewRouter.showPanelViewById(data.id);
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_SPEED: {
                DottingUtils.postEvent11005(null,null,"Main lane","Variable speed");
                mViewRouter.showPanelViewById(MainViewState.EDIT_VIDEO_OPERATION_SPEED);
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_CANVAS: {
                DottingUtils.postEvent11005(null,null,"Main lane","Canvas");
                mViewRouter.showPanelViewById(MainViewState.EDIT_VIDEO_OPERATION_CANVAS);
                break;
            }
            // Id 1015 shares the tailoring branch and is reported under the PIP lane label. Both
            // ids open the same crop screen through the activity.
            case 1015:
            case MainViewState.EDIT_VIDEO_OPERATION_TAILORING: {
                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_TAILORING) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Tailoring");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Tailoring");
                }
                mActivity.gotoCropVideoActivity();
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_DELETE: {
                DottingUtils.postEvent11005(null,null,"Main lane","Delete");
                // A main lane with exactly one asset only shows the lastvideo toast and deletes
                // nothing. Otherwise playback is paused and the currently selected asset is
                // deleted.
                if (mActivity.getVideoLane().getAssets().size() == 1) {
                    ToastWrapper.makeText(mActivity, mActivity.getString(R.string.lastvideo), Toast.LENGTH_SHORT).show();
                } else {
                    mMenuViewModel.pauseTimeLine();
                    mMenuViewModel.deleteVideo(mEditPreviewViewModel.getSelectedAsset());
                }
                break;
            }
            // The PIP asset is deleted and the panel popped before the sticker view model's asset
            // is cleared with postValue(null).
            case MainViewState.EDIT_PIP_OPERATION_DELETE: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Delete");
                mMenuViewModel.deletePip();
                mViewRouter.popView();
                mStickerViewModel.getAsset().postValue(null);
                break;
            }
            // The main-lane and PIP inverted operations both call the same videoRevert, so the
            // target depends on the view model's state, not on the clicked id.
            case MainViewState.EDIT_VIDEO_OPERATION_INVERTED: {
                DottingUtils.postEvent11005(null,null,"Main lane","Upside down");
                mEditPreviewViewModel.videoRevert();
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_INVERTED: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Upside down");
                mEditPreviewViewModel.videoRevert();
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_COPY: {
                DottingUtils.postEvent11005(null,null,"Main lane","Replication");
                mMenuViewModel.copyMainLaneAsset();
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_COPY: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Replication");
                mMenuViewModel.copyOtherLaneAsset();
                break;
            }
            case MainViewState.EDIT_SPECIAL_OPERATION_REPLACE: {
                DottingUtils.postEvent11005(null,null,"Effects lane","Replacement");
                mViewRouter.showPanelViewById(MainViewState.EDIT_SPECIAL_OPERATION_REPLACE);
                break;
            }
            case MainViewState.EDIT_SPECIAL_OPERATION_COPY: {
                DottingUtils.postEvent11005(null,null,"Effects lane","Replication");
                mMenuViewModel.copySpecial();
                break;
            }
            case MainViewState.EDIT_SPECIAL_OPERATION_DELETE: {
                DottingUtils.postEvent11005(null,null,"Effects lane","Delete");
                mMenuViewModel.deleteSpecial();
                mViewRouter.popView();
                break;
            }
            // All three action-object ids open the single panel registered under
            // EDIT_FILTER_OPERATION_OBJECT; only the reported lane differs.
            case MainViewState.EDIT_SPECIAL_OPERATION_OBJECT:
            case MainViewState.EDIT_FILTER_OPERATION_OBJECT:
            case MainViewState.EDIT_ADJUST_OPERATION_OBJECT: {
                if (data.id == MainViewState.EDIT_SPECIAL_OPERATION_OBJECT) {
                    DottingUtils.postEvent11005(null,null,"Effects lane","Action object");
                } else if (data.id == MainViewState.EDIT_FILTER_OPERATION_OBJECT) {
                    DottingUtils.postEvent11005(null,null,"Filter lane","Action object");
                } else {
                    DottingUtils.postEvent11005(null,null,"Adjust lane","Action object");
                }
                mViewRouter.showPanelViewById(MainViewState.EDIT_FILTER_OPERATION_OBJECT);
                break;
            }
            // Filter and adjust copies both go through copyFilter.
            case MainViewState.EDIT_FILTER_OPERATION_COPY:
            case MainViewState.EDIT_ADJUST_OPERATION_COPY: {

                if (data.id == MainViewState.EDIT_FILTER_OPERATION_COPY) {
                    DottingUtils.postEvent11005(null,null,"Filter lane","Replication");
                } else {
                    DottingUtils.postEvent11005(null,null,"Adjust lane","Replication");
                }
                mMenuViewModel.copyFilter();
                break;
            }
            // Filter and adjust deletes both go through deleteFilter and then pop the panel.
            case MainViewState.EDIT_ADJUST_OPERATION_DELETE:
            case MainViewState.EDIT_FILTER_OPERATION_DELETE: {
                if (data.id == MainViewState.EDIT_FILTER_OPERATION_DELETE) {
                    DottingUtils.postEvent11005(null,null,"Filter lane","Delete");
                } else {
                DottingUtils.postEvent11005(null,null,"Adjust lane","Delete");
                }
                mMenuViewModel.deleteFilter();
                mViewRouter.popView();
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_ROTATION:
            case MainViewState.EDIT_PIP_OPERATION_ROTATION: {

                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_ROTATION) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Rotate");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Rotate");
                }
                // With nothing selected the method returns at once, after the event has already
                // been reported.
                HVEAsset selectedAsset = mEditPreviewViewModel.getSelectedAsset();
                if (selectedAsset == null) {
                    return;
                }
                // Only video and image assets are rotated. For any other asset type there is no
                // change, no refresh and no toast.
                if (selectedAsset instanceof HVEVideoAsset || selectedAsset instanceof HVEImageAsset) {
                    float rotation = ((HVEEditAble) selectedAsset).getRotation();
                    // Rotation steps through 0, 90, 180 and 270 and then wraps. Example: 180
                    // becomes 270, 270 becomes 0, and a negative value or one of 270 or more is
                    // reset to 0.
                    if (rotation >= 0 && rotation < 270) {
                        rotation += 90;
                    } else {
                        rotation = 0;
                    }
                    ((HVEEditAble) selectedAsset).setRotation(rotation);
                    // Re-renders the preview at the current timeline time so the new angle shows
                    // without playback.
                    mEditPreviewViewModel.getEditor().refresh(mEditPreviewViewModel.getTimeLine().getCurrentTime());
                    // The toast shows the rotationdegree text with the new angle appended, for
                    // example 90.0 after a first turn from 0.
                    ToastWrapper.makeText(mActivity, mActivity.getString(R.string.rotationdegree) +"\uff1a" + rotation, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_MIRROR:
            case MainViewState.EDIT_PIP_OPERATION_MIRROR: {
                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_MIRROR) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Mirroring");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Mirroring");
                }
                HVEAsset selectedAsset = mEditPreviewViewModel.getSelectedAsset();
                if (selectedAsset == null) {
                    return;
                }
                // For a video or an image, the activity's stored mirror status is set to the
                // asset's old state, and then the asset's state is inverted.
                if (selectedAsset instanceof HVEVideoAsset) {
                    boolean mirrorStatus = ((HVEVideoAsset) selectedAsset).getMirrorState();
                    mActivity.setMirrorStatus(mirrorStatus);
                    ((HVEVideoAsset) selectedAsset).setMirrorState(!mirrorStatus);
                }
                if (selectedAsset instanceof HVEImageAsset) {
                    boolean mirrorStatus = ((HVEImageAsset) selectedAsset).getMirrorState();
                    mActivity.setMirrorStatus(mirrorStatus);
                    ((HVEImageAsset) selectedAsset).setMirrorState(!mirrorStatus);
                }
                // The toast uses the inverse of the activity's stored status. For a video or image
                // that status was just set to the old state, so the toast names the new state.
                // Example: old state false gives openmirror. For other asset types the stored
                // status is left as it was before this click.
                boolean mirrorStatus = mActivity.isMirrorStatus();
                mirrorStatus = !mirrorStatus;
                if (mirrorStatus) {
                    ToastWrapper.makeText(mActivity, mActivity.getString(R.string.openmirror), Toast.LENGTH_SHORT).show();
                } else {
                    ToastWrapper.makeText(mActivity, mActivity.getString(R.string.closemirror), Toast.LENGTH_SHORT).show();
                }
                // Seeking to the current time re-renders the preview with the changed mirror
                // state, and then the activity's status is set back to the inverse of the toast
                // state.
                mEditPreviewViewModel.getEditor().seekTimeLine(mEditPreviewViewModel.getTimeLine().getCurrentTime());
                mActivity.setMirrorStatus(!mirrorStatus);
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_ANIMATION: {
                DottingUtils.postEvent11005(null,null,"Main lane","Animation");
                mViewRouter.showPanelViewById(MainViewState.EDIT_VIDEO_OPERATION_ANIMATION);
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_ANIMATION: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Animation");
                mViewRouter.showPanelViewById(MainViewState.EDIT_PIP_OPERATION_ANIMATION);
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_MASK: {
                DottingUtils.postEvent11005(null,null,"Main lane","Mask");
                mViewRouter.showPanelViewById(MainViewState.EDIT_VIDEO_OPERATION_MASK);
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_MASK: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Mask");
                mViewRouter.showPanelViewById(MainViewState.EDIT_PIP_OPERATION_MASK);
                break;
            }
            // Main-lane replacement reads the main-lane asset, not the selection. If there is
            // none, nothing is started. Otherwise the picker starts in replace mode, receives the
            // asset's duration, and uses request code 1007.
            case MainViewState.EDIT_VIDEO_OPERATION_REPLACE: {
                DottingUtils.postEvent11005(null,null,"Main lane","Replacement");
                Intent intent = new Intent(mActivity, PictureInPicActivity.class);
                HVEAsset selectedAsset = mEditPreviewViewModel.getMainLaneAsset();
                if (selectedAsset == null) {
                    return;
                }
                intent.putExtra("isReplaceAsset", true);
                intent.putExtra("duration", selectedAsset.getDuration());
                mActivity.startActivityForResult(intent, 1007);
                break;
            }
            // PIP replacement uses the selected asset instead and request code 1013, so the result
            // handler can tell the two cases apart.
            case MainViewState.EDIT_PIP_OPERATION_REPLACE: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Replacement");
                Intent intent = new Intent(mActivity, PictureInPicActivity.class);
                HVEAsset selectedAsset = mEditPreviewViewModel.getSelectedAsset();
                if (selectedAsset == null) {
                    return;
                }
                intent.putExtra("isReplaceAsset", true);
                intent.putExtra("duration", selectedAsset.getDuration());
                mActivity.startActivityForResult(intent, 1013);
                break;
            }
            case MainViewState.EDIT_TEXT_OPERATION_SPLIT: {
                DottingUtils.postEvent11005(null,null,"Text lane","Split");
                mMenuViewModel.splitText();
                break;
            }
            // Edit mode is switched on in the sticker view model before panel 201 is opened, so
            // the panel can see that mode when it appears.
            case MainViewState.EDIT_TEXT_OPERATION_EDIT: {
                DottingUtils.postEvent11005(null,null,"Text lane","Editing");
                mStickerViewModel.setEditModel(true);
                mViewRouter.showPanelViewById(201);
                break;
            }
            case MainViewState.EDIT_TEXT_OPERATION_COPY: {
                DottingUtils.postEvent11005(null,null,"Text lane","Replication");
                mMenuViewModel.copyText();
                break;
            }
            // The sticker view model's asset is cleared before the text is deleted and the panel
            // popped.
            case MainViewState.EDIT_TEXT_OPERATION_DELETE: {
                DottingUtils.postEvent11005(null,null,"Text lane","Delete");
                mStickerViewModel.getAsset().postValue(null);
                mMenuViewModel.deleteText();
                mViewRouter.popView();
                break;
            }
            case MainViewState.EDIT_TEXT_OPERATION_READ: {
                DottingUtils.postEvent11005(null,null,"Text lane","Text reading aloud");
                mViewRouter.showPanelViewById(MainViewState.EDIT_TEXT_OPERATION_READ);
                break;
            }
            case MainViewState.EDIT_TEXT_BATCH: {
                DottingUtils.postEvent11005(null,null,"Text lane","Batch Edit");
                mViewRouter.showPanelViewById(MainViewState.EDIT_TEXT_BATCH);
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_MIX: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Mixed Mode");
                mViewRouter.showPanelViewById(MainViewState.EDIT_PIP_OPERATION_MIX);
                break;
            }
            case MainViewState.EDIT_PIP_OPERATION_TRANSPARENCY: {
                DottingUtils.postEvent11005(null,null,"PIP lane","Opacity");
                mViewRouter.showPanelViewById(MainViewState.EDIT_PIP_OPERATION_TRANSPARENCY);
                break;
            }
            case MainViewState.EDIT_FILTER_OPERATION_REPLACE: {
                DottingUtils.postEvent11005(null,null,"Filter lane","Replacement");
                mViewRouter.showPanelViewById(MainViewState.EDIT_FILTER_OPERATION_REPLACE);
                break;
            }
            case MainViewState.EDIT_ADJUST_OPERATION_REPLACE: {
                DottingUtils.postEvent11005(null,null,"Adjust lane","Replacement");
                mViewRouter.showPanelViewById(MainViewState.EDIT_ADJUST_OPERATION_REPLACE);
                break;
            }
            // The split point must be at least 100 time units inside the selected asset. Example:
            // an asset from 0 to 5000 with the seek point at 50 gives 50 < 100 and shows the
            // nodivision toast; a seek point at 2500 splits.
            case MainViewState.EDIT_AUDIO_STATE_SPLIT: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Split");
                HVEAsset audioAsset = mEditPreviewViewModel.getSelectedAsset();
                long seekTime = mEditPreviewViewModel.getSeekTime();
                if (audioAsset == null) {
                    return;
                }
                // Both the seek time and the asset bounds are read before the null check, but they
                // are compared only after it.
                if (((seekTime - audioAsset.getStartTime() < 100) || (audioAsset.getEndTime() - seekTime < 100))) {
                    ToastWrapper.makeText(mActivity, mActivity.getString(R.string.nodivision), Toast.LENGTH_SHORT).show();
                } else {
                    mMenuViewModel.splitAudio();
                }
                break;
            }
            case MainViewState.EDIT_AUDIO_STATE_DELETE: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Delete");
                mMenuViewModel.deleteAudio();
                mViewRouter.popView();
                break;
            }
            case MainViewState.EDIT_AUDIO_STATE_COPY: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Replication");
                mMenuViewModel.copyAudio();
                break;
            }
            // Playback is paused before the selection is checked, so a click with nothing selected
            // still pauses but opens no panel.
            case MainViewState.EDIT_AUDIO_STATE_FOOTPRINTING: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Stomp Point");
                mMenuViewModel.pauseTimeLine();
                HVEAsset audioAsset = mEditPreviewViewModel.getSelectedAsset();
                if (audioAsset == null) {
                    return;
                }
                mViewRouter.showPanelViewById(MainViewState.EDIT_AUDIO_STATE_FOOTPRINTING);
                break;
            }
            case MainViewState.EDIT_AUDIO_STATE_SPEED: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Variable speed");
                mViewRouter.showPanelViewById(MainViewState.EDIT_AUDIO_STATE_SPEED);
                break;
            }
            case MainViewState.EDIT_AUDIO_STATE_VOLUME: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Volume");
                mViewRouter.showPanelViewById(MainViewState.EDIT_AUDIO_STATE_VOLUME);
                break;
            }
            case MainViewState.EDIT_AUDIO_FADE_IN_AND_OUT: {
                DottingUtils.postEvent11005(null,null,"Audio lane","Fade in and out");
                mViewRouter.showPanelViewById(MainViewState.EDIT_AUDIO_FADE_IN_AND_OUT);
                break;
            }
            // Voice and desalination clicks are accepted, but nothing is reported and nothing
            // happens.
            case MainViewState.EDIT_AUDIO_STATE_VOICE:
            case MainViewState.EDIT_AUDIO_STATE_DESALINATION: {
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_FREEZE: {
                DottingUtils.postEvent11005(null,null,"Main lane","Freeze frame");
                mEditPreviewViewModel.freezeFrame(mActivity);
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_COLOR_CUT: {
                DottingUtils.postEvent11005(null,null,"Main lane","Chrominance cutout");
                mViewRouter.showPanelViewById(MainViewState.EDIT_VIDEO_OPERATION_COLOR_CUT);
                break;
            }
            // AI deletion reports no event. It deletes and then pops the panel.
            case MainViewState.EDIT_AI_OPERATION_DELETE: {
                mMenuViewModel.deleteAI();
                mViewRouter.popView();
                break;
            }
            case MainViewState.EDIT_VIDEO_OPERATION_CUTOUT:
            case MainViewState.EDIT_PIP_OPERATION_CUTOUT: {
                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_CUTOUT) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Portrait cutout");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Portrait cutout");
                }
                // Progress 0 or 100 starts portrait cutout. Any other positive value, including
                // values above 100, shows a toast instead. A negative value does nothing.
                int progress = mEditPreviewViewModel.getProgress();
                if (progress == 0) {
                    mEditPreviewViewModel.portraitCutOut();
                } else if (progress > 0 && progress != 100) {
                    ToastWrapper.makeText(mActivity, "\u6709\u4efb\u52a1\u5728\u6267\u884c\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_SHORT).show();
                } else if (progress == 100) {
                    mEditPreviewViewModel.portraitCutOut();
                }

                break;
            }
            // Main-lane and PIP enhancement both call the same beefUp, so the target is decided
            // inside the view model.
            case MainViewState.EDIT_VIDEO_OPERATION_BEEF_UP:
            case MainViewState.EDIT_PIP_OPERATION_BEEF_UP: {
                if (data.id == MainViewState.EDIT_VIDEO_OPERATION_BEEF_UP) {
                    DottingUtils.postEvent11005(null,null,"Main lane","Intelligence enhancement");
                } else {
                    DottingUtils.postEvent11005(null,null,"PIP lane","Intelligence enhancement");
                }
                mEditPreviewViewModel.beefUp();
                break;
            }
            case MainViewState.EDIT_STICKER_OPERATION_ANIMATION: {
                DottingUtils.postEvent11005(null,null,"Sticker lane","Animation");
                mViewRouter.showPanelViewById(MainViewState.EDIT_STICKER_OPERATION_ANIMATION);
                break;
            }
            case MainViewState.EDIT_STICKER_OPERATION_SPLIT: {
                DottingUtils.postEvent11005(null,null,"Sticker lane","Split");
                mMenuViewModel.splitSticker();
                break;
            }
            case MainViewState.EDIT_STICKER_OPERATION_COPY: {
                DottingUtils.postEvent11005(null,null,"Sticker lane","Replication");
                mMenuViewModel.copySticker();
                break;
            }
            // Sticker deletion goes through the generic deleteAsset, after the sticker view
            // model's asset has been cleared, and then pops the panel.
            case MainViewState.EDIT_STICKER_OPERATION_DELETE: {
                DottingUtils.postEvent11005(null,null,"Sticker lane","Delete");
                mStickerViewModel.getAsset().postValue(null);
                mMenuViewModel.deleteAsset();
                mViewRouter.popView();
                break;
            }
            // Ids with no matching case are ignored without reporting an event.
            default:
                break;
        }


    }

    /**
     * Returning false leaves long presses unconsumed, so no long-press action runs for these
     * items.
     */
    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder parent, EditItem data, int position) {
        return false;
    }
}
