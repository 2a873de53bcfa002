/*
 * Matches listings mapped to "toy_mulazimet", drawn with the shared u_info_item card.
 */
package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A wedding service (show_toy_mulazimet).
 */
public class ToyTokunItem extends InfoItem {

    public ToyTokunItem() {
        super("toy_mulazimet", R.layout.u_info_item);
    }
}
