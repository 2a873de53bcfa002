/*
 * Binds both post models to one layout through the shared bind helper. Then each branch sets what
 * differs. A Circle gets five text lines, a comment count and a tap that opens
 * CircleCommentActivity. A CircleAll gets unlimited lines, no count and no tap. Rows are recycled
 * between the two models, so each branch resets max lines, the count's visibility and the click
 * listener.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Circle.Comment.CircleCommentActivity;
import com.ralvera.reader.Circle.Model.Circle;
import com.ralvera.reader.Circle.Model.CircleAll;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.SimpleUser;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * A circle post row: author, time, text, the first three pictures and its like and comment
 * counts; a tap opens the post with its comments (extra "circle"). A CircleAll heads its likers
 * list with the whole text and nothing to tap.
 */
public class CircleItem implements ItemViewDelegate<Object> {
    /**
     * Only these three slots exist; pictures past the third are never shown.
     */
    private static final int[] IMAGE_IDS = {R.id.circle_image1, R.id.circle_image2, R.id.circle_image3};

    @Override
    public int getItemViewLayoutId() {
        return R.layout.circle_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Circle || item instanceof CircleAll;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        TextView text = holder.getView(R.id.circle_text);
        text.setTypeface(NurApplication.UIFont);
        if (o instanceof Circle) {
            final Circle circle = (Circle) o;
            bind(holder, circle.getUser(), circle.getTime(), circle.getText(), circle.getImages(), circle.getLike());
            text.setMaxLines(5);
            holder.setText(R.id.commentCount, circle.getBahanum());
            // The count is hidden when its text is exactly "0".
            holder.setVisible(R.id.commentCount, !"0".equals(circle.getBahanum()));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CircleCommentActivity.class);
                    intent.putExtra("circle", circle);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            CircleAll circle = (CircleAll) o;
            bind(holder, circle.getUser(), circle.getTime(), circle.getText(), circle.getImages(), circle.getLike());
            text.setMaxLines(Integer.MAX_VALUE);
            holder.setVisible(R.id.commentCount, false);
            // Clears a listener left by a Circle that last used this recycled row.
            holder.getConvertView().setOnClickListener(null);
        }
    }

    /**
     * A null user leaves the avatar and name untouched. images must not be null; an empty list
     * hides the picture layout.
     */
    private static void bind(ViewHolder holder, SimpleUser user, String time, String text, ArrayList<String> images, int like) {
        if (user != null) {
            ((SimpleDraweeView) holder.getView(R.id.circle_userAvatar)).setImageURI(user.getAvatar());
            holder.setText(R.id.circle_userName, user.getName());
        }
        holder.setText(R.id.circle_time, time);
        holder.setText(R.id.circle_text, StringUtils.MString(text));
        // The like count is shown only when positive. Example: 0 hides it, 3 shows "3".
        holder.setText(R.id.circle_likeCount, "" + like);
        holder.setVisible(R.id.circle_likeCount, like > 0);
        holder.setVisible(R.id.circle_image_layout, images.size() > 0);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            SimpleDraweeView image = holder.getView(IMAGE_IDS[i]);
            if (i < images.size()) {
                image.setImageURI(images.get(i));
                image.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the unused slots taking their space. Example:
                // two pictures fill slots one and two and blank the third; five pictures fill all
                // three.
                image.setVisibility(View.INVISIBLE);
            }
        }
    }
}
