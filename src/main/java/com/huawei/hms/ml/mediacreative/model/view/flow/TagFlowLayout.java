/*
 * Fills a FlowLayout with views made by a TagAdapter, and rebuilds them all whenever the adapter
 * reports a change. setAdapter links the adapter back to this layout and builds the tags at once.
 * Each tag's click reports its index to the listener, which is read at click time.
 */
package com.huawei.hms.ml.mediacreative.model.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.videoeditor.generate.view.FlowLayout;

/**
 * Flow layout of tags made by a TagAdapter, at most maxLine lines; a tap on a tag is reported with its
 * position.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> mTagAdapter;

    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        // Stores the limit in the inherited mMaxLine field and requests a new layout pass so the
        // limit takes effect.
        mMaxLine = maxLine;
        requestLayout();
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // The adapter holds a single listener, so attaching the same adapter to a second layout
        // unhooks the first.
        adapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Every rebuild discards all tag views and makes new ones, so per-view state is not kept.
        removeAllViews();
        // The cast to Object lets getView accept the item returned by getItem while the adapter's
        // item type is unknown here.
        TagAdapter<Object> adapter = (TagAdapter<Object>) mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // The lambda needs a final copy of i; a tag reports the index it had when it was
            // built.
            final int position = i;
            tagView.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    // The listener's boolean result is ignored.
                    mOnTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tagView);
        }
    }

    /**
     * Told which tag was tapped.
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
