/*
 * Shows the driver either a list of orders waiting for acceptance or a status panel. At startup
 * initViews hides both and asks for the driver record; ExpressManCallback then calls showSearching
 * for ON_LINE or showNotOnline, whose CompositionInfoCallback draws the matching panel through
 * showCompositionStatus. In the WAITING_ONLINE panel a tap sends ON_LINE, and OnlineStateCallback
 * starts searching when it succeeds. showSearching polls through OrderPollTask and PollStopTask.
 * DriverStatus values and refresh strings posted on EventBus reach onEventMainThread between
 * registration in onCreateView and unregistration in onDestroyView.
 */
package com.dravilia.express.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.dravilia.common.ui.fragment.BaseFragment;
import com.dravilia.express.R;
import com.dravilia.express.adapter.WaitAcceptOrderAdapter;
import com.dravilia.express.callback.TaskListener;
import com.dravilia.express.model.CompostionInfo;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.status.CompositionStatus;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.widget.EmptyView;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReceivedOrderFragment extends BaseFragment {
	/**
	 * Single-thread scheduler that runs OrderPollTask; it is created lazily in showSearching and
	 * set back to null whenever it is shut down.
	 */
	private ScheduledExecutorService searchExecutor;
	private ListView orderList;

	private View statusView;
	private TextView statusTitle, statusSubTitle;
	private ImageView statusImage;
	private TaskListener acceptListener = new OrderAcceptListener(this);
	/**
	 * Frame animation taken from the status image in showSearching.
	 */
	AnimationDrawable loadingAnimation;

	WaitAcceptOrderAdapter orderAdapter;
	/**
	 * Shut down and cleared by stopExecutors and stopSearchingIfEmpty; every use checks it for
	 * null first.
	 */
	ScheduledExecutorService orderExecutor;

	/**
	 * The requested status travels with the callback so that it can be rebroadcast once the
	 * backend accepts it.
	 */
	void sendOnlineStatus(DriverStatus newStatus) {
		ExpressApi.updateStatus(activity, newStatus.getCode(), new OnlineStateCallback(this, activity, newStatus));
	}

	/**
	 * Each handled state hides the list and shows the status panel. Only WAITING_ONLINE installs a
	 * click listener; the others clear it, so a tap left over from an earlier state cannot send
	 * ON_LINE. A status with no case leaves the views unchanged.
	 */
	final void showCompositionStatus(CompositionStatus status, CompostionInfo info) {
		if (status == null) {
			return;
		}
		switch (status) {
		// 系统将在xx:xx-xx:xx分配订单
		case WAITING_ONLINE:
			long begin = info.orderBegin;
			long end = info.orderEnd;
			String time = "";
			// A -1 in either bound means no window is known and leaves the subtitle empty.
			// Otherwise bounds at 9:00 and 21:30 are rendered as 9:00-21:30 inside the sentence.
			if (begin != -1 && end != -1) {
				time = "系统将在" + formatTime(begin) + "-" + formatTime(end) + "分配订单";
			}

			orderList.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusTitle.setText("上线接单");
			statusSubTitle.setText(time);
			statusImage.setImageResource(R.drawable.on_line_background);
			statusImage.setOnClickListener(new OnlineClickListener(this));

			break;
		// 平台休息
		case REST:
			orderList.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusTitle.setText("平台休息");
			statusSubTitle.setText("");
			statusImage.setImageResource(R.drawable.online_later);
			statusImage.setOnClickListener(null);
			break;
		// 商圈即将开业，提示上线日期
		case DISTRICT_NOT_OPEN:
			long openDate = info.openDate;
			String districtTime = "";
			if (openDate == -1) {
				districtTime = "";
			} else {
				Calendar ca = Calendar.getInstance();
				ca.setTimeInMillis(openDate);
				// Calendar.MONTH counts from 0, hence month + 1: a March open date gives 2 here
				// and shows 3.
				int month = ca.get(Calendar.MONTH);
				int date = ca.get(Calendar.DATE);
				districtTime = "请您在" + (month + 1) + "月" + date + "日上线领取任务";
			}
			orderList.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusTitle.setText("商圈即将开业");
			statusSubTitle.setText(districtTime);
			statusImage.setImageResource(R.drawable.online_later);
			statusImage.setOnClickListener(null);
			break;

		// 待激活
		case ACCOUNT_NOT_ACTIVATED:
			orderList.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusTitle.setText("账号未激活");
			statusSubTitle.setText("请联系小二");
			statusImage.setImageResource(R.drawable.online_later);
			statusImage.setOnClickListener(null);
			break;
		// 已冻结
		case ACCOUNT_CANCELLED:
			orderList.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusTitle.setText("账号已冻结");
			statusSubTitle.setText("");
			statusImage.setImageResource(R.drawable.online_later);
			statusImage.setOnClickListener(null);
			break;
		}

	}

	/**
	 * Uses the device's default time zone and a 24-hour clock. The hour is unpadded and the
	 * minutes take two digits, so 9 hours 5 minutes gives 9:05.
	 */
	private String formatTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		return String.format("%d:%02d", hour, minute);
	}

	/**
	 * allowEmpty is passed on to ReceivedOrderLoader. It is true only for the
	 * refresh_receive_task_list event, and false for polling and for the ON_LINE event.
	 */
	void refreshOrders(boolean allowEmpty) {
		ExpressApi.getWaitAcceptOrders(activity, new ReceivedOrderLoader(this, activity, allowEmpty));
	}

	/**
	 * shutdownNow also interrupts a task that is running. Nulling each field lets the null checks
	 * here and in showSearching see that no executor is active.
	 */
	private void stopExecutors() {
		if (orderExecutor != null) {
			orderExecutor.shutdownNow();
			orderExecutor = null;
		}
		if (searchExecutor != null) {
			searchExecutor.shutdownNow();
			searchExecutor = null;
		}
	}

	/**
	 * 显示正在搜索列表页面
	 */
	final void showSearching() {
		orderList.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		statusTitle.setText("等待系统派单");
		statusSubTitle.setText("请耐心等待......");
		// The cast below needs anim_searching to be a frame-animation drawable, set here as the
		// image before it is read back.
		statusImage.setImageResource(R.anim.anim_searching);
		statusImage.setOnClickListener(null);

		// 启动待接单动画
		loadingAnimation = (AnimationDrawable) statusImage.getDrawable();
		loadingAnimation.start();

		// 启动轮询
		if (searchExecutor == null) {
			searchExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		// The executor is reused if one exists, so every call adds another fixed-rate schedule to
		// it. The 0 delay makes the first poll run at once, and later polls follow every 20
		// seconds.
		searchExecutor.scheduleAtFixedRate(new OrderPollTask(this), 0, 20, TimeUnit.SECONDS);
	}

	/**
	 * 如果刷新后订单列表为空，则停止轮询 停止抖动等待动画
	 */
	final void stopSearchingIfEmpty() {
		if (orderAdapter.isEmpty()) {
			orderAdapter.stopVibration();
			if (orderExecutor != null) {
				orderExecutor.shutdownNow();
				orderExecutor = null;
			}
		}
	}

	/**
	 * Requests the composition status from the backend and shows it.
	 */

	final void showNotOnline() {
		// Called from ExpressManCallback, and from onEventMainThread for every driver status other
		// than ON_LINE.
		ExpressApi.getExpressStatus(activity, new CompositionInfoCallback(this));
	}

	/**
	 * Requests the express man's status from the backend.
	 */
	private void loadOnlineStatus() {
		ExpressApi.getExpressMan(activity, new ExpressManCallback(this));
	}

	public void initViews() {
		orderList = (ListView) view.findViewById(R.id.list_order);
		orderList.setDivider(null);
		orderAdapter = new WaitAcceptOrderAdapter(activity, acceptListener, orderList);
		orderList.setAdapter(orderAdapter);
		EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty);
		emptyView.setContent(R.drawable.icon_order_empty, R.string.order_empty);
		orderList.setEmptyView(emptyView);

		statusView = view.findViewById(R.id.lay_update_status);
		statusTitle = (TextView) statusView.findViewById(R.id.tv_status_title);
		statusSubTitle = (TextView) statusView.findViewById(R.id.tv_status_sub_title);
		statusImage = (ImageView) statusView.findViewById(R.id.imv_update_status);

		// 默认什么都不显示
		orderList.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);

		// Neither panel becomes visible until the reply to this request reaches
		// ExpressManCallback.
		loadOnlineStatus();
	}

	/**
	 * Show a list of orders
	 */
	public void showOrderList() {
		statusView.setVisibility(View.GONE);
		orderList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Paired with EventBus.getDefault().unregister(this) in onDestroyView.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_received_order, container, false);
	}

	@Override
	public void onDestroy() {
		// The executors are shut down before super.onDestroy so that no further scheduled poll
		// starts after the fragment is gone.
		stopExecutors();
		if (orderAdapter != null) {
			orderAdapter.stopVibration();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (orderAdapter != null) {
			orderAdapter.stopVibration();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Because the parameter type is Object, EventBus calls this on the main thread for every
	 * posted event. Only Strings and DriverStatus values are acted on; all other events are
	 * ignored.
	 */
	public void onEventMainThread(Object event) {
		if ((event instanceof String)) {
			String str = (String) event;
			if (str.equals("refresh_receive_task_list")) {
				refreshOrders(true);
			}
		} else if ((event instanceof DriverStatus)) {
			// ON_LINE only refreshes the list here, since showSearching is started by the
			// callbacks. Any other status stops the search poll before the not-online state is
			// requested.
			if (event == DriverStatus.ON_LINE) {
				refreshOrders(false);
			} else {
				if (searchExecutor != null) {
					searchExecutor.shutdownNow();
					searchExecutor = null;
				}
				showNotOnline();
			}
		}
	}
}
