/*
 * Pop-up menu for one draft with three items. Each item dismisses the window and then tells the
 * listener which was chosen; only the rename callback receives the draft set through setPosition.
 * The content is measured once at construction so callers can read its size before showing it, for
 * example to place it beside an anchor.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.sdk.HVEProject;

/**
 * Menu of one draft (rename, copy, delete), shown beside the draft's action button.
 */
public class HomeClipPopWindow extends PopupWindow {
    /**
     * Measured width of the content, fixed at construction; it does not follow later changes to
     * the layout.
     */
    private final int mPopWidth;

    private final int mPopHeight;

    private HVEProject mProject;

    private ActionOnClickListener mListener;

    public HomeClipPopWindow(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.pop_home_clip, null, false);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Measuring with UNSPECIFIED specs lets the content take its natural size, which
        // getPopWidth and getPopHeight then return.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopWidth = content.getMeasuredWidth();
        mPopHeight = content.getMeasuredHeight();
        content.findViewById(R.id.pop_rename).setOnClickListener(v -> {
            // dismiss comes before the callback, so a listener that opens a dialog or refreshes
            // the list does so with the menu already closed.
            dismiss();
            if (mListener != null) {
                // mProject stays null if setPosition was never called, and the listener then
                // receives null.
                mListener.onRenameClick(mProject);
            }
        });
        content.findViewById(R.id.pop_copy).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCopyClick();
            }
        });
        content.findViewById(R.id.pop_delete).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onDeleteClick();
            }
        });
    }

    public int getPopWidth() {
        return mPopWidth;
    }

    public int getPopHeight() {
        return mPopHeight;
    }

    /**
     * The draft the menu acts on.
     */
    public void setPosition(HVEProject project) {
        // Only the rename callback uses this value; copy and delete pass no draft to the listener.
        mProject = project;
    }

    public void setOnActionClickListener(ActionOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Told which menu item was chosen.
     */
    public interface ActionOnClickListener {
        void onRenameClick(HVEProject item);

        void onCopyClick();

        void onDeleteClick();
    }
}
