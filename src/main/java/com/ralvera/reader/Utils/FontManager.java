/*
 * Applies the app-wide UI font to a whole view tree by walking it recursively.
 */
package com.ralvera.reader.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvera.reader.NurApplication;

public class FontManager {

    /**
     * Gives every TextView under the group the chosen UI font.
     */
    public static void changeFonts(ViewGroup group) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // TextView subclasses such as Button and EditText also match here, so they get the
            // font; other groups are searched recursively, at any depth.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(NurApplication.UIFont);
            } else if (view instanceof ViewGroup) {
                changeFonts((ViewGroup) view);
            }
        }
    }
}
