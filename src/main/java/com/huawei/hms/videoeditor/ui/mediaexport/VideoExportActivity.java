package com.huawei.hms.videoeditor.ui.mediaexport;

import com.huawei.hms.videoeditor.generate.ExportActivity;

/**
 * The editor's export screen: the generate module's export activity under the name the editor uses.
 */
public class VideoExportActivity extends ExportActivity {
}
