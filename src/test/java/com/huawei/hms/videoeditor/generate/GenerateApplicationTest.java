/*
 * Checks the generate module's entry point under Robolectric. An API key set on
 * GenerateApplication must be readable from HVEApplication, and a START_ACTION intent must resolve
 * to LauchActivity, which forwards to the next screen according to START_MODE. startIntent builds
 * that intent, asserts that the package manager resolves it to LauchActivity, and makes it
 * explicit. Each start test then adds its mode's extras, builds LauchActivity with setup(), reads
 * the next started intent from the activity's shadow, checks the target class and the copied
 * extras, and expects the launcher to be finishing.
 */
package com.huawei.hms.videoeditor.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.template.activity.TemplateGenerateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The generate module's public keys and its START intent contract.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateApplicationTest {
    @Test
    public void apiKeyReachesTheEditorSdk() {
        // The assertion passes only if setting the key on the generate module's instance carries
        // it over to HVEApplication's instance.
        GenerateApplication.getInstance().setApiKey("generate-key");
        assertEquals("generate-key", HVEApplication.getInstance().getApiKey());
    }

    private static Intent startIntent(int mode) {
        Intent intent = new Intent(GenerateApplication.START_ACTION);
        intent.putExtra(GenerateApplication.START_MODE, mode);
        Context context = RuntimeEnvironment.getApplication();
        // With flags 0 the lookup goes through the manifest's intent filters; if no activity
        // declares START_ACTION, info is null and the next line throws instead of failing the
        // assertion.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LauchActivity.class.getName(), info.activityInfo.name);
        // Making the intent explicit gives Robolectric.buildActivity a component to build, while
        // the action and mode extra stay on the intent.
        intent.setClassName(context, info.activityInfo.name);
        return intent;
    }

    @Test
    public void startModeOneOpensExportWithTheTemplateExtras() {
        // In export mode the export type, template id and material paths must all reach
        // ExportActivity unchanged.
        Intent intent = startIntent(GenerateApplication.START_MODE_WITH_EXPORT);
        intent.putExtra(GenerateApplication.EXPORT_TYPE_TAG, GenerateApplication.TEMPLATE_EXPORT_TYPE);
        intent.putExtra(GenerateApplication.TEMPLATE_ID, "42");
        intent.putStringArrayListExtra(GenerateApplication.MATERIAL_DATA, new ArrayList<>(Arrays.asList("/a.mp4")));
        LauchActivity activity = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();

        // The shadow records the intent passed to startActivity during setup(); if the launcher
        // started nothing, this is null and the component check throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GenerateApplication.TEMPLATE_EXPORT_TYPE, next.getIntExtra(GenerateApplication.EXPORT_TYPE_TAG, 0));
        assertEquals("42", next.getStringExtra(GenerateApplication.TEMPLATE_ID));
        assertEquals(Arrays.asList("/a.mp4"), next.getStringArrayListExtra(GenerateApplication.MATERIAL_DATA));
        // The launcher must call finish() after forwarding, so it does not stay behind the started
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startModeTwoOpensTemplateGenerationWithTheVideo() {
        // Import-from-editor mode carries only the video path, which must reach
        // TemplateGenerateActivity.
        Intent intent = startIntent(GenerateApplication.START_MODE_IMPORT_FROM_EDITOR);
        intent.putExtra(GenerateApplication.VIDEO_PATH, "/video.mp4");
        LauchActivity activity = Robolectric.buildActivity(LauchActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateGenerateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/video.mp4", next.getStringExtra(GenerateApplication.VIDEO_PATH));
        assertTrue(activity.isFinishing());
    }
}
