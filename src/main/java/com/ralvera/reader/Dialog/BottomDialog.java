/*
 * Base for the bottom sheets: onCreate drops the title, onStart styles the window once it exists,
 * and show and close wrap the fragment calls so that a repeated show, or a close of a sheet that
 * is not attached, does nothing.
 */
package com.ralvera.reader.Dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment that sits full width at the bottom of the screen.
 */
abstract class BottomDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Either the dialog or its window may be null here, and the styling is then skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void show(FragmentManager manager) {
        if (isAdded()) return;
        // The simple class name becomes the fragment tag, so each subclass gets its own tag.
        show(manager, getClass().getSimpleName());
    }

    public void close() {
        // Dismissing with state loss allowed lets close run after the host has saved its state
        // without throwing.
        if (isAdded()) dismissAllowingStateLoss();
    }
}
