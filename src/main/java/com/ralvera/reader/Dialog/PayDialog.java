/*
 * The amount texts and listeners are set before showing. onCreateView fills the six fixed amount
 * views in order, marks the first one as selected, and keeps exactly one selected as the user
 * taps. The chosen amount is not stored here; callers learn it from the reported view id. The two
 * pay buttons only forward to their listeners.
 */
package com.ralvera.reader.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvera.reader.R;

/**
 * Tip sheet: six amounts (pay1..pay6, the first chosen at the start) and a WeChat and an Alipay
 * button. Choosing an amount marks it and reports the id of its view.
 */
public class PayDialog extends BottomDialog {

    public interface ItemChildClickListener {
        void onClick(int viewId);
    }

    private static final int[] PAY_IDS = {R.id.pay1, R.id.pay2, R.id.pay3, R.id.pay4, R.id.pay5, R.id.pay6};
    /**
     * Empty by default. Texts beyond six are ignored, and views beyond the array's length keep
     * their layout text; for example, three texts fill pay1 to pay3 and leave pay4 to pay6 as
     * inflated.
     */
    private String[] payTxt = new String[0];
    private ItemChildClickListener itemChildClickListener;
    private View.OnClickListener wechatListener, alipayListener;

    public void setPayTxt(String[] payTxt) {
        this.payTxt = payTxt;
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public void setWechatListener(View.OnClickListener listener) {
        wechatListener = listener;
    }

    public void setAlipayListener(View.OnClickListener listener) {
        alipayListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_pay, container, false);
        for (int i = 0; i < PAY_IDS.length; i++) {
            TextView item = view.findViewById(PAY_IDS[i]);
            if (i < payTxt.length) item.setText(payTxt[i]);
            // Selection resets to pay1 each time the view is created, whatever was chosen before.
            item.setSelected(i == 0);
            item.setOnClickListener(v -> {
                for (int id : PAY_IDS) view.findViewById(id).setSelected(id == v.getId());
                if (itemChildClickListener != null) itemChildClickListener.onClick(v.getId());
            });
        }
        view.findViewById(R.id.pay_wechat).setOnClickListener(v -> {
            if (wechatListener != null) wechatListener.onClick(v);
        });
        view.findViewById(R.id.pay_alipay).setOnClickListener(v -> {
            if (alipayListener != null) alipayListener.onClick(v);
        });
        return view;
    }
}
