/*
 * Lets the user pick media in a video tab and a picture tab that share one container, while a
 * counter shows how many items are selected. onCreate runs initData, initView and initEvent in
 * that order. The incoming "select_result" list is read first, then handed to both fragments and
 * to the MediaPickManager, and then the listeners are wired. Selection changes arrive through the
 * manager's item-change listener, which keeps mSelectList in step and rewrites the counter. OK
 * returns mSelectList under the same key with result code 200, and cancel and onDestroy both call
 * the manager's destroy().
 */
package com.huawei.hms.ml.mediacreative.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.media.PickSuggestionPictureFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.media.PickSuggestionVideoFragment;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPickActivity extends BaseActivity {
    public static final int ACTION_ADD_MEDIA_REQUEST_CODE = 1001;
    public static final String TAG = "SuggestionPickActivity";
    /**
     * Obtained from MediaPickManager.getInstance() in initData, limited to 4 selections there, and
     * torn down with destroy() on cancel and in onDestroy.
     */
    public MediaPickManager mManger;
    public int contentId;
    public ImageView cancelSuggestionPickPhotos, okSuggestionPickPhotos;
    public TextView numSuggestionPickPhotos, pictureSuggestionPickPhotos, videoSuggestionPickPhotos;
    public List<Fragment> fragments;
    public Context mContext;
    /**
     * Index into fragments of the tab on screen: 0 is the video fragment and 1 the picture
     * fragment. It is set to 0 at start and afterwards only by showTab.
     */
    public int currIndex = 0;
    /**
     * Current selection: loaded from the launch intent, edited by the item-change listener and
     * returned as the result.
     */
    public List<MediaData> mSelectList;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_suggestion_pick_photos);
        // initData must run first because initView reads mSelectList and mManger, and initEvent
        // needs the views that initView finds.
        initData();
        initView();
        initEvent();
    }

    @SuppressLint("LongLogTag")
    private void initView() {
        mContext = this;
        contentId = R.id.fragment_content_suggestion_pick_photos;
        cancelSuggestionPickPhotos = findViewById(R.id.cancel_suggestion_pick_photos);
        okSuggestionPickPhotos = findViewById(R.id.ok_suggestion_pick_photos);
        numSuggestionPickPhotos = findViewById(R.id.num_suggestion_pick_photos);
        videoSuggestionPickPhotos = findViewById(R.id.text_suggestion_pick_photos);
        pictureSuggestionPickPhotos = findViewById(R.id.text2_suggestion_pick_photos);
        Fragment mVideoFragment =new PickSuggestionVideoFragment() ;
        Fragment mPictureFragment = new PickSuggestionPictureFragment();
        // Both fragments get arguments only when the incoming list has items. With an empty list
        // they start without a "select_result" bundle, and the counter keeps its layout text.
        if (mSelectList != null && mSelectList.size() > 0){
            int selectItemCount = mSelectList.size();
            String text1 =getString(R.string.suggestion_pick_photo_text1);
            String text2 = getString(R.string.suggestion_pick_photo_text2);
            numSuggestionPickPhotos.setText(text1+selectItemCount+text2);
            mManger.setsSelectItemList(mSelectList);
            Bundle bundle = new Bundle();
            // The cast holds because getParcelableArrayListExtra returns an ArrayList. The same
            // Bundle object is given to both fragments.
            bundle.putParcelableArrayList("select_result", (ArrayList<? extends Parcelable>) mSelectList);
            mPictureFragment.setArguments(bundle);
            mVideoFragment.setArguments(bundle);
        }
        fragments = new ArrayList<>();
        fragments.add(mVideoFragment);
        fragments.add(mPictureFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the video fragment is added now. The picture fragment is added the first time
        // selectChanged(1) runs.
        transaction.add(contentId, fragments.get(0));
        transaction.commit();
        currIndex = 0;
    }

    private void initData(){
        currIndex = 0;
        mManger = MediaPickManager.getInstance();
        mManger.setMaxSelectCount(4);
        Intent intent = getIntent();
        if (intent != null){
            mSelectList = intent.getParcelableArrayListExtra("select_result");
            // A missing extra becomes an empty list, so the size() call below and the item-change
            // listener have a list to work on.
            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            Log.i(TAG,"SuggestionPickActivity: "+mSelectList.size());
        }

    }

    @SuppressLint("LongLogTag")
    private void initEvent(){
        // CLICK LISTENER
        cancelSuggestionPickPhotos.setOnClickListener(
                new OnClickRepeatedListener(v -> {
                    // Cancel sets no result, so the caller receives the default canceled result.
                    mManger.destroy();
                    finish();
                })
        );
        // CLICK LISTENER
        okSuggestionPickPhotos.setOnClickListener(
                new OnClickRepeatedListener(v -> {
                    Intent mIntent = new Intent();
                    // The key and the list type match what initData reads, so this result has the
                    // same shape as the activity's input.
                    mIntent.putExtra("select_result",(ArrayList)mSelectList);
                    setResult(200,mIntent);
                    finish();
                })
        );

        videoSuggestionPickPhotos.setOnClickListener(
                new OnClickRepeatedListener(v -> {
                    // Clicking the tab already shown does nothing. Otherwise the fragment is
                    // switched first, and the label colors are then refreshed from the new
                    // currIndex.
                    if (currIndex != 0) {
                        selectChanged(0);
                        resetVideoOrPicture();
                    }
                })
        );

        pictureSuggestionPickPhotos.setOnClickListener(
                new OnClickRepeatedListener(v -> {
                    if (currIndex != 1) {
                        selectChanged(1);
                        resetVideoOrPicture();
                    }
                })
        );

        mManger.addOnSelectItemChangeListener(item -> {
            // A positive index counts as a selection. The item is appended only if it is absent
            // and its index is past the last list position: with 2 items, an index of 3 is added
            // but an index of 1 is not. Any other index removes every entry with the same path.
            if (item.getIndex()>0) {
            if(!mSelectList.contains(item)){
                if(item.getIndex()>mSelectList.size()-1){
                    mSelectList.add(item);
                }
            }
        }else{
            mSelectList.indexOf(item);
            mSelectList.removeIf(selected -> selected.getPath().equals(item.getPath()));
        }
        // The counter is the two string resources around the count, for example text1 + 3 + text2.
        int selectItemCount = mSelectList.size();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.suggestion_pick_photo_text1));
        stringBuffer.append(selectItemCount);
        stringBuffer.append(getString(R.string.suggestion_pick_photo_text2));
        numSuggestionPickPhotos.setText(stringBuffer.toString());
    });}

    @Override
    public void onDestroy() {
        super.onDestroy();
        mManger.destroy();
        finish();
    }

    private void resetVideoOrPicture() {
        // Reads currIndex, so it must run after selectChanged has updated it. Tab 0 gives the
        // video label clip_color_E6FFFFFF and the picture label clip_color_99FFFFFF; tab 1 gives
        // the reverse.
        videoSuggestionPickPhotos.setTextColor(currIndex == 0 ? ContextCompat.getColor(mContext, R.color.clip_color_E6FFFFFF) : ContextCompat.getColor(mContext, R.color.clip_color_99FFFFFF));
        pictureSuggestionPickPhotos.setTextColor(currIndex == 0 ? ContextCompat.getColor(mContext, R.color.clip_color_99FFFFFF)
                : ContextCompat.getColor(mContext, R.color.clip_color_E6FFFFFF));
    }

    /**
     * 用以切换Fragment
     */
    public void selectChanged(int index) {
        // The outgoing fragment's onPause is called directly. If the target is already added, its
        // onResume is also called directly; otherwise it is queued for adding in ft. ft is
        // committed after showTab has committed its own show/hide transactions.
        Fragment tempfragment = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        getCurrentFragment().onPause();//暂停当前tab
        if (tempfragment.isAdded()) {
            tempfragment.onResume();//启动目标tab的onResume()
        } else {
            ft.add(contentId, tempfragment);
        }
        showTab(index);//显示目标tab
        ft.commit();

    }

    public Fragment getCurrentFragment() {
        return fragments.get(currIndex);
    }
    /**
     * 二选一的索引
     */
    public void showTab(int idx) {
        // Each fragment gets its own transaction: shown if it matches idx, hidden otherwise.
        // currIndex is updated only after all of them are committed.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currIndex = idx;
    }


}
