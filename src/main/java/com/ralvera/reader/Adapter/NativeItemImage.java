/*
 * Binds an article picture, dimmed in the night skin. Its tap opens PhotoViewActivity with the
 * whole list, the tapped URL as "target" and "news" as "from".
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.NativeContentItem;
import com.ralvera.reader.News.PhotoViewActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * A picture of an article body; a tap opens it full screen among the article's pictures.
 */
public class NativeItemImage implements ItemViewDelegate<Object> {
    /**
     * Shared by every picture row of the article; the same list goes into each tap's intent.
     */
    private final ArrayList<String> imgList;

    public NativeItemImage(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.native_item_image;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NativeContentItem && "image".equals(((NativeContentItem) item).getType());
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final String url = ((NativeContentItem) o).getValue();
        SimpleDraweeView image = holder.getView(R.id.image);
        image.setImageURI(url);
        // Drawn at 0.3 opacity while isSkinNightforNew is set.
        image.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
                intent.putExtra("list", imgList);
                intent.putExtra("target", url);
                intent.putExtra("from", "news");
                v.getContext().startActivity(intent);
            }
        });
    }
}
