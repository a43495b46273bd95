/*
 * A Dialog with a nested Builder. The Builder inflates dialog_layout_temple into a dialog that
 * uses the Dialog style and records texts and click listeners through chained setters.
 * createTwoButtonDialog then shows the delete view, attaches the positive listener to it and the
 * negative listener to the cancel view, and returns the dialog for the caller to show. The
 * builder's isVisibility flag hides the cancel view.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;

public class TemplateCropCustomDialog extends Dialog {

    public TemplateCropCustomDialog(Context context) {
        super(context);
    }

    public TemplateCropCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public View layout;

        public TemplateCropCustomDialog dialog;

        public CharSequence message;

        public String title;

        public View contentView;

        public String negativeButtonText;

        public View.OnClickListener negativeButtonClickListener;

        public String positiveButtonText;

        public String singleButtonText;

        public View.OnClickListener positiveButtonClickListener;

        public View.OnClickListener singleButtonClickListener;

        public boolean isVisibility;

        /**
         * The layout's cancel view, looked up once when the builder is created.
         */
        public final TextView mReplaceTxt;

        /**
         * Creates the dialog and attaches the inflated layout at full width and content height.
         * When isVisibility is true, the cancel view is hidden here and again in
         * createTwoButtonDialog.
         */
        public Builder(Context context, boolean isVisibility) {
            this.dialog = new TemplateCropCustomDialog(context, R.style.Dialog);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so its size comes from the LayoutParams given to
            // addContentView just below.
            layout = inflater.inflate(R.layout.dialog_layout_temple, null);
            mReplaceTxt = layout.findViewById(R.id.cancel);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (isVisibility) {
                mReplaceTxt.setVisibility(View.GONE);
            }
            this.isVisibility = isVisibility;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Stores the text and listener. The listener reaches the delete view only when
         * createTwoButtonDialog runs.
         */
        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The listener stored here is attached to the cancel view by createTwoButtonDialog, even
         * when that view is hidden.
         */
        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSingleButton(String text, View.OnClickListener listener) {
            this.singleButtonText = text;
            this.singleButtonClickListener = listener;
            return this;
        }

        /**
         * Call this after the setters, because the listeners are read at this point. A setter
         * called later does not reach the views.
         */
        public TemplateCropCustomDialog createTwoButtonDialog() {
            showTwoButton();
            if (isVisibility) {
                layout.findViewById(R.id.cancel).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.delete).setOnClickListener(positiveButtonClickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(negativeButtonClickListener);

            return dialog;
        }

        /**
         * Makes the layout the content view; back press can cancel the dialog, a touch outside
         * cannot.
         */
        private void create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Ensures the delete view is shown whatever its visibility in the inflated layout.
         */
        private void showTwoButton() {
            layout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }

    }
}
