/*
 * Shows a list of banner items in a ViewPager2 driven by an inner adapter that reads this banner's
 * fields, so each setter ends with notifyDataSetChanged. Loop mode makes the adapter report a
 * thousand times the item count and maps each page back to an item by modulo. setBannerData then
 * starts in the middle so the user can page either way. Call setLoop before setBannerData, since
 * only the latter moves to the middle.
 */
package com.huawei.hms.ml.mediacreative.model.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hms.ml.mediacreative.model.view.banner.core.HiBannerAdapter;
import com.huawei.hms.ml.mediacreative.model.view.banner.core.HiBannerMo;
import com.huawei.hms.ml.mediacreative.model.view.banner.core.IBindAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal banner: a pager of items inflated from one layout and bound by an IBindAdapter; with loop on
 * it pages round past the last item.
 */
public class HiBanner extends FrameLayout {
    /**
     * Number of copies of the item list in loop mode; with 5 items the pager has 5000 pages.
     */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager2 mViewPager;

    private final BannerPagerAdapter mAdapter = new BannerPagerAdapter();

    private final List<HiBannerMo> mItems = new ArrayList<>();

    private int mLayoutResId;

    private boolean mLoop;

    private IBindAdapter mBindAdapter;

    public HiBanner(@NonNull Context context) {
        this(context, null);
    }

    public HiBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(mAdapter);
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        mAdapter.notifyDataSetChanged();
    }

    public void setBannerData(int layoutResId, List<? extends HiBannerMo> items) {
        mLayoutResId = layoutResId;
        mItems.clear();
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
        if (mLoop && !mItems.isEmpty()) {
            // LOOP_FACTOR / 2 * size lands on a copy of the first item: with 5 items, 500 * 5 =
            // 2500 and 2500 % 5 = 0, leaving 2500 pages behind and 2499 ahead.
            mViewPager.setCurrentItem(LOOP_FACTOR / 2 * mItems.size(), false);
        }
    }

    public void setBindAdapter(IBindAdapter bindAdapter) {
        mBindAdapter = bindAdapter;
        mAdapter.notifyDataSetChanged();
    }

    private class BannerPagerAdapter extends RecyclerView.Adapter<HiBannerAdapter.HiBannerViewHolder> {
        @NonNull
        @Override
        public HiBannerAdapter.HiBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // mLayoutResId is non-zero here, because getItemCount returns 0 until setBannerData
            // supplies a layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            return new HiBannerAdapter.HiBannerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HiBannerAdapter.HiBannerViewHolder holder, int position) {
            // mItems is not empty here, since getItemCount is 0 when it is empty and no position
            // is bound. Modulo maps a looped page back to its item; page 2503 with 5 items shows
            // item 3.
            int realPosition = position % mItems.size();
            if (mBindAdapter != null) {
                // Without a bind adapter the page keeps the inflated layout unchanged.
                mBindAdapter.onBind(holder, mItems.get(realPosition), realPosition);
            }
        }

        @Override
        public int getItemCount() {
            // A zero layout id means setBannerData has not run yet; a count of 0 keeps
            // onCreateViewHolder from trying to inflate it.
            if (mItems.isEmpty() || mLayoutResId == 0) {
                return 0;
            }
            return mLoop ? mItems.size() * LOOP_FACTOR : mItems.size();
        }
    }
}
