/*
 * Hosts the template detail screen by installing a navigation graph in the nav host fragment and
 * loading the launch extras into fields and a ModuleEditViewModel. initView runs before
 * initObject, so the graph is set before the view model is filled. The texture size, template id,
 * cover URL, name and description are kept in fields and exposed through getters. The selected
 * materials and the parsed template resource go into the view model.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.viewmodel.ModuleEditViewModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.common.view.navigator.FixFragmentNavigator;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.util.List;

public class VideoModuleDetailActivity extends BaseActivity {
    public static final String TAG = "VideoModuleDetailActivity";
    public float mTextureViewWidth ;
    public float mTextureViewHeight ;
    public String mTemplateId;

    public String mCoverUrl;

    public String mName ;

    public String mDescription ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        initView();
        initObject(safeIntent);
    }

    private void initView(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_module_detail);
        if (fragment != null) {
            NavController navController = NavHostFragment.findNavController(fragment);
            NavigatorProvider provider = navController.getNavigatorProvider();
            // The custom navigator is registered on the provider before setGraph, so it is
            // available when the graph is set. Without a nav host fragment, no graph is set at
            // all.
            FixFragmentNavigator fragmentNavigator = new FixFragmentNavigator(
                    this, fragment.getChildFragmentManager(), fragment.getId());
            provider.addNavigator(fragmentNavigator);

            Bundle args = new Bundle();
            navController.setGraph(R.navigation.nav_graph_video_module_detail, args);
        }
    }

    private void initObject(SafeIntent safeIntent) {
        // Scoped to this activity, so any later request for ModuleEditViewModel from this
        // activity's ViewModelProvider gets this same instance.
        ModuleEditViewModel mModuleEditViewModel = new ViewModelProvider(this,mFactory)
                .get(ModuleEditViewModel.class);

        // Missing size extras default to 0f.
        mTextureViewWidth = safeIntent.getFloatExtra("TextureViewWidth",0f);
        mTextureViewHeight = safeIntent.getFloatExtra("TextureViewHeight",0f);
        mTemplateId = safeIntent.getStringExtra("templateId");
        String mJsonValue = safeIntent.getStringExtra("dataProjectValue");
        mCoverUrl = safeIntent.getStringExtra("coverUrl");
        mName = safeIntent.getStringExtra("name");
        mDescription = safeIntent.getStringExtra("description");

        List<MaterialData> mMaterialDataList = safeIntent.getParcelableArrayListExtra("module_select_result");

        // String.valueOf turns an absent JSON extra into the text "null" rather than passing a
        // null reference to fromJson.
        TemplateResource mDataProject = new EventDataFormatter().fromJson(String.valueOf(mJsonValue), TemplateResource.class);

        // Without a material list, the view model is left untouched even if a template resource
        // was parsed.
        if (mMaterialDataList ==null){
            return;
        }

        mModuleEditViewModel.initData(mMaterialDataList);

        if (mDataProject != null) {
            mModuleEditViewModel.updateDataProject(mDataProject);
        }
    }

    /**
     * These getters return the values captured in initObject; before onCreate has run they are 0
     * or null.
     */
    public float getTextureViewWidth() {
        return mTextureViewWidth;
    }

    public float getTextureViewHeight() {
        return mTextureViewHeight;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

}
