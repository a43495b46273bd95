/*
 * Lists pictures in a three-column grid from PickPictureViewModel, through a MediaPickAdapter
 * limited to one selection. The chosen picture's path goes back to the caller as the "COVER_PATH"
 * extra with RESULT_OK. The activity registers with MediaPickManager in onCreate, and each
 * onSelectItemChange call stores the changed item's list index in currentSelectPosition, which the
 * add button then reads. The close button finishes without setting a result, and onDestroy calls
 * destroy on the instance that MediaPickManager.getInstance returns.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.activity.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickAdapter;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.PickPictureViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;

import java.util.List;

public class TemplatePickPictureActivity extends BaseActivity implements MediaPickManager.OnSelectItemChangeListener, MediaPickAdapter.OnItemClickListener {
    public PickPictureViewModel mMediaViewModel;
    public MediaPickAdapter mMediaAdapter;
    public RecyclerView mRecyclerView;

    public ImageView ivClose;
    public TextView tvAdd;
    /**
     * -1 means nothing is chosen; the add button refuses to finish while it is -1, and
     * onSelectItemChange can set it back to -1.
     */
    public int currentSelectPosition = -1;//当前选中图片的位置

    /**
     * Limits this method to API 21 and above.
     */
    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);

        mRecyclerView = findViewById(R.id.choice_recyclerview);
        tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, a long toast asks the user to pick a picture first, and the
                // activity stays open.
                if(currentSelectPosition==-1){
                    ToastWrapper.makeText(TemplatePickPictureActivity.this,"请先选择一张图片",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                // Reads the adapter's current list at the stored index, which assumes the list has
                // not been resubmitted in a different order since the selection.
                MediaData mediaData = mMediaAdapter.getCurrentList().get(currentSelectPosition);
                intent.putExtra("COVER_PATH",mediaData.getPath());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }));
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickRepeatedListener(view -> finish()));

        // The view model is scoped to this activity and built through the mFactory factory.
        mMediaViewModel = new ViewModelProvider(this, mFactory).get(PickPictureViewModel.class);

        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, the notifyItemChanged calls fired on selection redraw the
        // cell at once, without the default cross-fade.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(defaultItemAnimator);
        mMediaAdapter = new MediaPickAdapter(this);
        // Only one picture may be selected, matching the single COVER_PATH result.
        mMediaAdapter.setMaxSelectCount(1);
        // If the launching intent holds a "select_result" list, it is passed to the adapter as its
        // initial media list; if it is absent, the adapter keeps its defaults.
        BundleArgs mediaArgs = new BundleArgs(getIntent().getExtras());
        List<MediaData> list = mediaArgs.getList("select_result");
        if (list != null) {
            mMediaAdapter.setInitMediaList(list);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The count check keeps another divider decoration from being stacked onto a RecyclerView
        // that already has one.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            // 14.5 dp is converted to pixels once and used for both spacing arguments of the
            // divider.
            int space = SizeUtils.dp2Px(this, 14.5f);
            mRecyclerView.addItemDecoration(new GridItemDividerDecoration(space, space, ContextCompat.getColor(this, R.color.black)));
        }
        mRecyclerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(this);
        // Registered before page data arrives, so selections made in the first page are reported
        // here.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        mMediaViewModel.getPageData().observe(this, mediaData -> {
            // An empty page is ignored, so an empty result leaves whatever list was shown before.
            if (mediaData.size() > 0) {
               mMediaAdapter.submitList(mediaData);
            }
        });
    }

    /**
     * Taps are not handled here; the selection reaches this activity only through
     * onSelectItemChange.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the manager is torn down when the activity goes away.
        MediaPickManager.getInstance().destroy();
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        if (mMediaAdapter.getCurrentList() == null){
            return;
        }
        // indexOf matches by MediaData equality; if the item is not in the current list, position
        // is -1 and the stored selection returns to the nothing-chosen state.
        int position = mMediaAdapter.getCurrentList().indexOf(mediaData);
        mMediaAdapter.notifyItemChanged(position);
        currentSelectPosition = position;
    }
}
