/*
 * A skin-aware inflater that builds a SkinSimpleDrawerView for each SimpleDraweeView tag. For any
 * other name it returns null and creates nothing.
 */
package com.ralvera.reader.SkinViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinSimpleDrawerViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "com.facebook.drawee.view.SimpleDraweeView":
                return new SkinSimpleDrawerView(context, attrs);
        }

        return null;
    }
}
