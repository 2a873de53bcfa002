package com.ralvera.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.model.NewsItem;

/**
 * The first version's article screen: the article (extra "news") now opens in the current
 * article page.
 */
public class NewsDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsItem news = (NewsItem) getIntent().getSerializableExtra("news");
		if (news != null && news.getId() != null) {
			Intent intent = new Intent(this, NewsShowActivityNew.class);
			intent.putExtra("id", news.getId());
			startActivity(intent);
		}
		finish();
	}
}
