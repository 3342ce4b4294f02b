package com.dravilia.express.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.model.RemoveTaskInfo;
import com.dravilia.express.model.UpdateRemindStatusInfo;
import com.dravilia.express.model.UpdateTaskCount;
import com.dravilia.express.model.UpdateTaskStatusInfo;
import com.dravilia.express.status.TaskStatus;
import com.dravilia.express.widget.TaskDetailView;

import java.util.Iterator;
import java.util.List;

/**
 * Backs the task list with AcceptOrder items. A null orders list behaves as an empty list.
 */
class AcceptOrderAdapter extends BaseAdapter {

	private List<AcceptOrder> orders;
	final TaskFragment fragment;

	AcceptOrderAdapter(TaskFragment taskfragment) {
		super();
		fragment = taskfragment;
	}

	/**
	 * Counts only orders in TO_BE_FETCH or TO_BE_SEND and passes the total to EventBus.getDefault().post. A
	 * null list gives 0.
	 */
	final void updateUnfinishedCount() {
		UpdateTaskCount resttaskcount = new UpdateTaskCount();
		resttaskcount.mUnfinishedTaskCount = 0;
		if (orders != null) {
			for (AcceptOrder acceptorder : orders) {
				TaskStatus taskstatus = acceptorder.fetchTaskStatus();
				if (taskstatus == TaskStatus.TO_BE_FETCH
						|| taskstatus == TaskStatus.TO_BE_SEND)
					++resttaskcount.mUnfinishedTaskCount;
			}

		}
		de.greenrobot.event.EventBus.getDefault().post(resttaskcount);
	}

	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	/**
	 * Expects orders to be non-null and i to be in range. There is no check here.
	 */
	public AcceptOrder getOrder(int i) {
		return (AcceptOrder) orders.get(i);
	}

	public Object getItem(int i) {
		return getOrder(i);
	}

	/**
	 * Ids are positions, so they shift whenever an item is removed.
	 */
	public long getItemId(int i) {
		return (long) i;
	}

	/**
	 * A recycled view is reused only when it is a TaskDetailView.
	 */
	public View getView(int i, View view, ViewGroup viewgroup) {
		TaskDetailView taskItemWidget;
		if (view instanceof TaskDetailView) {
			taskItemWidget = (TaskDetailView) view;
		} else {
			taskItemWidget = new TaskDetailView(fragment.activity);
		}
		taskItemWidget.bindOrder(getOrder(i), taskItemWidget);
		return taskItemWidget;
	}

	/**
	 * Removes only the first order whose id matches. A null list or an unknown id does nothing.
	 */
	public void removeTask(RemoveTaskInfo removetaskinfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			do {
				if (!iterator.hasNext())
					return;
			} while (!((AcceptOrder) iterator.next()).logisticsOrder.orderId
					.equals(removetaskinfo.mOrderId));
			// Without a view, the order is removed at once. With a view, removal waits for the
			// slide-out animation to end, using this iterator still positioned on the match.
			if (removetaskinfo.mView == null) {
				iterator.remove();
				notifyDataSetChanged();
				updateUnfinishedCount();
			} else {
				Animation animation = AnimationUtils.loadAnimation(
						fragment.activity, android.R.anim.slide_out_right);
				animation
						.setAnimationListener(new RemoveAnimationListener(this,
								iterator));
				removetaskinfo.mView.startAnimation(animation);
			}
		}
	}

	/**
	 * Keeps the given list itself, not a copy, so later removals also change the caller's list.
	 */
	public void setOrders(List<AcceptOrder> list) {
		orders = list;
		notifyDataSetChanged();
		updateUnfinishedCount();
	}

	/**
	 * Only the first order whose id matches is updated.
	 */
	public void updateRemindStatus(UpdateRemindStatusInfo updateremindstatusinfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			do {
				if (!iterator.hasNext())
					return;
				AcceptOrder acceptorder = (AcceptOrder) iterator.next();
				if (acceptorder.logisticsOrder.orderId
						.equals(updateremindstatusinfo.mOrderId)) {
					acceptorder.logisticsOrder.applyCancelStatus = updateremindstatusinfo.mNewRemindStatus;
					notifyDataSetChanged();
					return;
				}
			} while (true);
		}
	}

	/**
	 * Only the first order whose id matches gets the new status.
	 */
	public void updateTaskStatus(UpdateTaskStatusInfo updatetaskstatusinfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			do {
				if (!iterator.hasNext())
					return;
				AcceptOrder acceptorder = (AcceptOrder) iterator.next();
				if (acceptorder.logisticsOrder.orderId
						.equals(updatetaskstatusinfo.mOrderId)) {
					acceptorder.logisticsOrder.status = updatetaskstatusinfo.mNewTaskStatus;
					notifyDataSetChanged();
					return;
				}
			} while (true);
		}
	}
}
