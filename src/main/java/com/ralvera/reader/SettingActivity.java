/*
 * Shows and edits app settings: font size, news style, notifications, night mode and the file
 * cache, plus links to the saved items, about, ad and version screens. initViews reads the current
 * values from static NurApplication fields. Each switch or dialog choice writes the new value both
 * to that field and to stored preferences. Night mode restyles the open screen at once by walking
 * its view tree. The back key returns result 110 with a "change" flag telling whether night mode
 * now differs from its value when the screen opened.
 */
package com.ralvera.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.lazyCache.FileCache;
import com.ralvera.reader.util.PreferenceWriter;
import com.ralvera.reader.view.MTextView;

import java.io.File;
import java.text.DecimalFormat;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingActivity extends Activity {

	MTextView fontSizeText,titleView;
	View fontSizeItem;
	View clearCacheItem;
	View favoriteItem,aboutItem;
	com.kyleduo.switchbutton.SwitchButton nightModeSwitch,newsStyleSwitch,notificationSwitch;
	Dialog fontDialog;
	TextView cacheSizeText,favoriteCount;
	FileCache fileCache;
	/**
	 * Text shown for the cache size. The clear handler also reads it and treats "0.0MB" or "0" as
	 * nothing to clear.
	 */
	String cacheSize="0.0MB";
	View scrollView,rootView,adItem,versionItem;
	/**
	 * Night mode value when the screen opened; on back it is compared with the current value to
	 * report whether the theme changed.
	 */
	boolean initialNightMode=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		// The night theme is applied after initViews because applyNightTheme uses scrollView,
		// rootView and the switches that initViews looks up.
		if(NurApplication.NightMode){
			initialNightMode=true;
			applyNightTheme((ViewGroup) scrollView,this);
		}
	}
	
	public void initViews(){
		scrollView=findViewById(R.id.scrollView_setting);
		rootView=findViewById(R.id.setting_rootView);
		titleView=(MTextView)findViewById(R.id.setting_title);
		fontSizeItem=findViewById(R.id.relativeLayout_setting_fontSize);
		fontSizeText=(MTextView)findViewById(R.id.textView_setting_text_size);
		fontSizeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showFontDialog();
			}
		});
		String size="";
		// The sizes small, normal, large and largeBig map to the same four labels that changeFont
		// sets. Any other value shows the normal label.
		switch (NurApplication.fontSize) {
		case "small":
			size="كىچىك";
			break;
		case "normal":
			size="ئوتتۇرھال";
			break;
		case "large":
			size="چوڭ";
			break;
		case "largeBig":
			size="ئالاھىدە چوڭ";
			break;
		default:
			size="ئوتتۇرھال";
			break;
		}
		fontSizeText.setText(size);
		newsStyleSwitch=(SwitchButton)findViewById(R.id.sb_newsStyle);
		// The news-style switch is inverted: it shows checked when newsStyle is false, and
		// checking it saves and sets newsStyle to false.
		if(NurApplication.newsStyle){
			newsStyleSwitch.setChecked(false);
		}
		else{
			newsStyleSwitch.setChecked(true);
		}
		newsStyleSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if(checked){				
					PreferenceWriter.save(SettingActivity.this, "newsStyle", false);
					NurApplication.newsStyle=false;
				}
				else{
					PreferenceWriter.save(SettingActivity.this, "newsStyle", true);
					NurApplication.newsStyle=true;
				}
			}
		});
		notificationSwitch=(SwitchButton)findViewById(R.id.sb_notification);
		if(NurApplication.notificationOn){
			notificationSwitch.setChecked(true);
		}
		else{
			notificationSwitch.setChecked(false);
		}
		
		// Each toggle writes the preference and the static field together, so the running app and
		// the stored value agree.
		notificationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if(checked){				
					PreferenceWriter.save(SettingActivity.this, "notification", true);
					NurApplication.notificationOn=true;
				}
				else{
					PreferenceWriter.save(SettingActivity.this, "notification", false);
					NurApplication.notificationOn=false;
				}
			}
		});
		
		nightModeSwitch=(SwitchButton)findViewById(R.id.sb_night_mode);
		if(NurApplication.NightMode){
			nightModeSwitch.setChecked(true);
		}
		else{
			nightModeSwitch.setChecked(false);
		}
		// Night mode is stored as theme 2 when on and 0 when off, and the open screen is restyled
		// immediately.
		nightModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if(checked){				
					PreferenceWriter.save(SettingActivity.this, "theme", 2);
					NurApplication.NightMode=true;
					applyNightTheme((ViewGroup) scrollView,SettingActivity.this);
				}
				else{
					PreferenceWriter.save(SettingActivity.this, "theme", 0);
					NurApplication.NightMode=false;
					applyDayTheme((ViewGroup) scrollView,SettingActivity.this);
				}
			}
		});
		
		favoriteItem=findViewById(R.id.relativeLayout_setting_favOpen);
		favoriteCount=(TextView)findViewById(R.id.textView_setting_favCount);
		// Shows the size of MainActivity.favoriteList at the time the views are built.
		favoriteCount.setText(MainActivity.favoriteList.size()+"");
		favoriteItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingActivity.this,com.ralvera.reader.User.SaveActivity.class));
			}
		});
		
		fileCache=new FileCache(this);
		cacheSizeText=(TextView)findViewById(R.id.textView_setting_clearCache);
		// The size is computed off the UI thread and then shown. Until it finishes, cacheSize stays
		// "0.0MB", so tapping clear early shows the failure toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				double clearSize=getFileSizeMb(fileCache.cacheDir);
				// "0.0" keeps one decimal, so 12.34 becomes "12.3MB" and an empty cache "0.0MB".
				cacheSize=new DecimalFormat("0.0").format(clearSize)+"MB";
				cacheSizeText.post(() -> cacheSizeText.setText(cacheSize));
			}
		}).start();
		clearCacheItem=findViewById(R.id.rl_setting_clear);
		clearCacheItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing is refused while the size reads zero. After a successful clear the text
				// goes back to "0.0MB", so a second tap shows the failure toast.
				if(cacheSize.equals("0.0MB")||cacheSize.equals("0")){					
					Toast.makeText(SettingActivity.this, getResources().getString(R.string.cache_clear_failed), Toast.LENGTH_SHORT).show();
				}
				else{
					boolean success=fileCache.clear();
					if(success){
						cacheSize="0.0MB";
						cacheSizeText.setText(cacheSize);
						Toast.makeText(SettingActivity.this, getResources().getString(R.string.cache_clear_success), Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(SettingActivity.this, getResources().getString(R.string.cache_clear_failed), Toast.LENGTH_SHORT).show();					
					}
				}
			}
		});
		
		aboutItem=findViewById(R.id.rl_setting_about);
		aboutItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingActivity.this,AboutUsActivity.class));
			}
		});
		
		adItem=findViewById(R.id.rl_setting_ad);
		adItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SettingActivity.this,BrowserActivity.class);
				intent.putExtra("openType", MainActivity.OPEN_TYPE_AD);
				startActivity(intent);
			}
		});
		
		versionItem=findViewById(R.id.rl_setting_appVersion);
		versionItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingActivity.this,AppVersionActivity.class));
			}
		});
	}

	/**
	 * Sums sizes in megabytes recursively. A file counts length / 1024 / 1024, so 5,242,880 bytes
	 * gives 5.0, and a directory counts the sum of its entries. A path that does not exist adds 0
	 * and prints a message.
	 */
	public static double getFileSizeMb(File f){
		double size = 0;
        File flist[] = f.listFiles();
        if(f.exists()){        	
        	if(f.isDirectory()){
        		for(File file:flist){
        			size+=getFileSizeMb(file);
        		}
        	}
        	else{
                size = f.length()/1024.0/1024;
 
        	}
        }
        else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
	}

	/**
	 * Builds a new dialog each time with the four font options, styled for night mode when it is
	 * on. changeFont later dismisses the dialog kept in fontDialog.
	 */
	public void showFontDialog()  
    {       
		fontDialog = new Dialog(this, R.style.setting_dialog);  
		View fontView = LayoutInflater.from(this).inflate(R.layout.setting_item_font, null); 
		if(NurApplication.NightMode){
			fontView.setBackgroundResource(R.drawable.material_card_night);
			fontView.findViewById(R.id.font_large).setBackgroundResource(R.drawable.bg_news_item1_night);
			fontView.findViewById(R.id.font_normal).setBackgroundResource(R.drawable.bg_news_item1_night);
			fontView.findViewById(R.id.font_small).setBackgroundResource(R.drawable.bg_news_item1_night);
			fontView.findViewById(R.id.font_very_large).setBackgroundResource(R.drawable.bg_news_item1_night);
			applyNightTheme((ViewGroup) fontView,this);
		}
		fontDialog.setContentView(fontView);  
		fontDialog.show();  
    }  
	
	/**
	 * Maps the tapped option's id to a size key and its label, saves the key under fontSize and
	 * closes the dialog; any other id only closes it. The keys match the ones initViews maps back
	 * to labels.
	 */
	public void changeFont(View v){
		switch (v.getId()) {
		case R.id.font_very_large:
			fontSizeText.setText("ئالاھىدە چوڭ");
			NurApplication.fontSize="largeBig";
			PreferencesUtils.putString(SettingActivity.this, "fontSize", NurApplication.fontSize);
			fontDialog.dismiss();
			break;
		case R.id.font_large:
			fontSizeText.setText("چوڭ");
			NurApplication.fontSize="large";
			PreferencesUtils.putString(SettingActivity.this, "fontSize", NurApplication.fontSize);
			fontDialog.dismiss();
			break;
		case R.id.font_normal:
			fontSizeText.setText("ئوتتۇرھال");
			NurApplication.fontSize="normal";
			PreferencesUtils.putString(SettingActivity.this, "fontSize", NurApplication.fontSize);
			fontDialog.dismiss();
			break;
		case R.id.font_small:
			fontSizeText.setText("كىچىك");
			NurApplication.fontSize="small";
			PreferencesUtils.putString(SettingActivity.this, "fontSize", NurApplication.fontSize);
			fontDialog.dismiss();
			break;

		default:
			fontDialog.dismiss();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down finishes with result code 110 and a "change" extra, which is true when
		// night mode now differs from its value on entry. Other keys and actions go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent=new Intent();
		    intent.putExtra("change", initialNightMode!=NurApplication.NightMode);
			setResult(110, intent);  
			finish();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	

	/**
	 * Restyles the screen for night. RelativeLayout children get the night item background and are
	 * not entered, other ViewGroups are walked recursively, and the remaining views other than
	 * MTextView get light_selected. Alpha errors are ignored, and each recursive call sets the
	 * scrollView and rootView backgrounds again.
	 */
	void applyNightTheme(ViewGroup vg,Context context){
		scrollView.setBackgroundResource(R.color.appBackground_night);
		rootView.setBackgroundResource(R.color.appBackground_night);
		try {
			NurApplication.setViewAlpha(titleView,0.6f);
			NurApplication.setViewAlpha(newsStyleSwitch,0.6f);
			NurApplication.setViewAlpha(nightModeSwitch,0.6f);
			NurApplication.setViewAlpha(notificationSwitch,0.6f);
		} catch (Exception e) {
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof RelativeLayout) {
				child.setBackgroundResource(R.drawable.bg_news_item1_night);
			} else if (child instanceof ViewGroup) {
				applyNightTheme((ViewGroup) child,context);
			} else if (child instanceof View && !(child instanceof MTextView)) {
				child.setBackgroundResource(R.color.light_selected);
			}
		}
	}

	/**
	 * Reverses applyNightTheme with the day backgrounds and full alpha. Here every non-group view,
	 * MTextView included, gets the e0 color.
	 */
	void applyDayTheme(ViewGroup vg,Context context){
		scrollView.setBackgroundResource(R.color.appBackground);
		rootView.setBackgroundResource(R.color.appBackground);
		try {
			NurApplication.setViewAlpha(titleView,1.0f);
			NurApplication.setViewAlpha(newsStyleSwitch,1.0f);
			NurApplication.setViewAlpha(nightModeSwitch,1.0f);
			NurApplication.setViewAlpha(notificationSwitch,1.0f);
		} catch (Exception e) {
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof RelativeLayout) {
				child.setBackgroundResource(R.drawable.bg_news_item1);
			} else if (child instanceof ViewGroup) {
				applyDayTheme((ViewGroup) child,context);
			} else if (child instanceof View) {
				child.setBackgroundResource(R.color.e0);
			}
		}
	}
	
}
