/*
 * Shows a speech-recognition capture screen that builds an AsrEngine from the launching Intent's
 * extras and animates a wave view. It returns the engine's current result as a cancelled result
 * when the user presses back, touches outside the window, or the screen is paused and then
 * resumed. Pausing destroys the engine, so any resume after a pause ends the activity. Both finish
 * and onDestroy release the engine and wave. The static helpers at the end expose the wave
 * painter, the details text, error-code mapping and state hints to code holding an activity
 * reference.
 */
package com.huawei.hms.mlplugin.asr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.hms.mlplugin.asr.view.EllipsizeTextView;
import com.huawei.hms.mlplugin.asr.view.VoiceWaveView;
import com.huawei.hms.mlsdk.asr.engine.AsrEngine;
import com.huawei.hms.mlsdk.asr.engine.AsrEngineConfig;
import com.huawei.hms.mlsdk.asr.engine.AsrError;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class MLAsrCaptureActivity extends BaseActivity {
    private static final String TAG = "AsrProcessor";

    public AsrEngine asrEngine = null;

    public EllipsizeTextView detailsView;

    /**
     * Guards finish so its release and exit animation run once even if finish is called again.
     */
    public boolean isFinishing = false;

    /**
     * Set in onPause and never cleared, so the next onResume finishes the screen.
     */
    public boolean alreadyPaused = false;

    /**
     * Set by the first outside touch so the cancelled result is recorded only once.
     */
    public boolean touchedOutside = false;

    public WavePainter wavePainter;

    @Override
    public void initViews() {
        this.waveView = (VoiceWaveView)findViewById(R.id.waveLineView);
        this.detailsView = (EllipsizeTextView)findViewById(R.id.details);
        this.waveView.startWave();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mlkit_asr_layout_capture_activity;
    }

    @Override
    public void finish() {
        Log.i(TAG, "plugin ui finish() ");
        if (isFinishing == false) {
            isFinishing = true;
            // Releases the engine and wave before super.finish; onDestroy calls releaseResources
            // again without this guard.
            this.releaseResources();
            super.finish();
            overridePendingTransition(R.anim.mlkit_asr_popup_slide_show, R.anim.mlkit_asr_popup_slide_dismiss);
        }
    }

    @Override
    public void onBackPressed() {
        SafeLog.logDebug("AsrProcessor", "onBackPressed");
        Intent intent = new Intent();
        // Passes back whatever the engine has recognised so far under the "result" key, with
        // RESULT_CANCELED.
        intent.putExtra("result", this.asrEngine.getAsrResult());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeLog.logDebug("AsrProcessor", " onCreate()  -- mIsAlreadyPause:--- " + alreadyPaused);
        Bundle extras = null;
        try {
            Intent intent = this.getIntent();
            extras = intent.getExtras();
        } catch (RuntimeException e) {
            SafeLog.logError("MLAsrCaptureActivity", "RuntimeException e = " + e.getMessage());
        }
        try {
            // The named class is loaded without being initialised and is only instantiated when it
            // is assignable to WavePainter; otherwise, or on any loading or construction error, a
            // VolumeWavePainter over the wave view is used.
            if (extras != null && extras.containsKey("WAVE_PAINTER_CLASS")) {
                final Class<?> painterClass = Class.forName(extras.getString("WAVE_PAINTER_CLASS"), false,
                    MLAsrCaptureActivity.class.getClassLoader());
                if (WavePainter.class.isAssignableFrom(painterClass)) {
                    this.wavePainter = (WavePainter)painterClass.newInstance();
                }
                else {
                    this.wavePainter = new VolumeWavePainter(this.waveView);
                }
            }
            else {
                this.wavePainter = new VolumeWavePainter(this.waveView);
            }
        }
        catch (RuntimeException e2) {
            SafeLog.logError("MLAsrCaptureActivity", "RuntimeException e = " + e2.getMessage());
            this.wavePainter = new VolumeWavePainter(this.waveView);
        }
        catch (Exception e3) {
            SafeLog.logError("MLAsrCaptureActivity", "Exception e = " + e3.getMessage());
            this.wavePainter = new VolumeWavePainter(this.waveView);
        }
        // extras stays null here if reading the Intent threw above, and the same extras feed the
        // engine config.
        final AsrEngineConfig config = new AsrEngineConfig().load(extras);
        this.overridePendingTransition(R.anim.mlkit_asr_popup_slide_show, R.anim.mlkit_asr_popup_slide_dismiss);
        // The callback gets this activity and the same config, and the engine is created before
        // the first onResume.
        this.asrEngine = new AsrEngine(config, new AsrEngineCallback(this, config));
        this.asrEngine.create();
    }

    private void releaseResources() {
        if (this.asrEngine != null) {
            this.asrEngine.destroy();
        }
        if (this.waveView != null) {
            this.waveView.releaseWave();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "plugin ui onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy and repeats the release even if finish already did it.
        this.releaseResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "plugin ui start");
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeLog.logDebug("AsrProcessor", " onResume()  -- mIsAlreadyPause:--- " + alreadyPaused);
        // onPause already destroyed the engine, so instead of resuming, the screen returns the
        // engine's last result as cancelled and closes.
        if (alreadyPaused == true) {
            Intent intent = new Intent();
            intent.putExtra("result", this.asrEngine.getAsrResult());
            setResult(RESULT_CANCELED, intent);
            SafeLog.logDebug("AsrProcessor", " onResume()");
            finish();
            return;
        }
        Log.i(TAG, "plugin ui resume");
        this.waveView.resumeWave();
    }

    @Override
    public void onPause() {
        // Marked first so that onResume can tell a return from the background apart from the first
        // resume after onCreate.
        this.alreadyPaused = true;
        SafeLog.logInfo("AsrProcessor", "plugin ui onPause()");
        // Destroys the engine on every pause, but the reference is kept, so getAsrResult can still
        // be called afterwards.
        if (this.asrEngine != null) {
            this.asrEngine.destroy();
        }
        super.onPause();
        this.waveView.pauseWave();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        SafeLog.logDebug("AsrProcessor", "event type is" + event.getAction());
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final ViewConfiguration configuration = ViewConfiguration.get(this);
        final int slop = configuration.getScaledWindowTouchSlop();

        final View decorView = getWindow().getDecorView();

        // A touch counts as outside only beyond the window edges plus the scaled touch slop; for
        // example, with slop 24 on a 1080-wide window, x 1110 is outside and x 1100 is not.
        boolean isOutOfBounds = x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
        // Touches inside the window, and every touch after the first outside one, go straight to
        // the default handling.
        if (!isOutOfBounds || touchedOutside) {
            SafeLog.logInfo("MLAsrCaptureActivity", "==================================================================isInsideBounds");
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                SafeLog.logDebug("AsrProcessor", "按住");
                break;
            case MotionEvent.ACTION_UP:
                SafeLog.logDebug("AsrProcessor", "抬起");
                break;
            case MotionEvent.ACTION_MOVE:
                SafeLog.logDebug("AsrProcessor", "移动");
                break;
            default:
                break;
        }

        // Marks the outside touch as handled; the result is set as cancelled, but the activity is
        // not finished here.
        touchedOutside = true;
        SafeLog.logInfo("MLAsrCaptureActivity", "===================================================================isOutOfBounds");
        SafeLog.logInfo("AsrProcessor", "onTouchOutside,result===" + this.asrEngine.getAsrResult());
        Intent intent = new Intent();
        intent.putExtra("result", this.asrEngine.getAsrResult());
        setResult(RESULT_CANCELED, intent);

        SafeLog.logInfo("MLAsrCaptureActivity", "==================================================================isInsideBounds");
        return super.onTouchEvent(event);
    }

    public static WavePainter getWavePainter(MLAsrCaptureActivity activity) {
        return activity.wavePainter;
    }

    public static int convertErrorCode(MLAsrCaptureActivity activity, int errorCode) {
        return activity.mapErrorCode(errorCode);
    }

    public static boolean isHintState(MLAsrCaptureActivity activity, int state) {
        return activity.isActiveState(state);
    }

    /**
     * Skips the update while detailsView is null.
     */
    public static void showDetails(MLAsrCaptureActivity activity, String text) {
        EllipsizeTextView details = activity.detailsView;
        if (details != null) {
            details.setEllipsizeText(text);
        }
    }

    /**
     * Picks a random hint text for the given state, or null if there is none.
     */
    public static String getStateHint(MLAsrCaptureActivity activity, int state) {
        // States 1, 2, 6, 7 and 9 each have their own string array; any other state, including 40,
        // which isActiveState also accepts, uses the service-unavailable array.
        int arrayId;
        switch (state) {
            case 1:
                arrayId = R.array.state_listening;
                break;
            case 2:
                arrayId = R.array.state_nosound;
                break;
            case 6:
                arrayId = R.array.state_nounderstand;
                break;
            case 7:
                arrayId = R.array.state_nonetwork;
                break;
            case 9:
                arrayId = R.array.state_waiting;
                break;
            default:
                arrayId = R.array.state_service_unavailable;
                break;
        }
        String[] hints = activity.getResources().getStringArray(arrayId);
        if (hints == null || hints.length == 0) {
            return null;
        }
        int index = 0;
        try {
            // API 26 and later use the platform's strong SecureRandom, while earlier versions
            // request SHA1PRNG; if the algorithm is unavailable, index stays 0 and the first hint
            // is returned.
            SecureRandom random = Build.VERSION.SDK_INT >= 26 ? SecureRandom.getInstanceStrong()
                : SecureRandom.getInstance("SHA1PRNG");
            index = random.nextInt(hints.length);
        } catch (NoSuchAlgorithmException e) {
            Log.i(TAG, "e : " + e.getMessage());
        }
        return hints[index];
    }

    private boolean isActiveState(final int state) {
        // States 1, 2, 6, 7, 9 and 40 count as active, and every other state does not.
        return state == 7 || state == 40 || state == 6 || state == 2 || state == 9 || state == 1;
    }

    /**
     * Code 6 and any code without a case are returned unchanged; only the no-network,
     * service-unavailable and microphone errors become 11202, 11203 and 11219.
     */
    private int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case 6: {
                errorCode = 6;
                break;
            }
            case AsrError.ERR_NO_NETWORK: {
                errorCode = 11202;
                break;
            }
            case AsrError.ERR_SERVICE_UNAVAILABLE: {
                errorCode = 11203;
                break;
            }
            case AsrError.ERR_MICROPHONE: {
                errorCode = 11219;
                break;
            }
        }
        return errorCode;
    }

}
