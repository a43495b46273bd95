/*
 * Shows a panel holding a horizontal row of edit operations and a confirm button. The constructor
 * only stores the item list and the two listeners. When initView runs with the panel's content
 * view, it builds the adapter from those stored values, attaches the item listener to it and wraps
 * the confirm listener in OnClickRepeatedListener. setmItems can swap the list at any time, but it
 * only reaches the adapter once initView has created one.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.CenterItemDecoration;
import com.huawei.hms.videoeditor.ui.common.PanelViewProxy;
import com.huawei.hms.videoeditor.ui.common.adapter.OnEditItemClickListener;
import com.huawei.hms.videoeditor.ui.common.bean.EditItemOperation;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

import java.util.List;

public class OperateEditItemView extends PanelViewProxy {

    public RecyclerView rl_thrid;
    public EditMenuAdapter adapter;
    public List<EditItemOperation> mItems;
    public View iv_certain;
    public View.OnClickListener mOnclick;
    public OnEditItemClickListener onEditItemClickListener;
    public OperateEditItemView(Context context, List<EditItemOperation> mList,
                               ViewGroup parent, View.OnClickListener onClickListener,
                               OnEditItemClickListener onEditItemClickListener) {
        super(context, R.layout.panel_thrid_item, parent);
        mOnclick = onClickListener;
        mItems = mList;
        this.onEditItemClickListener = onEditItemClickListener;
    }

    @Override
    public void backPressed() {

    }

    @Override
    public void initView(View contentView) {
        contentView.getParent();
        rl_thrid = contentView.findViewById(R.id.rl_thrid);
        // The confirm button is looked up in the superclass's mView, while the list is looked up
        // in the contentView argument.
        iv_certain = mView.findViewById(R.id.tv_certain);
        iv_certain.setOnClickListener(new OnClickRepeatedListener(mOnclick));
        adapter = new EditMenuAdapter(mCtx, mItems);
        adapter.setOnItemClickListener(onEditItemClickListener);
        rl_thrid.setLayoutManager(new LinearLayoutManager(mCtx, RecyclerView.HORIZONTAL, false));
        rl_thrid.setAdapter(adapter);
        rl_thrid.addItemDecoration(new CenterItemDecoration());

    }

    public void setmItems(List<EditItemOperation> mList){
        mItems = mList;
        // Before initView has run the adapter is still null, so the new list is only stored;
        // initView later builds the adapter from mItems, so the replacement list is still the one
        // shown.
        if(adapter == null) {
            return;
        }
        adapter.setData(mList);
        adapter.notifyDataSetChanged();

    }
}
