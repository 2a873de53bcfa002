/*
 * Matches listings mapped to "pingfang_oy", drawn with the shared u_info_item card.
 */
package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A single-storey house (show_pingfang_oy).
 */
public class PingFangItem extends InfoItem {

    public PingFangItem() {
        super("pingfang_oy", R.layout.u_info_item);
    }
}
