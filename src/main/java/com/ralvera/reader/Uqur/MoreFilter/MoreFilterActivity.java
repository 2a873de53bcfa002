/*
 * Shows a screen of filter groups parsed from a JSON string passed in the intent. The user picks
 * values in each group, and the screen returns the picks as a map from filter type to chosen
 * values. onCreate parses the groups into list and seeds each group's selection list from the
 * incoming "moreMap" extra. The outer adapter draws one row per group and passes that group to an
 * inner three-column grid adapter, which edits the group's selection list in place on tap. OK
 * copies every group's selection into paramMap and returns it with result code 11, refresh
 * reparses and drops all selections, and a dimming mask fades in and closes the screen when
 * tapped.
 */
package com.ralvera.reader.Uqur.MoreFilter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFilterActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    MoreAdapter adapter;
    /**
     * Filter groups shown by the outer adapter; each group's param list is the live selection
     * state that the inner grid edits and getParams_2 reads.
     */
    ArrayList<MoreFilter> list=new ArrayList<>();
    ImmersionBar immersionBar;
    /**
     * JSON text from the "date" extra, kept so reloadDate can parse it again.
     */
    String dataString="";
    View mask;
    /**
     * Selections keyed by filter type; on entry it comes from the caller, and on OK it is
     * rewritten from list and sent back.
     */
    HashMap<String,ArrayList<String>> paramMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activity_more_filter);
        ImmersionBar bar = ImmersionBar.with(this).fullScreen(true);
        bar.navigationBarEnable(false).statusBarDarkFont(true,0.2f).init();
        mask=findViewById(R.id.mask);
        // Waits 500 ms, then fades the mask from transparent to opaque over 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                mask.startAnimation(alphaAnimation);
                mask.setVisibility(View.VISIBLE);
            }
        },500);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only once the delayed fade-in has made the mask visible, so a tap during
                // the first half second does nothing.
                if (mask.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(50);
                    alphaAnimation.setInterpolator(new DecelerateInterpolator());
                    mask.startAnimation(alphaAnimation);
                    mask.setVisibility(View.GONE);
                    finish();
                }
            }
        });
        dataString=getIntent().getStringExtra("date");
        paramMap=(HashMap<String,ArrayList<String>>)getIntent().getSerializableExtra("moreMap");
        // Falls back to an empty map when the caller sent no selections, so the later size, put
        // and remove calls have a map to work on.
        if (paramMap==null) paramMap=new HashMap<>();
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter=new MoreAdapter();
        list.addAll(JsonUtils.getMoreFilter(dataString));
        //改变选中值
        if(paramMap.size()>0){
            // Seeds each group's selection from its matching entry; for example, an incoming
            // {"price": ["2"]} adds "2" to the param list of the group whose filter type is
            // "price", so that group's item with value "2" binds as selected.
            for (int i = 0; i < list.size(); i++) {
                if (paramMap.containsKey(list.get(i).getFilterType())) {
                    list.get(i).getParamList().addAll(paramMap.get(list.get(i).getFilterType()));
                }
            }
        }
        recyclerView.setAdapter(adapter);

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadDate();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParams_2();
                Intent intent=new Intent();
                // Returns the rebuilt map under the same "moreMap" key it was read from.
                intent.putExtra("moreMap",paramMap);
                setResult(11,intent);
                finish();
            }
        });
    }
    //获取数据
    void getParams_2() {
        // Puts the group's own param list under its filter type when it holds any value, and
        // removes the key otherwise, so groups left empty are absent from the returned map rather
        // than mapped to an empty list.
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getParamList().size()>0){
                paramMap.put(""+list.get(i).getFilterType(),list.get(i).getParamList());
            }else{
                paramMap.remove(""+list.get(i).getFilterType());
            }
        }
    }
    /**
     * Discards all picks: reparses the groups from the stored JSON, sets the adapter again so
     * every row rebinds, and empties paramMap.
     */
    void reloadDate(){
        list.clear();
        list.addAll(JsonUtils.getMoreFilter(dataString));
        recyclerView.setAdapter(adapter);
        paramMap.clear();
    }

    /**
     * Outer list adapter with one row per filter group, showing its name and a nested grid of that
     * group's items.
     */
    class MoreAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(MoreFilterActivity.this).inflate(R.layout.u_more_item,parent,false);
            return new MoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MoreViewHolder myViewHolder=(MoreViewHolder)holder;
            myViewHolder.title.setText(list.get(position).getName());
            // Builds a fresh inner adapter on each bind, pointing at the group's item list and at
            // the group itself so taps edit that group's selection.
            ItemAdapter adapter=new ItemAdapter();
            adapter.setDate(list.get(position).getTemList(),list.get(position));
            myViewHolder.recyclerViewIn.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MoreViewHolder extends RecyclerView.ViewHolder{
            MTextView title;
            RecyclerView recyclerViewIn;
            public MoreViewHolder(View view){
                super(view);
                title=view.findViewById(R.id.title);
                recyclerViewIn=view.findViewById(R.id.recyclerViewIn);
                // The inner grid does not scroll on its own, leaving scrolling to the outer list,
                // and lays items out in three columns.
                recyclerViewIn.setNestedScrollingEnabled(false);
                recyclerViewIn.setLayoutManager(new GridLayoutManager(MoreFilterActivity.this,3));
            }
        }
    }

    /**
     * Grid adapter for one group's items; setDate has to be called before it is attached, because
     * binding and counting read both fields.
     */
    class ItemAdapter extends RecyclerView.Adapter{
        ArrayList<MoreFilterItem> list;
        MoreFilter moreFilter;
        public void setDate(ArrayList<MoreFilterItem> list,MoreFilter moreFilter){
            this.list=list;
            this.moreFilter=moreFilter;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(MoreFilterActivity.this).inflate(R.layout.u_more_item_item,parent,false);
            return new MoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MoreFilterItem moreFilterItem=list.get(position);
            MoreViewHolder moreViewHolder=(MoreViewHolder)holder;
            moreViewHolder.title.setText(moreFilterItem.getTitle());

            // When the group has picks, only items whose value is among them are highlighted; with
            // no picks, items whose check flag is "1" are highlighted as the group's default.
            if(moreFilter.getParamList().size()>0){
                if(moreFilter.getParamList().contains(moreFilterItem.getValue())){
                    moreViewHolder.title.setBackgroundResource(R.drawable.u_more_item_back_selected);
                    moreViewHolder.title.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    moreViewHolder.title.setBackgroundResource(R.drawable.u_more_item_back);
                    moreViewHolder.title.setTextColor(getResources().getColor(R.color.night666));
                }
            }else{
                moreViewHolder.title.setBackgroundResource(R.drawable.u_more_item_back);
                moreViewHolder.title.setTextColor(getResources().getColor(R.color.night666));

                if(moreFilterItem.getCheck().equals("1")){
                    moreViewHolder.title.setBackgroundResource(R.drawable.u_more_item_back_selected);
                    moreViewHolder.title.setTextColor(getResources().getColor(R.color.colorPrimary));

                }
            }

            moreViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In checkbox mode, an item with value "0" clears every pick, which returns
                    // the group to its default highlight, and other items toggle in or out of the
                    // pick list; in any other mode the pick list is replaced by just the tapped
                    // value.
                    if(moreFilter.getCheckType().equals("checkbox")){
//                        多选
                        if(moreFilterItem.getValue().equals("0")){
                            moreFilter.getParamList().clear();
                            // Rebinds the whole grid, since one tap can change the highlight of
                            // other items as well.
                            notifyDataSetChanged();
                        }else{
                            if(moreFilter.getParamList().contains(moreFilterItem.getValue())){
                                moreFilter.getParamList().remove(moreFilterItem.getValue());
                                notifyDataSetChanged();
                            }else{
                                moreFilter.getParamList().add(moreFilterItem.getValue());
                                notifyDataSetChanged();
                            }
                        }

                    }else{
                        //单选
                        moreFilter.getParamList().clear();
                        moreFilter.getParamList().add(moreFilterItem.getValue());
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MoreViewHolder extends RecyclerView.ViewHolder{
            MTextView title;
            public MoreViewHolder(View view){
                super(view);
                title=view.findViewById(R.id.title);
            }
        }
    }

    /**
     * Plays the mask fade-out on every close path and sets the slide animation for leaving; any
     * exception from the fade is ignored so the transition override still runs.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(50);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            mask.startAnimation(alphaAnimation);
            mask.setVisibility(View.GONE);
        }catch (Exception e){

        }
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_left);
    }
}
