/*
 * Receives the combined FilterItem that MultiGridSelector builds when OK is tapped.
 */
package com.ralvera.reader.Uqur.FilterView.MultiSelectFilter;

import com.ralvera.reader.Uqur.Model.FilterItem;

public interface MultiSelectorClickListener {
    void onClick(FilterItem item);
}
