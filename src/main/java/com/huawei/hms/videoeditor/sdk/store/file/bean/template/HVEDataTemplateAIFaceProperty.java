package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

/**
 * The ai_face.json of an AI face template: which face video service it uses (moduleType 2 many
 * faces, 3 one face) and which expression it animates (emotionType); with the names the template
 * maker offers for both.
 */
@KeepOriginal
public class HVEDataTemplateAIFaceProperty {
    public static final String[] EMOTICON_NAME_LIST = {"Smile", "Laugh", "Surprise", "Wink", "Sad", "Angry"};

    public static final Map<String, Integer> EMOTICON_MAP = new HashMap<>();

    public static final String[] EMOTICON_MIGRATION_TEMP_NAME_LIST = {"Multiple faces", "Single face"};

    public static final Map<String, Integer> EMOTICON_MIGRATION_MAP = new HashMap<>();

    static {
        for (int i = 0; i < EMOTICON_NAME_LIST.length; i++) {
            EMOTICON_MAP.put(EMOTICON_NAME_LIST[i], i + 1);
        }
        EMOTICON_MIGRATION_MAP.put(EMOTICON_MIGRATION_TEMP_NAME_LIST[0], 2);
        EMOTICON_MIGRATION_MAP.put(EMOTICON_MIGRATION_TEMP_NAME_LIST[1], 3);
    }

    public int moduleType;

    public int emotionType;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }
}
