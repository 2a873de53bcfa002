/*
 * Receives the FilterItem of the row tapped in OneListSelector.
 */
package com.ralvera.reader.Uqur.FilterView.OneListFilter;

import com.ralvera.reader.Uqur.Model.FilterItem;

public interface OneListClickListener {
    void onClick(FilterItem item);
}
