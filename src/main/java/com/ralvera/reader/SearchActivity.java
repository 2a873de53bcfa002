/*
 * Searches news articles by keyword and lists the results page by page. A tap on the search
 * button, or a tag extra in the launching intent, encodes the query into tag and runs fetchResults
 * on a new thread. fetchResults posts the body to handler under a success or failure message code,
 * and handler updates the list on the main thread. The fields response, currentPage and tag are
 * shared between these steps: onPullUpToRefresh raises currentPage and fetches the next page only
 * while response is neither empty nor "no_more". Tapping a row from a real result opens the
 * article screen with its NewsItem as an extra.
 */
package com.ralvera.reader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvera.reader.keyboard.BasicKeyboard;
import com.ralvera.reader.lazyCache.ImageLoader;
import com.ralvera.reader.model.NewsItem;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshBase;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshListView;
import com.ralvera.reader.util.HttpClient;
import com.ralvera.reader.util.JSONParser;
import com.ralvera.reader.util.ResponseChecker;
import com.ralvera.reader.util.TextUtil;
import com.ralvera.reader.util.ThemeHelper;
import com.ralvera.reader.util.TimeFormatter;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.view.MaterialDialog;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class SearchActivity extends Activity {

	public BasicKeyboard keyboard;
	EditText searchInput;
	private MTextView searchButton;
	PullToRefreshListView mListView;
	MaterialDialog progressDialog;
	/**
	 * Number of the last requested page. Each new search result resets it to 1, and it is raised
	 * before each load-more fetch.
	 */
	int currentPage = 1;
	
	ResultAdapter mAdapter;
	ArrayList<Object> resultList;
	
	/**
	 * Body of the last message that carried a string. It is either the last successful page or the
	 * body of the last failed fetch, and onPullUpToRefresh treats "" or "no_more" as the end of
	 * results.
	 */
	String response = "";
	/**
	 * The request is built as url + tag + page + number; for example, tag a%20b on page 2 gives
	 * ...key=a%20b&page=2.
	 */
	public String url = "http://api.newsportal.example/index.php?c=ver1&from=endroid&a=search&key=";
	public String page = "&page=";
	public String tag = "";
	
	/**
	 * Message codes for handler, so each must differ. A new search sends TYPE_NEW_SEARCH or, on
	 * failure, TYPE_EMPTY; a load-more sends TYPE_LOAD_MORE or, on failure, TYPE_NO_MORE.
	 */
	public int TYPE_NEW_SEARCH = 0;
	public int TYPE_LOAD_MORE = 2;
	public int TYPE_NO_MORE = 3;
	public int TYPE_EMPTY = 5;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchInput=(EditText)findViewById(R.id.EditText_search);
		searchInput.setTypeface(NurApplication.typeface);
		keyboard=(BasicKeyboard)findViewById(R.id.keyboards_view);
		searchInput.setOnTouchListener(touchListener);
		searchButton=(MTextView)findViewById(R.id.textView_searchActivieButton);
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!searchInput.getText().toString().trim().equals("")){
					// The tag is concatenated straight into the request URL, so spaces become %20.
					// Other reserved characters are percent-encoded as well.
					tag=Uri.encode(searchInput.getText().toString().trim());
					showProgressDialog();
					new Thread(new Runnable() {						
						@Override
						public void run() {
							fetchResults(TYPE_NEW_SEARCH,TYPE_EMPTY);
						}
					}).start();
				}
			}
		});
		// Pull-down and pull-up gestures are turned off, leaving scroll loading as the only
		// enabled way to load more.
		mListView=(PullToRefreshListView)findViewById(R.id.listView_search);
		mListView.setPullLoadEnabled(false);
		mListView.setPullRefreshEnabled(false);
		mListView.setScrollLoadEnabled(true);
		mListView.getRefreshableView().setDividerHeight(0);
		// This adapter is never attached and has loaded false, so item clicks are ignored until
		// handler sets a real result list.
		mAdapter=new ResultAdapter(this);
		
		mListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Only the adapter built for a real search result sets loaded. The placeholder
				// shown for an empty search keeps it false, so tapping the hint row opens nothing.
				if (!mAdapter.loaded) {
					return;
				}
				Intent intent = new Intent(SearchActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("openType", MainActivity.OPEN_TYPE_ARTICLE);
				bundle.putSerializable("news",
						(NewsItem) (mAdapter.items.get(index)));

				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
		});
		
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
						// 下一页
						if (response.equals("") || response.equals("no_more")||tag.trim().equals("")) {
							// No request is made when the last body was empty or "no_more", or
							// when no query is set; handler then marks the list as having no more
							// data.
							handler.obtainMessage(TYPE_NO_MORE)
									.sendToTarget();
						} 
						else {
							// The page is raised before the thread starts so that fetchResults
							// reads the new number. A failed load-more lowers it again in handler,
							// so the next attempt asks for the same page.
							currentPage++;
							new Thread(new Runnable() {
								@Override
								public void run() {
									fetchResults(TYPE_LOAD_MORE,TYPE_NO_MORE);
								}
							}).start();
						}
					}
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		// A "tag" extra fills the box with the raw text and starts a search at once with the
		// encoded text. A blank tag only fills the box.
		Intent intent=getIntent();
		if(intent.getStringExtra("tag")!=null){
			searchInput.setText(intent.getStringExtra("tag"));
			tag=Uri.encode(intent.getStringExtra("tag").trim());
			if (!tag.equals("")){
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						fetchResults(TYPE_NEW_SEARCH,TYPE_EMPTY);
	
					}
				}).start();
			}
		}
		
		// In night mode the title, button and input are dimmed to 0.6 alpha. Any exception from
		// setting alpha is ignored, and the search line styling still runs.
		if(NurApplication.NightMode){
			findViewById(R.id.searchMainView).setBackgroundResource(R.color.appBackground_night2);
			try {
				NurApplication.setViewAlpha(findViewById(R.id.TextView_searchTitle),0.6f);
				NurApplication.setViewAlpha(searchButton,0.6f);
				NurApplication.setViewAlpha(searchInput,0.6f);
			} catch (Exception e) {
			}
			findViewById(R.id.searchLine).setBackgroundResource(R.color.light_selected);
		}
		
	}
	
	private OnTouchListener touchListener=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if(arg1.getAction()==MotionEvent.ACTION_UP){
				// Sets up the keyboard for this screen and shows it. Returning false lets the
				// EditText still handle the touch itself.
				keyboard.setActionListenerActivity(SearchActivity.this, InputType.TYPE_CLASS_TEXT);
				return false;
			}
			return false;
		}
	};
	
	
	
	/**
	 * Created on the main thread, so messages run there. It stores the body carried by the
	 * message in the shared response field before reading it.
	 */
	Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages sent straight from onPullUpToRefresh carry no object, so response keeps its
			// old value. Failure messages from fetchResults do carry the failed body, so an empty
			// failed fetch makes the next pull stop at once.
			if (msg.obj instanceof String) {
				response = (String) msg.obj;
			}
			// A new result replaces the adapter rather than clearing the old one. It also resets
			// paging to page 1 and turns loading more back on.
			if(msg.what==TYPE_NEW_SEARCH){
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(true);
				currentPage = 1;
				mAdapter=new ResultAdapter(SearchActivity.this);
				mAdapter.loaded = true;
				mAdapter.setItems(JSONParser.parseNewsJson(response));
				mListView.getRefreshableView().setAdapter(mAdapter);
			}
			else if(msg.what==TYPE_LOAD_MORE){
				// A further page is parsed and appended to the current adapter's list, then the
				// list is redrawn.
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(true);
				mAdapter.addItems(JSONParser.parseNewsJson(response));
				mAdapter.notifyDataSetChanged();
			}
			else if(msg.what==TYPE_NO_MORE){
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// After a failed load-more, this takes back the page raised in onPullUpToRefresh.
				currentPage--;
				mListView.onPullUpRefreshComplete();
				// This marks the end of results; the next successful search or load-more sets it
				// back to true.
				mListView.setHasMoreData(false);
			}
			else if(msg.what==TYPE_EMPTY){
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(false);
				// An empty or failed search shows a fresh adapter holding one placeholder
				// NewsItem. Its title field is set from the hintSearchNull string, and loaded
				// stays false on it.
				mAdapter = new ResultAdapter(SearchActivity.this);
				ArrayList<Object> temps=new ArrayList<>();
				NewsItem item=new NewsItem();
				item.setTitleWeiYu(getResources().getString(R.string.hintSearchNull));
				temps.add(item);
				mAdapter.setItems(temps);
				mListView.getRefreshableView().setAdapter(mAdapter);
				mListView.onPullUpRefreshComplete();
				mListView.onPullDownRefreshComplete();
			}
		}
	};

	/**
	 * Runs on a worker thread. A new search always requests page 1, and load-more requests
	 * currentPage. The body is passed to the handler, which keeps it in response for
	 * onPullUpToRefresh.
	 */
	public void fetchResults(int successType,int failType) {
		// If successType is neither fetch code, no request is made and result stays "", which
		// takes the failure path.
		String result = "";
		if(successType==TYPE_NEW_SEARCH){			
			Log.i("search", url+tag+page+"1");
			result = HttpClient.get(url+tag+page+"1");
		}
		if(successType==TYPE_LOAD_MORE){
			result = HttpClient.get(url+tag+page+currentPage);
		}
		
		// A body counts as success only if it is non-empty and accepted by ResponseChecker. Either
		// way the body travels with the message, so handler stores it in response.
		if (!result.equals("") && new ResponseChecker().isValid(result)) {
			handler.obtainMessage(successType, result)
					.sendToTarget();
		} else {
			handler.obtainMessage(failType, result).sendToTarget();
		}
	}

	/**
	 * Each call creates a new dialog and keeps only the latest one in progressDialog, which is the
	 * one handler dismisses.
	 */
	public void showProgressDialog() {
		progressDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
		progressDialog.setView(view).show();
	}

	/**
	 * List adapter over NewsItem objects held as Object. Rows show the title and time, and loaded
	 * marks whether the rows are real articles that may be opened.
	 */
	class ResultAdapter extends BaseAdapter {
		ArrayList<Object> items;
		Context context;
		LayoutInflater inflater;
		public ImageLoader imageLoader;
		private boolean loaded = false;

		public ResultAdapter(Context context) {
			super();
			items = new ArrayList<>();
			this.context = context;
			imageLoader = new ImageLoader(context);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Stores the given list reference as is, so a later addItems appends to that same list.
		 */
		public void setItems(ArrayList<Object> items) {
			this.items = items;
		}

		public void addItems(ArrayList<Object> items) {
			this.items.addAll(items);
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1 + 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultHolder resultHolder = null;
			// Rows are inflated once and then reused. The day or night layout is chosen from
			// NightMode at inflate time, and the view lookups are kept in a ResultHolder stored in
			// the view's tag.
			if (convertView == null) {
				if (NurApplication.NightMode) {
					convertView = inflater.inflate(
							R.layout.news_item0_night, parent, false);
				} else {
					convertView = inflater.inflate(
							R.layout.news_item0, parent,
							false);
				}
				resultHolder = new ResultHolder();

				// title

				resultHolder.title = (TextView) convertView
						.findViewById(R.id.textView_item2_newsTite);
				resultHolder.time = (TextView) convertView
						.findViewById(R.id.textView_item2_newsTime);

				resultHolder.comment = (TextView) convertView
						.findViewById(R.id.textView_item2_newsComment);
				// INVISIBLE hides the comment count but keeps its space in the row layout.
				resultHolder.comment.setVisibility(View.INVISIBLE);
				
				if(NurApplication.NightMode){
					resultHolder.title.setTextColor(getResources().getColor(R.color.comment_color));
				}
				convertView.setTag(resultHolder);

				ThemeHelper.applyTheme(
						(ViewGroup) convertView,
						SearchActivity.this);

			}
			if (convertView != null) {
				resultHolder = (ResultHolder) convertView.getTag();
			}
			// title
			resultHolder
					.title.setText(TextUtil
							.format((((NewsItem) items.get(position))
									.getTitle())));
			// The title above is run through TextUtil.format. The time is shown as the news_time
			// string, a space, then the item's time formatted by TimeFormatter.
			resultHolder
					.time
					.setText(getResources().getString(
							R.string.news_time)
							+ " "
							+ TimeFormatter
									.formatTime((((NewsItem) items.get(position))
											.getTime())));
			return convertView;
		}
	}

	/**
	 * Holds a row's views so that reused rows skip findViewById.
	 */
	private static class ResultHolder {
		TextView title;
		TextView comment;
		TextView time;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the custom keyboard is visible, back only hides it and super is not called, so the
		// screen stays open. Otherwise the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(keyboard.getVisibility()==View.VISIBLE){
				keyboard.setVisibility(View.GONE);
				return false;
			}		
		}
		return super.onKeyDown(keyCode, event);
	}
}
