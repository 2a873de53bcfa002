package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * Second-hand goods and cars shown two to a row (show_ershou_mall, show_ershou_maxina2).
 */
public class SodaSetikItem extends InfoItem {

    public SodaSetikItem() {
        super("list_grid", R.layout.u_info_grid_item);
    }
}
