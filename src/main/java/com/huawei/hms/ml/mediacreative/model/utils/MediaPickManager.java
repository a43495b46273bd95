package com.huawei.hms.ml.mediacreative.model.utils;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The current media selection, shared by the pick screens: items in pick order, each carrying its 1-based
 * place as index; listeners hear of every item whose state changes.
 */
public class MediaPickManager {
    private static final int DEFAULT_MAX_SELECT_COUNT = 9;

    private static volatile MediaPickManager instance;

    private final List<MediaData> mSelectItemList = new ArrayList<>();

    private final List<OnSelectItemChangeListener> mListeners = new ArrayList<>();

    private int mMaxSelectCount = DEFAULT_MAX_SELECT_COUNT;

    public static MediaPickManager getInstance() {
        if (instance == null) {
            synchronized (MediaPickManager.class) {
                if (instance == null) {
                    instance = new MediaPickManager();
                }
            }
        }
        return instance;
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        mMaxSelectCount = maxSelectCount;
    }

    public List<MediaData> getSelectItemList() {
        return mSelectItemList;
    }

    /**
     * Starts from a given selection (e.g. the items picked before).
     */
    public void setsSelectItemList(List<MediaData> selectItemList) {
        mSelectItemList.clear();
        if (selectItemList != null) {
            mSelectItemList.addAll(selectItemList);
        }
    }

    public void addOnSelectItemChangeListener(OnSelectItemChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnSelectItemChangeListener(OnSelectItemChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Adds the item at the end of the selection; false (nothing changes) when the selection is full.
     */
    public boolean addSelectItemAndSetIndex(MediaData item) {
        if (mSelectItemList.size() >= mMaxSelectCount) {
            return false;
        }
        mSelectItemList.add(item);
        item.setIndex(mSelectItemList.size());
        notifyChange(item);
        return true;
    }

    /**
     * Takes the item out of the selection and clears its index.
     */
    public void removeSelectItemAndSetIndex(MediaData item) {
        mSelectItemList.remove(item);
        item.setIndex(0);
        notifyChange(item);
    }

    public void setNewIndexForSelectItem(MediaData item, int newIndex) {
        item.setIndex(newIndex);
        notifyChange(item);
    }

    /**
     * Forgets the selection, the listeners and the limit.
     */
    public void destroy() {
        mSelectItemList.clear();
        mListeners.clear();
        mMaxSelectCount = DEFAULT_MAX_SELECT_COUNT;
    }

    private void notifyChange(MediaData item) {
        for (OnSelectItemChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onSelectItemChange(item);
        }
    }

    /**
     * Told when an item is picked, unpicked or renumbered.
     */
    public interface OnSelectItemChangeListener {
        void onSelectItemChange(MediaData data);
    }
}
