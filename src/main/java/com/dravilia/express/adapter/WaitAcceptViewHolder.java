/*
 * Row view cache stored as the tag; refreshCountdowns recognises adapter rows by this type and
 * rewrites timeView.
 */
package com.dravilia.express.adapter;

import android.view.View;
import android.widget.TextView;

public final class WaitAcceptViewHolder {
	TextView indexView;
	TextView expressIdView;
	TextView packageDescView;
	View sellerLayout;
	View buyerLayout;
	TextView sellerAddressView;
	TextView buyerAddressView;
	View timeLayout;
	TextView timeView;
}
