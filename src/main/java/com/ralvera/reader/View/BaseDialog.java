package com.ralvera.reader.View;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog with the given theme whose whole content is the given layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
