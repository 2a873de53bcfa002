/*
 * Lets the user pick an avatar. It counts the files in the avatar69 asset folder and lays them out
 * in a four-column grid of square cells, each a quarter of the screen wide. A tap returns the
 * cell's position as the chosen number.
 */
package com.ralvera.reader.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvera.reader.util.TimeFormatter;

/**
 * The avatars of a moment (assets avatar69/t&lt;N&gt;.gif), four to a row; a tap returns N with
 * result code 1 under "id".
 */
public class AvatarActivity extends Activity {
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or unreadable folder gives zero cells, so the grid is simply empty.
            count = getAssets().list("avatar69").length;
        } catch (Exception e) {
            count = 0;
        }
        final int size = TimeFormatter.getScreenWidth(this) / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(AvatarActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cell position N loads file tN.gif, so positions 0 up to count minus one map
                // directly to file names.
                image.setImageBitmap(TimeFormatter.loadAssetBitmap(AvatarActivity.this, "avatar69/t" + position + ".gif"));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result code 1, with the position under "id", is what the caller reads; the
                // screen closes at once.
                setResult(1, new Intent().putExtra("id", position));
                finish();
            }
        });
        setContentView(grid);
    }
}
