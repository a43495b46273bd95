/*
 * Shows community videos one per page in a ViewPager2, backed by the shared list
 * mHveCloudTemplateList that MyAdapter turns into one CommunityDetailFragment per position. The
 * list is filled in one of two ways. When the activity is started with a data URI, it holds only
 * the single video fetched by the URI's videoId. Otherwise it holds the parcelable list passed in
 * by the launching screen. Observers on CommunityVideoModel LiveData either replace the list or
 * append to it. In the second case, selecting the last page asks the model for more items by
 * template id or by category.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.community.CommunityDetailFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.viewmodel.CommunityVideoModel;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 推荐模板中等多个已发布的视频
 */
@SuppressLint("LongLogTag")
public class CommunityBrowseDetailActivity extends BaseActivity {

    public static final String TAG = "CommunityBrowseDetailActivity";

    public ImageView back;

    /**
     * Used as an item offset rather than a page number: before a load-more request it is set to
     * the current list size.
     */
    public int mCurrentPage = 0;

    /**
     * Single source of pages for MyAdapter; it is mutated only on the main thread, by the LiveData
     * observers and initData, and each change is followed by an adapter notification.
     */
    public List<CommunityVideo> mHveCloudTemplateList;

    public CommunityVideoModel mHVETemplateModel;

    public boolean mHasNextPage = false;

    public ViewPager2 viewPager2;

    public MyAdapter myAdapter;

    /**
     * Barrage preference read from SPManager in initData; it is true when nothing has been stored.
     */
    public boolean isOpen;

    public static final String BARRAGE_CHOICE = "BARRAGE_CHOICE";

    public static final String BARRAGE_CHOICE_KEY = "BARRAGE_CHOICE_KEY";

    public int currentPosition;

    public long categoryId;

    public boolean isRecommend;

    public String templateId;

    /**
     * True only when no data URI is present; only then does reaching the last page trigger a
     * load-more request.
     */
    public boolean fromAPP;

    public HVETemplateDeleteModel mHVETemplateDeleteModel;

    /**
     * Last fragment MyAdapter created, which is not necessarily the page currently on screen.
     */
    public CommunityDetailFragment communityDetailFragment;

    public String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_browse_detail);
        // The order matters: initView creates mHVETemplateModel and myAdapter, which initData's
        // observers and intent handling use.
        initView();
        initObject();
        initData();
        initEvent();
    }

    public void initView() {
        mHveCloudTemplateList = new ArrayList<>();
        mHVETemplateModel = new ViewModelProvider(this, mFactory).get(CommunityVideoModel.class);
        myAdapter = new MyAdapter(getSupportFragmentManager(), getLifecycle());
        back = findViewById(R.id.back_fragment_community_browse_detail);
        viewPager2 = findViewById(R.id.view_pager2_fragment_community_browse_detail);
        viewPager2.setAdapter(myAdapter);

    }

    private void initObject() {
        mHVETemplateDeleteModel = new ViewModelProvider(this, mFactory).get(HVETemplateDeleteModel.class);
    }

    public void initData() {
        isOpen = SPManager.get(BARRAGE_CHOICE).getBoolean(BARRAGE_CHOICE_KEY, true);
        // A single fetched video replaces the whole list, so a URI launch ends up showing just
        // that one page; a null result ends the activity with an error toast.
        mHVETemplateModel.getHVETemplate().observe(this, hveTemplate -> {
            if (hveTemplate != null) {
                mHveCloudTemplateList.clear();
                mHveCloudTemplateList.add(hveTemplate);
                myAdapter.notifyDataSetChanged();
            } else {
                ToastWrapper.makeText(this, R.string.community_error_no_template, Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        });

        // New items are appended and reported as an insertion at the old size. For example, 5
        // pages plus 3 new videos becomes an insertion at index 5 with count 3. A null or empty
        // batch only logs.
        mHVETemplateModel.getCommunityVideos().observe(this, hveTemplateList -> {
            if (hveTemplateList != null && !hveTemplateList.isEmpty()) {
                int position = mHveCloudTemplateList.size();
                mHveCloudTemplateList.addAll(hveTemplateList);
                myAdapter.notifyItemRangeInserted(position, hveTemplateList.size());
            } else {
                Log.i(TAG, "All data has been loaded");
            }
        });

        mHVETemplateModel.getBoundaryPageData().observe(this, hasNestPage -> {
            mHasNextPage = hasNestPage;
        });

        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        // URI path. The video itself arrives later through the getHVETemplate observer.
        if (uri != null) {
            Log.i(TAG, "initData==========: H5跳转");
            fromAPP = false;
            videoId = uri.getQueryParameter("videoId");
            currentPosition = 0;
            mCurrentPage = 0;
            mHasNextPage = false;
            Log.i(TAG, "initData==========: videoId==" + videoId);
            try {
                // Long.parseLong throws NumberFormatException both for a missing parameter (null)
                // and for non-numeric text, so both cases end in the toast and finish below.
                mHVETemplateModel.initCommunityVideoDataByVideoId(0,Long.parseLong(videoId), true);
            } catch (NumberFormatException e) {
                Log.e(TAG, "initData: invalid videoId");
                ToastWrapper.makeText(this, R.string.community_error_no_template, Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        } else {
            Log.i(TAG, "initData==========: 其他页面跳转");
            fromAPP = true;
            // requireNonNull makes a missing "CommunityContent" extra fail immediately instead of
            // leaving an empty pager.
            mHveCloudTemplateList.addAll(Objects.requireNonNull(intent.getParcelableArrayListExtra("CommunityContent")));
            currentPosition = intent.getIntExtra("position",0);
            mCurrentPage = intent.getIntExtra("mCurrentPage", 0);
            templateId = intent.getStringExtra("templateId");
            categoryId = intent.getLongExtra("categoryId",0);
            isRecommend = intent.getBooleanExtra("isRecommend",false);
            mHasNextPage = intent.getBooleanExtra("mHasNextPage",false);
        }

        // Jumps without animation to the tapped item; on the URI path this is always page 0.
        viewPager2.setCurrentItem(currentPosition,false);
    }

    public void initEvent() {
        back.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Fires only when the last page is selected, so each load-more request is tied to
                // reaching the end of the current list.
                if (position == (mHveCloudTemplateList.size() - 1)){
                    if (fromAPP) {
                        // The offset equals the item count. For example, with 10 videos loaded the
                        // next request starts at offset 10. The observer at the top of initData
                        // appends the results.
                        mCurrentPage = mHveCloudTemplateList.size();
                        Log.i(TAG, "onPageSelected: from current app, data can not be refreshed");
                        // isRecommend picks the source: template-based lists page by templateId,
                        // and other lists page by categoryId.
                        if (isRecommend) {
                            Log.i(TAG, "onPageSelected: recommend");
                            mHVETemplateModel.initCommunityVideoDataByTemplateId(mCurrentPage, templateId,false);
                        } else {
                            Log.i(TAG, "onPageSelected: browse");
                            mHVETemplateModel.initCommunityVideoDataByCategory(mCurrentPage, categoryId, false);
                        }
                        Log.i(TAG, "onPageSelected: mHveCloudTemplateList.size()=="+mHveCloudTemplateList.size());
                    } else {
                        Log.i(TAG, "onPageSelected: from other app, data can not be refreshed");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Reports every scroll callback's position to the delete model, so that model
                // tracks the page being viewed.
                mHVETemplateDeleteModel.initDTemplatePositionLiveData(position);
            }
        });
    }


    /**
     * Reads mHveCloudTemplateList directly, so positions and the item count always reflect the
     * list's current contents.
     */
    class MyAdapter extends FragmentStateAdapter {
        public MyAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Log.e("createFragment", position + "");
            communityDetailFragment = CommunityDetailFragment.newInstance(mHveCloudTemplateList.get(position), false);
            return communityDetailFragment;
        }

        @Override
        public int getItemCount() {
            return mHveCloudTemplateList.size();
        }
    }


}
