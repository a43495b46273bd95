package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path of content names through an animation, "*" matching any one name; once resolved it holds
 * the content it ends at.
 */
public class KeyPath {
    private final List<String> keys;

    private final KeyPathElementContent resolvedElement;

    public KeyPath(String... keys) {
        this(Arrays.asList(keys), null);
    }

    private KeyPath(List<String> keys, KeyPathElementContent resolvedElement) {
        this.keys = keys;
        this.resolvedElement = resolvedElement;
    }

    public KeyPath addKey(String key) {
        List<String> longer = new ArrayList<>(keys);
        longer.add(key);
        return new KeyPath(longer, resolvedElement);
    }

    public KeyPath resolve(KeyPathElementContent element) {
        return new KeyPath(keys, element);
    }

    public KeyPathElementContent getResolvedElement() {
        return resolvedElement;
    }

    /**
     * True when the name at this depth matches and is the path's last name.
     */
    public boolean fullyResolvesTo(String key, int depth) {
        if (depth != keys.size() - 1) {
            return false;
        }
        String expected = keys.get(depth);
        return "*".equals(expected) || expected.equals(key);
    }
}
