/*
 * A vertical LinearLayout that inflates its own grid and OK button. It keeps the shown choices in
 * items and the chosen values in picked, and the grid adapter reads both on every bind. initData
 * replaces the choices and reloads the picks from the saved value for the first choice's key. Taps
 * toggle picked, and OK builds one combined FilterItem for the listener.
 */
package com.ralvera.reader.Uqur.FilterView.MultiSelectFilter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * The panel of a several-choice filter: the choices three to a row, each tap toggling one, and
 * an OK button that reports them as one FilterItem whose value is the picked values joined by
 * ",". It opens with the current picks (from NurApplication.uqurFilterMap).
 */
public class MultiGridSelector extends LinearLayout {
    private final ArrayList<FilterItem> items = new ArrayList<>();
    /**
     * Holds values, not titles; a saved value that is no longer among the choices stays here but
     * is left out when OK builds the result.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private final CommonAdapter<FilterItem> adapter;
    private MultiSelectorClickListener clickListener;

    public MultiGridSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.u_multi_grid_selector, this, true);
        adapter = new CommonAdapter<FilterItem>(context, R.layout.u_filter_grid_item, items) {
            @Override
            protected void convert(ViewHolder holder, final FilterItem item, int position) {
                TextView text = holder.getView(R.id.text);
                text.setText(item.getTitle());
                // Matching is by value, so two choices with the same value highlight and toggle
                // together.
                boolean chosen = picked.contains(item.getValue());
                text.setBackgroundResource(chosen ? R.drawable.u_more_item_back_selected : R.drawable.u_more_item_back);
                text.setTextColor(getResources().getColor(chosen ? R.color.colorPrimary : R.color.night666));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false when the value was not picked, so this one call
                        // both clears a picked value and detects the add case; rebinding all rows
                        // then repaints the highlight.
                        if (!picked.remove(item.getValue())) {
                            picked.add(item.getValue());
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        RecyclerView grid = findViewById(R.id.gridRecycler);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(adapter);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or no choices nothing is reported; items.get(0) below needs a
                // non-empty list.
                if (clickListener == null || items.isEmpty()) {
                    return;
                }
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                // Walking items rather than picked keeps the result in display order: picks "3"
                // then "1" among 1, 2, 3 give value "1,3".
                for (FilterItem item : items) {
                    if (picked.contains(item.getValue())) {
                        titles.add(item.getTitle());
                        values.add(item.getValue());
                    }
                }
                FilterItem result = new FilterItem();
                // All choices are taken to share the first choice's key and filter type.
                result.setKey(items.get(0).getKey());
                result.setParenttype(items.get(0).getParenttype());
                // Titles are joined with an Arabic comma for display and values with a plain
                // comma; with no picks, both title and value are "".
                result.setTitle(TextUtils.join("، ", titles));
                result.setValue(TextUtils.join(",", values));
                clickListener.onClick(result);
            }
        });
    }

    public void setClickListener(MultiSelectorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void initData(ArrayList<FilterItem> list) {
        items.clear();
        items.addAll(list);
        picked.clear();
        if (!items.isEmpty()) {
            // A saved value such as "1,3" seeds the picks "1" and "3".
            String current = NurApplication.uqurFilterMap.get(items.get(0).getKey());
            if (!TextUtils.isEmpty(current)) {
                for (String value : current.split(",")) {
                    picked.add(value);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
