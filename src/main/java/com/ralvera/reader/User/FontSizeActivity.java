/*
 * Previews the reader's text size on a settings screen. A six-tick seek bar maps tick positions to
 * the size names in fontText. Each change stores the chosen name in NurApplication.fontSize and
 * the "fontSize" preference, then init rebuilds a sample page from the HTML and CSS asset
 * templates and loads it into the WebView. init fills the templates with sample text, day or night
 * colours, the current font file, and a pixel font size and line height chosen from fontSize. The
 * first init also places the seek bar thumb, and onDestroy tears the WebView down.
 */
package com.ralvera.reader.User;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.AssetsUtils;
import com.ralvera.reader.Utils.DemoStrings;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.warkiz.widget.IndicatorSeekBar;

public class FontSizeActivity extends BaseSupportActivity {
    WebView webView;

    /**
     * Tick position of the size currently shown. init resets it from fontSize, and the listener
     * compares against it so repeated callbacks for the same tick do nothing.
     */
    int index=0;
    /**
     * Order matters: position i in this array must match the index init assigns to that name. For
     * example, "small" is at 4 and init sets index 4 for it.
     */
    String[] fontText={
        "largeBig","large","largeMini","normal","small","smallMini"
};

    IndicatorSeekBar indicatorSeekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        indicatorSeekBar=findViewById(R.id.seekBar);
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is attached after this first init, so setting the thumb to the stored size
        // cannot reach it.
        init();
        indicatorSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textAboveTick, boolean fromUserTouch) {
                Loger.e("thumbPosOnTick",""+thumbPosOnTick);
                // Example: moving to tick 4 sets index 4 and fontSize "small", saves it, and init
                // reloads the page at 10px with a 20px line height.
                if(index!=thumbPosOnTick){
                    Loger.e("---",""+thumbPosOnTick);
                    index=thumbPosOnTick;
                    NurApplication.fontSize=fontText[index];
                    PreferencesUtils.putString(FontSizeActivity.this,"fontSize",NurApplication.fontSize);
                    init();
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    void init(){

        // Runs again on every size change, so the view lookup and all settings are reapplied each
        // time.
        webView = (WebView) findViewById(R.id.webView);
        webView.setSaveEnabled(false);
        WebSettings webSettings = webView.getSettings();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            }
        } catch (Exception e) {

        }
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSavePassword(true);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        // Both templates are re-read from assets on each call because the replacements below
        // consume the placeholders. A missing asset becomes an empty string, so the replacements
        // never see null.
        content=AssetsUtils.getTextFromAssets(this,"html/content.html");
        if(content==null){
            content="";
        }
        contentCss=AssetsUtils.getTextFromAssets(this,"html/content.css");
        if(contentCss==null){
            contentCss="";
        }

        content=content.replace("#content#", DemoStrings.FontSizeString);

        // Night mode recolours the CSS only where the exact text "color: #000000;" or
        // "background-color:#ffffff;" appears. In day mode the CSS colours stay as written.
        if(PreferencesUtils.getBoolean(this,"isSkinNight",false)){
            content=content.replace("#textColor#","#777777");
            content=content.replace("#bgColor#","#1d1d1d");
            contentCss=contentCss.replace("color: #000000;","color: #777777;");
            contentCss=contentCss.replace("background-color:#ffffff;","background-color:#1d1d1d;");
        }else{
            content=content.replace("#bgColor#","#ffffff");
            content=content.replace("#textColor#","#000000");
        }
        // The CSS placeholder "font.ttf" becomes the chosen font file, using the same names
        // FontChangeActivity stores.
        contentCss=contentCss.replace("font.ttf",NurApplication.fontName+".ttf");
        // Sizes are in pixels, and the line height is twice the font size except for largeBig
        // (20px, 42px). Any name not listed here, including "normal", falls through to 13px and
        // 26px at index 3.
        if(NurApplication.fontSize.equals("largeBig")){
            index=0;
            contentCss=contentCss.replace("#fontSize#","20px");
            contentCss=contentCss.replace("#lineHeight#","42px");
        }
        else if(NurApplication.fontSize.equals("large")){
            index=1;
            contentCss=contentCss.replace("#fontSize#","18px");
            contentCss=contentCss.replace("#lineHeight#","36px");
        }
        else if(NurApplication.fontSize.equals("largeMini")){
            index=2;
            contentCss=contentCss.replace("#fontSize#","15px");
            contentCss=contentCss.replace("#lineHeight#","30px");
        }

        else if(NurApplication.fontSize.equals("smallMini")){
            index=5;
            contentCss=contentCss.replace("#fontSize#","8px");
            contentCss=contentCss.replace("#lineHeight#","16px");
        } else if(NurApplication.fontSize.equals("small")){
            index=4;
            contentCss=contentCss.replace("#fontSize#","10px");
            contentCss=contentCss.replace("#lineHeight#","20px");
        } else{
            index=3;
            contentCss=contentCss.replace("#fontSize#","13px");
            contentCss=contentCss.replace("#lineHeight#","26px");
        }

        // Only the first call moves the thumb, passing index plus one as the progress; for
        // example, "large" gives 2. Later calls come from the seek bar itself, which is already in
        // place.
        if(isFrist){
            Loger.e("index",""+index);
            indicatorSeekBar.setProgress(index+1);
            isFrist=false;
        }


        // The CSS is inlined only after all of its placeholders are filled, and the page is loaded
        // with no base URL.
        content=content.replace("#contentCss#", contentCss);
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
    boolean isFrist=true;
    String content;
    String contentCss;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops loading, clears the cache, form data, history and clients, then destroys
        // the view. Any Throwable is swallowed so onDestroy always completes.
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearCache(true); // 清空cache目录
                webView.clearFormData();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);

                webView.getParent();

                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);

                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }
}
