/*
 * Shows the screen reached after a failed export and lets the user retry it with the same
 * settings. initView registers this fragment as the editor's export callback. It then reads the
 * resolution index and tail flag from the arguments and wires the retry button. A retry hides both
 * buttons, maps the index to an output size, may append one of two tail clips to video lane 0, and
 * starts a new export to a timestamped mp4. The three callbacks pass progress, success and failure
 * to the hosting ExportActivity, and a failure shows the buttons again.
 */
package com.huawei.hms.videoeditor.generate.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.huawei.hms.videoeditor.generate.ExportActivity;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;

import java.util.Random;

public class GenerateVideoExportFailFragment extends LazyFragment implements HuaweiVideoEditor.ExportVideoCallback {


    public Boolean mTailExported = false;

    public int pResolution;

    public Button mExportAgain;

    public Button mExportCancel;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_export_fail;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Registered before the arguments check, so this fragment receives export callbacks even
        // when it returns early with no buttons wired.
        HuaweiVideoEditor.getInstance().setExportVideoCallback(this);
        if (getArguments() == null) {
            return;
        }

        // These keys are the strings the settings screen writes under its RESOLUTION and
        // TAIL_EXPORT constants. A missing key yields the Bundle defaults 0 and false.
        pResolution = getArguments().getInt("Resolution");
        mTailExported = getArguments().getBoolean("TailExported");

        mExportAgain = view.findViewById(R.id.export_again);
        mExportCancel = view.findViewById(R.id.back);

        mExportAgain.setOnClickListener(v -> {
            ExportActivity activity = (ExportActivity) mActivity;
            if (activity == null) {
                return;
            }

            activity.exportAgain();

            activity.startConfirm();
            activity.showShade(true);

            if (mExportAgain != null) {
                mExportAgain.setVisibility(View.INVISIBLE);
            }
            if (mExportCancel != null) {
                mExportCancel.setVisibility(View.INVISIBLE);
            }
            // 1920x1080 stays in place for any index outside 0–3. An example is -1, which the
            // settings screen passes on when the user never opened the resolution picker.
            HVEVideoProperty hveVideoProperty = new HVEVideoProperty(1920, 1080);
            switch (pResolution) {
                case 0:
                    hveVideoProperty = new HVEVideoProperty(1280, 720);
                    break;
                case 1:
                    hveVideoProperty = new HVEVideoProperty(1920, 1080);
                    break;
                case 2:
                    hveVideoProperty = new HVEVideoProperty(2560, 1600);
                    break;
                case 3:
                    hveVideoProperty = new HVEVideoProperty(3840, 2160);
                    break;
                default:
                    break;
            }
            if (mTailExported) {
                Random random = new Random();
                // nextInt(2) returns 0 or 1, so each tail clip is picked with equal chance and is
                // appended to the end of lane 0 before the export starts.
                int result = random.nextInt(2);
                if (result == 1) {
                    HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).appendVideoAsset(ExportActivity.TAIL_FILE_PATH_BOY);
                } else {
                    HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).appendVideoAsset(ExportActivity.TAIL_FILE_PATH_GIRL);
                }
            }

            // The output file is the external storage root + "/PetalClip/" +
            // ExportActivity.getTime() + ".mp4".
            HuaweiVideoEditor.getInstance().exportVideo(hveVideoProperty, Environment.getExternalStorageDirectory().getPath() + "/PetalClip/" + ExportActivity.getTime() + ".mp4");
        });    }

    @Override
    public void onCompileProgress(long complete, long total) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }

        // A zero total would divide by zero, so the update is skipped.
        if (total == 0L) {
            return;
        }
        // 100 * complete is computed as a long before the cast, so it cannot overflow int. For
        // example, 250 of 1000 gives 25. As in the settings screen, this is capped at 100.
        int progress = (int) Math.min(100L, 100 * complete / total);

        activity.setExportProgress(progress);
    }

    @Override
    public void onCompileFinished(String filePath) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }

        // Unlike the settings screen, success here only notifies the activity and records the
        // path; it does not navigate.
        activity.exportSuccess();
        ExportActivity.setPreviewVideoPath(filePath);
    }

    @Override
    public void onCompileFailed(int code, String msg) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }

        // The buttons come back so the user can retry again. The work is posted to the main thread
        // because the editor may report from another thread.
        activity.runOnUiThread(() -> {
            activity.exportAgainFail();
            if (mExportAgain != null) {
                mExportAgain.setVisibility(View.VISIBLE);
            }
            if (mExportCancel != null) {
                mExportCancel.setVisibility(View.VISIBLE);
            }
        });
    }
}
