/*
 * Steps through a list of picture paths one at a time, showing each picture and passing its bitmap
 * to an activity-scoped view model whose face bitmaps, when they arrive, rebuild a horizontal list
 * of selectable faces. Pressing Next saves the selected face (or the whole picture if none is
 * selected) as a JPEG in app-private storage and records its path in fileMap under that picture's
 * order value. After the last picture, fileMap is handed to the view model and the fragment pops
 * back. The order field is the shared cursor for display, saving and the counter text, and
 * initEvent relies on the view model that initData assigns.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.VideoModuleDetailActivity;
import com.huawei.hms.ml.mediacreative.model.adapter.TemplateResourceListAdapter;
import com.huawei.hms.ml.mediacreative.model.bean.TemplateOrgResourceListBean;
import com.huawei.hms.ml.mediacreative.model.utils.ModuleSelectManager;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.ml.mediacreative.viewmodel.ModuleSourceEditViewModel;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选中图替换
 */
public class VideoModuleSourceEditFragment extends BaseFragment {

    public static final String TAG = "VMSEditFragment";

    /**
     * Request code for startActivityForResult, matched again in onActivityResult.
     */
    public static final int REQUEST_EDIT_CODE = 1000;

    /**
     * Argument key for the view id used to find the NavController; a value of 0 falls back to the
     * home nav host.
     */
    public static final String NAVIGATION_ID = "navigationId";

    /**
     * Argument key for the destination that finish pops back to; 0 means the pick fragment.
     */
    public static final String POPBACK_ID = "popbackId";

    /**
     * Argument key for the list of picture file paths to process in order.
     */
    public static final String PICTURE_LIST = "pictureNum";

    /**
     * Argument key for a list parallel to the paths: entry i is the fileMap key for picture i.
     */
    public static final String PICTURE_ORDER = "pictureOrder";

    public ImageView mBack;

    public TextView mNext;

    public TextView mResourceOrder;

    public ImageView mOriginSource;

    public Drawable mDrawable;

    public Drawable mUnUseDrawable;

    public NavController mNavController;

    /**
     * Face entries for the current picture only; the observer clears and refills it on each
     * emission.
     */
    public List<TemplateOrgResourceListBean> templateResourceList = new ArrayList<>();

    public List<String> imagePathList = new ArrayList<>();

    public List<Integer> imagePathOrder = new ArrayList<>();

    /**
     * Maps each picture's order value to a one-element list holding its saved JPEG path; handed to
     * the view model after the last picture.
     */
    public Map<Integer, List<String>> fileMap = new HashMap<>();

    /**
     * Index into imagePathList of the picture on screen; only a successful Next press moves it
     * forward.
     */
    public int order = 0;

    public ModuleSourceEditViewModel moduleSourceEditViewModel;

    /**
     * Destination to pop back to; finish replaces 0 with the pick fragment's id.
     */
    public int popbackId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_source_edit;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View contentView) {
        mBack = contentView.findViewById(R.id.iv_return);
        mNext = contentView.findViewById(R.id.tv_next);
        mResourceOrder = contentView.findViewById(R.id.tv_resource_order);
        mOriginSource = contentView.findViewById(R.id.iv_org_resource);

        // Next button backgrounds for the enabled and disabled states, swapped by the item click
        // handler.
        mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.use_module_btn_bg);
        mUnUseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.unuse_module_btn_bg);
    }

    @Override
    public void initObject() {

    }

    @Override
    public void initData() {
        // Scoped to the activity, so other fragments of the same activity that ask for this class
        // get this same instance and can read the file map set here.
        moduleSourceEditViewModel = new ViewModelProvider(requireActivity(), mFactory).get(ModuleSourceEditViewModel.class);
        BundleArgs bundle = new BundleArgs(getArguments());
        // 传递数据
        imagePathList = bundle.getStringArrayList(PICTURE_LIST);
        imagePathOrder = bundle.getIntegerArrayList(PICTURE_ORDER);
        popbackId = bundle.getInt(POPBACK_ID);
        int navigationId = bundle.getInt(NAVIGATION_ID);
        if (navigationId == 0) {
            mNavController = Navigation.findNavController(mActivity, R.id.nav_host_fragment_home);
        } else {
            mNavController = Navigation.findNavController(mActivity, navigationId);
        }
        // order is still 0 here, so the first path is shown; the path list needs at least one
        // entry.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePathList.get(order));
        mOriginSource.setImageBitmap(bitmap);
        // The face list below is rebuilt only when the view model's getFacesBitmaps emits.
        moduleSourceEditViewModel.initFacesBitmap(bitmap);
    }

    private void finish() {
        // Acts only while this fragment is the current destination, so a second back press or a
        // late Next does not pop a different screen.
        if (mNavController.getCurrentDestination() != null && mNavController.getCurrentDestination().getId() == R.id.videoModuleSourceEditFragment) {
            if (popbackId == 0) {
                popbackId = R.id.videoModulePickFragment;
            }
            // With inclusive false the popbackId destination stays on the stack and becomes
            // visible.
            mNavController.popBackStack(popbackId, false);
            // A new list: the face list still shows the old one until the pop has run.
            templateResourceList = new ArrayList<>();
        }
    }

    @Override
    public void initEvent() {
        // Tied to this fragment's lifecycle, so the back handling is dropped when the fragment is
        // destroyed.
        mActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Defaults to the full picture; the loop replaces it with the selected face,
                    // and the click handler keeps at most one face selected.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePathList.get(order));
                    for (TemplateOrgResourceListBean resourceListBean : templateResourceList) {
                        if (resourceListBean.isSelect()) {
                            bitmap = resourceListBean.getBitmap();
                        }
                    }
                    // 生成文件
                    String imagePath = "Templates/AI/faceImage";
                    FileUtil.createPrivateDir(getContext(), imagePath);
                    // The file name is the order index, so picture 2 is written to
                    // Templates/AI/faceImage/2.jpg, replacing any earlier file of that name.
                    String bmpPath = FileUtil.saveBitmap(getContext(), bitmap, imagePath + File.separator + order + ".jpg");
                    ArrayList<String> fileList = new ArrayList<>();
                    fileList.add(bmpPath);
                    // Keyed by the order value, not the index: with imagePathOrder [3, 7] and
                    // order 1, the path is stored under 7.
                    fileMap.put(imagePathOrder.get(order), fileList);
                } catch (IOException e) {
                    SmartLog.e(TAG, "save face bitmap failed: " + e.getMessage());
                    // On a failed save, order does not move, so the same picture stays on screen
                    // for another try.
                    return;
                }

                // Last picture check: with 3 paths, order 2 gives 2 <= 2 and finishes, while order
                // 1 moves on to picture 2.
                if (imagePathList.size() - 1 <= order) {
                    moduleSourceEditViewModel.setFileMap(fileMap);
                    VideoModuleSourceEditFragment.this.finish();
                    return;
                }
                // Pre-increment advances order before decoding, so the counter set in
                // initRecyclerView shows the new picture.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePathList.get(++order));
                mOriginSource.setImageBitmap(bitmap);
                moduleSourceEditViewModel.initFacesBitmap(bitmap);
            }
        });

        // Observing with the fragment as owner stops updates once the fragment is destroyed.
        moduleSourceEditViewModel.getFacesBitmaps().observe(VideoModuleSourceEditFragment.this, bitmaps -> {
            // With no faces, the list is emptied and the RecyclerView shows the current picture's counter.
            if (bitmaps == null || bitmaps.size() == 0) {
                SmartLog.e(TAG, "the face bitmap is null");
                templateResourceList.clear();
                initRecyclerView();
                return;
            }
            templateResourceList.clear();
            for (Bitmap bitmap : bitmaps) {
                TemplateOrgResourceListBean bean = new TemplateOrgResourceListBean();
                bean.setBitmap(bitmap);
                templateResourceList.add(bean);
            }

            initRecyclerView();
        });
    }

    private void initRecyclerView() {
        // Shown 1-based, so order 0 displays "1".
        mResourceOrder.setText(String.valueOf(order + 1));
        // Looked up from the activity's view tree rather than contentView.
        RecyclerView mRecyclerView = getActivity().findViewById(R.id.rv_resource_checked_list);
        TemplateResourceListAdapter mRecyclerAdapter = new TemplateResourceListAdapter(getContext(), templateResourceList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // This method runs on every emission, so the divider is added only once; otherwise spacing
        // would pile up with each picture.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridItemDividerDecoration(
                    SizeUtils.dp2Px(getContext(), 10), SizeUtils.dp2Px(getContext(), 10), ContextCompat.getColor(getContext(), R.color.black)));
        }
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter is built each time around the same list object the observer refills.
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // item的点击事件
        mRecyclerAdapter.setOnItemClickListener(new TemplateResourceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (templateResourceList == null || templateResourceList.size() == 0) {
                    SmartLog.e(TAG, "onItemClick error: item count less than 0");
                    return;
                }
                TemplateOrgResourceListBean moduleListBean = templateResourceList.get(position);
                // Tapping toggles the item, and Next is enabled only when the tap leaves this item
                // selected.
                if (moduleListBean.isSelect()) {
                    moduleListBean.setSelect(false);
                    mRecyclerAdapter.notifyItemChanged(position);
                    mNext.setEnabled(false);
                    mNext.setBackground(mUnUseDrawable);
                } else {
                    moduleListBean.setSelect(true);
                    mRecyclerAdapter.notifyItemChanged(position);
                    mNext.setEnabled(true);
                    mNext.setBackground(mDrawable);
                }
                // 有其它item为选中状态的话，先取消选中
                for (int i = 0; i < templateResourceList.size(); i++) {
                    if (templateResourceList.get(i).isSelect() && i != position) {
                        templateResourceList.get(i).setSelect(false);
                        mRecyclerAdapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });
    }

    private void tabToNextPage() {
        Intent intent = new Intent(mActivity, VideoModuleDetailActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with result 200 clears the ModuleSelectManager state and pops back to
        // this fragment, which stays on the stack.
        if (requestCode == REQUEST_EDIT_CODE && resultCode == 200) {
            ModuleSelectManager.getInstance().destroy();
            mNavController.popBackStack(R.id.videoModuleSourceEditFragment, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
