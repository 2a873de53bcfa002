// Stand-in for AutoLinkTextView (com.luseen.autolinklibrary): a TextView that colours the URLs and phone
// numbers of its text (the modes added) and reports taps on them with the matched text.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {
    private final EnumSet<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private int urlModeColor = Color.BLUE;
    private int phoneModeColor = Color.BLUE;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) modes.add(mode);
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void setPhoneModeColor(int color) {
        phoneModeColor = color;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (AutoLinkMode mode : modes) {
            Pattern pattern = mode == AutoLinkMode.MODE_URL ? Patterns.WEB_URL : Patterns.PHONE;
            int color = mode == AutoLinkMode.MODE_URL ? urlModeColor : phoneModeColor;
            Matcher m = pattern.matcher(spannable);
            while (m.find()) {
                if (spannable.getSpans(m.start(), m.end(), LinkSpan.class).length > 0) continue;
                spannable.setSpan(new LinkSpan(mode, m.group(), color), m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setText(spannable);
    }

    private class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matched;
        private final int color;

        LinkSpan(AutoLinkMode mode, String matched, int color) {
            this.mode = mode;
            this.matched = matched;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onAutoLinkTextClick(mode, matched);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
