/*
 * Tests several utilities through their public APIs: the thread invocation proxy and its policies,
 * greenDAO table creation from classes registered in ConfigMgr, call-frequency reports from
 * InvokeStat, the activity lifecycle dispatcher, the media session controller, and the safe web
 * view's back-key handling. Most of these are singletons whose state lasts across tests in the
 * same JVM. The tests undo the changes they can: ConfigMgr's cache is cleared, the listener is
 * removed and the media handler is unregistered.
 */
package com.huawei.hvi.ability.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.huawei.hvi.ability.component.db.dao.DaoMaster;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.http.db.HttpHeaderCacheDao;
import com.huawei.hvi.ability.component.mediakey.IMediaButtonHandler;
import com.huawei.hvi.ability.component.proxy.InvokeHybridPolicy;
import com.huawei.hvi.ability.component.proxy.InvokePolicy;
import com.huawei.hvi.ability.component.proxy.SingleInvokeHandler;
import com.huawei.hvi.ability.component.proxy.ThreadInvocationProxy;
import com.huawei.hvi.ability.component.webview.BaseSafeWebView;
import com.huawei.hvi.ability.util.invokestat.InvokeStat;
import com.huawei.hvi.ability.util.invokestat.InvokeStatConfig;
import com.huawei.hvi.ability.util.lifecycle.BaseActivityLifeDispatcher;
import com.huawei.hvi.ability.util.lifecycle.IActivityLifeListener;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The thread proxy, invoke statistics, lifecycle dispatcher, media session controller, safe web
 * view and DAO master, each through its public API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbilityUtilitiesTest {
    /**
     * In the real object, greet records the calling thread and count throws, so both the thread a
     * call runs on and the fallback value can be observed.
     */
    public interface Greeter {
        String greet(String name);

        int count();
    }

    @Test
    public void proxyRunsCallsOnItsWorkerAndFallsBackOnFailure() {
        List<String> threads = Collections.synchronizedList(new ArrayList<>());
        Greeter real = new Greeter() {
            @Override
            public String greet(String name) {
                threads.add(Thread.currentThread().getName());
                return "hi " + name;
            }

            @Override
            public int count() {
                throw new IllegalStateException("broken");
            }
        };
        ThreadInvocationProxy<Greeter> proxy = new ThreadInvocationProxy<>(real);
        // The single policy runs calls on a worker thread with the given name, which the recorded
        // name confirms.
        proxy.updateProxyInfo(InvokePolicy.single, "proxy-worker", "ProxyTest");
        proxy.registerReturnVal("count", 42);
        Greeter greeter = proxy.getProxyObject(Greeter.class);
        assertEquals("hi bob", greeter.greet("bob"));
        assertEquals("proxy-worker", threads.get(0));
        // The real count throws, and the value registered for "count" is returned instead.
        assertEquals(42, greeter.count());

        // The normal policy with no thread name runs the call on the caller's thread.
        proxy.updateProxyInfo(InvokePolicy.normal, "", "ProxyTest");
        assertEquals("hi ann", proxy.getProxyObject(Greeter.class).greet("ann"));
        assertEquals(Thread.currentThread().getName(), threads.get(1));

        // no worker for an empty thread name: the type default comes back
        Greeter noWorker = (Greeter) Proxy.newProxyInstance(Greeter.class.getClassLoader(),
            new Class[] {Greeter.class}, new SingleInvokeHandler(real, "", "ProxyTest"));
        assertEquals(0, noWorker.count());
        // Under the hybrid policy with count routed to single, the result is 0 rather than the 42
        // registered earlier.
        proxy.updateProxyInfo(InvokePolicy.hybrid, "proxy-worker", "ProxyTest");
        proxy.registerHybridPolicy("count", InvokeHybridPolicy.single);
        assertEquals(0, proxy.getProxyObject(Greeter.class).count());
    }

    @Test
    public void laterDaoMasterStillCreatesTheRegisteredTables() {
        // The DAO class is put straight into ConfigMgr's map before DaoMaster is built, so
        // createAllTables is expected to pick it up.
        ConfigMgr.getInstance().mDaoClassMap.put(HttpHeaderCacheDao.class.getName(), HttpHeaderCacheDao.class);
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new DaoMaster(db);
        DaoMaster.createAllTables(new StandardDatabase(db));
        // The cache is cleared so the registration does not carry over into other tests.
        ConfigMgr.getInstance().clearCache();
        // queryNumEntries fails if the table is missing, so 0 proves the table was created and is
        // empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, HttpHeaderCacheDao.TABLENAME));
    }

    @Test
    public void invokeStatReportsInvokersCalledTooOften() {
        InvokeStatConfig config = InvokeStatConfig.build();
        // Both windows are 60 seconds long: more than two calls in the counting window count as
        // too often, and one call is the direct-report count.
        config.setCountDuring(60_000L);
        config.setCountLimit(2);
        config.setDirectReportDuring(60_000L);
        config.setDirectReportCount(1);
        InvokeStat stat = InvokeStat.getInstance();
        // The same key, 7, ties together this config, the filter below and the records added in
        // the loop.
        stat.setInvokeStatConfig(7, Collections.singletonList(config));
        stat.setFilterInvokeName(7, Collections.singletonList("ignored"));
        List<String> reports = new ArrayList<>();
        // Each report is recorded as its name plus whether its info text contains "stackTrace".
        stat.setListener((name, reportInfo) -> reports.add(name + ":" + reportInfo.contains("stackTrace")));

        for (int i = 0; i < 5; i++) {
            stat.addInvokeRecord(7, "getList");
            // Records for the filtered name "ignored" are interleaved with the others and produce
            // no report.
            stat.addInvokeRecord(7, "ignored");
        }
        // Third call over the limit of two reports, the fourth is reported directly, the fifth starts counting anew.
        assertEquals(2, reports.size());
        // Only the first report's content is checked: it names getList and includes a stack trace.
        assertEquals("getList:true", reports.get(0));
    }

    @Test
    public void lifecycleDispatcherForwardsToEachListenerOnce() {
        // get() returns the activity without driving it through any lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<String> events = new ArrayList<>();
        IActivityLifeListener listener = (IActivityLifeListener) Proxy.newProxyInstance(
            IActivityLifeListener.class.getClassLoader(), new Class<?>[] {IActivityLifeListener.class},
            (proxy, method, args) -> {
                // equals and hashCode work by identity and toString returns a fixed text, so the
                // dispatcher can compare, store and remove this proxy; every other method call is
                // recorded by name.
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                }
                events.add(method.getName());
                return null;
            });
        BaseActivityLifeDispatcher dispatcher = BaseActivityLifeDispatcher.getInstance();
        dispatcher.addActivityLifeListener(listener);
        // It is added twice, but the event list shows each callback once, so the duplicate is not
        // kept or not dispatched twice.
        dispatcher.addActivityLifeListener(listener);
        dispatcher.onCreate(activity);
        dispatcher.onResume(activity);
        dispatcher.onConfigurationChanged(activity, new Configuration());
        dispatcher.removeActivityLifeListener(listener);
        // Called after removal, so onDestroy must be missing from the events.
        dispatcher.onDestroy(activity);
        assertEquals("onCreate,onResume,onConfigurationChanged", String.join(",", events));
    }

    @Test
    public void mediaSessionPassesPlayPauseKeysToTheHandler() {
        List<Integer> keys = new ArrayList<>();
        IMediaButtonHandler handler = event -> keys.add(event.getKeyCode());
        MediaSessionController controller = MediaSessionController.getInstance();
        controller.registerMediaButtonHandler(RuntimeEnvironment.getApplication(), handler);
        // Registering the handler creates a media session and makes it active.
        assertTrue(controller.mSessionCompat.isActive());

        // The session callback is called directly with a media-button intent. Both keys return
        // true, but only play/pause reaches the handler.
        assertTrue(controller.mSessionCallback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(controller.mSessionCallback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), keys);

        controller.unregisterMediaButtonHandler();
        // After unregistering, the handler is not called; the return value is not checked.
        controller.mSessionCallback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY));
        assertEquals(1, keys.size());
    }

    @Test
    public void safeWebViewGoesBackUnlessBackIsIntercepted() {
        BaseSafeWebView webView = new BaseSafeWebView(RuntimeEnvironment.getApplication());
        // The constructor turns on JavaScript and DOM storage.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        shadowOf(webView).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history available, the back key is consumed and triggers exactly one goBack.
        assertTrue(webView.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        webView.setInterceptBack(true);
        // Once back is intercepted, goBack is not called again; the return value is not checked.
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    /**
     * Wraps a key-down event for the given code in the extra of an ACTION_MEDIA_BUTTON intent,
     * which is where the session callback reads it from.
     */
    private static Intent mediaButton(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return intent;
    }
}
