/*
 * Lists orders waiting to be accepted, each with a countdown, and plays an alert sound and looping
 * vibration while any order remains. All countdowns measure the time since the single startTime
 * set by resetTimer against each order's acceptExpiredTimeInterval in seconds. removeExpiredOrders
 * drops orders whose time has run out; if none went, it rewrites the countdown text of visible
 * rows in place. Every change to the list ends in updateVibration, which starts or stops the
 * alert. A click on a row's time area passes that order's id to the TaskListener.
 */
package com.dravilia.express.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.common.util.SoundManager;
import com.dravilia.express.R;
import com.dravilia.express.callback.TaskListener;
import com.dravilia.express.model.WaitAcceptOrder;
import com.dravilia.express.status.AlertSound;
import com.dravilia.express.ui.TextFormatUtils;

import java.util.Iterator;
import java.util.List;

public class WaitAcceptOrderAdapter extends BaseAdapter {
	private Context context;
	private List<WaitAcceptOrder> orders;
	private TaskListener callback = null;
	/**
	 * Epoch milliseconds from resetTimer; elapsed time for every countdown and expiry check is
	 * measured from it, and it is 0 until resetTimer runs.
	 */
	private long startTime;
	/**
	 * -1 means no alert sound is playing; it holds the stream id returned by SoundManager
	 * otherwise.
	 */
	private int soundStreamId = -1;
	private OrderClickListener clickListener;
	/**
	 * Needed to find the on-screen rows whose countdowns refreshCountdowns rewrites.
	 */
	private ListView listView;
	
	/**
	 * orders stays null until setOrders, so getCount reports 0 at first.
	 */
	public WaitAcceptOrderAdapter(Context context, TaskListener callback, ListView lv) {
		this.context = context;
		this.clickListener = new OrderClickListener(callback);
		this.listView = lv;
	}
	
	private void updateCountdown(WaitAcceptViewHolder holder, WaitAcceptOrder order) {
		//根据流逝的时间+剩余时间计算    
		long timeLeft = order.acceptExpiredTimeInterval - (System.currentTimeMillis() - startTime) / 1000;
		holder.timeView.setText(TextFormatUtils.formatDuration(timeLeft));
	}
	
	/**
	 * Updates only the time text of visible rows rather than calling notifyDataSetChanged, so the
	 * rows are not rebound.
	 */
	private void refreshCountdowns() {
		if (listView != null && !isEmpty()) {
			int firstPos = listView.getFirstVisiblePosition();
			int lastPos = listView.getLastVisiblePosition();
			int orderCount = getCount();
			// Skips the pass when the ListView's last visible position is past the current count;
			// getChildAt is indexed from the first visible row, hence curPos - firstPos.
			if (lastPos < orderCount) {
				for (int curPos = firstPos; curPos <= lastPos; curPos++) {
					View curRow = listView.getChildAt(curPos - firstPos);
					if (curRow != null) {
						Object tag = curRow.getTag();
						// Rows whose tag is not a WaitAcceptViewHolder are left alone.
						if (tag instanceof WaitAcceptViewHolder) {
							WaitAcceptViewHolder holder = (WaitAcceptViewHolder) tag;
							if (curPos >= orderCount) {
								break;
							}
							updateCountdown(holder, getOrder(curPos));
						}
					}
				}
			}
		}
	}
	
	private void updateVibration() {
		if (isEmpty()) {
			stopVibration();
		} else {
			startVibration();
		}
	}
	
	private void startVibration() {
		// The sound starts only once while its stream id is held, whereas the vibration pattern is
		// requested again on every call.
		if (soundStreamId == -1) {
			AlertSound sound = AlertSound.NEW_TASK;
			soundStreamId = SoundManager.INSTANCE.playSound(sound.getId(), sound.getLoopCount());
		}
		
		//TODO 封装vibarte，或搞成震动也在SoundManager里面？
		Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
          // Start immediately
          // Vibrate for 2000 milliseconds
          // Sleep for 1000 milliseconds
          long[] pattern = { 0, 2000, 1000 };
          // 0表示循环
          v.vibrate(pattern, 0);
        }
	}
	
	@Override
	public int getCount() {
		// Null-safe, so isEmpty and updateVibration work before setOrders.
		return orders == null? 0 : orders.size();
	}

	/**
	 * No bounds check; pos must lie within the current list.
	 */
	public WaitAcceptOrder getOrder(int pos) {
		return orders.get(pos);
	}
	
	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void resetTimer() {
		this.startTime = System.currentTimeMillis();
	}
	
	public void removeOrder(String orderId) {
		// The finally block runs updateVibration even on the early return for a null list, so the
		// alert always matches the list.
		try {
			if (orders == null) {
				return;
			}
			for (Iterator<WaitAcceptOrder> it = orders.iterator(); it.hasNext();) {
				WaitAcceptOrder order = it.next();
				// Only the first order with a matching id is removed, and rows are rebound only
				// when one was found.
				if (order.orderId.equals(orderId)) {
					it.remove();
					notifyDataSetChanged();
					break;
				}
			}
		} finally{
			updateVibration();
		}
	}
	
	/**
	 * The list is kept by reference and later shrunk in place by the remove methods; passing null
	 * empties the view and stops the alert.
	 */
	public void setOrders(List<WaitAcceptOrder> orders) {
		this.orders = orders;
		notifyDataSetChanged();
		updateVibration();
	}

	public void removeExpiredOrders() {
		try {
			if (orders == null) {
				return;
			}
			boolean removed = false;
			long currentTime = System.currentTimeMillis();
			//TODO  应该根据设备时钟和服务器时间差修正
			//倒数计时，应该用不受设备时钟影响的速度修正计时
			for (Iterator<WaitAcceptOrder> it = orders.iterator(); it.hasNext();) {
				WaitAcceptOrder order = it.next();
				// Uses fractional seconds here; with 30 s allowed, an order is dropped once 30 000
				// ms have passed, when its countdown reaches 0.
				if ((currentTime - startTime) / 1000.0 >= order.acceptExpiredTimeInterval) {
					it.remove();
					removed = true;
				}
			}
			// Removing an order rebinds every row; otherwise only the visible countdown texts
			// change.
			if (removed) {
				notifyDataSetChanged();
			} else {
				refreshCountdowns();
			}
		} finally{
			updateVibration();
		}
	}
	
	public void stopVibration() {
		// The finally block cancels vibration even if stopSound throws; resetting the id lets the
		// next startVibration play the sound again.
		try {
			if (soundStreamId != -1) {
				SoundManager.INSTANCE.stopSound(soundStreamId);
				soundStreamId = -1;
			}
		} finally {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v.hasVibrator()) {
				v.cancel();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaitAcceptOrder order = getOrder(position);
		WaitAcceptViewHolder holder = null;
		if (convertView == null){
			holder = new WaitAcceptViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wait_accept_item, null);
			holder.indexView = (TextView)convertView.findViewById(R.id.tv_index);
			holder.expressIdView = (TextView)convertView.findViewById(R.id.tv_express_id);
			holder.packageDescView = (TextView)convertView.findViewById(R.id.tv_package_desc);
			holder.sellerLayout = convertView.findViewById(R.id.lay_seller_address);
			holder.buyerLayout = convertView.findViewById(R.id.lay_buyer_address);
			holder.sellerAddressView = (TextView)convertView.findViewById(R.id.tv_seller_address);
			holder.buyerAddressView = (TextView)convertView.findViewById(R.id.tv_buyer_address);
			holder.timeLayout = convertView.findViewById(R.id.lay_time);
			// The listener is attached once per inflated row; the tag set on every bind makes
			// clicks report the order currently shown.
			holder.timeLayout.setOnClickListener(clickListener);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		else{
			holder = (WaitAcceptViewHolder)convertView.getTag();
		}
		
		holder.timeLayout.setTag(order.orderId);
		holder.indexView.setText(String.valueOf(order.orderIndex));
		TextFormatUtils.setTextOrEmpty(holder.packageDescView, order.shopComboContent);
		TextFormatUtils.setTextOrEmpty(holder.expressIdView, order.dispatchNumber);
		// Address texts are cleared when absent so a recycled row doesn't keep the previous
		// order's address.
		if(order.shopAddress == null){
			holder.sellerAddressView.setText("");
		}
		else
		{
			holder.sellerAddressView.setText(order.shopAddress.getKeyWords());
		}
		if(order.buyerAddress == null){
			holder.buyerAddressView.setText("");
		}
		else
		{
			holder.buyerAddressView.setText(order.buyerAddress.getKeyWords());
		}
		
		// Bind time also computes the countdown, so a rebound row is current without waiting for
		// refreshCountdowns.
		updateCountdown(holder, order);
		
		return convertView;
	}

	
}
