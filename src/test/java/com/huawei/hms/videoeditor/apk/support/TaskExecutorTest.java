/*
 * Submits work to TaskExecutor on background threads and attaches the recognizer's
 * ShortRecognizeSuccessCallback and ShortRecognizeFailureCallback to each returned Task. A
 * completed value should reach the listener's onResult with its text, and a thrown exception
 * should reach onError with an error code. awaitComplete joins the two threads and then runs the
 * main looper, so the listener calls have happened before the list of calls is checked.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResult;
import com.huawei.hms.mlsdk.aft.work.RemoteAftRecognizer;
import com.huawei.hms.mlsdk.aft.work.ShortRecognizeFailureCallback;
import com.huawei.hms.mlsdk.aft.work.ShortRecognizeSuccessCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Results of background tasks reach the success and failure listeners the way the speech
 * recognizer registers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorTest {
    /**
     * All tasks share one 5-second deadline rather than five seconds each. If the first task takes
     * 4 s, the second gets only about 1 s before the assertion fails.
     */
    private static void awaitComplete(Task<?>... tasks) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        for (Task<?> task : tasks) {
            while (!task.isComplete() && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
            assertTrue("task did not complete", task.isComplete());
        }
        // Runs whatever is queued on the paused main looper, so any listener calls posted there
        // happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submittedResultAndFailureReachTheRecognizerListener() throws Exception {
        RemoteAftRecognizer recognizer = new RemoteAftRecognizer(RuntimeEnvironment.getApplication());
        // Both listener callbacks append here, and the order depends on thread timing, hence the
        // sort before the comparison.
        List<String> calls = new ArrayList<>();
        recognizer.setListener(new MLRemoteAftListener() {
            @Override
            public void onInitComplete(String taskId, Object ext) {
            }

            @Override
            public void onUploadProgress(String taskId, double progress, Object ext) {
            }

            @Override
            public void onEvent(String taskId, int eventId, Object ext) {
            }

            @Override
            public void onResult(String taskId, MLRemoteAftResult result, Object ext) {
                calls.add(taskId + " result " + result.getText());
            }

            @Override
            public void onError(String taskId, int errorCode, String message) {
                calls.add(taskId + " error " + errorCode);
            }
        });
        ShortAftResponse response = new ShortAftResponse("0");
        ShortAftResult text = new ShortAftResult();
        text.setText("hello world");
        response.setResult(text);

        // The callable runs on a pool thread, and the Task completes with its return value. The
        // listeners are attached after submit, so they must fire even if the task has already
        // finished.
        Task<ShortAftResponse> done = TaskExecutor.submit(() -> response);
        done.addOnSuccessListener(new ShortRecognizeSuccessCallback(recognizer, "t1"));
        done.addOnFailureListener(new ShortRecognizeFailureCallback(recognizer, "t1"));
        // The callable throws, so this task completes as failed and only the failure callback
        // should reach the listener.
        Task<ShortAftResponse> failed = TaskExecutor.submit(() -> {
            throw new IllegalStateException("file not exist");
        });
        failed.addOnSuccessListener(new ShortRecognizeSuccessCallback(recognizer, "t2"));
        failed.addOnFailureListener(new ShortRecognizeFailureCallback(recognizer, "t2"));
        awaitComplete(done, failed);

        // the two tasks finish on different pool threads, in either order
        Collections.sort(calls);
        // The failure is reported as code 11105 for task "t2", not as the exception's message.
        // Both entries carry their task ids, so the sorted list has a fixed order.
        assertEquals(Arrays.asList("t1 result hello world", "t2 error 11105"), calls);
    }
}
