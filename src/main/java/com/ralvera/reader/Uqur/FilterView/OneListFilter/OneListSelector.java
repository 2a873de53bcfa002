/*
 * A RecyclerView that builds its own vertical adapter over items when constructed. initData swaps
 * the list contents and notifies the adapter. Each bind compares the choice's value with the saved
 * value for its key, and a tap hands the FilterItem to the listener without changing the
 * highlight.
 */
package com.ralvera.reader.Uqur.FilterView.OneListFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

/**
 * The panel of a single-choice filter: one row per choice, the current choice (from
 * NurApplication.uqurFilterMap) in the accent colour. A tap reports the choice.
 */
public class OneListSelector extends RecyclerView {
    private final ArrayList<FilterItem> items = new ArrayList<>();
    private OneListClickListener clickListener;

    public OneListSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new CommonAdapter<FilterItem>(context, R.layout.u_filter_list_item, items) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final FilterItem item, int position) {
                TextView text = holder.getView(R.id.text);
                text.setText(item.getTitle());
                // The highlight is read from the shared map on each bind, so it only moves after
                // uqurFilterMap is updated and the list is bound again.
                boolean chosen = item.getValue().equals(NurApplication.uqurFilterMap.get(item.getKey()));
                text.setTextColor(getResources().getColor(chosen ? R.color.colorPrimary : R.color.night666));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before setClickListener are ignored.
                        if (clickListener != null) {
                            clickListener.onClick(item);
                        }
                    }
                });
            }
        });
    }

    public void setClickListener(OneListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void initData(ArrayList<FilterItem> list) {
        items.clear();
        items.addAll(list);
        // The adapter was built over this same items list, so notifying it is enough to show the
        // new choices.
        getAdapter().notifyDataSetChanged();
    }
}
