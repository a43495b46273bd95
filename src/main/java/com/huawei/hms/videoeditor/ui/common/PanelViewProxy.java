package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel of the editor's menu area made from a layout; the router adds its view to the panel container.
 */
public abstract class PanelViewProxy {
    protected final Context mCtx;

    protected final View mView;

    private boolean mInitialized;

    public PanelViewProxy(Context context, int layoutId, ViewGroup parent) {
        mCtx = context;
        mView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public View getView() {
        if (!mInitialized) {
            mInitialized = true;
            initView(mView);
        }
        return mView;
    }

    public abstract void initView(View contentView);

    public abstract void backPressed();
}
