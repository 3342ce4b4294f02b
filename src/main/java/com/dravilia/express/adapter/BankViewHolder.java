/*
 * Holds one bank row's title and both line views, stored as the row's tag.
 */
package com.dravilia.express.adapter;

import android.view.View;
import android.widget.TextView;

final class BankViewHolder {
	TextView titleView;
	View topLine;
	View bottomLine;
}
