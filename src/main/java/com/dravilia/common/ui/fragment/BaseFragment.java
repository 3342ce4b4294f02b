/*
 * Caches the host activity and root view once the activity is created; both stay null before
 * onActivityCreated runs.
 */
package com.dravilia.common.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

public abstract class BaseFragment extends Fragment{
	public Activity activity;
	protected View view;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		view = getView();
	}
	
}
