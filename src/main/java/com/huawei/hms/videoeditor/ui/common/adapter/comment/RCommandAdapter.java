/*
 * Base adapter that places header views first, then one row of a single layout per data item, then
 * footer views. getItemViewType encodes which slot a position is, onCreateViewHolder turns that
 * type back into a header, footer or inflated row, and onBindViewHolder passes only data rows to
 * convert with their index in the data list. Header and footer views are supplied whole and are
 * never bound.
 */
package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one item layout over a list, with optional header and footer views around the items; a
 * subclass binds each item in convert.
 *
 * @param <T> item type
 */
public abstract class RCommandAdapter<T> extends RecyclerView.Adapter<RViewHolder> {
    /**
     * Each header gets its own type, TYPE_HEADER plus its index, and each footer TYPE_FOOTER plus
     * its index, so RecyclerView keeps a separate holder for every supplied view.
     */
    private static final int TYPE_HEADER = 100000;

    private static final int TYPE_FOOTER = 200000;

    private static final int TYPE_ITEM = 0;

    protected final Context mContext;

    protected final List<T> mDatas;

    protected final int mLayoutId;

    private final List<View> mHeaderViews = new ArrayList<>();

    private final List<View> mFooterViews = new ArrayList<>();

    public RCommandAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // The whole list is refreshed because a new header shifts the position of every row after
        // it.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER + position;
        }
        // Example: with 2 headers, 3 items and 1 footer, positions 0 and 1 give 100000 and 100001,
        // positions 2 to 4 are items 0 to 2, and position 5 gives item index 3, past the data, so
        // 200000.
        int itemPosition = position - mHeaderViews.size();
        if (itemPosition >= getDataCount()) {
            return TYPE_FOOTER + itemPosition - getDataCount();
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types are tested first because they would also pass the header test.
        if (viewType >= TYPE_FOOTER) {
            return new RViewHolder(mFooterViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new RViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        }
        return new RViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            // The header count is subtracted so convert gets the index into mDatas, not the
            // adapter position.
            int itemPosition = position - mHeaderViews.size();
            convert(holder, mDatas.get(itemPosition), viewType, itemPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getDataCount() + mFooterViews.size();
    }

    private int getDataCount() {
        // A null list counts as empty, so headers and footers still show.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(RViewHolder holder, T t, int viewType, int position);
}
