/*
 * Finishes a removal that was put off: when the slide-out animation ends, it removes the entry the
 * iterator last returned, then refreshes the adapter and reposts the unfinished count. Repeat and
 * start events are ignored.
 */
package com.dravilia.express.fragment;

import android.view.animation.Animation;

import java.util.Iterator;

class RemoveAnimationListener implements Animation.AnimationListener {

	final AcceptOrderAdapter adapter;
	final Iterator iterator;

	RemoveAnimationListener(AcceptOrderAdapter adapter,
			Iterator iterator) {
		super();
		this.adapter = adapter;
		this.iterator = iterator;
	}

	public void onAnimationEnd(Animation animation) {
		iterator.remove();
		adapter.notifyDataSetChanged();
		adapter.updateUnfinishedCount();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
