/*
 * Receives the city tapped in TwoListSelector; region taps are not reported.
 */
package com.ralvera.reader.Uqur.FilterView.TwoListFilter;

public interface TwoListClickListener {
    void onClick(MiniCity item);
}
