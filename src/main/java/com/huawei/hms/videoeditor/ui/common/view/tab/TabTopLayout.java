/*
 * Shows a horizontal row of text tabs built from a list of TabTopInfo. The info list and the
 * container's children share indexes, and inflateInfo rebuilds both together. A tap or
 * defaultSelected goes through onSelected, which ignores unknown or already selected tabs.
 * Otherwise it restyles every tab, scrolls the chosen one towards the centre and tells each
 * listener the index together with the previous and new info.
 */
package com.huawei.hms.videoeditor.ui.common.view.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of text tabs; selecting one (by tap or defaultSelected) restyles the tabs and
 * tells the listeners.
 */
public class TabTopLayout extends HorizontalScrollView {
    private final LinearLayout mContainer;

    /**
     * Kept in step with mContainer's children, so index i in one is tab i in the other.
     */
    private final List<TabTopInfo<?>> mInfoList = new ArrayList<>();

    /**
     * Listeners are only added, never removed here; each is told every change.
     */
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();

    private TabTopInfo<?> mSelectedInfo;

    public TabTopLayout(Context context) {
        this(context, null);
    }

    public TabTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void inflateInfo(List<TabTopInfo<?>> infoList) {
        mInfoList.clear();
        // Copies the list, so later changes to the caller's list do not shift the indexes.
        mInfoList.addAll(infoList);
        mContainer.removeAllViews();
        // Clearing the selection lets the same info be selected again after a rebuild.
        mSelectedInfo = null;
        for (TabTopInfo<?> info : infoList) {
            TextView tab = new TextView(getContext());
            tab.setText(info.name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(info.paddingLeft, 0, info.paddingRight, 0);
            tab.setOnClickListener(v -> onSelected(info));
            mContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
            // Every tab starts in its unselected style.
            style(tab, info, false);
        }
    }

    public void defaultSelected(TabTopInfo<?> info) {
        // Goes through the same path as a tap, so listeners are told. It does nothing if the info
        // is not in the list or is already selected.
        onSelected(info);
    }

    public void addTabSelectedChangeListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public TabTopInfo<?> getSelectedInfo() {
        return mSelectedInfo;
    }

    private void onSelected(TabTopInfo<?> info) {
        // indexOf uses equals; TabTopInfo does not override it here, so a match means the same
        // instance.
        int index = mInfoList.indexOf(info);
        if (index < 0 || info == mSelectedInfo) {
            return;
        }
        // On the first selection, the previous info passed to listeners is null.
        TabTopInfo<?> prev = mSelectedInfo;
        mSelectedInfo = info;
        for (int i = 0; i < mInfoList.size(); i++) {
            style((TextView) mContainer.getChildAt(i), mInfoList.get(i), i == index);
        }
        View tab = mContainer.getChildAt(index);
        // Centres the tab where possible. With tab left 500, tab width 100 and view width 400,
        // this scrolls to 350. Tabs near the start clamp to 0.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        // Iterates over a copy, so a listener that adds another listener during the call does not
        // break the loop.
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelectedChange(index, prev, info);
        }
    }

    private static void style(TextView tab, TabTopInfo<?> info, boolean selected) {
        // Only Integer colours are applied; any other type leaves the current text colour
        // unchanged.
        Object color = selected ? info.tintColor : info.defaultColor;
        if (color instanceof Integer) {
            tab.setTextColor((Integer) color);
        }
        // Sizes are read as sp, so they follow the user's font scale.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? info.selectedTextSize : info.defaultTextSize);
        tab.setTypeface(null, selected && info.boldSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Told the index and info of the newly selected tab and the info of the one selected before.
     */
    public interface OnTabSelectedListener {
        void onTabSelectedChange(int index, TabTopInfo<?> prevInfo, TabTopInfo<?> nextInfo);
    }
}
