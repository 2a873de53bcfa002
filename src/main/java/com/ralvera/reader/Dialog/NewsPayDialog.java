/*
 * Price and agreement state can be set before or after the view exists. Each setter stores its
 * value and calls bind, which pushes every stored value into the views if they exist, and
 * onCreateView calls bind again once they do. The tick box writes back into privacyAccepted, and
 * pay checks that flag before handing the click to the Alipay or WeChat listener.
 */
package com.ralvera.reader.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.reader.R;

import es.dmoral.toasty.Toasty;

/**
 * Payment sheet: the price, an Alipay and a WeChat button, and, once setPrivacyState is called,
 * an agreement row (a tick box and a title that opens it). While that row is shown and not
 * ticked, the pay buttons only ask for the tick.
 */
public class NewsPayDialog extends BottomDialog {

    private String price = "";
    /**
     * Stays false until setPrivacyState is first called, and nothing sets it back to false.
     */
    private boolean privacyShown = false;
    private boolean privacyAccepted = false;
    private String privacyTitle = "";
    private View.OnClickListener alipayListener, wechatListener, privacyListener;
    /**
     * Set only between onCreateView and onDestroyView; bind does nothing while it is null.
     */
    private View view;

    public void setPrice(String price) {
        this.price = price;
        bind();
    }

    public void setPrivacyState(boolean accepted, String title) {
        privacyShown = true;
        privacyAccepted = accepted;
        privacyTitle = title == null ? "" : title;
        bind();
    }

    public void setAlipayleListener(View.OnClickListener listener) {
        alipayListener = listener;
    }

    public void setWechatListener(View.OnClickListener listener) {
        wechatListener = listener;
    }

    public void setPrivacyListener(View.OnClickListener listener) {
        privacyListener = listener;
    }

    private void bind() {
        if (view == null) return;
        ((TextView) view.findViewById(R.id.pay_price)).setText(price + " يۈەن");
        view.findViewById(R.id.privacy_layout).setVisibility(privacyShown ? View.VISIBLE : View.GONE);
        ((CheckBox) view.findViewById(R.id.privacy_check)).setChecked(privacyAccepted);
        ((TextView) view.findViewById(R.id.privacy_link)).setText(privacyTitle);
    }

    private void pay(View v, View.OnClickListener listener) {
        // This check blocks payment only while the row is shown and unticked; without a
        // setPrivacyState call, the buttons go straight to their listeners.
        if (privacyShown && !privacyAccepted) {
            Toasty.normal(v.getContext(), "ئالدى بىلەن كېلىشىمگە قوشۇلۇڭ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) listener.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_news_pay, container, false);
        bind();
        ((CheckBox) view.findViewById(R.id.privacy_check)).setOnCheckedChangeListener((b, checked) -> privacyAccepted = checked);
        view.findViewById(R.id.privacy_link).setOnClickListener(v -> {
            if (privacyListener != null) privacyListener.onClick(v);
        });
        view.findViewById(R.id.pay_alipay).setOnClickListener(v -> pay(v, alipayListener));
        view.findViewById(R.id.pay_wechat).setOnClickListener(v -> pay(v, wechatListener));
        return view;
    }

    @Override
    public void onDestroyView() {
        view = null;
        super.onDestroyView();
    }
}
