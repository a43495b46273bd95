package com.huawei.hms.ml.mediacreative.model.view.flow;

import android.view.View;

import com.huawei.hms.videoeditor.generate.view.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list of items.
 *
 * @param <T> item type
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;

    private Runnable mOnDataChanged;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Makes the tags again from the (changed) list.
     */
    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    void setOnDataChangedListener(Runnable listener) {
        mOnDataChanged = listener;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
