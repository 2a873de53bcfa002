/*
 * Loads an article's embedded page straight into the row's WebView.
 */
package com.ralvera.reader.Adapter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvera.reader.News.Model.NativeContentItem;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * An embedded page of an article body; the row itself is the WebView.
 */
public class NativeItemIframe implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.native_item_iframe;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NativeContentItem && "iframe".equals(((NativeContentItem) item).getType());
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        // The layout's root view must be a WebView, or this cast fails.
        WebView webView = (WebView) holder.getConvertView();
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(((NativeContentItem) o).getValue());
    }
}
