package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A flat for rent or sale (show_oy_ijare, show_ershou_oy).
 */
public class LouFangItem extends InfoItem {

    public LouFangItem() {
        super("ershou_oy", R.layout.u_info_item);
    }
}
