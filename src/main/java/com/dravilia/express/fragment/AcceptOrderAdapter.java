/*
 * Backs a list view with accepted orders, drawing each one as a TaskDetailView and applying edits
 * in place, keyed by order id. setOrders replaces the whole list. removeTask, updateRemindStatus
 * and updateTaskStatus search it in order for the first matching id, then change or drop that
 * entry and call notifyDataSetChanged. After setOrders or a removal, updateUnfinishedCount
 * recounts the orders still to be fetched or sent and posts the total on the default EventBus. The
 * list is held by reference, so the caller and this adapter share one list.
 */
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

class AcceptOrderAdapter extends BaseAdapter {

	/**
	 * Null until setOrders is called. Every reader checks for null except getOrder.
	 */
	private List<AcceptOrder> orders;
	final TaskFragment fragment;

	AcceptOrderAdapter(TaskFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Counts only orders in TO_BE_FETCH or TO_BE_SEND and passes the total to EventBus.getDefault().post. A
	 * null list gives 0.
	 */
	final void updateUnfinishedCount() {
		UpdateTaskCount taskCount = new UpdateTaskCount();
		taskCount.mUnfinishedTaskCount = 0;
		if (orders != null) {
			for (AcceptOrder acceptOrder : orders) {
				TaskStatus taskStatus = acceptOrder.fetchTaskStatus();
				// Orders with removeFromClientListStatus 0 come back as CANCELLED, so they are
				// never counted. Example: statuses TO_BE_FETCH, TO_BE_SEND and CANCELLED give a
				// count of 2.
				if (taskStatus == TaskStatus.TO_BE_FETCH
						|| taskStatus == TaskStatus.TO_BE_SEND)
					++taskCount.mUnfinishedTaskCount;
			}

		}
		// The count is posted even when it is 0, so listeners see the drop to zero.
		de.greenrobot.event.EventBus.getDefault().post(taskCount);
	}

	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	/**
	 * There is no null or bounds check, so an unset list or a bad position throws.
	 */
	public AcceptOrder getOrder(int i) {
		return orders.get(i);
	}

	public Object getItem(int i) {
		return getOrder(i);
	}

	/**
	 * The position is used as the id, so ids shift after setOrders or a removal.
	 */
	public long getItemId(int i) {
		return i;
	}

	/**
	 * A recycled view is reused only when it is a TaskDetailView.
	 */
	public View getView(int i, View view, ViewGroup parent) {
		TaskDetailView taskItemWidget;
		if (view instanceof TaskDetailView) {
			taskItemWidget = (TaskDetailView) view;
		} else {
			taskItemWidget = new TaskDetailView(fragment.activity);
		}
		// The order is rebound on every call, so a recycled view never keeps the previous row's
		// data.
		taskItemWidget.bindOrder(getOrder(i), taskItemWidget);
		return taskItemWidget;
	}

	public void removeTask(RemoveTaskInfo removeTaskInfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			// The loop stops with the iterator just past the first order whose id matches. If none
			// matches, the method returns and changes nothing. Only that first match is removed.
			do {
				if (!iterator.hasNext())
					return;
			} while (!((AcceptOrder) iterator.next()).logisticsOrder.orderId
					.equals(removeTaskInfo.mOrderId));
			// With no view to animate, the entry is dropped at once and the count is reposted.
			if (removeTaskInfo.mView == null) {
				iterator.remove();
				notifyDataSetChanged();
				updateUnfinishedCount();
			} else {
				// With a view, removal waits for the slide-out animation. The iterator goes to
				// RemoveAnimationListener, which removes the same entry when the animation ends.
				// For fail-fast lists, the list must not change structurally before then.
				Animation animation = AnimationUtils.loadAnimation(
						fragment.activity, android.R.anim.slide_out_right);
				animation
						.setAnimationListener(new RemoveAnimationListener(this,
								iterator));
				removeTaskInfo.mView.startAnimation(animation);
			}
		}
	}

	/**
	 * Null is allowed and gives an empty adapter with a posted count of 0.
	 */
	public void setOrders(List<AcceptOrder> list) {
		orders = list;
		notifyDataSetChanged();
		updateUnfinishedCount();
	}

	public void updateRemindStatus(UpdateRemindStatusInfo updateRemindStatusInfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			do {
				if (!iterator.hasNext())
					return;
				AcceptOrder acceptOrder = (AcceptOrder) iterator.next();
				if (acceptOrder.logisticsOrder.orderId
						.equals(updateRemindStatusInfo.mOrderId)) {
					// Only applyCancelStatus changes. It does not affect the unfinished count, so
					// no count is posted.
					acceptOrder.logisticsOrder.applyCancelStatus = updateRemindStatusInfo.mNewRemindStatus;
					notifyDataSetChanged();
					return;
				}
			} while (true);
		}
	}

	public void updateTaskStatus(UpdateTaskStatusInfo updateTaskStatusInfo) {
		if (orders != null) {
			Iterator iterator = orders.iterator();
			do {
				if (!iterator.hasNext())
					return;
				AcceptOrder acceptOrder = (AcceptOrder) iterator.next();
				if (acceptOrder.logisticsOrder.orderId
						.equals(updateTaskStatusInfo.mOrderId)) {
					// This stores the raw code. fetchTaskStatus maps it through
					// TaskStatus.fromCode unless removeFromClientListStatus is 0.
					acceptOrder.logisticsOrder.status = updateTaskStatusInfo.mNewTaskStatus;
					notifyDataSetChanged();
					return;
				}
			} while (true);
		}
	}
}
