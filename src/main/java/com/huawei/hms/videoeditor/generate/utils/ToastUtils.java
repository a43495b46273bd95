/*
 * Shows short toasts from application context and reuses one Toast per instance: the first call
 * creates it, and later calls replace its text and show it again. Errors are only logged.
 * ShareUtil makes a new instance for each message, so reuse happens only when a caller keeps one.
 */
package com.huawei.hms.videoeditor.generate.utils;

import android.content.Context;
import android.widget.Toast;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ToastUtils {
    public static final String TAG = "ToastUtils";

    /**
     * Created lazily by the first showToast call and then reused for every later message on this
     * instance.
     */
    public Toast toast;

    /**
     * show toast
     *
     * @param context  context
     * @param content show content
     */
    public void showToast(Context context, String content) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "show toast Exception value is : " + "RuntimeException");
        } catch (Exception e) {
            SmartLog.e(TAG, "show toast error");
        }
    }

    /**
     * Same as the String overload, but content is a string resource id resolved by Toast.makeText
     * or setText.
     */
    public void showToast(Context context, int content) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "show toast Exception value is : " + "RuntimeException");
        } catch (Exception e) {
            SmartLog.e(TAG, "show toast error");
        }
    }
}
