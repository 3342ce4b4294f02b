/*
 * Caches one finished-order row's text views; stored as the row's tag.
 */
package com.dravilia.express.adapter;

import android.widget.TextView;

final class FinishedOrderViewHolder {
	TextView monthSumView;
	TextView titleView;
	TextView addressView;
	TextView timeView;
	TextView statusView;
}
