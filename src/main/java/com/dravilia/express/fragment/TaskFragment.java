/*
 * Shows the tasks assigned to the driver and reloads them through TaskRefreshTask every 10
 * seconds, on an executor that lives from onActivityCreated to onDestroyView. scheduleRefresh
 * cancels the previous schedule, so only one is active at a time. String events refresh at once,
 * defer a refresh until the fragment is shown, or set refreshLocked, while task and reminder
 * events go straight to the adapter.
 */
package com.dravilia.express.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import com.dravilia.common.ui.fragment.BaseFragment;
import com.dravilia.express.R;
import com.dravilia.express.model.RemoveTaskInfo;
import com.dravilia.express.model.UpdateRemindStatusInfo;
import com.dravilia.express.model.UpdateTaskStatusInfo;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.widget.EmptyView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskFragment extends BaseFragment {
	AcceptOrderAdapter taskAdapter;
	private ScheduledExecutorService refreshExecutor;
	/**
	 * Set by task_list_status_changed and consumed by onHiddenChanged when the fragment becomes
	 * visible.
	 */
	private boolean refreshPending = false;
	/**
	 * Toggled by the lock_refresh and unlock_refresh events. It is volatile so that a write on the
	 * main thread is seen by other threads that read it.
	 */
	volatile boolean refreshLocked = false;

	/**
	 * Handle of the current fixed-rate refresh, kept so that the next scheduleRefresh can cancel
	 * it.
	 */
	private ScheduledFuture<?> refreshSchedule;

	/**
	 * Replaces the previous schedule; the first run is immediate. Before onActivityCreated there is
	 * no refreshExecutor yet, and its own schedule runs at once.
	 */
	private void scheduleRefresh() {
		if (refreshExecutor == null) {
			return;
		}
		if (refreshSchedule != null) {
			// cancel(false) lets a refresh that is already running finish but stops later runs.
			// Without it, every call would stack another 10-second schedule.
			refreshSchedule.cancel(false);
		}
		refreshSchedule = refreshExecutor.scheduleAtFixedRate(new TaskRefreshTask(this), 0, 10, TimeUnit.SECONDS);
	}

	final void loadTasks() {
		ExpressApi.getAssignedOrders(activity, new TaskListCallback(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty);
		emptyView.setContent(R.drawable.icon_task_empty, R.string.task_empty);
		listView.setEmptyView(emptyView);
		taskAdapter = new AcceptOrderAdapter(this);
		listView.setAdapter(taskAdapter);
		// A new executor is made for each view, since onDestroyView shuts the old one down.
		refreshExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduleRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_task, container, false);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// onActivityCreated makes a new executor for a new view.
		refreshExecutor.shutdownNow();
		refreshExecutor = null;
		super.onDestroyView();
	}

	/**
	 * refresh_task_list refreshes at once, while task_list_status_changed only marks a refresh for
	 * the next time the fragment is shown. Unknown strings are ignored.
	 */
	public void onEventMainThread(Object eventObject) {
		if ((eventObject instanceof String)) {
			String event = (String) eventObject;
			if (event.equals("refresh_task_list")) {
				scheduleRefresh();
			} else if (event.equals("task_list_status_changed")) {
				refreshPending = true;
			} else if (event.equals("lock_refresh")) {
				refreshLocked = true;
			} else if (event.equals("unlock_refresh")) {
				refreshLocked = false;
			} 
		} else if ((eventObject instanceof RemoveTaskInfo)) {
			// Events can arrive before onActivityCreated creates the adapter, because
			// EventBus.getDefault().register(this) runs in onCreateView.
			if (taskAdapter != null) {
				taskAdapter.removeTask((RemoveTaskInfo) eventObject);
			}
		} else if ((eventObject instanceof UpdateTaskStatusInfo)) {
			if (taskAdapter != null) {
				taskAdapter.updateTaskStatus((UpdateTaskStatusInfo) eventObject);
			}
		} else if ((eventObject instanceof UpdateRemindStatusInfo)) {
			if (taskAdapter != null) {
				taskAdapter.updateRemindStatus((UpdateRemindStatusInfo) eventObject);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A refresh that was deferred while hidden runs once on showing, because the flag is
		// cleared first.
		if (!hidden && refreshPending) {
			refreshPending = false;
			scheduleRefresh();
		}
	}
}
