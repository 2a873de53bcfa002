/*
 * Binds a music recommendation row that holds its own vertical RecyclerView of the
 * recommendation's tracks. Tapping a track loads the whole list into AudioPlayer as the queue and
 * opens MusicActivity on that track, and the footer opens MusicPageActivity. The row's list is
 * redrawn 300 ms after the inner adapter reports a click. itemAdapterNotify lets the owner redraw
 * it on demand.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.Model.MusicRecommand;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.MusicPagerList.MusicListAdapter;
import com.ralvera.reader.MusicPagerList.MusicPageActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.bean.Music;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

class AdItemMusicRecommand implements ItemViewDelegate<Object> {
    /**
     * Holds only the adapter from the most recent convert call, so with several such rows
     * itemAdapterNotify reaches just the last one bound.
     */
    private MusicListAdapter musicListAdapter;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.ad_music_item_new;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return (item instanceof MusicRecommand);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final Context context = holder.getConvertView().getContext();
        MusicRecommand musicRecommand = (MusicRecommand) o;
        RecyclerView musicList = holder.getView(R.id.musicList);
        musicList.setLayoutManager(new LinearLayoutManager(context));
        //下面就是赋值啦
        musicListAdapter = new MusicListAdapter(context, musicRecommand.getAds());
        musicList.setAdapter(musicListAdapter);
        // Captured per bind so the delayed refresh below targets this row's adapter even after the
        // field points at a later one.
        final MusicListAdapter rowAdapter = musicListAdapter;
        musicListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Looks the track up by position in the same list the inner adapter was built
                // from.
                Music music = musicRecommand.getAds().get(position);
                Intent intent = new Intent(context, MusicActivity.class);
                AudioPlayer.get().setQueueAndIndex(musicRecommand.getAds());
                intent.putExtra("music", music);
                intent.putExtra("page", String.valueOf(1));
                context.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        holder.getView(R.id.footerLyt).setOnClickListener(v -> {
            Intent toMusic = new Intent();
            toMusic.setClass(context, MusicPageActivity.class);
            context.startActivity(toMusic);
        });
        musicListAdapter.setOnItem(new MusicListAdapter.onItem() {
            @Override
            public void onClick(int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rowAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }
        });
    }


    /**
     * Does nothing before the first bind.
     */
    void itemAdapterNotify() {
        if (musicListAdapter != null)
            musicListAdapter.notifyDataSetChanged();
    }


}
