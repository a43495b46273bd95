/*
 * Lazily builds one shared, unmodifiable list of strings, one for each code point in the table, in
 * table order. Double-checked locking on the volatile field means getInstance creates the list
 * only once, even across threads.
 */
package com.huawei.hms.ml.mediacreative.model.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji offered in the comment panel, as strings built from their code points.
 */
public class EmojiListUtils {
    private static final int[] EMOJI_CODE_POINTS = {
        0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
        0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F621, 0x1F631, 0x1F633,
        0x1F914, 0x1F917, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F389, 0x1F525, 0x1F496, 0x1F339
    };

    private static volatile EmojiListUtils instance;

    private final List<String> mEmojiList;

    private EmojiListUtils() {
        List<String> list = new ArrayList<>();
        for (int codePoint : EMOJI_CODE_POINTS) {
            // Every code point in the table is above 0xFFFF, so Character.toChars returns a
            // surrogate pair and each string is two chars long.
            list.add(new String(Character.toChars(codePoint)));
        }
        // Unmodifiable, so no caller can change the shared list.
        mEmojiList = Collections.unmodifiableList(list);
    }

    public static EmojiListUtils getInstance() {
        if (instance == null) {
            synchronized (EmojiListUtils.class) {
                if (instance == null) {
                    instance = new EmojiListUtils();
                }
            }
        }
        return instance;
    }

    public List<String> getEmojiList() {
        return mEmojiList;
    }
}
