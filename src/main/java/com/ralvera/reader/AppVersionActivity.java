/*
 * Has no layout: onCreate sends check_ver with the installed version code and finishes in every
 * callback. An update opens UpdateActivity with the raw response as the "data" extra, a server
 * message without one is toasted, and a network error shows loading_net_error.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.Utils.AppUtils;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Asks the server for a newer version: one that exists opens the update screen, otherwise the
 * server's message is shown.
 */
public class AppVersionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "check_ver")
				.addParams("versioncode", "" + AppUtils.getVersionCode(this))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AppVersionActivity.this, R.string.loading_net_error, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onResponse(String response, int id) {
				ServerMessage message = JsonUtils.getServerMessage(response);
				// All three checks must pass; a normal status without an update block falls to the
				// toast branch, which then shows the server's title.
				if (message != null && "normal".equals(message.getStatus()) && JsonUtils.getUpdate(response) != null) {
					Intent intent = new Intent(AppVersionActivity.this, UpdateActivity.class);
					intent.putExtra("data", response);
					startActivity(intent);
				} else if (message != null) {
					Toast.makeText(AppVersionActivity.this, message.getTitle(), Toast.LENGTH_SHORT).show();
				}
				// finish runs after startActivity, so the update screen takes this one's place; an
				// unparseable response just closes without a message.
				finish();
			}
		});
	}
}
