/*
 * Shows a horizontally paged, snap-to-page list of cloud templates with autoplaying previews, and
 * the details, like controls and actions for whichever template is snapped into view. The list,
 * the start position and a category id come from the launching intent. mCurrentPage is the shared
 * cursor: resetData redraws the text and like state from it and requests that template's
 * resources, and the scroll listener moves it when a new page settles. LiveData observers on three
 * ViewModels then enable the start button, update like counts, report support, and finish deletion
 * or recommendation. Starting the template opens TemplateEditActivity with the resource JSON and
 * preview size as extras.
 */
package com.huawei.hms.ml.mediacreative.model.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.TemplateDetailAdapter;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.view.exoplayer.IPlayTarget;
import com.huawei.hms.ml.mediacreative.model.view.exoplayer.PageListPlayDetector;
import com.huawei.hms.ml.mediacreative.model.view.exoplayer.PageListPlayManager;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.Menu;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.MenuShower;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.PopMenuView;
import com.huawei.hms.ml.mediacreative.utils.NumUtils;
import com.huawei.hms.videoeditor.generate.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDetailModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.ml.mediacreative.model.view.dialog.TemplateAdmitDialog;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateRecommendEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Template Detail Page
 *
 */
public class TemplateDetailActivity extends BaseActivity
{
    /**
     * TAG
     */
    public static final String TAG = "TemplateDetailActivity";

    /**
     * CLOUD TEMPLATE
     */
    public static final int TYPE_TEMPLATE = 0;

    /**
     * Preference file whose per-template boolean drives the selected state of mLikeIv, kept apart
     * from the LIKESTATE file that drives the rlLike toggle.
     */
    public static final String TEMPLATE_SP_LIKE_NAME = "HW_Template_like";

    /**
     * Preference file holding the rlLike toggle state, keyed by the template id as a string.
     */
    public static final String LIKESTATE = "LIKE_STATE";

    /**
     * GOTO TEMPLATE EDIT
     */
    public static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 1002;

    /**
     * Extra keys read by TemplateEditActivity; the texture size keys carry floats parsed from the
     * preview properties.
     */
    public static final String JSON_VALUE = "dataProjectValue";
    public static final String TEMPLATE_ID = "templateId";
    /**
     * editing page cover path
     */
    public static final String COVER_URL = "coverUrl";

    /**
     * template name
     */
    public static final String NAME = "name";

    /**
     * template description
     */
    public static final String DESCRIPTION = "description";

    /**
     * texture view key
     */
    public static final String TEXTURE_VIEW_WIDTH = "TextureViewWidth";
    /**
     * Paired with TEXTURE_VIEW_WIDTH and put only when the preview properties of the current
     * template supplied a height.
     */
    public static final String TEXTURE_VIEW_HEIGHT = "TextureViewHeight";

    /**
     * open type 0
     */
    public static final String TYPE = "0";

    /**
     * cancel type 1
     */
    public static final String TYPE_CANCEL = "1";

    /**
     * UI
     */
    public ImageView mCloseIv;
    /**
     * Opens the popup menu with the delete and recommend actions.
     */
    public ImageFilterView mMoreFv;
    public RecyclerView mRecyclerView;
    public TextView mTitleTv;
    public TextView mDescTv;
    public ImageView mAuthorIv;
    public TextView mAuthorNameTv;
    public TextView mUserInfoTv;
    public TextView mStartUseTv;
    public ImageView mLikeIv;
    public TextView mLikeTv;
    public ImageView mCommonIv;
    public TextView mCommonTv;
    public ImageView mShareIv;
    public RelativeLayout rlLike;
    public ImageView ivLikeTemplate;
    public TextView tvLikeNumber;
    /**
     * Like state of the template at mCurrentPage as drawn on rlLike; it flips only when the
     * like-state LiveData reports back, not at click time.
     */
    public boolean isLike = false;
    /**
     * RecyclerView Adapter
     */
    public TemplateDetailAdapter mTemplateDetailAdapter;

    /**
     * RecyclerView Paging Auxiliary Class
     */
    public PagerSnapHelper mPagerSnapHelper;

    /**
     * LayoutManager
     */
    public LinearLayoutManager mLayoutManager;

    /**
     * Template position
     */
    public int mCurrentPage = 0;

    /**
     * Template Content
     */
    public List<TemplateCutContent> mHveCloudTemplateList;

    /**
     * Cloud Template ViewModel
     */
    public HVETemplateDetailModel mHVETemplateDetailModel;
    /**
     * Serves the like count, the like toggle result and the recommend result for the current
     * template.
     */
    public CommentsCommonModel commentsCommonModel;

    /**
     * Template Resource Json Value
     */
    public String mJsonValue;

    /**
     * texture width
     */
    public String mTextureViewWidth;

    /**
     * texture height
     */
    public String mTextureViewHeight;

    /**
     * button background
     */
    public Drawable mDrawable;
    /**
     * Background for mStartUseTv while it is disabled, which lasts until the resources of the
     * current template arrive.
     */
    public Drawable mUnUseDrawable;
    public HVETemplateDeleteModel mHVETemplateDeleteModel;
    /**
     * select popwindow
     */
    public PopupWindow popupWindow;

    /**
     * Created in initRecyclerView after the first layout pass, so it is null until then.
     */
    public PageListPlayDetector playDetector;

    /**
     * Read from the intent, passed as a string to the adapter, and used again as the key to
     * release players in onDestroy.
     */
    public long categoryId;

    /**
     * The init order matters: initObject reads the views found by initView, and initData and
     * initEvent rely on the ViewModels and list filled by initObject.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);

        initView();
        initObject();
        initData();
        initEvent();
    }

    /**
     * findview by id
     */
    private void initView()
    {
        mCloseIv = findViewById(R.id.iv_back);

        mMoreFv = findViewById(R.id.normal_more);

        mRecyclerView = findViewById(R.id.recycler_view);

        mTitleTv = findViewById(R.id.tv_title);

        mDescTv = findViewById(R.id.tv_des);

        mAuthorIv = findViewById(R.id.iv_icon);

        mAuthorNameTv = findViewById(R.id.tv_name);

        mUserInfoTv = findViewById(R.id.tv_use_info);

        mStartUseTv = findViewById(R.id.tv_use_module);

        mLikeIv = findViewById(R.id.iv_like);

        mLikeTv = findViewById(R.id.tv_like);

        mCommonIv = findViewById(R.id.iv_chat);

        mCommonTv = findViewById(R.id.tv_chat);

        mShareIv = findViewById(R.id.iv_share);
        rlLike = findViewById(R.id.rl_like);
        ivLikeTemplate = findViewById(R.id.iv_like_template);
        tvLikeNumber = findViewById(R.id.tv_like_number);
    }

    /**
     * initializes the object.
     */
    private void initObject()
    {
        // All three ViewModels come from the factory supplied by BaseActivity and are scoped to
        // this activity, so observers added later outlive repeated calls.
        mHVETemplateDeleteModel = new ViewModelProvider(this, mFactory).get(HVETemplateDeleteModel.class);
        mHVETemplateDetailModel = new ViewModelProvider(this, mFactory).get(HVETemplateDetailModel.class);
        commentsCommonModel = new ViewModelProvider(this, mFactory).get(CommentsCommonModel.class);
        mDrawable = ContextCompat.getDrawable(this, R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(this, R.drawable.unuse_module_btn_bg);

        mHveCloudTemplateList = new ArrayList<>();
        // Get the data in the previous page

        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Start position and category default to 0 when the extras are absent.
        mCurrentPage = safeIntent.getIntExtra("HVETemplatePosition", 0);
        categoryId = safeIntent.getLongExtra("HVETemplateCategoryId", 0);

        // The passed list is copied into our own list, so the list given to the adapter and
        // indexed by mCurrentPage is the one filled here; with no extra it stays empty.
        List<TemplateCutContent> tmpList = safeIntent.getParcelableArrayListExtra("HVETemplateList");
        if (tmpList != null)
        {
            mHveCloudTemplateList.addAll(tmpList);
        }



        // The adapter needs the real size of the RecyclerView, which is known only after layout;
        // the listener removes itself at once so the adapter is built a single time.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mRecyclerView.getWidth();
                int height = mRecyclerView.getHeight();
                initRecyclerView(width, height);
            }
        });
        // get(mCurrentPage) expects the passed list to contain the start position; the id string
        // becomes the preference key.
        String templateStringID = "" + mHveCloudTemplateList.get(mCurrentPage).getTemplateId();
        isLike = SPManager.get(LIKESTATE).getBoolean(templateStringID, false);
        // Unliked shows template_like_norml with the h icon, liked shows template_like_bg with the
        // l icon; the like-state observer keeps this same mapping.
        rlLike.setBackgroundResource(!isLike ? R.drawable.template_like_norml : R.drawable.template_like_bg);
        ivLikeTemplate.setBackgroundResource(!isLike ? R.drawable.icolike_template_h : R.drawable.icolike_template_l);

        //获取模板喜欢数量
        commentsCommonModel.getLikeNumber(mHveCloudTemplateList.get(mCurrentPage).getTemplateId(),1,0);

        // The count arrives asynchronously for whichever template was last requested and is
        // written as plain text.
        commentsCommonModel.getTemplateLikeNumber().observe(TemplateDetailActivity.this, commentsimple -> {
            tvLikeNumber.setText("" + commentsimple);
        });
        //点赞状态变化后更新界面
        commentsCommonModel.getLikeVideoState().observe(TemplateDetailActivity.this, commentsimple -> {
            // Fires when the server confirms a toggle. It draws with the old isLike inverted, so
            // the look already matches the new state: with isLike false it picks template_like_bg,
            // then isLike becomes true and is saved. Re-enabling rlLike ends the lock set in the
            // click handler.
            rlLike.setEnabled(true);
            rlLike.setBackgroundResource(isLike ? R.drawable.template_like_norml : R.drawable.template_like_bg);
            ivLikeTemplate.setBackgroundResource(isLike ? R.drawable.icolike_template_h : R.drawable.icolike_template_l);
            tvLikeNumber.setText(isLike ? commentsimple + "" : commentsimple + "");


            isLike = !isLike;
            SPManager.get(LIKESTATE).put("" + mHveCloudTemplateList.get(mCurrentPage).getTemplateId(), isLike);
        });
        // Disabling rlLike before the upload keeps a second request from starting until the
        // like-state observer re-enables it; the fourth argument is "0" to like and "1" to unlike,
        // chosen from the current isLike.
        rlLike.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("rlLike", "rlLike");
                rlLike.setEnabled(false);
                if (!isLike) {
                    commentsCommonModel.uploadingLikeNumbers(mHveCloudTemplateList.get(mCurrentPage).getTemplateId(), "0", "0", 0, 1);
                } else {
                    if (isLike) {
                        commentsCommonModel.uploadingLikeNumbers(mHveCloudTemplateList.get(mCurrentPage).getTemplateId(), "0", "1", 0, 1);
                    }
                }
            }
        },800));
    }

    /**
     * video playing parameters
     *
     * @param recyclerViewWidth width of the recycler view
     * @param recyclerViewHeight height of the recycler view
     */
    private void initRecyclerView(int recyclerViewWidth, int recyclerViewHeight) {
        // The adapter is built with the measured size; attach and detach hooks register each
        // holder's player view with playDetector, so only holders on screen are candidates for
        // playback.
        mTemplateDetailAdapter = new TemplateDetailAdapter(this, recyclerViewWidth, recyclerViewHeight, String.valueOf(categoryId), mHveCloudTemplateList, R.layout.adapter_template_detail_item){
            @Override
            public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                playDetector.addTarget((IPlayTarget) holder.getView(R.id.list_player_view));
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull RViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                playDetector.removeTarget((IPlayTarget) holder.getView(R.id.list_player_view));
            }
        };
        // Set item animation
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Layout Manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mTemplateDetailAdapter);
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);
        //初始化播放器
        playDetector = new PageListPlayDetector(TemplateDetailActivity.this, mRecyclerView);
        // Position 0 is where a new list already starts, so scrolling is needed only for other
        // start positions.
        if (mCurrentPage != 0) {

            mRecyclerView.scrollToPosition(mCurrentPage);
        }
    }

    /**
     * Changes get data dynamically.
     */
    private void initData()
    {
        // resetData fills the first page at once; the observers below then react to the resource
        // request it started.
        resetData();
        mHVETemplateDetailModel.getTemplateResources().observe(TemplateDetailActivity.this, templateResourceData -> {
            // Resource results can come back for a page the user has already swiped away from, so
            // only a result whose id matches the current template enables the button; the first
            // resource, if any, is formatted into mJsonValue for the editor.
            if (templateResourceData.getTemplateId() == mHveCloudTemplateList.get(mCurrentPage).getTemplateId())
            {
                mStartUseTv.setEnabled(true);
                mStartUseTv.setBackground(mDrawable);
                if (templateResourceData.getTemplateResourceList().size() > 0)
                {
                    mJsonValue = new EventDataFormatter().format(templateResourceData.getTemplateResourceList().get(0));
                }
            }
        });
        mHVETemplateDetailModel.getTemplateSupport().observe(TemplateDetailActivity.this, support -> {
            // Only a false value acts: the button is disabled again and a toast explains the
            // template is not supported.
            if (!support)
            {
                mStartUseTv.setEnabled(false);
                mStartUseTv.setBackground(mUnUseDrawable);
                runOnUiThread(() -> new ToastUtils().showToast(TemplateDetailActivity.this, R.string.template_not_support));
            }

        });
    }

    /**
     * reset data
     *
     */
    private void resetData() {
        // Redraws every per-template view for mCurrentPage and is called on start and after each
        // page change.
        TemplateCutContent templateCutContent = mHveCloudTemplateList.get(mCurrentPage);
        if (templateCutContent != null)
        {
            isLike = SPManager.get(LIKESTATE).getBoolean("" + templateCutContent.getTemplateId(), false);
            rlLike.setBackgroundResource(!isLike ? R.drawable.template_like_norml : R.drawable.template_like_bg);
            ivLikeTemplate.setBackgroundResource(!isLike ? R.drawable.icolike_template_h : R.drawable.icolike_template_l);
            mTitleTv.setText(templateCutContent.getName());
            // Requests the like count for the new page; the observer set up in initObject writes
            // it into tvLikeNumber.
            commentsCommonModel.getLikeNumber(mHveCloudTemplateList.get(mCurrentPage).getTemplateId(),1,0);

            mDescTv.setText(templateCutContent.getDescription());
            // Duration is in seconds and is scaled to milliseconds as a long, for example 15
            // becomes 15000 before formatting.
            String duration = TimeUtils.makeTimeString(this, templateCutContent.getDuration() * 1000L);
            int downloadNum = templateCutContent.getDownloadNum();

            mUserInfoTv.setText("时长 " + duration + " 使用量 " + NumUtils.parseNumToThousand(downloadNum));

            // Width and height are kept as strings and parsed to floats only when the editor is
            // launched; clearing them to null when the map is missing stops the previous page's
            // size from being sent.
            Map<String, String> stringMap = templateCutContent.getPreviewProperty();
            if (stringMap != null)
            {
                mTextureViewWidth = stringMap.get("width");
                mTextureViewHeight = stringMap.get("height");

            }
            else
            {
                mTextureViewWidth = null;
                mTextureViewHeight = null;
            }

            // The star state and count come from a separate preference file and from the
            // template's star number, independent of the rlLike toggle above.
            boolean isLiked = SPManager.get(TEMPLATE_SP_LIKE_NAME).getBoolean(String.valueOf(templateCutContent.getTemplateId()), false);
            mLikeIv.setSelected(isLiked);
            mLikeTv.setText(NumUtils.parseNumToThousand(templateCutContent.getStarNum()));
            // The start button stays disabled until the resources observer sees data for this
            // template id.
            mStartUseTv.setEnabled(false);
            mStartUseTv.setBackground(mUnUseDrawable);
            // Gets the resources of the template
            mHVETemplateDetailModel.initTemplateResourceLiveData(templateCutContent.getDownloadUrl(), templateCutContent.getTemplateId());
        }

    }

    /**
     * listener
     */
    private void initEvent()
    {
        // The popup is kept in popupWindow so the delete and recommend callbacks can dismiss it
        // later; menu items are told apart by their title resource.
        mMoreFv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow = MenuShower.show(v, Arrays.asList(
                        new Menu(R.drawable.ic_delete, R.string.menu_delete),
                        new Menu(R.drawable.ic_noshow, R.string.menu_recommend),
                        new Menu(R.drawable.ic_other, R.string.menu_other)
                ), new PopMenuView.PopMenuOnClickListener()
                {
                    @Override
                    public void onClick(Menu menu)
                    {
                        if (menu.titleRes == R.string.menu_delete)
                        {
                            showDeleteDialog();
                        }
                        else if (menu.titleRes == R.string.menu_recommend)
                        {
                            manualTemplateRecommend();
                        }
                    }
                });
            }
        });

        // Close and start use are wrapped in OnClickRepeatedListener, as is the like toggle.
        mCloseIv.setOnClickListener(new OnClickRepeatedListener(v -> finish()));

        // Builds the editor intent from the current page; optional extras are added only when
        // present or non-empty, so the editor sees them as absent otherwise.
        mStartUseTv.setOnClickListener(new OnClickRepeatedListener(v -> {
            Intent intent = new Intent(TemplateDetailActivity.this, TemplateEditActivity.class);

            intent.putExtra(JSON_VALUE, mJsonValue);

            if (mTextureViewWidth != null)
            {
                intent.putExtra(TEXTURE_VIEW_WIDTH, Float.parseFloat(mTextureViewWidth));
            }

            if (mTextureViewHeight != null)
            {
                intent.putExtra(TEXTURE_VIEW_HEIGHT, Float.parseFloat(mTextureViewHeight));
            }

            String templateId= String.valueOf(mHveCloudTemplateList.get(mCurrentPage).getTemplateId());
            if(!templateId.isEmpty()){
                intent.putExtra(TEMPLATE_ID, templateId);
            }

            String coverUrl = mHveCloudTemplateList.get(mCurrentPage).getCoverUrl();
            String name = mHveCloudTemplateList.get(mCurrentPage).getName();
            String description = mHveCloudTemplateList.get(mCurrentPage).getDescription();
            SmartLog.i(TAG, "coverUrl value is : " + coverUrl);
            if (!coverUrl.isEmpty())
            {
                intent.putExtra(COVER_URL, coverUrl);
            }
            else
            {
                SmartLog.i(TAG, "coverUrl value is null.");
            }
            if (!name.isEmpty())
            {
                intent.putExtra(NAME, name);
            }
            if (!description.isEmpty())
            {
                intent.putExtra(DESCRIPTION, description);
            }
            // The result of the editor returns under GOTO_TEMPLATE_EDIT_REQUEST_CODE.
            startActivityForResult(intent, GOTO_TEMPLATE_EDIT_REQUEST_CODE);
        }));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The page is read only when scrolling stops, after the snap helper has settled a
                // view, so passing pages during a fling do not trigger reloads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    View snapView = mPagerSnapHelper.findSnapView(mLayoutManager);
                    int currentPageIndex = mLayoutManager.getPosition(snapView);
                    // resetData runs only on a real page change, for example a swipe from page 2
                    // to 3 sets mCurrentPage to 3 and reloads that template's details.
                    if (mCurrentPage != currentPageIndex)
                    {
                        // Updates the Template Order
                        mCurrentPage = currentPageIndex;
                        resetData();
                    }

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // playDetector may still be null if the activity resumes before the first layout pass has
        // built it.
        if (playDetector != null) playDetector.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playDetector != null) playDetector.onPause();
    }
    /**
     * completely release the video player
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the players stored under the same category key that the adapter was given.
        PageListPlayManager.release(String.valueOf(categoryId));
    }

    /**
     * Delete Prompt Box
     */
    private void showDeleteDialog()
    {
        // A stored flag lets deletion skip the dialog once the required phrase has been entered
        // correctly on this device.
        boolean isAllow = SPManager.get("HW_Template_permission").getBoolean("Petals clip modules delete is allowed!", false);
        if (isAllow)
        {
            deleteTemplate();
        }
        else
        {
            TemplateAdmitDialog dialog = new TemplateAdmitDialog(this);
            dialog.setOnPositiveClickListener(new TemplateAdmitDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick(String modifiedTemplateName) {
                    dialog.dismiss();
                    // Only input equal to the fixed phrase, which is also the preference key,
                    // grants and saves the permission; anything else shows the not-allowed toast.
                    if (!TextUtils.isEmpty(dialog.getInputText()) && TextUtils.equals(dialog.getInputText(), "Petals clip modules delete is allowed!")) {
                        SPManager.get("HW_Template_permission").put("Petals clip modules delete is allowed!", true);
                        deleteTemplate();
                    } else {
                        ToastWrapper.makeText(TemplateDetailActivity.this , getString(R.string.noallowed), Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.setOnCancelClickListener(new TemplateAdmitDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * delete template
     */
    private void deleteTemplate()
    {
        // Starts the delete request for the current template; its outcome comes back through the
        // LiveData observed below.
        mHVETemplateDetailModel.initTemplateDeleteLiveData(String.valueOf(mHveCloudTemplateList.get(mCurrentPage).getTemplateId()));

        // The ViewModel outlives repeated deletes, so the observer is added once; later calls only
        // start a new request and reuse it.
        if (mHVETemplateDetailModel.getTemplateDelete().hasObservers())
        {
            return;
        }
        mHVETemplateDetailModel.getTemplateDelete().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                // On success the popup is closed and the activity finishes with result code -1 and
                // the deleted page in "position".
                if (aBoolean)
                {
                    if (popupWindow != null && popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("position",mCurrentPage);
                    setResult(-1,intent);
                    finish();
                }
                else
                {
                    // On failure the page stays open, a toast is shown and the popup is closed.
                    Toast.makeText(getApplication(), getString(R.string.deletetemplatefailed), Toast.LENGTH_SHORT).show();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            }
        });
    }

    /**
     * recommend
     */
    private void manualTemplateRecommend()
    {
        // As with deletion, the recommend observer is added only on the first call, so repeated
        // requests do not produce duplicate toasts.
        if (!commentsCommonModel.getTemplateRecommend().hasObservers())
        commentsCommonModel.getTemplateRecommend().observe(this, aBoolean -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            String hint = getString(R.string.recommendsuccess);
            if (!aBoolean) {
                hint = getString(R.string.recommendfailed);
            }
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        });

        TemplateRecommendEvent templateRecommendEvent = new TemplateRecommendEvent();
        templateRecommendEvent.setContext(getApplicationContext());
        // Expiry is now plus 1000*60*60*24 ms, which is 86,400,000 ms or one day, and still fits
        // in an int.
        templateRecommendEvent.setExpireTime(System.currentTimeMillis() + (1000 * 60 * 60 * 24));
        templateRecommendEvent.setSeq(1);
        // The event targets the template at mCurrentPage; the result arrives through the observer
        // above.
        templateRecommendEvent.setId(mHveCloudTemplateList.get(mCurrentPage).getTemplateId());
        commentsCommonModel.manualTemplateRecommend(templateRecommendEvent);
    }
}
