/*
 * Shows one parent comment above its replies and lets the signed-in user post a reply to it. The
 * parent Comment comes from the "parent" intent extra. The "from" extra chooses the list and post
 * actions, with news as the default and video or circle as alternatives. A refresh listener loads
 * reply pages into newsList and puts the parent alone into a separate header list, and the first
 * refresh starts at once. The reply button goes through toComment, which requires a token and a
 * bound phone before it opens CommentDialog, and the dialog's post button calls postComment. The
 * page, CommentContent and CommentId fields carry state between these steps.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class SecondCommentListActivity extends BaseSupportActivity {
    RecyclerView recyclerView;
    RecyclerView headerRecyclerView;
    TwinklingRefreshLayout refreshLayout;
    ArrayList<Object> newsList;
    ListAdapter headerAdapter;
    ListAdapter adapter;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    Context context;
    /**
     * 1-based page counter shared by onRefresh and onLoadMore.
     */
    int page = 1;
    Comment comment;
    ArrayList<Object> headerList = new ArrayList<>();
    /**
     * News actions are the defaults; onCreate replaces them when "from" names video or circle
     * comments.
     */
    String action = "news_comment_list_v3";
    String actionPost = "news_comment_post";
    String from = "";
    CommentDialog commentDialog;
    /**
     * The draft reply text. It is put back into each new dialog and cleared only after the server
     * answers with a "normal" status.
     */
    String CommentContent = "";
    /**
     * The id sent as comment_id when posting; the reply button sets it to the parent's id.
     */
    String CommentId = "";
    String CommentUserName = "";
    LoadingDialog loadingDialog;
    TextView turNameTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment_list);
        initStatusBar();
        if (context == null)
            context = SecondCommentListActivity.this;
        // Without a parent the method returns early, so no listeners, adapters or requests are set
        // up. Everything below needs the parent comment.
        comment = (Comment) getIntent().getSerializableExtra("parent");
        if (comment == null) {
            return;
        }
        comment.setTop(true);
        turNameTv=findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);
        // The title shows the parent's child count, followed by a fixed label.
        turNameTv.setText(comment.getChildTotal() + " ئىنكاس ");
        // Concatenating with "" turns a missing extra into the text "null", so the trim and
        // compare calls below cannot throw, and the news actions stay in place.
        from = "" + getIntent().getStringExtra("from");
        if (from.trim().equals("video_comment")) {
            action = "video_comment_list_v3";
            actionPost = "video_comment_post";
        }
        // This is an exact, untrimmed match, while the video check above trims first.
        if(from.contentEquals("circle_comment") ){
            action = "circle_comment_list" ;
            actionPost = "circle_comment_post";
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        headerRecyclerView=(RecyclerView) findViewById(R.id.headerRecyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        headerRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Every refresh starts at the first page and rebuilds both the reply list and the
                // header list.
                page = 1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("id", comment.getPid())
                        .addParams("comment_id", comment.getId())
                        .addParams("page", "" + page)
                        .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        newsList.clear();
                        headerList.clear();
                        // Replies are read from the "comment_list" field of the response.
                        ArrayList<Object> tempList=JsonUtils.getNewsList(s, "comment_list");
                        showCommnetTypeInfo(tempList);
                        // The parent gets the same flag value as the replies before it is shown in
                        // the header.
                        comment.isChildComment=false;
                        newsList.addAll(tempList);
                        // The parent is added as the only header row when the counter is 1.
                        // Because the header list was just cleared, the parent is never shown
                        // twice.
                        if(page==1){
                            headerList.add(comment);
                            headerAdapter.notifyDataSetChanged();
                        }

                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request and lowered again on error. For example, a
                // failed page 3 returns the counter to 2, so the next load-more retries page 3.
                // The clamp keeps it at 1 or higher.
                page++;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("id", comment.getPid())
                        .addParams("comment_id", comment.getId())
                        .addParams("page", "" + page)
                        .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        refreshLayout.finishLoadmore();
                        page--;
                        if (page < 1)
                            page = 1;
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // New replies are appended; the header is left unchanged on load-more.
                        ArrayList<Object> tempList=JsonUtils.getNewsList(s, "comment_list");
                        showCommnetTypeInfo(tempList);
                        newsList.addAll(tempList);

                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });

            }
        });
        // The reply and header adapters wrap separate lists. Both must exist before startRefresh
        // below, because the response handler fills and notifies them.
        newsList = new ArrayList<>();
        adapter = new ListAdapter(context, newsList);
        headerAdapter= new ListAdapter(context, headerList);
        recyclerView.setAdapter(adapter);
        headerRecyclerView.setAdapter(headerAdapter);
        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        // post defers the swap of the skinned header and footer to a later pass of the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        refreshLayout.startRefresh();

        // The reply always targets the parent comment: its id becomes comment_id, and the dialog
        // hint is built from its author's name.
        findViewById(R.id.toComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentId=comment.getId();
                CommentUserName =comment.getUser().getName()+" : ئىنكاس";
                toComment();
            }
        });
    }

    /**
     * Sets the flag to false on each item. It assumes every element is a Comment; any other type
     * throws ClassCastException.
     */
    private void showCommnetTypeInfo(ArrayList<Object> tempList) {
        for (Object objectComment:tempList) {
            Comment comment = (Comment) objectComment;
            comment.isChildComment = false;
        }
    }


    /**
     * Opens the reply dialog only for a signed-in user whose phone is bound. An empty token shows
     * a toast and starts login, and an unbound phone opens BindPhoneActivity. A new dialog is
     * built on each call, prefilled with the saved draft and hint.
     */
    void toComment(){
        if (NurApplication.token.equals("")) {
            Toasty.normal(this, "تېخى تېزىملىتىپ كىرمەپسىز",Toast.LENGTH_SHORT).show();
            startLogin();
        } else {
            if(!NurApplication.phone_bind){
                Toasty.normal(this, "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BindPhoneActivity.class));
                return;
            }
            commentDialog = new CommentDialog();
            commentDialog.setContent(CommentContent);
            commentDialog.setHintContent(CommentUserName);
            commentDialog.setPostClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText viewById = (EditText) ((ViewGroup) v.getParent()).findViewById(R.id.comment_Content);
                    // The dialog text is copied into the shared field before posting, so the draft
                    // survives if the post fails.
                    CommentContent = commentDialog.getContent();
                    Loger.e("----", CommentContent);
                    postComment();
                }
            });
            commentDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Sends the reply as a form POST: the action goes in the URL, and the token, the parent's pid,
     * the content and CommentId go as parameters. A loading dialog is shown for the duration, and
     * any failure while creating it is swallowed.
     */
    void postComment() {
        try {
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } catch (Exception ee) {

        }
        OkHttpUtils
                .post()
                .url(Constants.getUrl() + "&a=" + actionPost)
                .addParams("access_token", NurApplication.token)
                .addParams("id", comment.getPid())
                .addParams("content", "" + CommentContent)
                .addParams("comment_id", CommentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int i) {
                loadingDialog.cancel();
            }

            @Override
            public void onResponse(String s, int i) {
                // The loading dialog is cancelled on both outcomes, before the response is parsed.
                loadingDialog.cancel();
                Loger.i("--commentpost--", s);
                ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                if (serverMessage != null) {
                    // On a "normal" status, the message is shown, the dialog is closed and the
                    // draft is cleared. Any other status only shows the message, so the dialog and
                    // its text stay open for another try.
                    if (serverMessage.getStatus().equals("normal")) {
                        Toasty.normal(SecondCommentListActivity.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                        commentDialog.close();
                        CommentContent = "";
                    } else
                        Toasty.normal(SecondCommentListActivity.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
