/*
 * Lets the user pick an export resolution and an optional tail clip, shows an estimated file size,
 * and starts the export. initView finds the views, registers this fragment as the editor's export
 * callback and reads the timeline end time. initData and initEvent then null-check those views
 * before changing them. The shared state is pResolution, which stays -1 until the picker is used,
 * plus mTailExported and mAspectRatio. The confirm listener turns this state into an export call.
 * The callbacks report progress, then navigate to the done or fail destination and hand that state
 * on in a Bundle.
 */
package com.huawei.hms.videoeditor.generate.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.videoeditor.generate.ExportActivity;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.listener.OnItemSelectListener;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;

import java.util.Locale;
import java.util.Random;

public class GenerateVideoExportSettingFragment extends LazyFragment implements HuaweiVideoEditor.ExportVideoCallback {

    /**
     * Bundle keys for the done and fail destinations. RESOLUTION and TAIL_EXPORT hold the same
     * strings the fail fragment reads back.
     */
    public static final String ASPECT_RATIO = "AspectRatio";

    public static final String RESOLUTION = "Resolution";

    public static final String TAIL_EXPORT = "TailExported";

    public LinearLayout llExportSetting;

    public Button confirm;

    public CheckBox checkBoxTail;

    public RelativeLayout rlTail;

    public TextView tip;

    public RelativeLayout rlResolution;

    public TextView tvResolution;

    /**
     * -1 means no choice has been made yet; the confirm listener treats it as 1920x1080, and the
     * initial size estimate uses the same factor.
     */
    public int pResolution = -1;

    public boolean mTailExported = false;

    public TextView sizeView;

    /**
     * Timeline end time, read once in initView. Every size estimate is computed from time / 1000.
     */
    public long time = 0;

    /**
     * A label such as "1920*1080", set only when confirm is clicked and forwarded to both the done
     * and fail destinations.
     */
    public String mAspectRatio;

    public OnClickRepeatedListener onClickRepeatedListener = new OnClickRepeatedListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tip.setVisibility(View.VISIBLE);
            ExportActivity activity = (ExportActivity) mActivity;
            if (activity == null) {
                return;
            }

            activity.startConfirm();
            activity.showShade(true);
            llExportSetting.setVisibility(View.INVISIBLE);
            confirm.setVisibility(View.INVISIBLE);
            // Indices -1 and 1 both give 1920x1080. Any other unknown index keeps the 1080
            // property but leaves mAspectRatio unchanged.
            HVEVideoProperty hveVideoProperty = new HVEVideoProperty(1920, 1080);
            switch (pResolution) {
                case 0:
                    hveVideoProperty = new HVEVideoProperty(1280, 720);
                    mAspectRatio = "1280*720";
                    break;
                case -1:
                case 1:
                    hveVideoProperty = new HVEVideoProperty(1920, 1080);
                    mAspectRatio = "1920*1080";
                    break;
                case 2:
                    hveVideoProperty = new HVEVideoProperty(2560, 1600);
                    mAspectRatio = "2560*1600";
                    break;
                case 3:
                    hveVideoProperty = new HVEVideoProperty(3840, 2160);
                    mAspectRatio = "3840*2160";
                    break;
                default:
                    break;
            }
            if (mTailExported) {
                Random random = new Random();
                // As on the fail screen, nextInt(2) picks one of the two tail clips with equal
                // chance, and it is appended to lane 0 before exporting.
                int result = random.nextInt(2);
                if (result == 1) {
                    HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).appendVideoAsset(ExportActivity.TAIL_FILE_PATH_BOY);
                } else {
                    HuaweiVideoEditor.getInstance().getTimeLine().getVideoLane(0).appendVideoAsset(ExportActivity.TAIL_FILE_PATH_GIRL);
                }
            }
            HuaweiVideoEditor.getInstance().exportVideo(hveVideoProperty, Environment.getExternalStorageDirectory().getPath() + "/PetalClip/" + ExportActivity.getTime() + ".mp4");
        }
    });

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_export_setting;
    }

    @Override
    public void initView(View view) {
        HuaweiVideoEditor.getInstance().setExportVideoCallback(this);
        llExportSetting = view.findViewById(R.id.ll_export);
        confirm = view.findViewById(R.id.export);
        rlTail = view.findViewById(R.id.rl_end);
        tip = view.findViewById(R.id.tv_tip);
        rlResolution = view.findViewById(R.id.rl_resolution);
        tvResolution = view.findViewById(R.id.tv_resolution);
        sizeView = view.findViewById(R.id.tv_size);
        checkBoxTail = view.findViewById(R.id.cb_tail);
        checkBoxTail.setChecked(false);
        time = HuaweiVideoEditor.getInstance().getTimeLine().getEndTime();
        // The estimate uses integer long arithmetic with the 1080 factor 5/8. For example, time
        // 16000 gives 16 * 5 / 8 = 10, formatted into the export_size string.
        String finalAge = String.format(Locale.ROOT, getResources().getString(R.string.export_size), time / 1000 * 5 / 8);
        sizeView.setText(finalAge);
    }

    @Override
    public void initObject() {
    }

    @Override
    public void initData() {
        if (rlTail != null) {
            // For relay-template exports the tail row is hidden and the flag is forced off. The
            // checkbox was already unchecked in initView.
            if (ExportActivity.getExportType() == GenerateApplication.TEMPLATE_RELAY_EXPORT_TYPE) {
                rlTail.setVisibility(View.GONE);
                mTailExported = false;
            }
        }
    }

    @Override
    public void initEvent() {
        if (confirm != null) {
            confirm.setOnClickListener(onClickRepeatedListener);
        }
        if (rlResolution != null) {
            rlResolution.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectResolutionFragment selectResolutionFragment = new SelectResolutionFragment(new OnItemSelectListener() {
                        @Override
                        public void onItemSelected(String text, int pos) {
                            tvResolution.setText(text);
                            pResolution = pos;

                            // The estimate factors are 3, 5, 8 and 16 over 8 for indices 0, 1, 2
                            // and anything else. For example, time 16000 at index 0 gives 16 * 3 /
                            // 8 = 6.
                            if (pResolution == 0 ){
                                String finalAge = String.format(Locale.ROOT, getResources().getString(R.string.export_size), time / 1000 * 3 / 8);
                                sizeView.setText(finalAge);
                            } else if (pResolution == 1){
                                String finalAge = String.format(Locale.ROOT, getResources().getString(R.string.export_size), time / 1000 * 5 / 8);
                                sizeView.setText(finalAge);
                            } else if (pResolution == 2){
                                String finalAge = String.format(Locale.ROOT, getResources().getString(R.string.export_size), time / 1000 * 8 / 8);
                                sizeView.setText(finalAge);
                            } else {
                                String finalAge = String.format(Locale.ROOT, getResources().getString(R.string.export_size), time / 1000 * 16 / 8);
                                sizeView.setText(finalAge);
                            }
                        }
                    });

                    // The current index, possibly -1, is sent under "pResolution" so the dialog
                    // can mark it as the initial selection.
                    Bundle bundle= new Bundle();
                    bundle.putInt("pResolution", pResolution);
                    selectResolutionFragment.setArguments(bundle);

                    // If the fragment is detached, getActivity returns null and the dialog is not
                    // shown.
                    ExportActivity exportActivity = (ExportActivity) getActivity();
                    if (exportActivity == null) {
                        return;
                    }
                    selectResolutionFragment.show(exportActivity.getSupportFragmentManager(), "resolution");
                }
            }));
        }

        if (checkBoxTail != null) {
            checkBoxTail.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                // mTailExported only follows the checkbox; it is read when confirm is clicked and
                // when building the fail bundle.
                mTailExported = isChecked;
            });
        }
    }

    @Override
    public void onCompileProgress(long complete, long total) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }

        if (total == 0L) {
            return;
        }
        // complete is a long, so 100 * complete is long arithmetic; the result is cast to int
        // after division and then capped at 100.
        int progress = (int) (100 * complete / total);
        if (progress > 100){
            progress = 100;
        }

        activity.setExportProgress(progress);
    }

    @Override
    public void onCompileFinished(String filePath) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }
        // The activity is told of success on the calling thread, while navigation is posted
        // separately.
        activity.exportSuccess();
        ExportActivity.setPreviewVideoPath(filePath);
        // The editor reports from its recorder thread; navigation (lifecycle 2.3) must run on the main thread.
        activity.runOnUiThread(() -> {
            NavController navController = NavHostFragment.findNavController(GenerateVideoExportSettingFragment.this);
            Bundle bundle = new Bundle();
            bundle.putString(ASPECT_RATIO, mAspectRatio);
            navController.navigate(R.id.export_done, bundle);
        });
    }

    @Override
    public void onCompileFailed(int code, String msg) {
        ExportActivity activity = (ExportActivity) mActivity;
        if (activity == null) {
            return;
        }
        activity.exportFail();
        // As in onCompileFinished: the failure can arrive on the recorder thread.
        activity.runOnUiThread(() -> {
            NavController navController = NavHostFragment.findNavController(GenerateVideoExportSettingFragment.this);
            Bundle bundle = new Bundle();
            // Carries everything the fail screen needs to rebuild the same export: tail flag,
            // resolution index and label.
            bundle.putBoolean(TAIL_EXPORT, mTailExported);
            bundle.putInt(RESOLUTION, pResolution);
            bundle.putString(ASPECT_RATIO, mAspectRatio);
            navController.navigate(R.id.export_fail, bundle);
        });

        // Clearing the callback stops this fragment receiving further export events. The fail
        // fragment registers itself again in its own initView.
        if (HuaweiVideoEditor.getInstance() != null) {
            HuaweiVideoEditor.getInstance().setExportVideoCallback(null);
        }
    }
}
