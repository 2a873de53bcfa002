/*
 * A horizontal LinearLayout with two equal-width RecyclerView columns built in code: regions on
 * the left and, on the right, cities holding the child list of the current region. initData loads
 * the regions and picks the starting region. showRegion changes the region and refills the cities.
 * Only a city tap reaches the listener; a region tap just changes the second column.
 */
package com.ralvera.reader.Uqur.FilterView.TwoListFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * The panel of the city filter: regions in the first column, the cities of the chosen region in
 * the second. It opens on the region of the current city (from NurApplication.uqurFilterMap);
 * tapping a city reports it.
 */
public class TwoListSelector extends LinearLayout {
    private final ArrayList<FilterItem> regions = new ArrayList<>();
    private final ArrayList<MiniCity> cities = new ArrayList<>();
    private final CommonAdapter<FilterItem> regionAdapter;
    private final CommonAdapter<MiniCity> cityAdapter;
    /**
     * Compared by identity in the region column, so it is highlighted only when it is one of the
     * objects in regions.
     */
    private FilterItem region;
    private TwoListClickListener clickListener;

    public TwoListSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        regionAdapter = new CommonAdapter<FilterItem>(context, R.layout.u_filter_list_item, regions) {
            @Override
            protected void convert(ViewHolder holder, final FilterItem item, int position) {
                TextView text = holder.getView(R.id.text);
                text.setText(item.getTitle());
                text.setTextColor(getResources().getColor(item == region ? R.color.colorPrimary : R.color.night666));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRegion(item);
                    }
                });
            }
        };
        cityAdapter = new CommonAdapter<MiniCity>(context, R.layout.u_filter_list_item, cities) {
            @Override
            protected void convert(ViewHolder holder, final MiniCity item, int position) {
                TextView text = holder.getView(R.id.text);
                text.setText(item.getTitle());
                // A city is highlighted when its id equals the saved value for its own key.
                boolean chosen = item.getId().equals(NurApplication.uqurFilterMap.get(item.getKey()));
                text.setTextColor(getResources().getColor(chosen ? R.color.colorPrimary : R.color.night666));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(item);
                        }
                    }
                });
            }
        };
        addColumn(context, regionAdapter);
        addColumn(context, cityAdapter);
    }

    private void addColumn(Context context, RecyclerView.Adapter adapter) {
        RecyclerView column = new RecyclerView(context);
        column.setLayoutManager(new LinearLayoutManager(context));
        column.setAdapter(adapter);
        // Width 0 with weight 1 splits the row evenly between the two columns.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void showRegion(FilterItem item) {
        region = item;
        cities.clear();
        // cities is filled with the region's children, so clearing it later leaves the region's
        // own child list intact.
        cities.addAll(item.getChildList());
        // Both columns are rebound: the region column moves its highlight and the city column
        // shows the new cities.
        regionAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    public void setClickListener(TwoListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void initData(ArrayList<FilterItem> list) {
        regions.clear();
        regions.addAll(list);
        // Falls back to the first region when no saved city matches.
        FilterItem current = regions.isEmpty() ? null : regions.get(0);
        for (FilterItem item : regions) {
            for (MiniCity city : item.getChildList()) {
                // The scan does not stop at a match, so if cities in several regions match, the
                // last such region wins.
                if (city.getId().equals(NurApplication.uqurFilterMap.get(city.getKey()))) {
                    current = item;
                }
            }
        }
        if (current != null) {
            showRegion(current);
        } else {
            cities.clear();
            regionAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
        }
    }
}
