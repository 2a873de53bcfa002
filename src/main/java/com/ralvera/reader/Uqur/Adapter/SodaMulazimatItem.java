package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A business partnership offer shown two to a row (show_ortak).
 */
public class SodaMulazimatItem extends InfoItem {

    public SodaMulazimatItem() {
        super("thumb_grid", R.layout.u_info_grid_item);
    }
}
