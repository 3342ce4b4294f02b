/*
 * Shows the web page whose URL arrives in the intent extra, with the page title in the action bar
 * and a loading dialog until the page finishes. PageLoadClient reads this activity's webView and
 * titleView, and it hides the dialog.
 */
package com.dravilia.express.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;

/**
 * Web页面Activity
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener
{
    WebView webView;
    TextView titleView = null;

    // 初始化界面
    private void initViews()
    {
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        titleView = (TextView) (findViewById(R.id.actionbar_tv_title));

        // Web页面
        webView = (WebView) findViewById(R.id.ufWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The activity is passed so that the client can set titleView and hide the loading dialog
        // when a page finishes.
        webView.setWebViewClient(new PageLoadClient(WebViewActivity.this));
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();

        // 加载中提示
        loadingMessage = "页面加载中，请稍后..";

        //url
        Intent i = getIntent();
        String url = i.getStringExtra("intent_putExtra_key");
        // With a missing or empty URL nothing is loaded and no dialog is shown, so the page stays
        // blank.
        if (!TextUtils.isEmpty(url))
        {
            // 加载页面
            webView.loadUrl(url);
            // 显示加载提示
            showLoadingDialog(true);
        }
    }

}
