/*
 * Acts as a routing entry point: it reads an integer start mode from the launching Intent and
 * either opens template generation with a video path or opens export with template details copied
 * over, closing itself after either hand-off.
 */
package com.huawei.hms.videoeditor.generate;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.template.activity.TemplateGenerateActivity;

public class LauchActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start_mode: 2 opens template generation, 1 opens export
        int mode = getIntent().getIntExtra("start_mode", 0);
        switch (mode) {
            case 0:
                break;
            case GenerateApplication.START_MODE_IMPORT_FROM_EDITOR:
                Intent intent = new Intent(this, TemplateGenerateActivity.class);
                intent.putExtra("video_path", getIntent().getStringExtra("video_path"));
                startActivity(intent);
                // Finishing after startActivity drops this screen from the back stack, so Back
                // from the next screen does not return to it.
                finish();
                break;
            case GenerateApplication.START_MODE_WITH_EXPORT:
                Intent intentExport = new Intent();
                intentExport.setClass(LauchActivity.this, ExportActivity.class);
                // Export type falls back to NORMAL_EXPORT_TYPE when the caller omitted it; the
                // string and list extras below are forwarded as read, so absent ones arrive as
                // null.
                intentExport.putExtra("exportType", getIntent().getIntExtra("exportType", GenerateApplication.NORMAL_EXPORT_TYPE));
                intentExport.putExtra("templateId", getIntent().getStringExtra("templateId"));
                intentExport.putExtra("coverUrl", getIntent().getStringExtra("coverUrl"));
                intentExport.putExtra("name", getIntent().getStringExtra("name"));
                intentExport.putExtra("description", getIntent().getStringExtra("description"));
                intentExport.putStringArrayListExtra("MaterialData", getIntent().getStringArrayListExtra("MaterialData"));
                intentExport.putExtra("TemplateResource", getIntent().getStringExtra("TemplateResource"));
                startActivity(intentExport);
                finish();
                break;
            default:
                break;
        }
    }
}
