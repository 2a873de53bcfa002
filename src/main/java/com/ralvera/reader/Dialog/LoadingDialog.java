/*
 * A Builder collects the context and the cancel flag, and each create call makes a fresh dialog
 * with the loading style and layout.
 */
package com.ralvera.reader.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralvera.reader.R;

/**
 * Small centred spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
        // Touches outside never close it, whatever the builder's flag says; only the back key
        // follows that flag.
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private final boolean cancelable;

        public Builder(Context context) {
            // Defaults to cancelable.
            this(context, true);
        }

        /** cancelable false: the back key does not close it either. */
        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
