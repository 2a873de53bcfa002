package com.ralvera.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET for the first version's screens (call it off the main thread). It goes through
 * the app's one OkHttp client, so the same server setting applies.
 */
public class HttpClient {

	/**
	 * The body of the answer, or "" when the request fails.
	 */
	public static String get(String url) {
		try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
				.newCall(new Request.Builder().url(url).build()).execute()) {
			if (!response.isSuccessful() || response.body() == null) return "";
			return response.body().string();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
