/*
 * Blends named int, long and float values of two effect keyframes at a given time and writes them
 * into one shared static keyframe. interpolator walks the keys with their value-type codes and
 * sends each to the matching per-type method, stopping at the first one that fails. Each per-type
 * method calls HVEKeyFrame.update when both neighbouring frames exist, copies the value when only
 * one exists, and fails when neither exists or a frame it uses lacks the key. The shared result is
 * overwritten by every call, so a caller has to read it before the next call.
 */
package com.huawei.hms.videoeditor.sdk.keyframe.interpolator;

import com.huawei.hms.videoeditor.sdk.keyframe.HVEEffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class EffectKeyFrameInterpolator {
    public static final String TAG = "EffectKeyFrameInterpolator";

    /**
     * Holds the output of every call; its timestamp of -1 is never changed here, and values from
     * earlier calls stay in it for keys that are not written again.
     */
    public static final HVEEffectKeyFrame result = new HVEEffectKeyFrame(-1L);

    /**
     * keys and valueType are parallel arrays read at the same index, where 0 means int, 1 long and
     * 2 float. Returns result when every key succeeds, or null at the first failure or unknown
     * code; keys handled before that failure have already been written into result.
     */
    public static HVEEffectKeyFrame interpolator(long timestamp, HVEEffectKeyFrame preEffectKeyFrame,
                                          HVEEffectKeyFrame nextEffectKeyFrame, String[] keys, int[] valueType) {
        int retVal;
        for (int i = 0; i < keys.length; i++) {
            // Reset for each key so an unknown type code, which runs no method, counts as a
            // failure.
            retVal = -1;
            switch (valueType[i]) {
                case 0:
                    retVal = interpolatorIntValue(timestamp, preEffectKeyFrame, nextEffectKeyFrame, keys[i]);
                    break;
                case 1:
                    retVal = interpolatorLongValue(timestamp, preEffectKeyFrame, nextEffectKeyFrame, keys[i]);
                    break;
                case 2:
                    retVal = interpolatorFloatValue(timestamp, preEffectKeyFrame, nextEffectKeyFrame, keys[i]);
                    break;
                default:
                    SmartLog.e(TAG, "interpolator error");
                    break;
            }
            if (retVal != 0) {
                return null;
            }
        }
        return result;
    }

    /**
     * With both frames present, timestamp and both frames' times and values go to
     * HVEKeyFrame.update; with only one frame its value is copied unchanged, e.g. pre alone
     * holding 5 gives 5 at any time. Returns 0 on success and -1 when both frames are null or a
     * frame used lacks the key.
     */
    public static int interpolatorIntValue(long timestamp, HVEEffectKeyFrame preEffectKeyFrame, HVEEffectKeyFrame nextEffectKeyFrame, String key) {
        if (preEffectKeyFrame != null && nextEffectKeyFrame != null) {
            // Both frames must hold the key as an int; a key missing in either fails the whole key
            // rather than falling back to the other frame.
            if (!preEffectKeyFrame.containsIntKey(key) || !nextEffectKeyFrame.containsIntKey(key)) {
                SmartLog.e(TAG, "interpolatorIntValue not contains key " + key);
                return -1;
            }
            long timestamp1 = preEffectKeyFrame.getTimestamp();
            long timestamp2 = nextEffectKeyFrame.getTimestamp();
            result.setIntValue(key, HVEKeyFrame.update(timestamp, timestamp1, timestamp2,
                    preEffectKeyFrame.getIntValue(key), nextEffectKeyFrame.getIntValue(key)));
        } else if (preEffectKeyFrame != null) {
            if (!preEffectKeyFrame.containsIntKey(key)) {
                SmartLog.e(TAG, "interpolatorIntValue preEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setIntValue(key, preEffectKeyFrame.getIntValue(key));
        } else if (nextEffectKeyFrame != null) {
            if (!nextEffectKeyFrame.containsIntKey(key)) {
                SmartLog.e(TAG, "interpolatorIntValue nextEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setIntValue(key, nextEffectKeyFrame.getIntValue(key));
        } else {
            SmartLog.e(TAG, "interpolatorIntValue error");
            return -1;
        }
        return 0;
    }

    /**
     * Same flow as interpolatorIntValue, but reads and writes long values, so a key stored only as
     * an int fails here.
     */
    public static int interpolatorLongValue(long timestamp, HVEEffectKeyFrame preEffectKeyFrame, HVEEffectKeyFrame nextEffectKeyFrame, String key) {
        if (preEffectKeyFrame != null && nextEffectKeyFrame != null) {
            if (!preEffectKeyFrame.containsLongKey(key) || !nextEffectKeyFrame.containsLongKey(key)) {
                SmartLog.e(TAG, "interpolatorLongValue not contains key " + key);
                return -1;
            }
            long timestamp1 = preEffectKeyFrame.getTimestamp();
            long timestamp2 = nextEffectKeyFrame.getTimestamp();
            result.setLongValue(key, HVEKeyFrame.update(timestamp, timestamp1, timestamp2,
                    preEffectKeyFrame.getLongValue(key), nextEffectKeyFrame.getLongValue(key)));
        } else if (preEffectKeyFrame != null) {
            if (!preEffectKeyFrame.containsLongKey(key)) {
                SmartLog.e(TAG, "interpolatorLongValue preEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setLongValue(key, preEffectKeyFrame.getLongValue(key));
        } else if (nextEffectKeyFrame != null) {
            if (!nextEffectKeyFrame.containsLongKey(key)) {
                SmartLog.e(TAG, "interpolatorLongValue nextEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setLongValue(key, nextEffectKeyFrame.getLongValue(key));
        } else {
            SmartLog.e(TAG, "interpolatorLongValue error");
            return -1;
        }
        return 0;
    }

    /**
     * Same flow for float values; with only one side present the value is held constant rather
     * than blended.
     */
    public static int interpolatorFloatValue(long timestamp, HVEEffectKeyFrame preEffectKeyFrame, HVEEffectKeyFrame nextEffectKeyFrame, String key) {
        if (preEffectKeyFrame != null && nextEffectKeyFrame != null) {
            if (!preEffectKeyFrame.containsFloatKey(key) || !nextEffectKeyFrame.containsFloatKey(key)) {
                SmartLog.e(TAG, "interpolatorFloatValue not contains key " + key);
                return -1;
            }
            long timestamp1 = preEffectKeyFrame.getTimestamp();
            long timestamp2 = nextEffectKeyFrame.getTimestamp();
            result.setFloatValue(key, HVEKeyFrame.update(timestamp, timestamp1, timestamp2,
                    preEffectKeyFrame.getFloatValue(key), nextEffectKeyFrame.getFloatValue(key)));
        } else if (preEffectKeyFrame != null) {
            if (!preEffectKeyFrame.containsFloatKey(key)) {
                SmartLog.e(TAG, "interpolatorFloatValue preEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setFloatValue(key, preEffectKeyFrame.getFloatValue(key));
        } else if (nextEffectKeyFrame != null) {
            if (!nextEffectKeyFrame.containsFloatKey(key)) {
                SmartLog.e(TAG, "interpolatorFloatValue nextEffectKeyFrame not contains key " + key);
                return -1;
            }
            result.setFloatValue(key, nextEffectKeyFrame.getFloatValue(key));
        } else {
            SmartLog.e(TAG, "interpolatorFloatValue error");
            return -1;
        }
        return 0;
    }
}
