/*
 * Shows a single message's title, time and content. When the "id" extra is non-empty, it fetches
 * the message with a "message_view" request, fills the three views from the reply's "data" object
 * and, at the same time, sends a "message_read" request for the same id. Without an id, the views
 * are filled directly from the "title", "time" and "content" extras.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.json.JSONObject;

public class MsgContentActivity extends BaseSupportActivity{

    TextView titletxt;
    TextView timetxt;
    TextView contenttxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_content);

        titletxt = findViewById(R.id.title);
        timetxt = findViewById(R.id.time);
        contenttxt = findViewById(R.id.content);


        // White status bar with dark icons, with the content laid out to fit the system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init();


      // The id may be absent when the caller passes the text itself in the extras.
      String id = getIntent().getStringExtra("id");


      if(id != null && !"".equals(id)){


          // Both requests are sent back to back, with no ordering between their replies; each
          // fills in or ignores its own result independently.
          OkHttpUtils
                  .get()
                  .url(Constants.getUrl())
                  .addParams("a", "message_view")
                  .addParams("id", ""+id)
                  .build()
                  .execute(new StringCallback()
                  {
                      @Override
                      public void onError(Call call, Exception e, int id) {
                          // On a network error only a toast is shown, and the views keep whatever
                          // the layout gives them.
                          Toasty.normal(MsgContentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                      }

                      @Override
                      public void onResponse(String response, int id)
                      {
                          ServerMessage message = JsonUtils.getServerMessage(response);
                          if(message != null){
                              if(message.getStatus().equals("normal")){

                                  try {
                                      // A missing key throws and is caught silently. Because the
                                      // fields are set in order, a reply without "update_time"
                                      // still shows the title while the time and content are left
                                      // unchanged.
                                      JSONObject jsonObject = new JSONObject(response);
                                      JSONObject data = jsonObject.getJSONObject("data");
                                      titletxt.setText(""+data.getString("title"));
                                      timetxt.setText("" + data.getString("update_time"));
                                      contenttxt.setText(""+data.getString("content"));
                                  }catch (Exception e){

                                  }
                              }else{
                                  // Any non-"normal" status shows the server's title text as a
                                  // toast.
                                  Toasty.normal(MsgContentActivity.this, message.getTitle(),Toasty.LENGTH_SHORT).show();
                              }
                          }
                      }
                  });



          // Marks the message as read. Both outcomes of the reply, and any error, are ignored.
          OkHttpUtils
                  .get()
                  .url(Constants.getUrl())
                  .addParams("a", "message_read")
                  .addParams("id", ""+id)
                  .build()
                  .execute(new StringCallback()
                  {
                      @Override
                      public void onError(Call call, Exception e, int id) {

                      }

                      @Override
                      public void onResponse(String response, int id)
                      {
                          ServerMessage message = JsonUtils.getServerMessage(response);
                          if(message != null){
                              if(message.getStatus().equals("normal")){

                              }else{

                              }
                          }
                      }
                  });

      }else{



          try {
              // A missing extra is shown as the text "null", because "" + null yields that string.
              titletxt.setText(""+getIntent().getStringExtra("title"));
              timetxt.setText(""+getIntent().getStringExtra("time"));
              contenttxt.setText(""+getIntent().getStringExtra("content"));
          }catch (Exception e){

          }

      }



    // The exit view closes the activity; it is wired in both the id and no-id cases.
    findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });


    }
}
