package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * An employer looking for staff (show_hizmetqi_izdax).
 */
public class HizmatqiItem extends InfoItem {

    public HizmatqiItem() {
        super("hizmetqi_izdax", R.layout.u_info_item);
    }
}
