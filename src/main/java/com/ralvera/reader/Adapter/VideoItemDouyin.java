/*
 * Item delegate that claims VideoDouyin items and binds a row with up to three video tiles, filled
 * from getVideo(), getVideo1() and an optional getVideo2(). Each tile shows a title, cover,
 * uploader avatar and name, and a like count. The cover is dimmed to 30% opacity under the
 * night-skin flag. Tapping a cover starts DouyinActivityJz with that tile's video id and cover
 * image URL as the "id" and "image" extras. All binding runs inside one try block, so an exception
 * stops the rest of that row from being updated.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Video.DouYin.DouyinActivity2;
import com.ralvera.reader.Video.DouYin.DouyinActivityJz;
import com.ralvera.reader.Video.Model.VideoDouyin;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoItemDouyin implements ItemViewDelegate<Object>

{

    @Override
    public int getItemViewLayoutId() {
        return R.layout.video_item_douyin;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof VideoDouyin) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        VideoDouyin our = (VideoDouyin) o;
        // Exceptions from any view lookup or getter below are caught and dropped, so a failure
        // leaves the row partly bound instead of ending the list draw.
        try {
            RelativeLayout contentLayout = holder.getView(R.id.contentLayout);
            LinearLayout linearLayout3 = holder.getView(R.id.itemThreeLyt);
            // The third tile is optional. It is shown and bound only when getVideo2() is non-null;
            // otherwise its layout is set to GONE so it takes no space in the row.
            if (our.getVideo2() != null) {

                linearLayout3.setVisibility(View.VISIBLE);
                holder.setText(R.id.titleText3, our.getVideo2().getTitle());
                SimpleDraweeView titleImage3 = (SimpleDraweeView) holder.getView(R.id.image3);
                titleImage3.setImageURI(our.getVideo2().getTitleImage());

                SimpleDraweeView userAvatar3 = (SimpleDraweeView) holder.getView(R.id.userAvatar3);
                userAvatar3.setImageURI(our.getVideo2().getUser().getAvatar());
                holder.setText(R.id.userName3, our.getVideo2().getUser().getName());

                // Alpha is set in both branches because the holder is recycled and may still carry
                // the dimmed value from an earlier bind.
                if(NurApplication.isSkinNightforNew){
                    titleImage3.setAlpha(0.3f);
                }else{
                    titleImage3.setAlpha(1f);
                }
                // The lambda calls getVideo2() again at tap time, so it uses whatever the item
                // holds when the cover is clicked.
                titleImage3.setOnClickListener(view -> {
                    Intent intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    if (ScreenUtils.isLongScreen(NurApplication.ScreenScale)) {
                        intent = new Intent(view.getContext(), DouyinActivity2.class);
                    }
                    // DouyinActivityJz is always the one started
                    intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    intent.putExtra("id", our.getVideo2().getId());
                    intent.putExtra("image", our.getVideo2().getTitleImage());
                    view.getContext().startActivity(intent);
                });

                holder.setText(R.id.likes3, our.getVideo2().getLikeCount());
            } else {
                linearLayout3.setVisibility(View.GONE);
            }

            // getVideo1() and getVideo() are bound with no null check. A null there throws inside
            // the try, and the views that follow keep the contents from their previous bind.
            holder.setText(R.id.titleText1, our.getVideo1().getTitle());
            SimpleDraweeView titleImage1 = (SimpleDraweeView) holder.getView(R.id.image1);
            titleImage1.setImageURI(our.getVideo1().getTitleImage());
            if(NurApplication.isSkinNightforNew){
                titleImage1.setAlpha(0.3f);
            }else{
                titleImage1.setAlpha(1f);
            }
            SimpleDraweeView userAvatar1 = (SimpleDraweeView) holder.getView(R.id.userAvatar1);
            userAvatar1.setImageURI(our.getVideo1().getUser().getAvatar());
            holder.setText(R.id.userName1, our.getVideo1().getUser().getName());
            // The launch works the same way as for the optional tile, but with the id and cover of
            // getVideo1().
            titleImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    if (ScreenUtils.isLongScreen(NurApplication.ScreenScale)) {
                        intent = new Intent(view.getContext(), DouyinActivity2.class);
                    }
                    intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    intent.putExtra("id", our.getVideo1().getId());
                    intent.putExtra("image", our.getVideo1().getTitleImage());
                    view.getContext().startActivity(intent);
                }
            });
            holder.setText(R.id.likes1, our.getVideo1().getLikeCount());

            RelativeLayout contentLayout1 = holder.getView(R.id.contentLayout1);

            // getVideo() fills the views whose ids have no numeric suffix.
            holder.setText(R.id.titleText, our.getVideo().getTitle());
            SimpleDraweeView titleImage = (SimpleDraweeView) holder.getView(R.id.image);
            titleImage.setImageURI(our.getVideo().getTitleImage());

            SimpleDraweeView userAvatar = (SimpleDraweeView) holder.getView(R.id.userAvatar);
            userAvatar.setImageURI(our.getVideo().getUser().getAvatar());
            holder.setText(R.id.userName, our.getVideo().getUser().getName());

            if(NurApplication.isSkinNightforNew){
                titleImage.setAlpha(0.3f);
            }else{
                titleImage.setAlpha(1f);
            }
            // The extras come from getVideo() when the cover is tapped, under the same "id" and
            // "image" keys the other tiles use.
            titleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    if (ScreenUtils.isLongScreen(NurApplication.ScreenScale)) {
                        intent = new Intent(view.getContext(), DouyinActivity2.class);
                    }

                    intent = new Intent(view.getContext(), DouyinActivityJz.class);
                    intent.putExtra("id", our.getVideo().getId());
                    intent.putExtra("image", our.getVideo().getTitleImage());
                    view.getContext().startActivity(intent);
                }
            });
            holder.setText(R.id.likes, our.getVideo().getLikeCount());


        } catch (Exception e) {

        }
    }
}
