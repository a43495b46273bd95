/*
 * Test screen that plays an .mp4 file from a folder under external storage in a VideoView with
 * media controls, starting playback right away in onCreate. The file name is whatever
 * VideoExportActivity.getTime() returns at the moment this screen is created.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.MediaController;
import android.widget.VideoView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.mediaexport.VideoExportActivity;

public class VideoTestPlayActivity extends Activity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        videoView = (VideoView)findViewById(R.id.video_test);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        Uri videoUri = Uri.parse(Environment.getExternalStorageDirectory().getPath()+ "/PetalClip/"+ VideoExportActivity.getTime()+".mp4");
        videoView.setVideoURI(videoUri);
        mc.show();
        videoView.start();

    }
}
