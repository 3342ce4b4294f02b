/*
 * Keeps link loads inside the activity's WebView. When a page finishes, it copies the page title
 * into the action bar and hides the loading dialog.
 */
package com.dravilia.express.activity.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient
{
    final WebViewActivity activity;

    PageLoadClient(WebViewActivity webViewActivity)
    {
        this.activity = webViewActivity;
    }

    // 页面加载完成
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        activity.titleView.setText(activity.webView.getTitle());
        activity.hideLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true after loading tells the WebView the URL was handled here.
        view.loadUrl(url);
        return true;
    }
}
