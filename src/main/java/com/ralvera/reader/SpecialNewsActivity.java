/*
 * Shows one topic page whose id comes from the launching Intent's "id" extra. onCreate turns off
 * all pull and scroll loading on the list, shows the full-screen loading layout and starts a
 * SpecialNewsLoader on a new thread. requestData does a blocking HttpClient.get into responseBody
 * and posts either taskCode or failCode to messageHandler. SpecialNewsAdapter draws the shared
 * items list, choosing each row's layout from the runtime class of its element: String for a
 * section header, FeaturedNewsItem for the top item, NewsItem for an ordinary news row.
 */
package com.ralvera.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.reader.lazyCache.ImageLoader;
import com.ralvera.reader.model.FeaturedNewsItem;
import com.ralvera.reader.model.NewsItem;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshListView;
import com.ralvera.reader.util.HttpClient;
import com.ralvera.reader.util.ResponseChecker;
import com.ralvera.reader.util.TextUtil;
import com.ralvera.reader.util.ThemeHelper;
import com.ralvera.reader.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页面
 */
public class SpecialNewsActivity extends Activity {
	SpecialNewsAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Holds String section titles, FeaturedNewsItem and NewsItem objects together; getCount,
	 * getItemViewType and getView all index into it, so the element classes alone decide which
	 * layout each row gets.
	 */
	List<Object> items;

	/**
	 * Replaced in onCreate by the "id" extra; requestData appends it to baseUrl for refreshType
	 * requests.
	 */
	String newsId = "1";
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_news);

		inflater = LayoutInflater.from(this);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// The "id" extra becomes newsId, which later forms the topic request URL in requestData.
		newsId = b.getString("id");

		items = new ArrayList<Object>();

		/** 主要item的列表 */
		listView = (PullToRefreshListView) findViewById(R.id.listView_topNews);
		// Refresh, load-more and scroll-load are all turned off, so the list gets no refresh or
		// load-more gestures from PullToRefreshListView.
		listView.setPullLoadEnabled(false);
		listView.setPullRefreshEnabled(false);
		listView.setScrollLoadEnabled(false);
		// Zero divider height and a transparent selector leave row spacing and press feedback to
		// the item layouts.
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		
		// SpecialNewsLoader runs on a new thread, so onCreate goes on to set up the loading and
		// failed layouts without waiting for it.
		new Thread(new SpecialNewsLoader(this)).start();
		
		loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout_full_loading);
		failedLayout = (RelativeLayout) findViewById(R.id.relativeLayout_full_loading_failed);
		
		loadingLayout.setVisibility(View.VISIBLE);
		
		loadingLayout.setOnClickListener(new LoadingRetryListener(this));
		failedLayout.setOnClickListener(new FailedRetryListener(this));
		
		/** 判断是否夜间模式并且切换背景 */
		if (NurApplication.NightMode) {
			findViewById(R.id.specialMainView).setBackgroundResource(
					R.color.appBackground_night2);
			loadingLayout.setBackgroundResource(
					R.color.appBackground_night2);
			failedLayout.setBackgroundResource(
					R.color.appBackground_night2);

			// Any exception from setAlpha is swallowed, so the title keeps full opacity and
			// onCreate still finishes.
			try {
				NurApplication.setAlpha(
						findViewById(R.id.text_top_title),
						(float) 0.6);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 专题页面列表的适配器
	 * 
	 */
	class SpecialNewsAdapter extends BaseAdapter {

		/**
		 * Codes returned by getItemViewType; ListView keeps a separate recycle pool per code, so
		 * each must stay below getViewTypeCount.
		 */
		final int topType = 0;
		final int newsType = 1;
		final int sectionType = 2;

		/**
		 * 异步加载图片的类
		 */
		public ImageLoader imageLoader;
		
		/**
		 * 记录是否暂停加载图片
		 */
		private boolean imageLoadPaused = false;
		/**
		 * getView reads this flag at bind time and passes it as the last argument of every
		 * DisplayImage call.
		 */
		public void setImageLoadPaused(boolean imageLoadPaused) {
			this.imageLoadPaused = imageLoadPaused;
		}

		public SpecialNewsAdapter() {
			imageLoader = new ImageLoader(SpecialNewsActivity.this);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * 根据不同的类型返回不同的视图类型
		 */
		@Override
		public int getItemViewType(int position) {

			// Checks run String, then FeaturedNewsItem, then NewsItem; the first match decides the
			// type.
			if (items.get(position) instanceof String) {
				return sectionType;
			}
			if (items.get(position) instanceof FeaturedNewsItem) {
				return topType;
			}
			if (items.get(position) instanceof NewsItem) {
				return newsType;
			}
			// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView would not recycle a row of
			// this type.
			return -1;
		}

		/**
		 * 视图类型的数量，使用的有top，news，section
		 */
		@Override
		public int getViewTypeCount() {
			// The count has to exceed the highest code returned, 2; 4 leaves one spare pool.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A view is only inflated when ListView has none to recycle; because recycling goes by
			// view type, a non-null convertView already carries the holder class for this
			// position's type.
			if (convertView == null) {
				if (getItemViewType(position) == topType) {
					if (NurApplication.NightMode) {
						convertView = inflater.inflate(
								R.layout.special_item_top_night, parent, false);
					} else {
						convertView = inflater.inflate(R.layout.special_item_top,
								parent, false);
					}

					TopItemViewHolder topHolder = new TopItemViewHolder();

					topHolder.image = (ImageView) convertView
							.findViewById(R.id.imageView_item4_image);
					topHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_item4_text);
					// Keeping the holder in the tag lets later binds skip findViewById.
					convertView.setTag(topHolder);
				} else if (getItemViewType(position) == sectionType) {
					if (NurApplication.NightMode) {
						convertView = inflater.inflate(
								R.layout.special_item_section_night, parent, false);
					} else {
						convertView = inflater.inflate(
								R.layout.special_item_section, parent, false);
					}

					SectionViewHolder sectionHolder = new SectionViewHolder();

					sectionHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_hotText);

					convertView.setTag(sectionHolder);
				} else if (getItemViewType(position) == newsType) {
					if (NurApplication.NightMode) {
						convertView = inflater.inflate(
								R.layout.news_item2_night, parent, false);
					} else {
						convertView = inflater.inflate(R.layout.news_item2,
								parent, false);
					}
					

					NewsItemViewHolder newsItemHolder = new NewsItemViewHolder();

					newsItemHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsTite);
					newsItemHolder.timeText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsTime);
					newsItemHolder.commentText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsComment);
					newsItemHolder.image = (ImageView) convertView
							.findViewById(R.id.imageView_item2_newsImage);

					convertView.setTag(newsItemHolder);
				}

				/** 设置主题呈现 */
				ThemeHelper
						.applyTheme((ViewGroup) convertView, SpecialNewsActivity.this);
			}

			/** 设置不同视图对应的数据内容 */
			int imageRes = R.drawable.defult_title_image;
			
			// The placeholder image follows night mode and is used by both the top and news
			// branches.
			if(NurApplication.NightMode){
				imageRes = R.drawable.defult_title_image_night;
			}
			
			if (getItemViewType(position) == topType) {/** top视图 */
				TopItemViewHolder holder = (TopItemViewHolder) convertView.getTag();
				FeaturedNewsItem item = ((FeaturedNewsItem) items.get(position));
				holder.titleText.setText(item.getTitle());
				// The two calls differ only in the final flag, which mirrors imageLoadPaused.
				if (!imageLoadPaused) {
					imageLoader.DisplayImage(item.getImageUrl(), holder.image, imageRes, false);
				} else {
					imageLoader.DisplayImage(item.getImageUrl(), holder.image, imageRes, true);
				}
			} else if (getItemViewType(position) == sectionType) {/** section视图 */
				
				SectionViewHolder holder = (SectionViewHolder) convertView.getTag();
				// Section titles are shown as the raw String, without TextUtil.format.
				holder.titleText.setText(items.get(position).toString());
				
			} else if (getItemViewType(position) == newsType) {/** news视图 */
				NewsItemViewHolder holder = (NewsItemViewHolder) convertView.getTag();
				holder.titleText.setText(TextUtil.format(((NewsItem) items.get(position)).getTitle()));
				// Builds the news_time label, a space, then TimeFormatter's text for the item's
				// time.
				holder.timeText.setText(TextUtil.format(
								getResources().getString(R.string.news_time)
								+ " "
								+ TimeFormatter.formatTime(((NewsItem) items.get(position))
										.getTime())));
				// The leading "" forces string concatenation, so a count of 12 becomes "12 "
				// followed by the comment label.
				holder.commentText.setText(TextUtil.format(""
						+ ((NewsItem) items.get(position)).getCommentCount() + " "
						+ getResources().getString(R.string.comment)));
				if (!imageLoadPaused) {
					imageLoader.DisplayImage(((NewsItem) items.get(position)).getImageUrl(), holder.image, imageRes, false);
				} else {
					imageLoader.DisplayImage(((NewsItem) items.get(position)).getImageUrl(), holder.image, imageRes, true);
				}
			}
			
			return convertView;
		}

	}
	
	private static class TopItemViewHolder {
		TextView titleText;
		ImageView image;		
	}
	
	private static class NewsItemViewHolder{
		TextView titleText;
		TextView timeText;
		TextView commentText;
		ImageView image;		
	}
	
	private static class SectionViewHolder{
		TextView titleText;
	}

	PullToRefreshListView listView;

	RelativeLayout loadingLayout;
	RelativeLayout failedLayout;
	
	/**
	 * Starts empty, so a requestData call whose taskCode matches neither branch before any fetch
	 * posts failCode.
	 */
	String responseBody = "";
	/** 刷新界面类型 */
	public int refreshType = 0;
	/** 加载界面类型 */
	public int loadMoreType = 2;
	/**
	 * Passed as failCode by callers is not shown here; requestData just posts whatever failCode it
	 * is given.
	 */
	public int errorCode = 3;

	/**
	 * Not read anywhere in this class.
	 */
	public int maxItems = 5;
	/** 获取专题数据的链接 */
	public String baseUrl = "http://api.news.example/index.php?c=ver1&a=special&id=";

	
	/**
	 * Receives only bare what codes from requestData; the payload is read from responseBody
	 * instead.
	 */
	Handler messageHandler = new SpecialNewsHandler(this);

	/**
	 * 请求数据并通知界面
	 * 
	 * @param taskCode
	 *            任务编号
	 * @param failCode
	 *            失败编号
	 */
	public void requestData(int taskCode, int failCode) {

		// The response body is kept in responseBody, not in the message. With any other taskCode,
		// the previous body is left in place.
		if (taskCode == refreshType) {
			/** 请求专题数据 */
			responseBody = HttpClient.get(baseUrl + newsId);
		}

		// With loadMoreType the URL is baseUrl alone, with no newsId appended.
		if (taskCode == loadMoreType) {
			responseBody = HttpClient.get(baseUrl);
		}

		// Example: requestData(0, 3) fetches baseUrl + newsId; an empty body posts 3, and a
		// non-empty body posts 0 if ResponseChecker accepts it and 3 if not.
		if (responseBody.equals("")) {
			messageHandler.obtainMessage(failCode).sendToTarget();
		} else {
			if (new ResponseChecker().check(responseBody)) {
				messageHandler.obtainMessage(taskCode).sendToTarget();
			} else {
				messageHandler.obtainMessage(failCode).sendToTarget();
			}
		}

	}

}
