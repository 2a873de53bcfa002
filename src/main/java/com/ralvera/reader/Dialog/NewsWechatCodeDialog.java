/*
 * The values are set before showing and are read once in onCreateView. An empty WeChat id hides
 * the copy row, and an empty image URL hides both the QR image and its save button; otherwise
 * Glide loads the image. Taps are forwarded to the two listener interfaces, and the dialog itself
 * does no copying or saving.
 */
package com.ralvera.reader.Dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvera.reader.R;

/**
 * Contact sheet of an article's author: the WeChat id (tap to copy) and the QR code image (with a
 * save button). A part whose value is empty is hidden.
 */
public class NewsWechatCodeDialog extends BottomDialog {

    /**
     * Called on a tap on the copy row with no arguments; the id is available from getWechat_code.
     */
    public interface ClickCopyLytListener {
        void clickCopyLyt();
    }

    public interface ClickSaveListener {
        void clickSave();
    }

    private String wechat_code = "";
    private String urlCode = "";
    private ClickCopyLytListener clickCopyLytListener;
    private ClickSaveListener clickSaveListener;

    public String getWechat_code() {
        return wechat_code;
    }

    public void setWechat_code(String wechat_code) {
        // Null becomes empty, so the emptiness check and setText in onCreateView both work.
        this.wechat_code = wechat_code == null ? "" : wechat_code;
    }

    public String getUrlCode() {
        return urlCode;
    }

    public void setUrlCode(String urlCode) {
        // Read only in onCreateView, so a change made after the view is built is not shown until
        // the view is created again.
        this.urlCode = urlCode == null ? "" : urlCode;
    }

    public void setClickCopyLytListener(ClickCopyLytListener listener) {
        clickCopyLytListener = listener;
    }

    public void setClickSaveListener(ClickSaveListener listener) {
        clickSaveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wechat_code, container, false);
        View copyLyt = view.findViewById(R.id.copyLyt);
        ((TextView) view.findViewById(R.id.wechat_code)).setText(wechat_code);
        copyLyt.setVisibility(TextUtils.isEmpty(wechat_code) ? View.GONE : View.VISIBLE);
        copyLyt.setOnClickListener(v -> {
            if (clickCopyLytListener != null) clickCopyLytListener.clickCopyLyt();
        });
        ImageView qrcode = view.findViewById(R.id.wechat_qrcode);
        View save = view.findViewById(R.id.wechat_qrcode_save);
        if (TextUtils.isEmpty(urlCode)) {
            qrcode.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        } else {
            // Glide.with(this) ties the load to the fragment's lifecycle, so the load is cancelled
            // when the fragment is destroyed.
            Glide.with(this).load(urlCode).into(qrcode);
        }
        save.setOnClickListener(v -> {
            if (clickSaveListener != null) clickSaveListener.clickSave();
        });
        return view;
    }
}
