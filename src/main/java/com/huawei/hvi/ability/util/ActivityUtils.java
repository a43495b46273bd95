package com.huawei.hvi.ability.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * Activity related utility class
 *
 */
public final class ActivityUtils {

    public static final String TAG = "ActivityUtils";

    /**
     * Upper bound of the 16-bit request code range, 0xFFFF.
     */
    public static final int MAX_REQUEST_CODE = 65535;

    /**
     * Start activity by activity and get the result of starting activity
     *
     * @param activity activity
     * @param intent   intent to construct activity
     * @param requestCode request code, expected in [0,65535]
     * @return is start succeed
     */
    public static boolean safeStartActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        // Checks run in this order, and each failure logs and returns false without starting
        // anything.
        if (activity == null) {
            Logger.w(TAG, "safeStartActivityForResult by activity, activity can not be null!");
            return false;
        }
        if (intent == null) {
            Logger.w(TAG, "safeStartActivityForResult by activity, intent can not be null!");
            return false;
        }
        // Resolving first turns an intent with no matching activity into a false return instead of
        // an exception.
        if (!resolveActivity(activity, intent)) {
            Logger.w(TAG, "safeStartActivityForResult by activity, intent can not be resolved!");
            return false;
        }

        // Out-of-range codes are only logged; the start is still attempted with the given value.
        if (requestCode < 0 || requestCode > MAX_REQUEST_CODE) {
            Logger.w(TAG, "safeStartActivityForResult by activity, but requestCode is not illegal, should be [0,65535]: "
                    + requestCode);
        }

        // Any failure while starting is logged and reported as false, never thrown to the caller.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "safeStartActivityForResult ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "safeStartActivityForResult Exception");
            return false;
        }
        return true;
    }

    /**
     * Start activity by context and not expecting for the result of starting activity
     *
     * @param context context
     * @param intent  intent to construct activity
     * @return is start succeed
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        // Returns false for null arguments, an unresolvable intent or any exception; true only
        // after startActivity returned.
        if (context == null) {
            Logger.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            Logger.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (!resolveActivity(context, intent)) {
            Logger.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }

        // A context from a service or other non-activity component needs the new task flag
        if (!(context instanceof Activity)) {
            // The flag is added to the caller's intent object itself, so it stays set if that
            // intent is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "safeStartActivity ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "safeStartActivity Exception");
            return false;
        }
        return true;
    }

    /**
     * Start activity by context and not expecting for the result of starting activity
     *
     * @param context context
     * @param intent  intent to construct activity
     * @param options additional options for how the activity should be started
     * @return is start succeeded
     */
    public static boolean safeStartActivity(Context context, Intent intent, Bundle options) {
        if (context == null) {
            Logger.w(TAG, "safeStartActivity by context, context can not be null!");
            return false;
        }
        if (intent == null) {
            Logger.w(TAG, "safeStartActivity by context, intent can not be null!");
            return false;
        }
        if (!resolveActivity(context, intent)) {
            Logger.w(TAG, "safeStartActivity by context, intent can not be resolved!");
            return false;
        }

        // A context from a service or other non-activity component needs the new task flag
        if (!(context instanceof Activity)) {
            // As above, this changes the passed intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "safeStartActivity with options ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "safeStartActivity with options Exception");
            return false;
        }
        return true;
    }

    /**
     * Check if a component matches the given intent.
     *
     * @param context context
     * @param intent the intent to match
     * @return {@code true} if a component matches; {@code false} otherwise
     */
    public static boolean resolveActivity(Context context, Intent intent) {
        // Null inputs and a missing package manager all count as no match.
        if (context == null) {
            return false;
        }

        if (intent == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        // True when at least one activity can handle the intent; the result is not kept, so the
        // target can still disappear before the start.
        return intent.resolveActivity(packageManager) != null;
    }

    /**
     * Start activity which uses fragment
     * <pre>
     * ActivityNotFoundException
     * IllegalStateException: IllegalArgumentException: Fragment not associated with Activity;
     * AndroidRuntimeException: starting activity from an application process
     * </pre>
     *
     */
    public static boolean safeStartActivity(Fragment fragment, Intent intent) {
        // A fragment not attached to an activity has no context, so resolveActivity fails and
        // false is returned before startActivity.
        if (fragment == null) {
            Logger.w(TAG, "safeStartActivity by fragment, fragment can not be null!");
            return false;
        }
        if (intent == null) {
            Logger.w(TAG, "safeStartActivity by fragment, intent can not be null!");
            return false;
        }
        if (!resolveActivity(fragment.getContext(), intent)) {
            Logger.w(TAG, "safeStartActivity by fragment, intent can not be resolved!");
            return false;
        }
        try {
            fragment.startActivity(intent);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "safeStartActivity by fragment IllegalStateException");
            return false;
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "safeStartActivity by fragment ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "safeStartActivity by fragment Exception");
            return false;
        }
        return true;
    }
}
