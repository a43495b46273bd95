/*
 * Moves Bitmap.recycle calls onto one background HandlerThread: callers take the shared instance
 * and pass bitmaps to recycle, which wraps each in a Message for the thread's callback to recycle
 * in posting order.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

public class BitmapRecycleUtils {
    public static final String THREAD_NAME = "reycleBitmap";
    public static BitmapRecycleUtils bitmapRecycleUtils = null;
    public Handler handler = null;
    public HandlerThread handlerThread = null;

    public BitmapRecycleUtils() {
        handlerThread = new HandlerThread(THREAD_NAME);
        // Started here so that recycle can get its Looper.
        handlerThread.start();
    }

    public static BitmapRecycleUtils getInstance() {
        // The class lock ensures only one instance, and so one background thread, is created.
        synchronized (BitmapRecycleUtils.class) {
            if (bitmapRecycleUtils == null) {
                bitmapRecycleUtils = new BitmapRecycleUtils();
            }
        }
        return bitmapRecycleUtils;
    }

    // Recycles bitmaps posted to the background thread
    static class BitmapRecycleCallBack implements Handler.Callback {
        public BitmapRecycleCallBack() {}

        @Override
        public boolean handleMessage(@NonNull Message message) {
            Bitmap obj = (Bitmap) message.obj;
            obj.recycle();
            // Returning false also lets the Handler run its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    }

    public void recycle(Bitmap bitmap) {
        if (handler == null) {
            // Built on the first call and bound to the background looper, so callbacks run on that
            // thread.
            handler = new Handler(handlerThread.getLooper(), new BitmapRecycleCallBack());
        }
        Message message = new Message();
        message.obj = bitmap;
        handler.sendMessage(message);
    }
}
