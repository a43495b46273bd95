/*
 * Hosts the home screen: a four-page pager paired with a tab bar, where each page is one home
 * fragment and each tab gets a custom icon-and-label view. onCreate sets SDK keys and reads
 * whether the launch came back from a template export, which decides the first page. It then runs
 * initView, initData and initEvent in that order, because the later two use the views found by the
 * first. Storage, camera and network permissions gate copying bundled effects to external storage.
 * A receiver registered in initEvent and unregistered in onDestroy hides or shows the tab bar, and
 * a red-point observer marks the fourth tab.
 */
package com.huawei.hms.ml.mediacreative;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.CommunityFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TemplateFragment;
import com.huawei.hms.ml.mediacreative.model.view.NoScrollViewPager;
import com.huawei.hms.ml.mediacreative.model.view.dialog.UpdateAppDialog;
import com.huawei.hms.ml.mediacreative.utils.CrashUploadUtil;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateDeleteModel;
import com.huawei.hms.ml.mediacreative.viewmodel.RedPointViewModel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.ml.mediacreative.utils.PermsUtils;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;
import com.huawei.hms.videoeditor.ui.common.utils.VolumeChangeObserver;
import com.huawei.hms.ml.mediacreative.model.view.dialog.PermissionDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends BaseActivity implements PermsUtils.PermissionCallbacks {
    public static final String TAG = "MainActivity";
    /**
     * Every entry must be granted before effects are copied: onHereToPermissionsGranted compares
     * the granted count with this array's length.
     */
    public final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET};

    public NoScrollViewPager viewPager;
    public TabLayout tabLayout;
    public List<Fragment> mFragments = new ArrayList<>();
    public int[] tabItemImage;
    public String[] tabItemText;
    public FragmentPagerAdapter mAdapter;
    public RedPointViewModel redPointViewModel;
    public TabLayoutReceiver tabLayoutReceiver;
    /**
     * Request code that, once all permissions are granted, also opens the editor; the requests
     * made in this class use code 2 instead.
     */
    public static final int PERMISSION_REQUESTS_PICK = 1;
    public static final int PERMISSION_REQUESTS_MOUDLE = 2;
    public HVETemplateDeleteModel mHVETemplateDeleteModel;
    /**
     * Filled from the IsExportTemplate extra; true opens the pager and tab bar on index 0 instead
     * of index 1.
     */
    public boolean mIsBackFromExportTemplate = false;
    /**
     * Index of MineFragment in mFragments and of its tab; the red-point observer casts the
     * fragment at this index, so initData must keep adding MineFragment fourth.
     */
    public final int TAB_INDEX_MINE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.home_color_FF181818;
        // Keys and account are assigned before super.onCreate and before any later step of this
        // method.
        MLApplication.getInstance().setApiKey("YOUR_API_KEY");
        MediaApplication.getInstance().setAccountId("XXX");
        MediaApplication.getInstance().setApiKey("YOUR_API_KEY");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        redPointViewModel = new ViewModelProvider(MainActivity.this).get(RedPointViewModel.class);

        // Extras are read only when present; otherwise the flag keeps its false default.
        if (getIntent() != null){
            if (getIntent().getExtras() != null){
                mIsBackFromExportTemplate = getIntent().getBooleanExtra("IsExportTemplate", false);
            }
        }

        initView();
        initData();
        initEvent();
        // If permissions are already held, effects are copied now; otherwise a request is made on
        // API 23 and above, and the copy waits for onHereToPermissionsGranted.
        if (PermsUtils.isPermissions(MainActivity.this, mPermissions)) {
            copyTestLocalEffects();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mPermissions, PERMISSION_REQUESTS_MOUDLE);
            }
        }
        CrashUploadUtil.uploadCrashThread();

        mHVETemplateDeleteModel = new ViewModelProvider(this, mFactory).get(HVETemplateDeleteModel.class);
        UpdateAppDialog.checkUpdate(this, false);

        // Only a true value acts: the fourth tab's red-point view goes through showUpdatePoint and
        // MineFragment is told to show its own point; false leaves both unchanged.
        redPointViewModel.getHasPoint().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean && tabLayout.getTabAt(TAB_INDEX_MINE) != null && tabLayout.getTabAt(TAB_INDEX_MINE).getCustomView() != null) {
                    TextView textView = tabLayout.getTabAt(TAB_INDEX_MINE).getCustomView().findViewById(R.id.tv_update_red_point);
                    showUpdatePoint(textView);
                    ((MineFragment) mFragments.get(TAB_INDEX_MINE)).showUpdateRedPoint();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView() {
        viewPager = findViewById(R.id.home_viewPager);
        tabLayout = findViewById(R.id.home_tabLayout);
    }

    private void initData() {
        if("debug".equalsIgnoreCase("release")) {
            SPManager.get("HW_Template_permission").put("Petals clip is very good!", true);
        }
        tabItemImage = new int[]{R.drawable.home_tab_draft_selector, R.drawable.home_tab_clip_selector,
            R.drawable.home_tab_community_selector, R.drawable.home_tab_mine_selector};
        tabItemText = new String[]{getString(R.string.home_tab1), getString(R.string.home_tab2),
            getString(R.string.home_tab3), getString(R.string.home_tab4)};
        // The returned observer registers its volume receiver here.
        VolumeChangeObserver mVolumeChangeObserver  = VolumeChangeObserver.getInstace(this);
        mVolumeChangeObserver.registerVolumeReceiver();
        // Order must match tabItemImage, tabItemText and TAB_INDEX_MINE, since the tab loop below
        // indexes all of them by the same position.
        mFragments.add(new TemplateFragment());
        mFragments.add(new ClipFragment());
        mFragments.add(new CommunityFragment());
        mFragments.add(new MineFragment());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment; the
        // others are held no further than started.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            //用Show/Hide代替Attach/Detach,保留fragment缓存
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super.instantiateItem reuses an existing fragment or adds it; it is then shown
                // explicitly, because destroyItem hides pages instead of detaching them.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
                return fragment;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // super.destroyItem is not called, so the fragment is only hidden and keeps its
                // view and state when it leaves the pager's window.
                Fragment fragment = mFragments.get(position);
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        };
        viewPager.setAdapter(mAdapter);
        //设置最大缓存
        viewPager.setOffscreenPageLimit(4);
        if (mIsBackFromExportTemplate){
            viewPager.setCurrentItem(0);
        }
        else {
            viewPager.setCurrentItem(1);
        }
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after this call.
        tabLayout.setupWithViewPager(viewPager);
        //设置为fixed模式：不可滚动
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Builds one custom tab view per fragment; only MineFragment's red-point view gets the tag
        // that showUpdatePoint checks.
        for (int i = 0; i < mFragments.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_main_tab_item, null, false);
            ImageView imageView = view.findViewById(R.id.image_main_tab_item);
            TextView textView = view.findViewById(R.id.text_main_tab_item);
            TextView mTvUpdateRedPoint = view.findViewById(R.id.tv_update_red_point);
            if (mFragments.get(i) instanceof MineFragment) {
                mTvUpdateRedPoint.setTag("MineFragment");
            }
            imageView.setImageResource(tabItemImage[i]);
            textView.setText(tabItemText[i]);
            // requireNonNull throws if the tab bar has fewer tabs than fragments.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(view);
        }
        // Selects the tab matching the page chosen above, so bar and pager agree on the first
        // screen.
        if (mIsBackFromExportTemplate){
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
        }
        else {
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
        }
    }

    /**
     * Looks up the stored update result under "has_new"; HAS_NEW or NOT_NOTICE shows the point,
     * but only on the view tagged MineFragment. Any other result hides it whatever its tag, and a
     * null view does nothing.
     */
    private void showUpdatePoint(TextView mTvUpdateRedPoint) {
        int updateResult = SharedPreferencesUtils.getInstance().getUpdateResult(MainActivity.this, "has_new");
        if (mTvUpdateRedPoint != null) {
            if (updateResult == SharedPreferencesUtils.HAS_NEW || updateResult == SharedPreferencesUtils.NOT_NOTICE) {
                if ("MineFragment".equals(mTvUpdateRedPoint.getTag())) {
                    mTvUpdateRedPoint.setVisibility(View.VISIBLE);
                }
            } else {
                mTvUpdateRedPoint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in initEvent, which onCreate always runs, so it is set here.
        unregisterReceiver(tabLayoutReceiver);
        super.onDestroy();
    }

    private void initEvent() {
        // Only these two actions reach TabLayoutReceiver; it checks the action again to pick
        // visible or invisible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TABLAYOUT-GONE");
        filter.addAction("TABLAYOUT-VISIBLE");
        tabLayoutReceiver = new TabLayoutReceiver();
        registerReceiver(tabLayoutReceiver,filter);
        // 设置ViewPager滑动&选择监听切换tab
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes for pages 0 to 3; any other position is
                // ignored.
                switch (position){
                    case 0:
                        tabLayout.getTabAt(0).select();
                        break;
                    case 1:
                        tabLayout.getTabAt(1).select();
                        break;
                    case 2:
                        tabLayout.getTabAt(2).select();
                        break;
                    case 3:
                        tabLayout.getTabAt(TAB_INDEX_MINE).select();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 设置TabLayout滑动&选择监听切换fragment
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager follows any selected tab. Tab 0 is the only one checked for
                // permissions: when all are held, the slide-in transition is applied. Otherwise a
                // request with code 2 is made on API 23 and above. Either way the pager ends on
                // page 0.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0){
                    if (PermsUtils.isPermissions(MainActivity.this, mPermissions)) {
                        viewPager.setCurrentItem(0);
                        MainActivity.this.overridePendingTransition(R.anim.slide_bottom_in,
                            R.anim.slide_silent);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(mPermissions, PERMISSION_REQUESTS_MOUDLE);
                        }
                    }
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermsUtils with this activity as the callback target for the two
        // methods below.
        PermsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onHereToPermissionsGranted(int reqCode, List<String> permGranted) {
        // Acts only when every requested permission came back granted; for example, three of four
        // granted does nothing. Code 1 also opens the editor with the slide-in transition; code 2
        // only copies effects.
        if (permGranted.size() == mPermissions.length) {
            copyTestLocalEffects();
            if (reqCode == PERMISSION_REQUESTS_PICK) {
                MediaApplication.getInstance().launchEditorActivity(this, null);
                this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_silent);
            }
        }
    }

    @Override
    public void onHereToPermissionsDenied(int reqCode, List<String> permsDenied) {
        // Any denied permission leads to the settings dialog instead of a new runtime request.
        if (permsDenied.size() > 0) {
            showSystemPermissionsSettingDialog();
        }
    }

    /**
     * 显示去系统设置修改权限的弹窗
     */
    private void showSystemPermissionsSettingDialog() {
        // Cancel does nothing. Agree opens this app's details page in system settings so the user
        // can grant permissions there.
        PermissionDialog dialog = new PermissionDialog(MainActivity.this, new PermissionDialog.OnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAgree() {
                String packageName = getPackageName();
                // The settings action expects a package: URI naming this app.
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void copyTestLocalEffects() {
        //Copy local effects
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.copyFilesFromAssets(MainActivity.this, "effects", Environment.getExternalStorageDirectory().getPath() + "/effects");
                //Create .nomedia file
                try {
                    // Deleting and recreating .nomedia leaves a fresh marker file that tells media
                    // scanners to skip the effects folder; an IOException is only logged.
                    File mediaFile = new File(Environment.getExternalStorageDirectory().getPath() + "/effects", ".nomedia");
                    if(mediaFile.exists()) {
                        mediaFile.delete();
                    }
                    mediaFile.createNewFile();
                } catch (IOException e) {
                    SmartLog.e(TAG, "Create nomedia fail");
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data must then be non-null or requireNonNull throws; a
        // missing position extra passes -1 to the delete model.
        if (resultCode == RESULT_OK){
            int position = Objects.requireNonNull(data).getIntExtra("position", -1);
            mHVETemplateDeleteModel.initDTemplatePositionLiveData(position);
        }
    }

    /**
     * TABLAYOUT-GONE sets INVISIBLE, which hides the bar but keeps its layout space; any other
     * action changes nothing.
     */
    private class TabLayoutReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TABLAYOUT-GONE".equals(intent.getAction())){
                tabLayout.setVisibility(View.INVISIBLE);
            }
            else if ("TABLAYOUT-VISIBLE".equals(intent.getAction())){
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
