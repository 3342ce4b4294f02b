/*
 * Exercises MainActivity's order fragments against the shared backend: going online, offers with
 * their countdown, sound and expiry, and accepting one. It also drives the task list's pick-up,
 * delivery, removal and call actions. The tall-screen qualifier lets every row be laid out, so
 * row() can find an order among ListView's children, which exist only for laid-out rows. Because
 * the backend offers each waiting order to every courier and outlives each test, tests cancel or
 * accept their orders. Timer behaviour is checked by counting the messages pending on the main
 * looper's queue through reflection.
 */
package com.dravilia.express.fragment;

import static com.dravilia.express.TestEnvironment.assigned;
import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.login;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.api.handler.ApiHandlerMsg;
import com.dravilia.common.util.SoundManager;
import com.dravilia.express.R;
import com.dravilia.express.StartTest;
import com.dravilia.express.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import backend.Backend;

/**
 * Going online, new orders, the task list, from MainActivity's fragments. A tall
 * screen lays out every row, as the backend offers each waiting order to every courier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderJobsTest {

    /** Logs in through AccountService, then starts the app to Main. */
    static MainActivity main(Backend.Courier courier) {
        // Logging in first saves the credentials, so the start can end on Main.
        login(courier.phone, courier.password);
        return (MainActivity) StartTest.start(MainActivity.class);
    }

    @Test
    public void goingOnlineShowsSearchingAndPolls() {
        Backend.Courier c = backend.addCourier("13600000006", "pw0006", "赵六");
        MainActivity main = main(c);
        assertTrue(waitFor(() -> screen(main).contains("上线接单")));
        // Twenty-five rounds, each sleeping at least 20 ms, let the panel's earlier requests
        // answer before the order is added, so the order appears through the status click.
        for (int i = 0; i < 25; i++) {
            idle(); // the panel is asked for twice (ExpressManCallback and the status it posts): both answer
        }
        Backend.Order o = backend.addWaitAcceptOrder("J6套餐", 500);
        main.findViewById(R.id.imv_update_status).performClick();
        assertTrue(waitFor(() -> screen(main).contains(o.dispatchNumber)));
        // The click set the courier online on the backend, shown as 在线.
        assertEquals(0, c.status);
        assertEquals("等待系统派单", ((TextView) main.findViewById(R.id.tv_status_title)).getText().toString());
        assertEquals("在线", ((TextView) main.findViewById(R.id.tv_user_status)).getText().toString());
        backend.cancelOrder(o.id); // offered to every courier: no longer in other tests' lists
    }

    @Test
    public void newOrdersCountDownRingExpireAndAcceptedOneMovesToTasks() throws Exception {
        Backend.Courier c = backend.addCourier("13600000007", "pw0007", "钱七");
        // Status 0 is the online state reached above, so waiting orders are listed as soon as Main
        // opens.
        c.status = 0;
        Backend.Order keep = backend.addWaitAcceptOrder("J7套餐", 600);
        // A 600 s window, so its countdown starts just under 10:00 and outlasts the test.
        keep.acceptSeconds = 600;
        MainActivity main = main(c);
        assertTrue(waitFor(() -> screen(main).contains(keep.dispatchNumber)));
        Backend.Order expire = backend.addWaitAcceptOrder("J7快过期", 600);
        // A 5 s window, so this offer expires while the test runs.
        expire.acceptSeconds = 5;
        EventBus.getDefault().post("refresh_receive_task_list"); // what a new-task push does
        assertTrue(waitFor(() -> screen(main).contains(expire.dispatchNumber)));
        // Gives the countdown and the list loads time to run a few times before their messages are
        // counted.
        Thread.sleep(2500);
        assertTrue(pending(m -> m.getCallback() instanceof OrderCleanupTask) <= 3); // one tick a second however often the list loads
        View row = row(main, R.id.list_order, keep.dispatchNumber);
        String left = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        // mm:ss below 10:00 proves the countdown ran, e.g. "09:57"; string comparison works
        // because both sides are fixed-width two-digit fields.
        assertTrue(left, left.matches("\\d\\d:\\d\\d") && left.compareTo("10:00") < 0);
        // The sound pool is private, so it is read by reflection; its shadow records which
        // resource ids were played.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(SoundManager.INSTANCE)).wasResourcePlayed(R.raw.new_task));
        // Once its 5 s pass, the expired offer leaves the list.
        assertTrue(waitFor(() -> !screen(main).contains(expire.dispatchNumber)));
        // Tapping the time area accepts the order; the row is looked up again since the list may
        // have rebuilt its rows.
        row(main, R.id.list_order, keep.dispatchNumber).findViewById(R.id.lay_time).performClick();
        assertTrue(waitFor(() -> !screen(main).contains(keep.dispatchNumber)));
        // The backend records the accepting courier.
        assertEquals(c.phone, keep.courierPhone);
        main.findViewById(R.id.lay_tab_task).performClick();
        assertTrue(waitFor(() -> row(main, R.id.lv, keep.dispatchNumber) != null));
    }

    @Test
    public void tasksArePickedUpDeliveredRemovedAndCalled() {
        Backend.Courier c = backend.addCourier("13600000008", "pw0008", "孙八");
        // Both orders start as accepted by this courier; gone is then cancelled on the backend but
        // stays in the list until removed.
        Backend.Order o = assigned(c.phone, "J8套餐", 700), gone = assigned(c.phone, "J8取消", 800);
        backend.cancelOrder(gone.id);
        MainActivity main = main(c);
        main.findViewById(R.id.lay_tab_task).performClick();
        assertTrue(waitFor(() -> row(main, R.id.lv, o.dispatchNumber) != null && row(main, R.id.lv, gone.dispatchNumber) != null));
        TaskFragment tasks = (TaskFragment) main.getFragmentManager().findFragmentById(R.id.fragement_task);
        View row = row(main, R.id.lv, o.dispatchNumber);
        Button fetch = (Button) row.findViewById(R.id.fetch_confirm);
        // ACTION_DOWN locks refreshes so the list does not rebuild under the finger; ACTION_UP
        // releases the lock.
        fetch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(tasks.refreshLocked);
        fetch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(tasks.refreshLocked);
        idle(); // the tap's click opens the confirm dialog, which locks again
        assertTrue(tasks.refreshLocked);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "成功取餐".equals(toast())));
        assertEquals(Backend.PICKED_UP, o.status);
        // The row is fetched again after the refresh; a picked-up order shows the to-deliver
        // status.
        assertEquals("待配送", ((TextView) row(main, R.id.lv, o.dispatchNumber).findViewById(R.id.status)).getText().toString());
        row(main, R.id.lv, o.dispatchNumber).findViewById(R.id.send_contact).performClick();
        // The call button starts a dial intent of "tel:" plus the buyer's contact phone, consumed
        // here.
        assertEquals("tel:" + o.buyer.getString("contactPhone"), shadowOf(main).getNextStartedActivity().getDataString());
        row(main, R.id.lv, o.dispatchNumber).findViewById(R.id.send_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A delivered order leaves the task list.
        assertTrue(waitFor(() -> "成功送达".equals(toast()) && row(main, R.id.lv, o.dispatchNumber) == null));
        assertEquals(Backend.DELIVERED, o.status);
        // The order's 700 fee is credited to the courier.
        assertEquals(700, c.income);
        row(main, R.id.lv, gone.dispatchNumber).findViewById(R.id.remove_task).performClick();
        assertTrue(waitFor(() -> row(main, R.id.lv, gone.dispatchNumber) == null));
        // Removing a cancelled task marks it removed on the backend.
        assertTrue(gone.removed);
    }

    /** However often a refresh is asked, the task list reloads once every 10 s, until the screen closes. */
    @Test
    public void taskListReloadsOnceEveryTenSecondsUntilTheScreenCloses() throws Exception {
        Backend.Courier c = backend.addCourier("13600000010", "pw0010", "吴十");
        login(c.phone, c.password);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TaskFragment tasks = (TaskFragment) main.get().getFragmentManager().findFragmentById(R.id.fragement_task);
        // Matches only replies meant for this screen's TaskFragment: an ApiHandlerMsg whose
        // listener is a TaskListCallback bound to tasks.
        Predicate<Message> reply = m -> m.obj instanceof ApiHandlerMsg && ((ApiHandlerMsg) m.obj).listener instanceof TaskListCallback
                && ((TaskListCallback) ((ApiHandlerMsg) m.obj).listener).fragment == tasks;
        // Two requests in a row, to show they do not cause two reloads.
        EventBus.getDefault().post("refresh_task_list"); // what a push does
        EventBus.getDefault().post("refresh_task_list");
        Thread.sleep(2000);
        // Nothing idles the main looper in this test, so replies pile up in the queue; this count
        // is the baseline.
        int loaded = pending(reply);
        Thread.sleep(9500);
        // 9.5 s later exactly one more reply has queued: one reload per 10 s, whatever was asked.
        assertEquals(loaded + 1, pending(reply));
        Field executor = TaskFragment.class.getDeclaredField("refreshExecutor");
        executor.setAccessible(true);
        ExecutorService refresh = (ExecutorService) executor.get(tasks);
        // Destroying the screen must shut the executor down, so no reload runs after it closes.
        main.destroy();
        assertTrue(refresh.isShutdown());
    }

    /** The messages waiting on the main looper that match: what the timers and the replies hand to it. */
    static int pending(Predicate<Message> match) throws Exception {
        // Walks the queue's private linked list from mMessages along each Message's next, holding
        // the queue's monitor as MessageQueue does when it enqueues.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int n = 0;
        synchronized (queue) {
            // Delayed messages count too, not just those already due.
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                n += match.test(m) ? 1 : 0;
            }
        }
        return n;
    }

    /** The row of a list that shows the given text, or null. */
    static View row(MainActivity main, int listId, String text) {
        // Only the list's children are searched, i.e. laid-out rows; the first row whose texts
        // contain the given text wins.
        ListView list = (ListView) main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A fresh builder per row, so an earlier row's text can't match for a later one.
            StringBuilder shown = new StringBuilder();
            if (texts(list.getChildAt(i), shown).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Unlike collect, includes hidden views and ignores hints; each text is followed by '|'.
     */
    private static String texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out.toString();
    }
}
