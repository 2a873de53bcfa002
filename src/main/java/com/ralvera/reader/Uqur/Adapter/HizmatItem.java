package com.ralvera.reader.Uqur.Adapter;

import com.ralvera.reader.R;

/**
 * A person offering work or a service (show_hizmat).
 */
public class HizmatItem extends InfoItem {

    public HizmatItem() {
        super("hizmat", R.layout.u_info_item);
    }
}
