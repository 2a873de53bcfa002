/*
 * Matches listings mapped to "sayahet", drawn with the u_info_item card.
 */
package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A trip (show_sayahet).
 */
public class SayahatItem extends InfoItem {

    public SayahatItem() {
        super("sayahet", R.layout.u_info_item);
    }
}
