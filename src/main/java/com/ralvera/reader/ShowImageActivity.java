/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, starting at the one
 * that matches imgSrc. onCreate builds one page view per URL up front and loads each through an
 * ImageLoader, rewriting the URL according to the from extra. A PagerAdapter hands those prebuilt
 * pages to the ViewPager, and a counter text shows the current position plus one over the total.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ralvera.reader.lazyCache.FileCache;
import com.ralvera.reader.lazyCache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity{

	ViewPager viewPager;
	LayoutInflater inflater;
	List<RelativeLayout> pageViews;
	ArrayList<String> imageUrls;
	String currentImage="";
	int currentIndex=0;
	TextView countText;
	ImageView downloadButton;
	int fromType=0;
	FileCache fileCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		viewPager=(ViewPager)findViewById(R.id.ViewPager_image_show);
		inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<>();
		// The intent must carry extras. If imgList is absent, the rest of the screen, counter
		// included, is left unset.
		imageUrls=getIntent().getExtras().getStringArrayList("imgList");
		currentImage=getIntent().getExtras().getString("imgSrc");
		fromType=getIntent().getExtras().getInt("from");
		
		fileCache=new FileCache(this);
		
		if(imageUrls!=null){
			
			ImageLoader mImageLoader= new ImageLoader(ShowImageActivity.this);
			mImageLoader.REQUIRED_SIZE=999999;
			// Pages are built eagerly for every URL. The starting index is the last URL equal to
			// imgSrc, or 0 if none matches.
			for(int i=0;i<imageUrls.size();i++){
				RelativeLayout v1 = (RelativeLayout) inflater.inflate(R.layout.layout_image_show, null);
					ImageView showImage = (ImageView) v1.findViewById(R.id.imageView_showImage);
					
					// A from value of 2 loads the URL with ".thumb.jpg" appended. A value of 1
					// loads it with every "/s_" replaced by "/", so a/s_b.jpg becomes a/b.jpg. Any
					// other value adds the page with no image requested.
					if(fromType==2){
						mImageLoader.DisplayImage(imageUrls.get(i)+".thumb.jpg", showImage, R.drawable.defult_title_image, false);
						if(currentImage.equals(imageUrls.get(i))){
							currentIndex=i;
						}
					}
					if(fromType==1){
						mImageLoader.DisplayImage(imageUrls.get(i).replace("/s_", "/"), showImage, R.drawable.defult_title_image, false);
						if(currentImage.equals(imageUrls.get(i))){
							currentIndex=i;
						}
					}
					
				pageViews.add(v1);
			}
			countText=(TextView)findViewById(R.id.textView_imageCount);
			downloadButton=(ImageView)findViewById(R.id.imageView_imageDown);
			countText.setText((currentIndex+1)+"/"+imageUrls.size());
			// The pages are the prebuilt views. instantiateItem adds the view at that position to
			// the pager and returns it as its key, so isViewFromObject is an identity check.
			viewPager.setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				
				@Override
				public int getCount() {
					return pageViews.size();
				}
				
				@Override
				public void destroyItem(View container, int position, Object object) {
					 ((ViewPager) container).removeView(pageViews.get(position));
				}
				
				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pageViews.get(position));
					
					return pageViews.get(position);
				}
			});
			
			viewPager.setCurrentItem(currentIndex);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps currentIndex and the counter in step with swipes; position 0 of 5
					// shows 1/5.
					currentIndex=position;
					countText.setText((currentIndex+1)+"/"+imageUrls.size());
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			downloadButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide-out animation. Every key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
		}
		return false;
	}

}
