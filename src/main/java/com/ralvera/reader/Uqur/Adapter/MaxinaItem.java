/*
 * Matches listings mapped to "ershou_maxina", drawn with the u_info_item card.
 */
package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A used car (show_ershou_maxina).
 */
public class MaxinaItem extends InfoItem {

    public MaxinaItem() {
        super("ershou_maxina", R.layout.u_info_item);
    }
}
