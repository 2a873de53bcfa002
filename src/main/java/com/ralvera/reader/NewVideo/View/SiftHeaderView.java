/*
 * Builds a vertical stack of horizontally scrolling rows from a JSON array of arrays, one TextView
 * per choice. A choice's label is its "name", falling back to "value". Selection is kept only as
 * text colour: select recolours every child of one row, so each row has at most one highlighted
 * choice, independent of the others. A tap recolours its row, then calls the single listener set
 * by setTabItemClick with the row and column indexes.
 */
package com.ralvera.reader.NewVideo.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Filter header: one scrolling row of choices per filter row. The first choice of each row starts
 * selected; a tap selects the choice and reports its row and column.
 */
public class SiftHeaderView extends LinearLayout {

    public interface OnTabItemClick {
        void onClick(int row, int col);
    }

    private OnTabItemClick tabItemClick;

    public SiftHeaderView(Context context, JSONArray rows) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            // Entries that are not arrays are skipped, but i keeps counting. If entry 1 is
            // skipped, the next row reports row 2, matching its position in rows.
            if (row == null) {
                continue;
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setHorizontalScrollBarEnabled(false);
            final LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < row.length(); j++) {
                JSONObject item = row.optJSONObject(j);
                TextView text = new TextView(context);
                // An entry that is not an object still gets an empty TextView, so column indexes
                // stay aligned with the JSON array.
                text.setText(item == null ? "" : item.optString("name", item.optString("value")));
                text.setTypeface(NurApplication.UIFont);
                text.setPadding(pad, pad / 2, pad, pad / 2);
                final int r = i;
                final int c = j;
                text.setOnClickListener(v -> {
                    // The listener may be null until setTabItemClick is called; until then a tap
                    // only recolours.
                    select(line, c);
                    if (tabItemClick != null) {
                        tabItemClick.onClick(r, c);
                    }
                });
                line.addView(text);
            }
            // Highlights the first choice of each row at start. An empty row has no children and
            // stays uncoloured.
            select(line, 0);
            scroll.addView(line);
            addView(scroll);
        }
    }

    private void select(LinearLayout line, int index) {
        for (int k = 0; k < line.getChildCount(); k++) {
            // The cast holds because only TextViews are added to a row.
            TextView text = (TextView) line.getChildAt(k);
            text.setTextColor(SkinCompatResources.getColor(getContext(), k == index ? R.color.colorPrimary : R.color.main_tab_text));
        }
    }

    public void setTabItemClick(OnTabItemClick tabItemClick) {
        this.tabItemClick = tabItemClick;
    }
}
