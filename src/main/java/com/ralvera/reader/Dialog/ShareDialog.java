/*
 * The four listener fields are read at tap time, so a listener set after the sheet is shown still
 * applies. A button whose listener is unset only closes the sheet, or, for copy, does nothing.
 */
package com.ralvera.reader.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvera.reader.R;

/**
 * Share sheet with four targets: WeChat friend, WeChat moments, copy link, and the system share.
 * Picking WeChat or the system share closes the sheet; the copy handler closes it itself.
 */
public class ShareDialog extends BottomDialog {

    /**
     * Any of these may stay null; each click handler checks before calling.
     */
    private View.OnClickListener wechatListener, circleListener, copyListener, systemListener;

    public void setWechatListener(View.OnClickListener listener) {
        wechatListener = listener;
    }

    public void setCircleListener(View.OnClickListener listener) {
        circleListener = listener;
    }

    public void setCopyListener(View.OnClickListener listener) {
        copyListener = listener;
    }

    public void setSystemListener(View.OnClickListener listener) {
        systemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        view.findViewById(R.id.share_wechat).setOnClickListener(v -> {
            if (wechatListener != null) wechatListener.onClick(v);
            // The listener runs first, while the sheet is still attached, and dismiss follows even
            // when no listener is set.
            dismiss();
        });
        view.findViewById(R.id.share_circle).setOnClickListener(v -> {
            if (circleListener != null) circleListener.onClick(v);
            dismiss();
        });
        view.findViewById(R.id.share_copy).setOnClickListener(v -> {
            if (copyListener != null) copyListener.onClick(v);
        });
        view.findViewById(R.id.share_system).setOnClickListener(v -> {
            if (systemListener != null) systemListener.onClick(v);
            dismiss();
        });
        return view;
    }
}
