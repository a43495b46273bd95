/*
 * Exercises three task helpers. A named group from the task manager runs submitted work and
 * reports each end through a callback; once closed it refuses work, while a new group under the
 * same name accepts it. Combo tasks are driven by hand through two local subclasses whose
 * sub-tasks finish only when the test calls finish, so the order of starts and the single onFinish
 * call can be checked step by step. The last test checks the pre, progress and post order of a
 * concurrent async task and that progress arrives on the main looper.
 */
package com.huawei.hvi.ability.component.combotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hvi.ability.component.asynctask.AsyncTaskMgr;
import com.huawei.hvi.ability.component.asynctask.IAsyncTaskGroup;
import com.huawei.hvi.ability.util.concurrent.ConcurrentAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Task groups of AsyncTaskMgr, combo tasks over sub-tasks, and ConcurrentAsyncTask callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncAndComboTaskTest {
    @Test
    public void taskGroupRunsTasksAndRefusesAfterClose() throws Exception {
        IAsyncTaskGroup group = AsyncTaskMgr.getInstance().createAsyncTaskGroup("test-group");
        // Counted down by each task's end callback; the await below waits for both, up to five
        // seconds.
        CountDownLatch ended = new CountDownLatch(2);
        List<String> ran = new CopyOnWriteArrayList<>();
        group.submit(() -> ran.add("a"), "task-a", task -> ended.countDown());
        group.submit(() -> ran.add("b"), "task-b", task -> ended.countDown());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // The two tasks may run in either order, so the list is sorted before it is compared.
        assertEquals(Arrays.asList("a", "b"), sorted(ran));
        // Polls the task count for up to two seconds (100 tries of 20 ms) and requires it to reach
        // zero before the group is closed.
        assertTrue(waitForZero(group));

        group.close(false);
        assertTrue(group.isClosed());
        // A closed group returns null from submit instead of a handle.
        assertNull(group.submit(() -> ran.add("c")));
        // Only that group object was closed; a group created again under the same name still
        // accepts work.
        assertNotNull(AsyncTaskMgr.getInstance().createAsyncTaskGroup("test-group").submit(() -> { }));
    }

    @Test
    public void comboTaskFinishesOnceAllSubTasksAreDone() {
        Sub first = new Sub("first");
        Sub second = new Sub("second");
        Combo concurrent = new Combo(BaseComboTask.TaskMode.Concurrent, first, second);
        assertTrue(concurrent.start());
        assertTrue(first.started && second.started);
        // The second sub-task finishing first must not end the concurrent combo; onFinish comes
        // only when the last one, here first, is done.
        second.finish(0);
        assertEquals(0, concurrent.finishes);
        first.finish(0);
        assertEquals(1, concurrent.finishes);
        // getResultInfo over the finished list exposes the entry that Sub.finish put for the first
        // sub-task.
        assertEquals("first", concurrent.getResultInfo(concurrent.finished).get("from-first"));

        // Serial: the second sub-task starts only after the first, and a failure ends the combo at once.
        Sub one = new Sub("one");
        Sub two = new Sub("two");
        Combo serial = new Combo(BaseComboTask.TaskMode.Serial, one, two);
        serial.start();
        assertTrue(one.started);
        assertTrue(!two.started);
        // A non-zero code from the first serial sub-task ends the combo without starting the
        // second, and 7 becomes the combo's default result code.
        one.finish(7);
        assertTrue(!two.started);
        assertEquals(1, serial.finishes);
        assertEquals(7, serial.getDefaultResultCode(serial.finished));
    }

    @Test
    public void concurrentAsyncTaskCallsBackOnTheMainThread() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch executed = new CountDownLatch(1);
        ConcurrentAsyncTask<Integer, Integer, String> task = new ConcurrentAsyncTask<Integer, Integer, String>() {
            @Override
            public void onPreExecute() {
                calls.add("pre");
            }

            @Override
            public String onExecute(Integer... params) {
                // Called from the thread running onExecute; the progress callback records whether
                // it nevertheless ran on the main looper.
                publishProgress(50);
                executed.countDown();
                // With submit(2, 3) this returns "sum=5".
                return "sum=" + (params[0] + params[1]);
            }

            @Override
            public void onProgressUpdate(Integer... progresses) {
                calls.add("progress " + progresses[0] + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onPostExecute(String result) {
                calls.add("post " + result);
            }
        };
        task.submit(2, 3);
        assertTrue(executed.await(5, TimeUnit.SECONDS));
        // Idles the main looper every 20 ms, for at most 50 rounds (about one second), until all
        // three calls are recorded.
        for (int i = 0; i < 50 && calls.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("pre", "progress 50 main=true", "post sum=5"), calls);
    }

    /**
     * Sorts a copy, so the list passed in keeps its order.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static boolean waitForZero(IAsyncTaskGroup group) throws InterruptedException {
        for (int i = 0; i < 100 && group.getAsyncTaskNum() > 0; i++) {
            Thread.sleep(20);
        }
        return group.getAsyncTaskNum() == 0;
    }

    /**
     * Sub-task whose start only sets a flag; it finishes when the test calls finish, never by
     * itself.
     */
    private static final class Sub extends BaseSubTask {
        private final String name;

        /**
         * Set by doStart; the tests read it to see which sub-tasks the combo has started.
         */
        private boolean started;

        Sub(String name) {
            this.name = name;
        }

        @Override
        public String getTaskName() {
            return name;
        }

        @Override
        public void doStart() {
            started = true;
        }

        @Override
        public void cancel() {
        }

        /**
         * Builds a one-entry result map keyed "from-" plus the name, e.g. "from-first" to "first",
         * and passes it with the code to doFinish.
         */
        void finish(int code) {
            Map<String, String> info = new HashMap<>();
            info.put("from-" + name, name);
            doFinish(code, info);
        }
    }

    /**
     * Combo whose mode and sub-tasks come from the constructor; it counts onFinish calls and keeps
     * the last list passed in.
     */
    private static final class Combo extends BaseComboTask {
        private final TaskMode mode;

        private final List<BaseSubTask> subTasks;

        /**
         * Number of onFinish calls; each combo run is expected to make exactly one.
         */
        private int finishes;

        private List<BaseSubTask> finished;

        Combo(TaskMode mode, BaseSubTask... subTasks) {
            this.mode = mode;
            this.subTasks = Arrays.asList(subTasks);
        }

        @Override
        public String getTag() {
            return "F3Combo";
        }

        @Override
        public List<BaseSubTask> initSubTasks() {
            return subTasks;
        }

        @Override
        public TaskMode getTaskMode() {
            return mode;
        }

        @Override
        public void onFinish(List<BaseSubTask> tasks) {
            finishes++;
            finished = tasks;
        }
    }
}
