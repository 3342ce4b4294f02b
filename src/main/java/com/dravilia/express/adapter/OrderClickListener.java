/*
 * Forwards the String tag of a clicked view to TaskListener.onResult. A click whose tag is not a
 * String or null, or that arrives with no callback, is ignored.
 */
package com.dravilia.express.adapter;

import android.view.View;

import com.dravilia.express.callback.TaskListener;

public class OrderClickListener implements View.OnClickListener {
	
	private TaskListener callback;
	
	public OrderClickListener(TaskListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof String && callback != null) {
			callback.onResult((String)tag);
		}
	}

}
