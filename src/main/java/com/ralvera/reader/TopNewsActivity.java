/*
 * Shows the list of pushed messages. onCreate themes the header, enables automatic load-more on
 * scroll through TopNewsRefreshListener, shows the loading layout, starts a TopNewsLoader on a new
 * thread and records today's date under "NotifyTime". requestData fetches page pageNumber of
 * pushUrl into responseBody and posts taskCode or failCode to messageHandler. Both adapters draw
 * the shared items list, where String elements are time or title rows and every other element is
 * read as a NewsItem. TopNewsLeftAdapter uses two row types. TopNewsListAdapter uses four, picking
 * large, medium or small layouts from commentCount values of -1 and -2.
 */
package com.ralvera.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.reader.lazyCache.ImageLoader;
import com.ralvera.reader.model.NewsItem;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshListView;
import com.ralvera.reader.util.HttpClient;
import com.ralvera.reader.util.PreferenceWriter;
import com.ralvera.reader.util.ResponseChecker;
import com.ralvera.reader.util.TextUtil;
import com.ralvera.reader.util.ThemeHelper;
import com.ralvera.reader.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送消息页面
 * 
 */
public class TopNewsActivity extends Activity {
	TopNewsLeftAdapter leftAdapter;
	LayoutInflater inflater;
	/**
	 * Mixed list of String labels and NewsItem objects; both adapters cast every non-String
	 * element to NewsItem, so anything else added here fails at bind time.
	 */
	List<Object> items;
	List<String> titles;
	
	RelativeLayout headerLayout;
	
	TextView timeText;
	TextView titleText;
	
	Map<String,String> extraParams;
		
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_news);
		inflater = LayoutInflater.from(this);
		
		headerLayout = (RelativeLayout) findViewById(R.id.rl_topHeader);
		timeText = (TextView) findViewById(R.id.textView_topTime2);
		titleText = (TextView) findViewById(R.id.text_top_title);
		// Themes only the header; list rows are themed as each one is inflated.
		ThemeHelper.applyTheme(headerLayout, this);
		items = new ArrayList<Object>();
		
		listView = (PullToRefreshListView) findViewById(R.id.listView_topNews);
		listView.setPullLoadEnabled(false);//禁用向上加载更多
		listView.setPullRefreshEnabled(false);//禁用下拉刷新
		// Only scroll-to-bottom loading stays on, and its events reach TopNewsRefreshListener.
		listView.setScrollLoadEnabled(true);//设置下滑底部自动加载更多
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		
		listView.setOnRefreshListener(new TopNewsRefreshListener(this));
		
		// TopNewsLoader runs on a new thread, so onCreate continues with the views below without
		// waiting.
		new Thread(new TopNewsLoader(this)).start();

		loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout_full_loading);
		failedLayout = (RelativeLayout) findViewById(R.id.relativeLayout_full_loading_failed);

		loadingLayout.setVisibility(View.VISIBLE);
		
		// Both full-screen layouts get retry listeners, so tapping either one can restart loading.
		loadingLayout.setOnClickListener(new TopNewsLoadingRetryListener(this));
		failedLayout.setOnClickListener(new TopNewsFailedRetryListener(this));
		
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout_back);
		
		// BackClickListener handles the header's back area.
		backLayout.setOnClickListener(new BackClickListener(this));
		
		/** 判断是否夜间模式并且切换背景 */
		if (NurApplication.NightMode) {
			loadingLayout.setBackgroundResource(
					R.color.appBackground_night2);
			failedLayout.setBackgroundResource(
					R.color.appBackground_night2);
			
			headerLayout.setBackgroundResource(R.color.light_selected);
			timeText.setTextColor(getResources().getColor(R.color.comment_color));
			findViewById(R.id.topNewsMainView).setBackgroundResource(R.color.appBackground_night2);

			findViewById(R.id.topNewsLine1).setBackgroundResource(R.color.light_selected);
			findViewById(R.id.topNewsLine2).setBackgroundResource(R.color.light_selected);

			// Any exception from setAlpha is swallowed, leaving the title and back area opaque
			// while onCreate continues.
			try {
				NurApplication.setAlpha(
						titleText,
						(float) 0.6);
				NurApplication.setAlpha(
						backLayout,
						(float) 0.6);
			} catch (Exception e) {
			}
		}
		
		// android.text.format.Time counts months from 0, hence the +1 below.
		Time now = new Time();
		now.setToNow();
		int year = now.year;
		int month = now.month + 1;
		int day = now.monthDay;
		// Nothing is zero-padded: month index 6 and monthDay 9 store "<year>_7_9".
		PreferenceWriter.putString(TopNewsActivity.this, "NotifyTime", year + "_" + month + "_" + day);
	}
	
	/** ListView：推送消息列表 */
	PullToRefreshListView listView;
	
	
	
	/** 加载控件 */
	RelativeLayout loadingLayout;
	RelativeLayout failedLayout;
	RelativeLayout backLayout;
	
	/** 刷新界面类型 */
	public int refreshType = 0;
	/** 加载界面类型 */
	public int loadMoreType = 2;
	public int errorCode = 3;
	/**
	 * Not read anywhere in this class.
	 */
	public int maxItems = 5;
	/** 获取推送数据的链接 */
	public String pushUrl = "http://api.news.example/index.php?c=ver1&a=tuisong&page=";
	/**
	 * Both branches of requestData append this value, so the page fetched depends only on this
	 * field and never on taskCode.
	 */
	public int pageNumber = 1;
	
	/** 请求数据所用的链接：刷新、加载更多 */
	String responseBody = "";
	/** 通知界面处理请求结果的handler */
	Handler messageHandler = new TopNewsHandler(this);
	
	/**
	 * Static, so it is shared by every instance of this activity; nothing in this class reads it.
	 */
	public static int firstPage = 1;
			
	/**
	 * 请求数据并通知界面
	 * 
	 * @param taskCode
	 *            任务编号
	 * @param failCode
	 *            失败编号
	 */
	public void requestData(int taskCode, int failCode) {

		// For refreshType, pushUrl plus pageNumber 1 requests "...&page=1".
		if (taskCode == refreshType) {
			/** 首次提交第一页 */
			responseBody = HttpClient.get(pushUrl + pageNumber);
		}

		// For loadMoreType the same URL is built; the page changes only if pageNumber has been
		// changed first.
		if (taskCode == loadMoreType) {
			/** 加载更多 */
			responseBody = HttpClient.get(pushUrl + pageNumber);
		}

		// An empty body posts failCode. A non-empty one posts taskCode only if ResponseChecker
		// accepts it. The body stays in responseBody rather than in the message.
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
	
	/**
	 * 左边时刻栏位的适配器
	 *
	 */
	class TopNewsLeftAdapter extends BaseAdapter {
		
		
		/**
		 * Codes returned by getItemViewType; they must stay below getViewTypeCount's 2.
		 */
		int typeTime = 0;
		int typeNews = 1;
		
		/**
		 * 异步加载图片的类
		 */
		public ImageLoader imageLoader;
		
		/**
		 * 记录是否暂停加载图片
		 */
		private boolean imageLoadPaused = false;
		
		/**
		 * getView reads this flag at bind time and passes it as the last argument of DisplayImage.
		 */
		public void setImageLoadPaused(boolean imageLoadPaused) {
			this.imageLoadPaused = imageLoadPaused;
		}
		
		public TopNewsLeftAdapter(){
			imageLoader = new ImageLoader(TopNewsActivity.this);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		/**
		 * 两种视图：时间和新闻
		 */
		@Override
		public int getItemViewType(int position) {
			// Only String is checked, so every other element is treated as a news row and cast to
			// NewsItem in getView.
			if (items.get(position) instanceof String) {
				return typeTime;
			}

			return typeNews;
		}

		/**
		 * 两类视图，分别为time，news
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}		
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycling goes by view type, so a non-null convertView already carries the holder
			// class matching this position's type.
			if (convertView == null) {
				if (getItemViewType(position) == typeTime) {//是时间类型
					/** time布局 */
					if (NurApplication.NightMode) {
						convertView = inflater.inflate(
								R.layout.top_news_item_time_night, parent, false);
					} else {
						convertView = inflater.inflate(
								R.layout.top_news_item_time, parent, false);
					}
					TimeViewHolder holder = new TimeViewHolder();
					holder.timeText = (TextView) convertView.findViewById(R.id.textView_topTime2);
					convertView.setTag(holder);
				} else {
					if (NurApplication.NightMode) {
						convertView = inflater.inflate(
								R.layout.news_item2_left_night, parent, false);
					} else {
						convertView = inflater.inflate(
								R.layout.news_item2_left, parent, false);
					}
					/** 将控件信息存储在holder里 */
					LeftNewsViewHolder newsItemHolder = new LeftNewsViewHolder();
	
					newsItemHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsTite);
					
					// The night title color is set once, when the row is inflated; recycled rows
					// keep it.
					if(NurApplication.NightMode){
						newsItemHolder.titleText.setTextColor(getResources().getColor(
								R.color.comment_color));
					}
					newsItemHolder.timeText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsTime);
					newsItemHolder.commentText = (TextView) convertView
							.findViewById(R.id.textView_item2_newsComment);
					newsItemHolder.image = (ImageView) convertView
							.findViewById(R.id.imageView_item2_newsImage);
					
					convertView.setTag(newsItemHolder);//将数据存入tag
				}
				//设置主题呈现
				ThemeHelper.applyTheme((ViewGroup) convertView,TopNewsActivity.this);
			}
			
			/** 设置不同视图对应的数据内容 */
			if (getItemViewType(position) == typeTime) {//是时间类型
				//重新组织一个holder，获取holder(tag)
				TimeViewHolder holder = (TimeViewHolder) convertView.getTag();
				// Time labels are passed through TextUtil.format, unlike the section titles in
				// TopNewsListAdapter.
				holder.timeText.setText(TextUtil.format(items.get(position).toString()));
			} else {
				//重新组织一个holder，获取holder(tag)
				LeftNewsViewHolder holder = (LeftNewsViewHolder) convertView.getTag();
				//根据holder取得各控件
				holder.titleText.setText(TextUtil.format(((NewsItem) items.get(position)).getTitle()));
				holder.timeText.setText(
						TextUtil.format(getResources().getString(R.string.news_time)
								+ " " + TimeFormatter.formatTime(((NewsItem) items
										.get(position)).getTime())));
				// Concatenating with "" turns the count into text: 7 becomes "7 " followed by the
				// comment label.
				holder.commentText.setText(TextUtil.format(""
						+ ((NewsItem) items.get(position)).getCommentCount()
						+ " "
						+ getResources().getString(R.string.comment)));
				// The placeholder follows night mode for news rows in this adapter.
				int imageRes = R.drawable.defult_title_image;
				if (NurApplication.NightMode) {
					imageRes = R.drawable.defult_title_image_night;
				}
				if (!imageLoadPaused) {
					imageLoader
							.DisplayImage(
									((NewsItem) items.get(position)).getImageUrl(),
									holder.image, imageRes, false);
				} else {
					imageLoader.DisplayImage(((NewsItem) items.get(position))
							.getImageUrl(), holder.image, imageRes, true);
}
			}
			
			return convertView;
		}
	}
	
	/**
	 * Row holder for TopNewsLeftAdapter news rows, stored as the row view's tag.
	 */
	private static class LeftNewsViewHolder {
		TextView titleText;
		TextView timeText;
		TextView commentText;
		ImageView image;	
	}	
	
	/**
	 * Holder for time rows, stored as the row view's tag.
	 */
	private static class TimeViewHolder {
		/** 时间标记 */
		TextView timeText;
	}
	
	/**
	 * 大图视图的holder
	 */
	static class LargeNewsViewHolder {
		View root;
		/** 图片栏位 */
		ImageView image;
		/** 标题栏位 */
		TextView titleText;
	}
	
	/**
	 * 中图视图的holder
	 */	
	static class MediumNewsViewHolder {
		View root;
		/** 图片栏位 */
		ImageView image;
		/** 标题栏位 */
		TextView titleText;
	}	
	
	/**
	 * 小图视图的holder
	 */
	static class SmallNewsViewHolder {
		View root;
		/** 图片栏位 */
		ImageView image;
		/** 标题栏位 */
		TextView titleText;
	}	
	
	/**
	 * 标题视图的holder
	 */
	static class TitleViewHolder {
		/** 标题栏位 */
		TextView titleText;
	}	
	
	/** 推送消息列表的适配器 */
	class TopNewsListAdapter extends BaseAdapter {
	/** 自定义视图类型 */
		int typeLarge = 0;
		/**
		 * typeLarge through typeTitle cover codes 0 to 3, matching getViewTypeCount's 4.
		 */
		int typeMedium = 1;
		int typeSmall = 2;
		int typeTitle = 3;
		
		/** 异步加载图片的类 */
		public ImageLoader imageLoader;
		
		/** 记录是否暂停加载图片 */
		private boolean imageLoadPaused = false;
		
		/**
		 * getView passes this flag as DisplayImage's last argument for the large, medium and small
		 * rows.
		 */
		public void setImageLoadPaused(boolean imageLoadPaused) {
			this.imageLoadPaused = imageLoadPaused;
		}
		
		public TopNewsListAdapter(){
			imageLoader = new ImageLoader(TopNewsActivity.this);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}	

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}					
			
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/** 根据不同的类型返回不同的视图类型 */
		@Override
		public int getItemViewType(int position) {
			// commentCount doubles as the layout selector: -1 gives large, -2 gives small, and any
			// other value, including 0 or 25, gives medium. A String is a title row.
			if (items.get(position) instanceof String) {//标题
				return typeTitle;
			} else if (((NewsItem) items.get(position)).getCommentCount() ==-1) {//大图
				return typeLarge;
			} else if (((NewsItem) items.get(position)).getCommentCount() !=-2) {//中图
				return typeMedium;
			} else {//小图
				return typeSmall;
			}
			
		}
			
		/** 四类视图，分别为title，大，中，小 */
		@Override
		public int getViewTypeCount() {
			// The count has to exceed the highest code returned, typeTitle = 3.
			return 4;
		}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflation and holder setup happen only for new views; recycled views of the same
			// type already hold their holder in the tag.
			if (convertView == null) {
				if (getItemViewType(position) == typeLarge) {//大图
					convertView = inflater.inflate(
								R.layout.top_news_item1, parent, false);

					//定义holder
					LargeNewsViewHolder topHolder = new LargeNewsViewHolder();

					//取得holder的控件对象
					topHolder.image = (ImageView) convertView
								.findViewById(R.id.imageView_topitem1_image);
					topHolder.titleText = (TextView) convertView
								.findViewById(R.id.textView_topitem1_text);
					convertView.setTag(topHolder);
						
				} else if (getItemViewType(position) == typeMedium) {//中图
					convertView = inflater.inflate(
							R.layout.top_news_item2, parent, false);

					//定义holder
					MediumNewsViewHolder topHolder = new MediumNewsViewHolder();

					//取得holder的控件对象
					topHolder.image = (ImageView) convertView
							.findViewById(R.id.imageView_topitem1_image);
					topHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_topitem1_text);
					convertView.setTag(topHolder);
				} else if (getItemViewType(position) == typeSmall) {//小图
					convertView = inflater.inflate(
							R.layout.top_news_item3, parent, false);

					//定义holder
					SmallNewsViewHolder topHolder = new SmallNewsViewHolder();

					//取得holder的控件对象
					topHolder.image = (ImageView) convertView
							.findViewById(R.id.imageView_topitem1_image);
					topHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_topitem1_text);
					convertView.setTag(topHolder);	
				} else {//标题
					convertView = inflater.inflate(
							R.layout.top_news_item4, parent, false);

					//定义holder
					TitleViewHolder topHolder = new TitleViewHolder();

					//取得holder的控件对象
					topHolder.titleText = (TextView) convertView
							.findViewById(R.id.textView_topitem4_text);
					convertView.setTag(topHolder);
				};
				// Title rows are not themed; the other three row types are.
				if (getItemViewType(position) != typeTitle) {
					/** 设置主题呈现，如果是title标题不使用主题 */
					ThemeHelper.applyTheme((ViewGroup) convertView, TopNewsActivity.this);
				}
			}

			/** 设置不同视图对应的数据内容 */
			/** 大图处理 */
			if (getItemViewType(position) == typeLarge) {
				LargeNewsViewHolder holder = (LargeNewsViewHolder) convertView.getTag();
				
				//具体数据内容
				holder.titleText.setText(TextUtil.format(((NewsItem) items.get(position)).getTitle()));
				
				// This adapter uses the day placeholder whatever night mode is set.
				if (!imageLoadPaused) {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, false);
				} else {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, true);
				}
			/** 中图处理 */					
			} else if (getItemViewType(position) == typeMedium) {
				MediumNewsViewHolder holder = (MediumNewsViewHolder) convertView.getTag();
				holder.titleText.setText(TextUtil.format(((NewsItem) items.get(position)).getTitle()));
				if (!imageLoadPaused) {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, false);
				} else {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, true);
				}
			}
			/** 小图处理 */				
			else if (getItemViewType(position) == typeSmall) {
				SmallNewsViewHolder holder = (SmallNewsViewHolder) convertView.getTag();
				holder.titleText.setText(TextUtil.format(((NewsItem) items.get(position)).getTitle()));
				if (!imageLoadPaused) {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, false);
				} else {
					imageLoader.DisplayImage(
							(((NewsItem) items.get(position))
									.getImageUrl()), holder.image,
							R.drawable.defult_title_image, true);
				}
			}
			/** 标题处理 */						
			else {
				TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
				// Title rows show the raw String without TextUtil.format.
				holder.titleText.setText(items.get(position).toString());
			}				
			return convertView;
		}
	}//TopNewsListAdapter
	
}
