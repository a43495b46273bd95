/*
 * Drives the personal page: avatar and name, a three-column grid of the user's own community
 * videos, and entries for settings, suggestions and sharing the app. Login state comes from three
 * sources: the stored "user_isLogin" flag with its user fields in the "AccountManager" SPManager
 * store, the live AccountManager account, and a debug flag. Each login path fills mUserName,
 * mUserHeadPhoto and mUserUnionId, then setUserInfo draws them and getVideoData queries the works
 * by that union id. mVideosList is changed in place and mWorksAdapter is notified after every
 * change. A long-press delete goes through CommentsCommonModel, with mPosition and mDeletePending
 * carrying the request to the observer that removes the entry.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.MineWorksAdapter;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.ShareQrCodeActivity;
import com.huawei.hms.ml.mediacreative.model.SuggestionActivity;
import com.huawei.hms.ml.mediacreative.utils.LogUtil;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.community.request.CommunityVideoUserIdEvent;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.community.response.CommunityVideoResp;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {

    public static final String TAG = "MineFragment";
    public ImageView setting;

    /**
     * mSetting is bound to the same view id as setting; only setting gets a click listener.
     */
    public ImageView mAvatarBackground, mSetting;

    public RoundImage mAvatar;

    public LinearLayout mineWorks;

    public ConstraintLayout mineNoWorks;

    public ConstraintLayout mNoLogin;

    /**
     * Opens SuggestionActivity when tapped.
     */
    public RelativeLayout mXinShengLayout;

    public RelativeLayout rlShareApp;

    public TextView mWorkNum;

    /**
     * Shown or hidden by showUpdateRedPoint, depending on the stored update result.
     */
    public TextView mtvRedPoint;

    public RecyclerView mWorkRv;

    public MineWorksAdapter mWorksAdapter;

    public TextView mAvatarName;

    public Button mLoginBtn;

    public SPManager spManager;

    /**
     * Read from LogUtil in initData. When true, the login button uses the app_user string for both
     * name and union id instead of any account.
     */
    public boolean isDebug;

    /**
     * Null or empty means setUserInfo draws the default avatar drawable instead.
     */
    public String mUserHeadPhoto = null;

    /**
     * Sent as the user id of the works query; set from the stored values, the account or the
     * app_user string, depending on the path.
     */
    public String mUserUnionId;

    public String mUserName;

    /**
     * Created in initData and given to MineWorksAdapter. getVideoData refills it with clear and
     * addAll, and the delete observer removes one entry by index.
     */
    public List<CommunityVideo> mVideosList;

    public CommentsCommonModel mCommentsCommonModel;

    /**
     * Index of the item whose long press started the current delete request.
     */
    public int mPosition;

    /**
     * Set on a long press and cleared by the delete observer. An emission that arrives with no
     * press pending, such as a value already held when the observer attaches, removes nothing.
     */
    private boolean mDeletePending;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View mContentView) {
        // Scoped to mActivity, so other fragments asking the same activity's provider get this
        // same model instance.
        mCommentsCommonModel = new ViewModelProvider(mActivity, mFactory).get(CommentsCommonModel.class);
        setting = mContentView.findViewById(R.id.setting);
        mAvatarBackground = mContentView.findViewById(R.id.avatar_background);
        mAvatar = mContentView.findViewById(R.id.avatar);
        mXinShengLayout = mContentView.findViewById(R.id.xinsheng_layout);
        rlShareApp = mContentView.findViewById(R.id.share_app_layout);
        mXinShengLayout = mContentView.findViewById(R.id.xinsheng_layout);
        mWorkRv = mContentView.findViewById(R.id.works_rv);
        mSetting = mContentView.findViewById(R.id.setting);
        mNoLogin = mContentView.findViewById(R.id.no_login);
        mineWorks = mContentView.findViewById(R.id.mine_works_layout);
        mineNoWorks = mContentView.findViewById(R.id.mine_no_works_layout);
        mLoginBtn = mContentView.findViewById(R.id.login_btn);
        mWorkNum = mContentView.findViewById(R.id.works_num);
        // The avatar is enabled only when one of the two SystemUtils device checks passes.
        if (SystemUtils.isHUAWEI() || SystemUtils.isHONOR()) {
            mAvatar.setEnabled(true);
        } else {
            mAvatar.setEnabled(false);
        }
        mAvatarName = mContentView.findViewById(R.id.avatar_name);
        mtvRedPoint = mContentView.findViewById(R.id.tv_red_point);
        if (AccountManager.getInstance().isLogin()) {
            getVideoData();
            mNoLogin.setVisibility(View.GONE);
            // The count and the works grid show only if the list already holds entries; otherwise
            // the empty hint stays until a query result calls showWorksOrEmptyHint.
            if (mVideosList != null && mVideosList.size() > 0) {
                mineWorks.setVisibility(View.VISIBLE);
                mWorkNum.setText("(" + mVideosList.size() + ")");
                mineNoWorks.setVisibility(View.GONE);
            } else {
                mineNoWorks.setVisibility(View.VISIBLE);
                mineWorks.setVisibility(View.GONE);
            }
        } else {
            // When logged out, the default avatar drawable fills the background image.
            ImageRequestManager.with(mContext).load(getResources().getDrawable(R.drawable.avatar)).into(mAvatarBackground);
            mNoLogin.setVisibility(View.VISIBLE);
            mineWorks.setVisibility(View.GONE);
            mineNoWorks.setVisibility(View.GONE);
        }
    }

    @Override
    public void initObject() {
        // The background shows the avatar faintly behind the page.
        mAvatarBackground.setAlpha(0.15f);
    }

    @Override
    public void initData() {
        isDebug = LogUtil.isDebugVersion();
        // This store holds the keys user_isLogin, user_name, user_headPhoto and user_unionId read
        // throughout the class.
        spManager = SPManager.get("AccountManager");
        showUpdateRedPoint();
        mVideosList = new ArrayList<>();
        // Three columns, so for example seven works fill rows of 3, 3 and 1.
        mWorkRv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mWorksAdapter = new MineWorksAdapter(mVideosList, mActivity);
        mWorkRv.setAdapter(mWorksAdapter);
        mWorksAdapter.setSelectedListener(new MineWorksAdapter.OnStyleSelectedListener() {
            @Override
            public void onStyleSelected(int position) {
            }

            @Override
            public void onLongRemove(int position) {
                mPosition = position;
                mDeletePending = true;
                // The server id of the pressed video becomes a string for the delete request;
                // position must still be valid in mVideosList at this moment.
                long id = mVideosList.get(position).getId();
                mCommentsCommonModel.initCommunityDeleteLiveData(String.valueOf(id));
            }
        });
        // Bound to the activity's lifecycle, not the fragment's view. After a long press, the next
        // emission removes the entry at mPosition from the list.
        mCommentsCommonModel.getTemplateDelete().observe(mActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!mDeletePending) {
                    return;
                }
                mDeletePending = false;
                // remove(int) removes by index, so it takes out whatever entry sits at mPosition
                // when the emission arrives.
                mVideosList.remove(mPosition);
                mWorksAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the user's first 30 videos, always from the network. Results
     * replace the contents of mVideosList. mUserUnionId is whatever was last loaded,
     * and it can still be null.
     */
    private void getVideoData() {
        CommunityVideoUserIdEvent event = new CommunityVideoUserIdEvent();
        event.setContext(getActivity());
        event.setCount(30);
        event.setOffset(0);
        event.setUserId(mUserUnionId);
        event.setForceNetwork(true);
        CommunityCloudDataManager.queryCommunityVideoByUserId(event, new CommunityListener<CommunityVideoResp>() {
            @Override
            public void onFinish(CommunityVideoResp communityVideoResp) {
                // Replaces the whole list with this page of results; with 5 videos the counter
                // reads "(5)".
                List<CommunityVideo> videos = communityVideoResp.getCommunityVideos();

                mVideosList.clear();
                mVideosList.addAll(videos);
                mWorksAdapter.notifyDataSetChanged();
                mWorkNum.setText("(" + mVideosList.size() + ")");
                // The works grid or empty hint changes only while the login prompt is hidden, so a
                // result that arrives late does not show works under the prompt.
                if (mNoLogin.getVisibility() != View.VISIBLE) {
                    showWorksOrEmptyHint();
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged; the list and the views keep their previous state.
                SmartLog.e(TAG, "onError " + e.getMessage());
            }
        });
    }

    @Override
    public void initEvent() {
        setting.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(requireActivity(), SettingActivity.class);
            startActivity(intent);
        }));

        mLoginBtn.setOnClickListener(new OnClickRepeatedListener(v -> {
            // The stored flag, a live account or a debug build each count as logged in. Otherwise
            // sign-in starts through the auth service, or through initAccount when there is no
            // service. The works are queried last, so with the id that exportData loaded.
            if (spManager.getBoolean("user_isLogin", false) || AccountManager.getInstance().isLogin() || isDebug) {
                exportData();
                if (isDebug) {
                    mineWorks.setVisibility(View.GONE);
                    mineNoWorks.setVisibility(View.GONE);
                }
            } else {
                AccountAuthService accountAuthService = AccountManager.getInstance().getAuthService();
                if (accountAuthService == null) {
                    loginAccount();
                } else {
                    // Request code 1003 is the one onActivityResult checks to handle the sign-in
                    // result.
                    startActivityForResult(accountAuthService.getSignInIntent(), 1003);
                }
            }
            getVideoData();
        }));

        mXinShengLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(getContext(), SuggestionActivity.class);
            startActivity(intent);
        }));

        // Opens the share screen directly, without the OnClickRepeatedListener wrapper used by the
        // other entries.
        rlShareApp.setOnClickListener(v -> ShareQrCodeActivity.startActivity(getContext()));
    }

    public void loginAccount() {
        AccountManager.getInstance().initAccount(mActivity);
        // The toast is posted to the UI thread; the account result itself arrives later through
        // the listener below.
        getActivity().runOnUiThread(() -> new ToastUtils().showToast(getActivity(), R.string.account_loading));
        // On success the layout is refreshed, then name, photo and union id are taken from the
        // account and the works list is requested. A null account falls back to the app_user string for both name
        // and union id. setUserInfo runs in both cases.
        AccountManager.getInstance().setSelectedListener(onlineAccount -> {
            if (onlineAccount != null) {
                mNoLogin.setVisibility(View.GONE);
                showWorksOrEmptyHint();
                mUserName = onlineAccount.displayName;
                mUserHeadPhoto = onlineAccount.photoUriString;
                mUserUnionId = onlineAccount.unionId;
                getVideoData();
            } else {
                mUserName = getString(R.string.app_user);
                mUserHeadPhoto = null;
                mUserUnionId = getString(R.string.app_user);
            }
            setUserInfo();
        });
    }

    private void setUserInfo() {
        mAvatarName.setText(mUserName);
        // TextUtils.isEmpty covers both null and "", so either one draws the default avatar on
        // both images.
        if (TextUtils.isEmpty(mUserHeadPhoto)) {
            ImageRequestManager.with(mContext).load(getResources().getDrawable(R.drawable.avatar)).into(mAvatar);
            ImageRequestManager.with(mContext).load(getResources().getDrawable(R.drawable.avatar)).into(mAvatarBackground);
        } else {
            ImageRequestManager.with(mContext).load(mUserHeadPhoto).into(mAvatar);
            ImageRequestManager.with(mContext).load(mUserHeadPhoto).into(mAvatarBackground);
        }
    }

    /**
     * Fills the user fields with this precedence: the debug build, then the stored login flag,
     * then AccountManager's user info. If that user info is null, the fields keep whatever they
     * held before.
     */
    public void exportData() {
        if (isDebug) {
            mUserName = getResources().getString(R.string.app_user);
            mUserUnionId = getResources().getString(R.string.app_user);
        } else if (spManager.getBoolean("user_isLogin", false)) {
            mUserName = spManager.getString("user_name", (String) null);
            mUserHeadPhoto = spManager.getString("user_headPhoto", (String) null);
            mUserUnionId = spManager.getString("user_unionId", (String) null);
        } else {
            AccountManager.UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                mUserName = userInfo.getDisplayName();
                mUserHeadPhoto = userInfo.getPhotoUriString();
                mUserUnionId = userInfo.getUnionId();
            }
        }
        // Redraws name and avatar, then picks works or the empty hint from the current list.
        setUserInfo();
        showWorksOrEmptyHint();
    }

    private void showWorksOrEmptyHint() {
        // An empty or null list shows the empty hint.
        if (mVideosList != null && mVideosList.size() > 0) {
            mineWorks.setVisibility(View.VISIBLE);
            mineNoWorks.setVisibility(View.GONE);
        } else {
            mineWorks.setVisibility(View.GONE);
            mineNoWorks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            // A cancelled or failed sign-in with no data returns without a toast.
            if (data == null) {
                return;
            }
            // Hands the sign-in result to AccountManager; isLogin then tells whether it took
            // effect.
            AccountManager.getInstance().getSignInIntent(data);
            if (AccountManager.getInstance().isLogin()) {
                exportData();
            } else {
                Toast.makeText(mActivity, getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user fields are reloaded from the store on every resume, which overwrites values set
        // by the other login paths.
        mUserName = spManager.getString("user_name", (String) null);
        mUserHeadPhoto = spManager.getString("user_headPhoto", (String) null);
        mUserUnionId = spManager.getString("user_unionId", (String) null);
        // Only the stored flag decides the state here; the live account and the debug flag are not
        // checked.
        if (spManager.getBoolean("user_isLogin", false)) {
            getVideoData();
            mNoLogin.setVisibility(View.GONE);
            if (mVideosList != null && mVideosList.size() > 0) {
                mineWorks.setVisibility(View.VISIBLE);
                mineNoWorks.setVisibility(View.GONE);
                mWorkNum.setText("(" + mVideosList.size() + ")");
            } else {
                mineNoWorks.setVisibility(View.VISIBLE);
                mineWorks.setVisibility(View.GONE);
            }
            setUserInfo();
        } else {
            mNoLogin.setVisibility(View.VISIBLE);
            mineWorks.setVisibility(View.GONE);
            mineNoWorks.setVisibility(View.GONE);
            mAvatarName.setText(getResources().getString(R.string.app_user));
            // Both images are center-cropped; the background loads whatever mUserHeadPhoto was
            // read from the store, which may be null.
            ImageRequestManager.with(mContext).load(getResources().getDrawable(R.drawable.avatar)).apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop()))).into(mAvatar);
            ImageRequestManager.with(mContext).load(mUserHeadPhoto).apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop()))).into(mAvatarBackground);
        }
    }

    /**
     * The red point is visible when the stored "has_new" result equals HAS_NEW or NOT_NOTICE, and
     * hidden otherwise. Nothing happens while the fragment has no activity.
     */
    public void showUpdateRedPoint() {
        if (getActivity() != null) {
            int result = SharedPreferencesUtils.getInstance().getUpdateResult(getActivity(), "has_new");
            if (mtvRedPoint != null) {
                if (result == SharedPreferencesUtils.HAS_NEW || result == SharedPreferencesUtils.NOT_NOTICE) {
                    mtvRedPoint.setVisibility(View.VISIBLE);
                } else {
                    mtvRedPoint.setVisibility(View.GONE);
                }
            } else {
                SmartLog.e(TAG, "Reason：Red point view is Null.");
            }
        }
    }

}
