/*
 * Builds orders from JSON shaped like the server's replies and checks what the model, a task row
 * view and two list adapters make of them under Robolectric. The first test maps status and
 * removeFromClientListStatus to a TaskStatus and to the buttons a bound TaskDetailView offers. The
 * second follows a WaitAcceptOrderAdapter through its countdown, expiry, removal by id and the
 * vibrator. The third sends status, remind and remove updates by order id to an
 * AcceptOrderAdapter, while a subscriber on the default EventBus records the unfinished count the
 * adapter posts.
 */
package com.dravilia.express.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilia.express.R;
import com.dravilia.express.adapter.WaitAcceptOrderAdapter;
import com.dravilia.express.model.AcceptOrder;
import com.dravilia.express.model.RemoveTaskInfo;
import com.dravilia.express.model.UpdateRemindStatusInfo;
import com.dravilia.express.model.UpdateTaskCount;
import com.dravilia.express.model.UpdateTaskStatusInfo;
import com.dravilia.express.model.WaitAcceptOrder;
import com.dravilia.express.status.TaskStatus;
import com.dravilia.express.widget.TaskDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.greenrobot.event.EventBus;

/** The rules new orders and the task list rest on: an order's TaskStatus, countdown and expiry, removal and update by order id. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * The Robolectric application of the running test, used as the Context for the views, the
     * adapter and the vibrator service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Tasks as the server sends them: id, status, removeFromClientListStatus. */
    static List<AcceptOrder> tasks(String json) {
        // fastjson reads the single-quoted strings and unquoted keys the tests write, and each
        // array element becomes one AcceptOrder with its fields under logisticsOrder.
        return JSON.parseArray(json, AcceptOrder.class);
    }

    @Test
    public void taskStatusOfAnOrderDecidesWhatItsRowOffers() {
        // One task per case. Status 0 or 1 with removeFromClientListStatus 1 is a live task.
        // Status 1 with 0 is a cancelled one. Status 2 matches no TaskStatus.
        List<AcceptOrder> t = tasks("[{logisticsOrder:{orderId:'1',status:0,removeFromClientListStatus:1}},"
                + "{logisticsOrder:{orderId:'2',status:1,removeFromClientListStatus:1}},"
                + "{logisticsOrder:{orderId:'3',status:1,removeFromClientListStatus:0}},"
                + "{logisticsOrder:{orderId:'4',status:2,removeFromClientListStatus:1}}]");
        assertEquals(TaskStatus.TO_BE_FETCH, t.get(0).fetchTaskStatus());
        assertEquals(TaskStatus.TO_BE_SEND, t.get(1).fetchTaskStatus());
        assertEquals(TaskStatus.CANCELLED, t.get(2).fetchTaskStatus());
        // Only the first three are bound below, since status 2 has no TaskStatus and so no row to
        // check.
        assertNull(t.get(3).fetchTaskStatus());
        // Each expected string is the status text followed by the name of every button the row
        // offers. For example, "待配送 send" means only send_confirm is both visible and enabled.
        String[] offers = {"待取货 fetch", "待配送 send", "已取消 remove"};
        for (int i = 0; i < offers.length; i++) {
            // A fresh row per order keeps the visibility set by one binding from carrying into the
            // next.
            TaskDetailView row = new TaskDetailView(app);
            row.bindOrder(t.get(i), row);
            String shown = ((TextView) row.findViewById(R.id.status)).getText().toString();
            shown += usable(row, R.id.fetch_confirm, " fetch") + usable(row, R.id.send_confirm, " send")
                    + usable(row, R.id.remove_task, " remove");
            assertEquals(offers[i], shown);
        }
    }

    private static String usable(View row, int id, String name) {
        View button = row.findViewById(id);
        // A button that is hidden, gone or disabled adds nothing, so the joined string lists
        // exactly what the user can press.
        return button.getVisibility() == View.VISIBLE && button.isEnabled() ? name : "";
    }

    @Test
    public void countdownRunsFromTheLoadAndRingsUntilExpiredOrAcceptedOrdersLeave() {
        // The timer is reset before the orders are loaded, so the seconds left are counted from
        // this load.
        WaitAcceptOrderAdapter adapter = new WaitAcceptOrderAdapter(app, null, null);
        adapter.resetTimer();
        // Order a has 0 seconds left and is already expired, while b and c each have 100 seconds.
        adapter.setOrders(JSON.parseArray("[{orderId:'a',acceptExpiredTimeInterval:0},"
                + "{orderId:'b',acceptExpiredTimeInterval:100},{orderId:'c',acceptExpiredTimeInterval:100}]",
                WaitAcceptOrder.class));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Loading orders that wait for acceptance starts the vibrator, as seen through
        // Robolectric's shadow.
        assertTrue(shadowOf(vibrator).isVibrating());
        View row = adapter.getView(1, null, null);
        String left = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        // 100 seconds shows as "01:40". The string compare works because the text is fixed-width
        // mm:ss, and the range allows less than ten seconds between the load and this check.
        assertTrue(left, left.compareTo("01:30") > 0 && left.compareTo("01:40") <= 0);
        // Drops a, whose time is up, leaving b and c.
        adapter.removeExpiredOrders();
        assertEquals(2, adapter.getCount());
        // An id not in the list changes nothing, and removing b leaves only c.
        adapter.removeOrder("x");
        adapter.removeOrder("b");
        assertEquals(1, adapter.getCount());
        assertEquals("c", adapter.getOrder(0).orderId);
        // The vibrator keeps going while any order still waits, and removing the last one stops
        // it.
        assertTrue(shadowOf(vibrator).isVibrating());
        adapter.removeOrder("c");
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** Receives the unfinished-task count the task adapter posts (the main screen's badge). */
    public static class Badge {
        /**
         * -1 means no UpdateTaskCount has arrived yet, so the asserts can tell "no event" from a
         * count of 0.
         */
        public int count = -1;

        /**
         * greenrobot EventBus 2 finds subscriber methods by the name onEvent and the event's
         * parameter type, so renaming either stops the badge from hearing.
         */
        public void onEvent(UpdateTaskCount event) {
            count = event.mUnfinishedTaskCount;
        }
    }

    @Test
    public void taskAdapterRemovesAndUpdatesByOrderIdAndCountsUnfinished() {
        Badge badge = new Badge();
        // The default bus is shared by the whole process, and the finally block unregisters the
        // badge so it never hears later tests.
        EventBus.getDefault().register(badge);
        try {
            AcceptOrderAdapter adapter = new AcceptOrderAdapter(null);
            // Tasks 1 and 2 are waiting to be fetched and task 3 is cancelled. applyCancelStatus
            // -1 on each means no cancel request.
            adapter.setOrders(tasks("[{logisticsOrder:{orderId:'1',status:0,removeFromClientListStatus:1,applyCancelStatus:-1}},"
                    + "{logisticsOrder:{orderId:'2',status:0,removeFromClientListStatus:1,applyCancelStatus:-1}},"
                    + "{logisticsOrder:{orderId:'3',status:1,removeFromClientListStatus:0,applyCancelStatus:-1}}]"));
            // The count is 2 because the cancelled task is not counted as unfinished.
            assertEquals(2, badge.count);
            UpdateTaskStatusInfo status = new UpdateTaskStatusInfo();
            status.mOrderId = "2";
            status.mNewTaskStatus = 1;
            // Moves task 2 from status 0 to 1, so it becomes TO_BE_SEND while keeping its place in
            // the list.
            adapter.updateTaskStatus(status);
            UpdateRemindStatusInfo remind = new UpdateRemindStatusInfo();
            remind.mOrderId = "1";
            remind.mNewRemindStatus = 0;
            // A remind status of 0 on task 1 makes isRemindNotProcessed true. Task 2 got no remind
            // update and reads false.
            adapter.updateRemindStatus(remind);
            assertEquals(TaskStatus.TO_BE_FETCH, adapter.getOrder(0).fetchTaskStatus());
            assertEquals(TaskStatus.TO_BE_SEND, adapter.getOrder(1).fetchTaskStatus());
            assertTrue(adapter.getOrder(0).isRemindNotProcessed());
            assertFalse(adapter.getOrder(1).isRemindNotProcessed());
            RemoveTaskInfo remove = new RemoveTaskInfo();
            remove.mOrderId = "9";
            // An unknown order id removes nothing.
            adapter.removeTask(remove);
            assertEquals(3, adapter.getCount());
            remove.mOrderId = "1";
            // Removing task 1 moves task 2 to the front. That leaves one unfinished task beside
            // the cancelled task 3, hence the badge count of 1.
            adapter.removeTask(remove);
            assertEquals(2, adapter.getCount());
            assertEquals("2", adapter.getOrder(0).logisticsOrder.orderId);
            assertEquals(1, badge.count);
        } finally {
            EventBus.getDefault().unregister(badge);
        }
    }
}
