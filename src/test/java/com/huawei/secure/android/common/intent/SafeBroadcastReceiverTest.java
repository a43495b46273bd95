/*
 * Builds an intent whose extras throw when first read. It checks that the receiver in this package
 * and the one in the parent package both drop that intent without calling onReceiveMsg, while an
 * ordinary intent reaches both. It also checks that wrapping the bad intent in SafeIntent gives
 * null or the supplied default instead of an exception. Both receivers write to one shared list,
 * so the expected contents also fix the call order.
 */
package com.huawei.secure.android.common.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An intent whose extras cannot be unparcelled is filtered by both safe receivers, and SafeIntent
 * answers defaults for it instead of throwing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SafeBroadcastReceiverTest {
    /**
     * Extras whose parcelled data holds a value of an unknown type; reading any extra throws.
     */
    private static Intent badIntent() {
        Parcel parcel = Parcel.obtain();
        // The length slot is written first and overwritten at the end, once the payload size end
        // minus start is known; readBundle uses that length to bound what it takes.
        int lengthPos = parcel.dataPosition();
        parcel.writeInt(-1);
        parcel.writeInt(0x4C444E42);
        int start = parcel.dataPosition();
        // Payload: one entry, key "key", a value type of 9999, then one more int.
        parcel.writeInt(1);
        parcel.writeString("key");
        parcel.writeInt(9999);
        parcel.writeInt(0);
        int end = parcel.dataPosition();
        parcel.setDataPosition(lengthPos);
        parcel.writeInt(end - start);
        parcel.setDataPosition(0);
        // readBundle keeps the entries unparsed, so the failure only appears when an extra is
        // first read, inside SafeIntent or a receiver.
        Bundle extras = parcel.readBundle(SafeBroadcastReceiverTest.class.getClassLoader());
        parcel.recycle();
        Intent intent = new Intent("com.example.ACTION");
        intent.replaceExtras(extras);
        return intent;
    }

    @Test
    public void badIntentIsFilteredAndGoodOneDelivered() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        SafeBroadcastReceiver receiver = new SafeBroadcastReceiver() {
            @Override
            public void onReceiveMsg(Context c, Intent intent) {
                // Records whether the receiver was handed a SafeIntent, and the "name" extra.
                received.add((intent instanceof SafeIntent) + " " + intent.getStringExtra("name"));
            }
        };
        com.huawei.secure.android.common.SafeBroadcastReceiver oldReceiver =
            new com.huawei.secure.android.common.SafeBroadcastReceiver() {
                @Override
                public void onReceiveMsg(Context c, Intent intent) {
                    received.add("old " + intent.getStringExtra("name"));
                }
            };

        Intent bad = badIntent();
        SafeIntent safe = new SafeIntent(bad);
        assertNull(safe.getStringExtra("key"));
        // The default passed in comes back for the unreadable extra, while the action is still
        // readable.
        assertEquals(7, safe.getIntExtra("key", 7));
        assertEquals("com.example.ACTION", safe.getAction());
        // Each receiver gets its own freshly built bad intent rather than sharing one.
        receiver.onReceive(context, badIntent());
        oldReceiver.onReceive(context, badIntent());
        assertTrue(received.isEmpty());

        Intent good = new Intent("com.example.ACTION").putExtra("name", "ok");
        receiver.onReceive(context, good);
        oldReceiver.onReceive(context, good);
        // The "true" shows that the receiver in this package passes a SafeIntent on to
        // onReceiveMsg.
        assertEquals(List.of("true ok", "old ok"), received);
    }
}
