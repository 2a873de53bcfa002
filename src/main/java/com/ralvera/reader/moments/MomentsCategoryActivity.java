/*
 * Shows a list of moment categories that are loaded on a background thread. onCreate starts
 * CategoryLoaderThread and applies night styling; CategoryHandler is created on the main thread.
 * CategoryAdapter takes its row count from categoryIds and each row's text from categoryNames at
 * the same position, so both lists must hold the same number of entries.
 */
package com.ralvera.reader.moments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.util.TextUtil;

import java.util.ArrayList;

public class MomentsCategoryActivity extends Activity {
    ListView listView ;
    ArrayList<String> categoryNames;
    ArrayList<Integer> categoryIds;
    LayoutInflater inflater;
    CategoryAdapter adapter;





    /**
     * Created while the activity is built on the main thread, so its messages are handled there.
     */
    Handler handler = new CategoryHandler(this);
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_category);

        // The thread starts before the night styling below, so loading overlaps with layout setup.
        Thread loadCateThread = new Thread(new CategoryLoaderThread(this));
        loadCateThread.start();

        if(NurApplication.NightMode){
            findViewById(R.id.cateMainView).setBackgroundResource(R.color.appBackground_night2);
            try{
                NurApplication.setViewAlpha(findViewById(R.id.cateTitleText), 0.6f);
            }catch (Exception ex){}
        }

    }



    class CategoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return categoryIds.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell categories apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CategoryItemHolder holder = null;
            // The night or day layout is chosen only when a view is inflated; a recycled view
            // keeps the layout it was made with.
            if(v == null){
                if(NurApplication.NightMode){
                    v = inflater.inflate(R.layout.item_moments_category_night, parent, false);
                }else{
                    v = inflater.inflate(R.layout.item_moments_category, parent, false);
                }
                holder = new CategoryItemHolder();
                holder.nameView = (TextView) v.findViewById(R.id.text_MomentsCateName);
                holder.nameView.setTypeface(NurApplication.typeface);
                v.setTag(holder);
            }else{
                holder = (CategoryItemHolder)v.getTag();
            }

            // Names pass through TextUtil.convert before display.
            holder.nameView.setText(TextUtil.convert(categoryNames.get(position) ));
            return v;
        }
    }

    private static class CategoryItemHolder{
        TextView nameView;
    }

}
