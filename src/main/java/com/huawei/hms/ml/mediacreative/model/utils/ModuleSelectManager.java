package com.huawei.hms.ml.mediacreative.model.utils;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picked for each editable slot of the template being used; slots without media hold null.
 */
public class ModuleSelectManager {
    private static volatile ModuleSelectManager instance;

    private final List<MaterialData> mSlots = new ArrayList<>();

    public static ModuleSelectManager getInstance() {
        if (instance == null) {
            synchronized (ModuleSelectManager.class) {
                if (instance == null) {
                    instance = new ModuleSelectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a selection of slotCount empty slots.
     */
    public synchronized void init(int slotCount) {
        mSlots.clear();
        for (int i = 0; i < slotCount; i++) {
            mSlots.add(null);
        }
    }

    public synchronized int getSlotCount() {
        return mSlots.size();
    }

    public synchronized MaterialData get(int slot) {
        return mSlots.get(slot);
    }

    public synchronized void set(int slot, MaterialData data) {
        mSlots.set(slot, data);
    }

    /**
     * The first slot without media, or -1 when all are filled.
     */
    public synchronized int firstEmptySlot() {
        return mSlots.indexOf(null);
    }

    public synchronized ArrayList<MaterialData> getSelection() {
        return new ArrayList<>(mSlots);
    }

    public synchronized void destroy() {
        mSlots.clear();
    }
}
