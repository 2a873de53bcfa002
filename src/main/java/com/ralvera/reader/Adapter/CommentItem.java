/*
 * Binds a Comment row: author, time, text, like count and like icon. It then decides whether to
 * show the reply button and the reply preview. The reply button posts a CommentEvent with the
 * comment id and author name on the default EventBus. The preview is built only for a top-level
 * comment that is a child-comment row, is not on top and has replies. It is refilled on every
 * bind, and a tap on it opens SecondCommentListActivity with this comment as parent.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Event.CommentEvent;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.News.SecondCommentListActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * A comment row. Its reply button asks the open article or video to answer it (CommentEvent); a
 * top-level comment shows its first replies, and a tap on them opens the whole thread. Rows of a
 * thread (isChildComment false) and its parent on top show neither.
 */
public class CommentItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_item_simple;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Comment;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final Comment comment = (Comment) o;
        SimpleDraweeView avatar = holder.getView(R.id.circle_userAvatar);
        if (comment.getUser() != null) {
            avatar.setImageURI(comment.getUser().getAvatar());
            holder.setText(R.id.circle_userName, comment.getUser().getName());
        }
        holder.setText(R.id.circle_time, comment.getTime());
        holder.setText(R.id.circle_text, StringUtils.MString(comment.getContent()));
        holder.setText(R.id.circle_likeCount, comment.getSupport());
        // INVISIBLE keeps the count's space, so the row layout does not shift when the count is
        // "0".
        holder.getView(R.id.circle_likeCount).setVisibility("0".equals(comment.getSupport()) ? View.INVISIBLE : View.VISIBLE);
        // like_status "0" shows the plain hand icon; any other value shows the blue one.
        holder.setImageResource(R.id.commentLikeNew, "0".equals(comment.getLike_status()) ? R.mipmap.circle_hand : R.mipmap.hand_blue);

        TextView childComment = holder.getView(R.id.childComment);
        childComment.setVisibility(comment.isChildComment && !comment.isTop() ? View.VISIBLE : View.GONE);
        childComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = comment.getUser() == null ? "" : comment.getUser().getName();
                // An author-less comment posts an empty name.
                EventBus.getDefault().post(new CommentEvent(comment.getId(), name));
            }
        });

        LinearLayout secondCommentLayout = holder.getView(R.id.secondCommentLayout);
        // Recycled rows keep earlier reply lines, so they are removed before any early return or
        // rebuild.
        secondCommentLayout.removeAllViews();
        // The preview is built only when isChildComment is true, the comment is not on top, its
        // trimmed parent is "0" and it has replies. getParent must not be null.
        if (!comment.isChildComment || comment.isTop() || !"0".equals(comment.getParent().trim())
                || comment.getSecondList().isEmpty()) {
            secondCommentLayout.setVisibility(View.GONE);
            return;
        }
        secondCommentLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(holder.getConvertView().getContext());
        for (Comment reply : comment.getSecondList()) {
            String name = reply.getUser() == null ? "" : reply.getUser().getName();
            // Each reply becomes a coloured "name:" followed by its content, parsed as HTML by
            // Html.fromHtml.
            addLine(inflater, secondCommentLayout, "\u061c<font color='#5b6aa4'>" + name + ":</font>" + reply.getContent() + "\u061c");
        }
        // A closing line shows the thread's total reply count from getChildTotal, not the number
        // of preview lines.
        addLine(inflater, secondCommentLayout, "\u061c<font color='#5b6aa4'>جەمئىي " + comment.getChildTotal() + " ئىنكاس</font>\u061c");
        secondCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SecondCommentListActivity.class);
                // The comment is sent whole as an extra, so Comment must be Serializable or
                // Parcelable.
                intent.putExtra("from", comment.getType());
                intent.putExtra("parent", comment);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply, then adds the line
     * itself.
     */
    private void addLine(LayoutInflater inflater, LinearLayout layout, String html) {
        View line = inflater.inflate(R.layout.second_comment_item, layout, false);
        ((TextView) line.findViewById(R.id.seconComment_text)).setText(Html.fromHtml(html));
        layout.addView(line);
    }
}
