/*
 * Fetches the region list once in onCreate and shows the names in a plain ListView. The name and
 * id of each row go into two parallel lists, and a tap reads the same index from both.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the regions from city_list. A pick is kept in the prefs cityName and cityId and answered
 * with 117; the "mine" tab then tells the server.
 */
public class CityActivity extends BaseSupportActivity {

    /**
     * Kept index-aligned: entry i of names belongs to entry i of ids, and the click handler relies
     * on this.
     */
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(v -> finish());

        ListView listView = findViewById(R.id.cityList);
        // The adapter is backed directly by names, so filling the list only shows up after
        // notifyDataSetChanged.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PreferencesUtils.putString(this, "cityName", names.get(position));
            PreferencesUtils.putString(this, "cityId", ids.get(position));
            // The caller reads result code 117 as "a region was picked"; pressing back returns no
            // result code.
            setResult(117);
            finish();
        });

        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "city_list").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.normal(mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى").show();
            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage == null) return;
                // Any status other than "normal" shows the server's title and leaves the list
                // empty.
                if (!"normal".equals(serverMessage.getStatus())) {
                    Toasty.normal(mActivity, serverMessage.getTitle()).show();
                    return;
                }
                try {
                    // The region array is read from the raw response under "list"; each entry
                    // needs "name" and "id".
                    JSONArray list = new JSONObject(response).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        names.add(list.getJSONObject(i).getString("name"));
                        ids.add(list.getJSONObject(i).getString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse exception, so the rows parsed before the error are still
                // shown.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
