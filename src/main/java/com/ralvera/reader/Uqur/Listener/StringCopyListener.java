package com.ralvera.reader.Uqur.Listener;

import android.view.View;

import com.ralvera.reader.Utils.LinkUtils;

import es.dmoral.toasty.Toasty;

/**
 * Copies its value to the clipboard when the view it is set on is tapped.
 */
public class StringCopyListener implements View.OnClickListener {
    private String value = "";

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        LinkUtils.copyLink(v.getContext(), value);
        Toasty.normal(v.getContext(), "كۆچۈرۈلدى!").show();
    }
}
