/*
 * Shows a swipeable preview of the cloud templates passed in through the fragment arguments, with
 * one VideoModuleDetailFragment per ViewPager2 page, and lets the user like, delete or pick the
 * selected template. Each page change resets the header texts and the use button, then binds a
 * HVETemplateDetailModel for that position; its resource LiveData re-enables the button and fills
 * mJsonValue. The use button sends mJsonValue and the preview size on to videoModulePickFragment,
 * while back, close and a successful delete pop this destination. mCurrentIndex tracks the
 * selected template for the like and delete actions, and mNavController is only assigned in
 * onResume.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.Menu;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.MenuShower;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.PopMenuView;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDetailModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.ml.mediacreative.utils.NumUtils;
import com.huawei.hms.videoeditor.generate.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.ml.mediacreative.model.view.dialog.TemplateAdmitDialog;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VideoModulePreviewFragment extends BaseFragment {
    public static final String TAG = "VideoModulePickFragment";

    /**
     * Templates shown by the pager, read from the "HVETemplateList" argument; page positions index
     * straight into this list.
     */
    public List<TemplateCutContent> mHveCloudTemplateList;

    public ImageView mCloseIcon;

    public ViewPager2 mViewPager2;

    public View normalMoreIcon;

    public TextView mTitle;

    public TextView mDes;

    public TextView mUseInfo;

    public TextView mTvUseModule;

    public Drawable mDrawable;

    public Drawable mUnUseDrawable;

    /**
     * Index of the selected template, first taken from the "HVETemplatePosition" argument and then
     * overwritten on every page selection; like and delete both read it.
     */
    public int mCurrentIndex = 0;

    /**
     * Activity-scoped model through which the index of a deleted template is handed back once
     * deletion succeeds.
     */
    public HVETemplateDeleteModel mHVETemplateDeleteModel;

    /**
     * Assigned in onResume; the click and back handlers dereference it, so they rely on onResume
     * having run first.
     */
    public NavController mNavController;

    public static final int DELETE = 1;
    /**
     * Detail model of the currently selected page; stays null until the first onPageSelected call,
     * and deleteTemplate uses it directly.
     */
    public HVETemplateDetailModel mHVETemplateDetailModel;

    public static final String TEXTURE_VIEW_WIDTH = "TextureViewWidth";
    public static final String TEXTURE_VIEW_HEIGHT = "TextureViewHeight";
    // 获取preView的dataProject
    public static final String JSON_VALUE = "dataProjectValue";

    // detail fragment of the current page
    public VideoModuleDetailFragment videoModuleDetailFragment;

    /**
     * Preview width and height as strings from the template's previewProperty map, or null when
     * the map is absent; they are parsed to floats only when the use button is pressed.
     */
    public String mTextureViewWidth;
    public String mTextureViewHeight;
    /**
     * Serialized project of the first template resource, set by the resource observer and passed
     * on as JSON_VALUE.
     */
    public String mJsonValue;
    /**
     * Mirrors mCurrentIndex and also serves as the string key that selects a per-page
     * HVETemplateDetailModel.
     */
    public int mPosition;

    public ImageView mIvLike;
    public TextView mTvLike;
    public ImageView mIvChat;
    public TextView mTvChat;
    // the dialog of click more icon
    public PopupWindow popupWindow;
    // Template likes shared Preferences key name
    public static final String TEMPLATE_SP_LIKE_NAME = "HW_Template_like";
    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_preview;
    }

    @Override
    public void initView(View root) {
        mCloseIcon = root.findViewById(R.id.iv_back);
        mViewPager2 = root.findViewById(R.id.view_pager2);
        normalMoreIcon = root.findViewById(R.id.normal_more);
        mTvUseModule = root.findViewById(R.id.tv_use_module);
        mTitle = root.findViewById(R.id.tv_title);
        mDes = root.findViewById(R.id.tv_des);
        mUseInfo = root.findViewById(R.id.tv_use_info);

        mIvLike = root.findViewById(R.id.iv_like);
        mTvLike = root.findViewById(R.id.tv_like);
        mIvChat = root.findViewById(R.id.iv_chat);
        mTvChat = root.findViewById(R.id.tv_chat);
    }

    @Override
    public void initObject() {
        // 获取ModuleFragment的ViewModel
        mHVETemplateDeleteModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateDeleteModel.class);
        // 获取模版列表
        BundleArgs bundle = new BundleArgs(getArguments());
        // The list and the start index come from the same argument bundle, so the index must lie
        // within the list's bounds or the get below throws.
        mHveCloudTemplateList = bundle.getList("HVETemplateList");
        mCurrentIndex = bundle.getInt("HVETemplatePosition");
        mDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.unuse_module_btn_bg);
        // Broadcasts "TABLAYOUT-GONE" when this page sets up; every exit path through back or
        // close broadcasts "TABLAYOUT-VISIBLE" to reverse it.
        Intent intent = new Intent();
        intent.setAction("TABLAYOUT-GONE");
        mActivity.sendBroadcast(intent);
        // Only the starting template sets the like state here; relies on mIvLike and mTvLike
        // having been bound in initView.
        TemplateCutContent tempContent = mHveCloudTemplateList.get(mCurrentIndex);
        if (tempContent != null) {
            // Like state is kept locally under the template id as a string key, defaulting to not
            // liked when no entry exists.
            boolean isLike = SPManager.get(TEMPLATE_SP_LIKE_NAME).getBoolean(String.valueOf(tempContent.getTemplateId()), false);
            mIvLike.setSelected(isLike);
            mTvLike.setText(NumUtils.parseNumToThousand(tempContent.getStarNum()));
        }
    }

    @Override
    public void initData() {
        // With a null or empty list no adapter is attached and no page callback is registered, so
        // the use button stays without a JSON value.
        if (mHveCloudTemplateList != null && mHveCloudTemplateList.size() > 0) {
            //设置适配器
            FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
                // 推荐列表viewpager2展示内容，初始化页面。
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    // Each page gets its own detail fragment built from the template at that
                    // position.
                    VideoModuleDetailFragment fragment = VideoModuleDetailFragment.newInstance(mHveCloudTemplateList.get(position));
                    // Keeps a handle on the fragment created for the starting page, so pausing
                    // works before any page-change lookup has run.
                    if (position == mCurrentIndex) {
                        videoModuleDetailFragment = fragment;
                    }
                    return fragment;
                }

                @Override
                public int getItemCount() {
                    return mHveCloudTemplateList.size();
                }
            };

            mViewPager2.setAdapter(fragmentStateAdapter);
            mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Disabled until the new page's resource LiveData emits, so a pick cannot send
                    // the previous page's JSON.
                    mTvUseModule.setEnabled(false);
                    mTvUseModule.setBackground(mUnUseDrawable);
                    mTitle.setText(mHveCloudTemplateList.get(position).getName());
                    mDes.setText(mHveCloudTemplateList.get(position).getDescription());
                    // Width and height are reset to null when the map is missing, so the values
                    // from an earlier page never leak into this page's navigation bundle.
                    Map<String, String> previewProperty = mHveCloudTemplateList.get(position).getPreviewProperty();
                    if (previewProperty != null) {
                        mTextureViewWidth = mHveCloudTemplateList.get(position).getPreviewProperty().get("width");
                        mTextureViewHeight = mHveCloudTemplateList.get(position).getPreviewProperty().get("height");
                    } else {
                        mTextureViewWidth = null;
                        mTextureViewHeight = null;
                    }
                    // Duration is multiplied by 1000 before formatting, e.g. 15 becomes 15000.
                    String s = TimeUtils.makeTimeString(mContext,
                            mHveCloudTemplateList.get(position).getDuration() * 1000);
                    int downloadNum = mHveCloudTemplateList.get(position).getDownloadNum();
                    mUseInfo.setText("时长 " + s + " 使用量 " + NumUtils.parseNumToThousand(downloadNum));

                    mPosition = position;
                    mCurrentIndex = position;
                    // FragmentStateAdapter tags its pages "f" plus the item id, and with getItemId
                    // not overridden that id equals the position; a page not yet created yields
                    // null.
                    Fragment pageFragment = getChildFragmentManager().findFragmentByTag("f" + position);
                    videoModuleDetailFragment = pageFragment instanceof VideoModuleDetailFragment
                        ? (VideoModuleDetailFragment) pageFragment : null;
                    // Detaches the previous page's observer so an emission for a page that is no
                    // longer shown cannot enable the button or overwrite mJsonValue.
                    if (mHVETemplateDetailModel != null) {
                        mHVETemplateDetailModel.getTemplateResources().removeObservers(getViewLifecycleOwner());
                    }
                    // Keyed by position and scoped to this fragment, so returning to a page reuses
                    // that page's model instance instead of creating a new one.
                    mHVETemplateDetailModel = new ViewModelProvider(VideoModulePreviewFragment.this,
                        mFactory).get(String.valueOf(mPosition), HVETemplateDetailModel.class);
                    mHVETemplateDetailModel.initTemplateResourceLiveData(
                        mHveCloudTemplateList.get(position).getDownloadUrl(),
                        mHveCloudTemplateList.get(position).getTemplateId());
                    // Guards against observing with getViewLifecycleOwner after the fragment has
                    // been detached.
                    if (isAdded()) {
                    mHVETemplateDetailModel.getTemplateResources().observe(getViewLifecycleOwner(),new Observer<TemplateResourceData>() {
                        @Override
                        public void onChanged(TemplateResourceData templateResourceData) {
                            Log.i(TAG, "position" + position);
                            mTvUseModule.setEnabled(true);
                            mTvUseModule.setBackground(mDrawable);
                            // When the resource list is empty the button is still enabled, but
                            // mJsonValue keeps whatever value it already held.
                            if (templateResourceData.getTemplateResourceList().size() > 0){
                                EventDataFormatter formatter = new EventDataFormatter();
                                mJsonValue = formatter.format(templateResourceData.getTemplateResourceList().
                                    get(0).getProject()) ;
                            }

                        }
                    });
                    }
                }
            });

            // Indicates the number of views on the page side.
            mViewPager2.setOffscreenPageLimit(-1);
            //设置初始位置
            mViewPager2.setCurrentItem(mCurrentIndex, false);
        }
    }

    @Override
    public void initEvent() {
        mTvUseModule.setOnClickListener(new OnClickRepeatedListener(v -> {
            // Pauses the current page's detail fragment and broadcasts "play-pause" before
            // leaving, so playback stops when the pick screen opens.
            if (videoModuleDetailFragment != null){
                videoModuleDetailFragment.onPause();
            }
            Intent intent = new Intent();
            intent.setAction("play-pause");
            mActivity.sendBroadcast(intent);

            // Navigation happens only while this fragment is the current destination, so a second
            // tap after navigation has begun does nothing.
            if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModulePreviewFragment) {
                Bundle bundle = new Bundle();
                bundle.putString(JSON_VALUE, mJsonValue);
                if (!TextUtils.isEmpty(mTextureViewWidth)) {
                    // The stored string must be numeric, e.g. "1080" becomes 1080.0f; an empty or
                    // null value simply leaves the key out of the bundle.
                    bundle.putFloat(TEXTURE_VIEW_WIDTH, Float.parseFloat(mTextureViewWidth));
                }
                if (!TextUtils.isEmpty(mTextureViewHeight)) {
                    bundle.putFloat(TEXTURE_VIEW_HEIGHT, Float.parseFloat(mTextureViewHeight));
                }
                mNavController.navigate(R.id.videoModulePickFragment, bundle);
            }
        }));
        // Tied to this fragment's lifecycle, so the callback intercepts back presses only while
        // the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            // a showing more-menu popup is closed first
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
            }else {
                if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModulePreviewFragment) {
                    // show the tab layout again when leaving this page
                    Intent intentShow = new Intent();
                    intentShow.setAction("TABLAYOUT-VISIBLE");
                    mActivity.sendBroadcast(intentShow);
                    mNavController.navigateUp();
                }
            }
            }
        });
        // return to previous page
        mCloseIcon.setOnClickListener(new OnClickRepeatedListener(v -> {
            // Same exit path as the back button when no popup is showing: restore the tab layout,
            // then pop.
            if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModulePreviewFragment) {
                Intent intentShow = new Intent();
                intentShow.setAction("TABLAYOUT-VISIBLE");
                mActivity.sendBroadcast(intentShow);
                mNavController.navigateUp();
            }
        }));
        normalMoreIcon.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Menu> menuList = Arrays.asList(
                        new Menu(R.drawable.ic_delete, R.string.menu_delete),
                        new Menu(R.drawable.ic_noshow, R.string.menu_noshow),
                        new Menu(R.drawable.ic_other, R.string.menu_other));
                // The returned popup is kept so back presses and the delete result can dismiss it.
                popupWindow = MenuShower.show(v, menuList, new PopMenuView.PopMenuOnClickListener() {
                    @Override
                    public void onClick(Menu menu) {
                        // Of the three menu entries only delete has an action; the other two are
                        // ignored.
                        if(menu.titleRes == R.string.menu_delete){
                            showDeleteDialog();
                        }
                    }
                });
            }
        }));

        mIvLike.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operate type: 0 like; 1 cancel
                String operateType;
                // The icon is toggled right away, and isLike holds the state from before the tap
                // so every failure path can restore it.
                final boolean isLike = mIvLike.isSelected();
                if (isLike) {
                    operateType = "1";
                    mIvLike.setSelected(false);
                } else {
                    operateType = "0";
                    mIvLike.setSelected(true);
                }
                // Reads mCurrentIndex at click time, so the like applies to whichever page is
                // showing.
                final TemplateCutContent content =  mHveCloudTemplateList.get(mCurrentIndex);
                if (content == null) {
                    mIvLike.setSelected(isLike);
                    ToastWrapper.makeText(mActivity, "当前模板异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                TemplateUploadLikeEvent event = new TemplateUploadLikeEvent();
                event.setContext(mActivity);
                event.setTemplateId(content.getTemplateId());
                // The request sends the new operate type, "1" to remove a like or "0" to add one,
                // against the template id.
                event.setType("0");
                event.setOperateType(operateType);
                event.setResourceType(0);
                TemplateOperationDataManager.updateLikeCount(event, new TemplateOperationListener<TemplateOperationResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(TemplateOperationResp event) {
                        // The response callback may arrive off the main thread, so all view
                        // updates are posted to the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A response without data counts as a failure: the icon is
                                // reverted and no local state is written.
                                if (event == null || event.getData() == null) {
                                    mIvLike.setSelected(isLike);
                                    ToastWrapper.makeText(mActivity, "点赞失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The counter displays the server's evaluate value rather than a
                                // locally adjusted count, and the stored flag becomes the toggled
                                // state !isLike.
                                mTvLike.setText(NumUtils.parseNumToThousand(event.getData().getEvaluate()));
                                SPManager.get(TEMPLATE_SP_LIKE_NAME).put(String.valueOf(content.getTemplateId()), !isLike);

                            }
                        });
                    }

                    @Override
                    public void onProgress(UploadProgressResp progressResp) {

                    }

                    @Override
                    public void onFailed(MaterialsException e) {
                        SmartLog.e(TAG, "update like failed " + e.getMessage());
                        // getActivity is checked here because the fragment may be detached by the
                        // time the failure arrives.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvLike.setSelected(isLike);
                                ToastWrapper.makeText(mActivity, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }));

        mIvChat.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener (){
            @Override
            public void onClick(View v) {

            }
        }));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null) {
            // The controller is looked up from the activity's nav host on every resume.
            mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_home);
        }
    }

    private void showDeleteDialog() {
        // A stored flag skips the dialog; the same phrase is used both as the preference key and
        // as the text the user must type.
        boolean permission = SPManager.get("HW_Template_permission").getBoolean("Petals clip modules delete is allowed!", false);
        if (permission){
            deleteTemplate();
            return;
        }
        // show template admit dialog
        TemplateAdmitDialog admitDialog = new TemplateAdmitDialog(getActivity());
        admitDialog.setOnPositiveClickListener(name -> {
            admitDialog.dismiss();
            // Only an exact, case-sensitive match of the phrase grants permission; anything else,
            // including empty input, shows a toast and deletes nothing.
            if (TextUtils.isEmpty(admitDialog.getInputText()) || !TextUtils.equals(admitDialog.getInputText(),"Petals clip modules delete is allowed!")){
                ToastWrapper.makeText(getActivity(), getString(R.string.noallowed), Toast.LENGTH_LONG).show();
            } else {
                // Saves the permission so later deletes go straight to deleteTemplate without
                // asking again.
                SPManager.get("HW_Template_permission").put("Petals clip modules delete is allowed!", true);
                deleteTemplate();
            }
        });
        admitDialog.setOnCancelClickListener(() -> {
            admitDialog.dismiss();
        });
        admitDialog.show();
    }

    private void deleteTemplate() {
        // Deletes the template at mCurrentIndex through the current page's detail model, so a page
        // must already have been selected.
        mHVETemplateDetailModel.initTemplateDeleteLiveData(String.valueOf(mHveCloudTemplateList.get(mCurrentIndex).getTemplateId()));
        // Removes earlier observers first so repeated deletes do not stack up several handlers on
        // the same LiveData.
        mHVETemplateDetailModel.getTemplateDelete().removeObservers(this);
        mHVETemplateDetailModel.getTemplateDelete().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                    //delete template succeeded.
                        if (aBoolean){
                            if(popupWindow != null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        // Hands the deleted index to the activity-scoped model before popping, so
                        // that index is available through it after this fragment leaves.
                        mHVETemplateDeleteModel.initDTemplatePositionLiveData(mCurrentIndex);
                        if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModulePreviewFragment) {
                            mNavController.navigateUp();
                        }
                    }else {
                        // On failure the user stays on this page, and the menu popup is closed
                        // after the toast.
                        Toast.makeText(mContext, getString(R.string.deletetemplatefailed), Toast.LENGTH_SHORT).show();
                            if(popupWindow != null && popupWindow.isShowing()){
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                    }
                }
        });
    }

}
