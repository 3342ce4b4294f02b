/*
 * Shows the about screen. It has a back button, an entry that opens the about-us web page in
 * WebViewActivity, a version label, and a call entry that raises a hotline dialog. onCreate routes
 * every click to the shared onClick switch. The dialog's confirm and cancel buttons are handled by
 * AboutUFCallListener and AboutUFCancelListener.
 */
package com.dravilia.express.activity.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.app.EnvMode;
import com.dravilia.express.app.EnvModeResolver;
import com.dravilia.express.ui.TextFormatUtils;
import com.dravilia.express.ui.WebUrlProvider;

public class AboutUFActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_back:
			this.finish();
			break;
		case R.id.ui_rl_about_ufan:
			// The web page opens only when a URL is available; if it is null, the tap does
			// nothing.
			String url = WebUrlProvider.getAboutUsUrl();
			if(url != null){
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("intent_putExtra_key", url);
				this.startActivity(intent);
			}
			break;
		case R.id.ui_tv_abu_call:
			showHotlineDialog();
			break;

		default:
			break;
		}
	}
	//提示拨打客服电话
    void showHotlineDialog(){
        // The message comes from a string resource, while the title and button labels are
        // literals.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("欢迎联系青禾客服");
        builder.setMessage(getString(R.string.customer_service_hotline_title));
        builder.setPositiveButton("确认", new AboutUFCallListener(this));
        
        builder.setNegativeButton("取消", new AboutUFCancelListener(this));
        
        // The dialog is not cancelable, so back or an outside tap cannot close it; only the two
        // buttons, which each dismiss it, end it.
        builder.setCancelable(false);
        builder.create().show();
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_about_uf);
        findViewById(R.id.actionbar_btn_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_tv_title)).setText(R.string.title_activity_bout_ufan);
        findViewById(R.id.ui_rl_about_ufan).setOnClickListener(this);
        findViewById(R.id.ui_tv_abu_call).setOnClickListener(this);
        
        // Joins name and code, e.g. name 2.1 and code 35 give 2.1.35; in ONLINE mode the code is
        // dropped and only 2.1 is shown.
        String version = TextFormatUtils.getVersionName(this) +
                "." + TextFormatUtils.getVersionCode(this);
        if (EnvModeResolver.getEnvMode() == EnvMode.ONLINE) {
        	version = TextFormatUtils.getVersionName(this) ;
        }
        // The label is the app name, a space, then the version text chosen above.
        String envString = getString(R.string.app_name) + " " + version;
        TextView versionView = (TextView)findViewById(R.id.version);
        versionView.setText(envString);
    }
	
}
