/*
 * Shows one community template's cover, name, author and usage count above a three-column grid of
 * works made with it. The CommunityVideo received under TEMPLATES starts two model requests: paged
 * works by template id, and the original template resources. LiveData observers fill the grid,
 * enable the apply button once resources arrive, and record whether more pages exist. When the
 * grid stops at its last item, the next batch is requested. Tapping a work opens
 * CommunityBrowseDetailActivity with the whole list. Applying opens TemplateEditActivity with the
 * first template resource as JSON. A RESULT_OK return carrying a position removes that grid item.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.CommunityTemplateRecyclerViewAdapter;
import com.huawei.hms.ml.mediacreative.bean.TemplateResourceData;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.apk.support.ImageRequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.generate.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同一模板下的作品
 */
public class CommunityTemplateActivity extends BaseActivity implements CommunityTemplateRecyclerViewAdapter.OnItemClickListener {
    public static final String TAG = CommunityTemplateActivity.class.getSimpleName();

    /**
     * Key used both to read the single incoming video here and to pass the whole list to
     * CommunityBrowseDetailActivity, which reads the same key.
     */
    public static final String TEMPLATES = "CommunityContent";

    public static final int GOTO_TEMPLATE_EDIT_REQUEST_CODE = 1002;

    public ImageView backCommunityTemplate;

    public ImageView imageCommunityTemplate;

    public TextView templateNameCommunityTemplate;

    public TextView usageCommunityTemplate;

    public TextView authorCommunityTemplate;

    public Button applyCommunityTemplate;

    public RecyclerView recyclerViewCommunityTemplate;

    public CommunityVideoModel mCommunityVideoModel;

    public List<CommunityVideo> mCommunityVideoList;

    /**
     * Background for the enabled apply button; mUnUseDrawable below is the gray background for the
     * disabled state.
     */
    public Drawable mDrawable;

    public Drawable mUnUseDrawable;

    public CommunityTemplateRecyclerViewAdapter mRecyclerViewAdapter;

    public CommunityVideo mHVETemplateVideo;

    /**
     * Holds an item offset, not a page index: before each load-more request it is set to the
     * current item count.
     */
    public int mCurrentPage = 0;

    public boolean mHasNextPage = false;

    public String templateId;

    public TemplateResourceData templateResourceData;

    /**
     * When true, the next list emission replaces the grid contents instead of appending to them;
     * the flag is cleared as soon as it is used.
     */
    public boolean mIsRefresh = false;

    /**
     * Stays -1 until the incoming video's type is read. A value of -1 from the video is treated as
     * 1 (template); 2 means relay.
     */
    public int type = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_template);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        backCommunityTemplate = findViewById(R.id.back_community_template);
        imageCommunityTemplate = findViewById(R.id.image_community_template);
        templateNameCommunityTemplate = findViewById(R.id.template_name_community_template);
        usageCommunityTemplate = findViewById(R.id.usage_community_template);
        authorCommunityTemplate = findViewById(R.id.author_community_template);
        applyCommunityTemplate = findViewById(R.id.apply_community_template);
        recyclerViewCommunityTemplate = findViewById(R.id.recycler_view_community_template);
        mDrawable = ContextCompat.getDrawable(this, R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(this, R.drawable.unuse_module_btn_bg);
    }

    private void initData() {
        mCommunityVideoModel = new ViewModelProvider(this, mFactory).get(CommunityVideoModel.class);
        mCommunityVideoList = new ArrayList<>();
        int spanCount = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // The adapter shares mCommunityVideoList, so changes to the list must be followed by the
        // matching notify call.
        mRecyclerViewAdapter = new CommunityTemplateRecyclerViewAdapter(this, mCommunityVideoList);
        mRecyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewCommunityTemplate.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerViewCommunityTemplate.setItemAnimator(animator);
        recyclerViewCommunityTemplate.setLayoutManager(gridLayoutManager);
        recyclerViewCommunityTemplate.setNestedScrollingEnabled(false);
        recyclerViewCommunityTemplate.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this,8f), SizeUtils.dp2Px(this,8f),
                ContextCompat.getColor(this, R.color.transparent)));
        recyclerViewCommunityTemplate.setAdapter(mRecyclerViewAdapter);

        Intent intent = getIntent();
        // The incoming video must be a CommunityVideo parcelable stored under TEMPLATES; without
        // it the screen shows an error and closes.
        mHVETemplateVideo = (CommunityVideo) intent.getExtras().getParcelable(TEMPLATES);
        if (mHVETemplateVideo == null) {
            ToastWrapper.makeText(this, R.string.community_error_no_template, Toast.LENGTH_LONG).show();
            // finish is posted through runOnUiThread, and the return right after it prevents both
            // model requests and all view binding for a missing template.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        templateId = mHVETemplateVideo.getTemplateId();
        // Two independent requests: works made with this template (paged from offset 0), and the
        // template's own resource data, which gates the apply button.
        mCommunityVideoModel.initCommunityVideoDataByTemplateId(mCurrentPage, templateId,true);
        mCommunityVideoModel.initCommunityOrgTemplateData(mHVETemplateVideo,true);
        type = mHVETemplateVideo.getVideoType();
        if (type == -1 ) {
            type = 1;
        }
        // Both known types start with a disabled, gray apply button showing their own label. It is
        // enabled only when the original-template observer receives a non-empty resource list.
        switch (type) {
            case 1://模板
                applyCommunityTemplate.setText(getText(R.string.community_apply));
                applyCommunityTemplate.setEnabled(false);
                applyCommunityTemplate.setBackground(mUnUseDrawable);
                break;
            case 2://接龙
                applyCommunityTemplate.setText(getText(R.string.community_relay));
                applyCommunityTemplate.setEnabled(false);
                applyCommunityTemplate.setBackground(mUnUseDrawable);
                break;
            default:
                break;
        }

        // The cover is loaded only for a non-empty URL. It is center-cropped first, then given 8dp
        // rounded corners, so the rounding applies to the cropped bitmap.
        if (!TextUtils.isEmpty(mHVETemplateVideo.getCoverUrl())) {
            ImageRequestBuilder<Bitmap> load = ImageRequestManager.with(this)
                    .asBitmap();
            load.load(mHVETemplateVideo.getCoverUrl());
            load.apply(new RequestOptions().transform(new MultiTransformation<Bitmap>(
                            new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(this,8f))
                    ))).into(imageCommunityTemplate);
        }

        templateNameCommunityTemplate.setText(mHVETemplateVideo.getName());
        templateNameCommunityTemplate.setText(mHVETemplateVideo.getName());

    }

    private void initEvent() {
        // If the model reports the template as unsupported, the apply button is grayed out and
        // disabled again and a toast explains why. A true value changes nothing.
        mCommunityVideoModel.getTemplateSupport().observe(this, selected -> {
                if (!selected) {
                    applyCommunityTemplate.setText(getText(R.string.community_apply));
                    applyCommunityTemplate.setEnabled(false);
                    applyCommunityTemplate.setBackground(mUnUseDrawable); // set the button to gray
                    runOnUiThread(() -> {
                        new ToastUtils().showToast(CommunityTemplateActivity.this, R.string.template_not_support); // show not support
                    });
                }
            });

        // Appending reports an insertion starting at the old size. For example, 9 items plus a
        // batch of 9 becomes an insertion at index 9 with count 9.
        mCommunityVideoModel.getCommunityVideos().observe(this, templateList -> {
            if (mIsRefresh) {
                mIsRefresh = false;
                mCommunityVideoList.clear();
                mCommunityVideoList.addAll(templateList);
                // After a refresh, the whole range of the new list is reported as changed rather
                // than inserted.
                mRecyclerViewAdapter.notifyItemRangeChanged(0, mCommunityVideoList.size());
            } else {
                int nowPosition = mCommunityVideoList.size();
                mCommunityVideoList.addAll(templateList);
                mRecyclerViewAdapter.notifyItemRangeInserted(nowPosition, templateList.size());
            }
        });

        mCommunityVideoModel.getCommunityOrgTemplate().observe(this, templateResourceData -> {
            // An empty resource list leaves the button disabled. Otherwise the data is kept in
            // templateResourceData for the apply click handler.
            if (templateResourceData.getTemplateResourceList().size() > 0 ) {
                applyCommunityTemplate.setEnabled(true);
                applyCommunityTemplate.setBackground(mDrawable);
                this.templateResourceData = templateResourceData;
                authorCommunityTemplate.setText(templateResourceData.getTemplateName());
                // append adds to the existing text, so the download count and its suffix follow
                // whatever the layout already shows.
                usageCommunityTemplate.append(String.valueOf(templateResourceData.getDownloadNum()) + getText(R.string.community_apply_num));
            }
        });

        mCommunityVideoModel.getBoundaryPageData().observe(this, hasNestPage -> {
            mHasNextPage = hasNestPage;
        });

        backCommunityTemplate.setOnClickListener(new OnClickRepeatedListener(v -> finish()));

        recyclerViewCommunityTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public boolean isSlidingToLast = false;
            public final int spanCount = 3;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Loads more only when the model says another page exists, the scroll has come to
                // rest, and the last item is fully visible. For example, with 12 items and
                // position 11 fully visible, the request starts at offset 12.
                if(mHasNextPage && gridLayoutManager != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = gridLayoutManager.getItemCount();

                        if (lastVisibleItemPosition == totalItemCount - 1) {
                            mCurrentPage = totalItemCount;
                            mCommunityVideoModel.initCommunityVideoDataByTemplateId(mCurrentPage, templateId,true);
                        }
                    }
                }
            }
        });

        applyCommunityTemplate.setOnClickListener(new OnClickRepeatedListener(v -> {
            // Only types 1 and 2 fall through to launching the editor; any other type returns
            // without doing anything.
            switch (type) {
                case 1://模板
                    Log.i(TAG, "initEvent: 使用模板");
                    break;
                case 2://接龙
                    break;
                default:
                    return;
            }
            Log.i(TAG, "initEvent: 发起接龙");
            Intent intent = new Intent(this, TemplateEditActivity.class);
            // The button is enabled only after a non-empty resource list arrives. This check also
            // stops the launch if templateResourceData has no resources.
            if (templateResourceData.getTemplateResourceList().size() <= 0) {
                Log.e(TAG,"template value is null.");
                return;
            }
            // Only the first template resource is serialized and handed to the editor.
            String mJsonValue = new EventDataFormatter().toJson(templateResourceData.getTemplateResourceList().get(0));
            intent.putExtra("dataProjectValue", mJsonValue); // 剪辑的dataProjectValue
            // Preview dimensions are preferred; the cover dimensions are used when the preview map
            // is null or empty. Each size is passed as a float extra only when its value is
            // non-empty.
            Map<String, String> videoInfo = mHVETemplateVideo.getPreviewProperty();
            if (videoInfo == null || videoInfo.size() == 0) {
                videoInfo = mHVETemplateVideo.getCoverProperty();
            }
            String width = null;
            String height = null;
            if (videoInfo != null) {
                width = videoInfo.get("width");
                height = videoInfo.get("height");
            }
            if (!TextUtils.isEmpty(width)) {
                intent.putExtra("TextureViewWidth", Float.parseFloat(width));
            }
            if (!TextUtils.isEmpty(height)) {
                intent.putExtra("TextureViewHeight", Float.parseFloat(height));
            }
            // Copies the template id, cover path, description and name into extras for the editor.
            if (!TextUtils.isEmpty(String.valueOf(templateResourceData.getTemplateId()))) {
                intent.putExtra("templateId", String.valueOf(templateResourceData.getTemplateId()));

            }
            if (!TextUtils.isEmpty(String.valueOf(templateResourceData.getTemplateCoverPath()))) {
                intent.putExtra("coverUrl", templateResourceData.getTemplateCoverPath());

            }
            if (!TextUtils.isEmpty(String.valueOf(templateResourceData.getTemplateDescription()))) {
                intent.putExtra("description", templateResourceData.getTemplateDescription());

            }
            if (!TextUtils.isEmpty(String.valueOf(templateResourceData.getTemplateName()))) {
                intent.putExtra("name", templateResourceData.getTemplateName());
            }
            // The result code is not handled specially in onActivityResult, which treats any
            // RESULT_OK return the same way.
            startActivityForResult(intent, GOTO_TEMPLATE_EDIT_REQUEST_CODE);

        }));
    }

    /**
     * The cast to ArrayList holds because initData creates mCommunityVideoList as an ArrayList.
     * isRecommend is always true here, so the detail screen pages by templateId starting from the
     * passed offset.
     */
    @Override
    public void onItemClick(int Position) {
        Intent intent = new Intent(this,CommunityBrowseDetailActivity.class);
        //处理详情页数据
        intent.putParcelableArrayListExtra(TEMPLATES, (ArrayList<? extends Parcelable>) mCommunityVideoList);
        //当前点击位置
        intent.putExtra("position",Position);
        //分页页码
        intent.putExtra("mCurrentPage",mCurrentPage);
        //模板ID
        intent.putExtra("templateId",templateId);
        //是否是推荐
        intent.putExtra("isRecommend",true);
        //是否有下一页
        intent.putExtra("mHasNextPage",mHasNextPage);

        // Any RESULT_OK return from this launch is handled by the removal logic in
        // onActivityResult.
        startActivityForResult(intent,1008);
    }


    /**
     * With RESULT_OK, the returned "position" extra removes that item if it is in range; -1 or an
     * out-of-range value is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SmartLog.i(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (mCommunityVideoList != null && mCommunityVideoList.size() > 0 &&
                    mCommunityVideoList.size() > position && position >= 0) {
                mCommunityVideoList.remove(position);
                mRecyclerViewAdapter.notifyItemRemoved(position); // Specify a position
                // notifyDataSetChanged() notifies all change, suitable for all list data change, it is recommended to use the new notifyItemRemoved().
                if(position != mCommunityVideoList.size()){ // As long as it is not the last item, it needs update
                    // Shifts the positions of the items after the removed one. For example,
                    // removing index 2 from 5 items leaves 4, so the range is updated from 2 with
                    // count 2. Removing the last item needs no update.
                    mRecyclerViewAdapter.notifyItemRangeChanged(position,mCommunityVideoList.size() - position);
                }
            }
        }
    }
}
