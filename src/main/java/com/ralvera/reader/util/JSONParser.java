package com.ralvera.reader.util;

import com.ralvera.reader.model.FeaturedNewsItem;
import com.ralvera.reader.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the first version's news lists: "list" holds news {id, title, time, comment_count,
 * image}; a grouped list holds sections {title, featured?, news[]} instead.
 */
public class JSONParser {

	public static ArrayList<Object> parseNewsJson(String response) {
		ArrayList<Object> items = new ArrayList<>();
		try {
			JSONArray list = new JSONObject(response).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				items.add(parseNews(list.getJSONObject(i)));
			}
		} catch (Exception e) {
			// an unreadable answer gives no rows
		}
		return items;
	}

	/**
	 * Sections: the featured item if any (the special page's top row, above its section), the
	 * section title (a String row), then its news.
	 */
	public static ArrayList<Object> parseSectionsJson(String response) {
		ArrayList<Object> items = new ArrayList<>();
		try {
			JSONArray list = new JSONObject(response).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject section = list.getJSONObject(i);
				JSONObject featured = section.optJSONObject("featured");
				if (featured != null) {
					FeaturedNewsItem item = new FeaturedNewsItem();
					item.setId(featured.optString("id"));
					item.setTitle(featured.optString("title"));
					item.setImageUrl(featured.optString("image"));
					items.add(item);
				}
				if (section.optString("title").length() > 0) items.add(section.optString("title"));
				JSONArray news = section.optJSONArray("news");
				for (int j = 0; news != null && j < news.length(); j++) {
					items.add(parseNews(news.getJSONObject(j)));
				}
			}
		} catch (Exception e) {
			// an unreadable answer gives no rows
		}
		return items;
	}

	private static NewsItem parseNews(JSONObject o) {
		NewsItem item = new NewsItem();
		item.setId(o.optString("id"));
		item.setTitle(o.optString("title"));
		item.setTime(o.optLong("time"));
		item.setCommentCount(o.optInt("comment_count"));
		item.setImageUrl(o.optString("image"));
		return item;
	}
}
