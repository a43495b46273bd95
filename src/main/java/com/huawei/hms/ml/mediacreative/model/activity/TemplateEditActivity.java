/*
 * Reads template editing parameters from the launching intent and passes them as start arguments
 * to the template-edit navigation graph. onCreate sets the layout and then calls initObject, which
 * finds the nav host fragment, adds a FixFragmentNavigator to its controller's provider and sets
 * the graph with a bundle of the extras. The navigator is added before setGraph, so it is already
 * registered when the graph is set and its start destination is opened.
 */
package com.huawei.hms.ml.mediacreative.model.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.view.navigator.FixFragmentNavigator;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 模板编辑Activity
 */
public class TemplateEditActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initObject, because findFragmentById looks up the nav host
        // fragment inside this layout.
        setContentView(R.layout.activity_template_edit);
        initObject();
        initEvent();
    }

    private void initObject() {
        SafeIntent intent = new SafeIntent(getIntent());
        // A missing size extra reads as 0.0f, and a missing string extra reads as null; both are
        // copied into the bundle unchanged.
        float mTextureViewWidth = intent.getFloatExtra("TextureViewWidth", 0.0f);
        float mTextureViewHeight = intent.getFloatExtra("TextureViewHeight", 0.0f);
        String mTemplateId = intent.getStringExtra("templateId");
        String mJsonValue = intent.getStringExtra("dataProjectValue");
        String mCoverUrl = intent.getStringExtra("coverUrl");
        String mName = intent.getStringExtra("name");
        String mDescription = intent.getStringExtra("description");

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home);
        // If the layout has no fragment with this id, no graph is set and the extras read above
        // are not used.
        if (fragment != null) {
            NavController navController = NavHostFragment.findNavController(fragment);
            NavigatorProvider provider = navController.getNavigatorProvider();
            FixFragmentNavigator fragmentNavigator = new FixFragmentNavigator(this, fragment.getChildFragmentManager(),
                    fragment.getId());
            provider.addNavigator(fragmentNavigator);

            // The bundle keys are the same as the intent keys, so the start destination reads the
            // same names the caller wrote.
            Bundle bundle = new Bundle();
            bundle.putString("dataProjectValue", mJsonValue);
            bundle.putFloat("TextureViewWidth", mTextureViewWidth);
            bundle.putFloat("TextureViewHeight", mTextureViewHeight);
            bundle.putString("templateId", mTemplateId);
            bundle.putString("coverUrl", mCoverUrl);
            bundle.putString("name", mName);
            bundle.putString("description", mDescription);
            navController.setGraph(R.navigation.nav_graph_template_edit, bundle);
        }
    }

    private void initEvent() {

    }

}
