/*
 * Read-only table from the older speaker names to the current voice names, built once when the
 * class loads.
 */
package com.huawei.hms.mlsdk.audio;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Older speaker names and the voices they stand for now.
 */
public final class SpeakerMapping {
    public static final Map<String, String> ALIASES;

    static {
        Map<String, String> map = new HashMap<>();
        map.put("Female-zh", "zh-Hans-st-1");
        map.put("Male-zh", "zh-Hans-st-2");
        map.put("Female-en", "en-US-st-1");
        map.put("Male-en", "en-US-st-2");
        // Wrapped as unmodifiable so callers cannot change the shared table.
        ALIASES = Collections.unmodifiableMap(map);
    }

    private SpeakerMapping() {
    }
}
