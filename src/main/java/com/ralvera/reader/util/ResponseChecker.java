package com.ralvera.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An answer of the first version's API is usable when its state is "normal" and it carries a
 * non-empty "list".
 */
public class ResponseChecker {

	public boolean isValid(String response) {
		try {
			JSONObject o = new JSONObject(response);
			JSONArray list = o.optJSONArray("list");
			return "normal".equals(o.optString("state")) && list != null && list.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean check(String response) {
		return isValid(response);
	}
}
