/*
 * Tests the finished-order list and its details, the about screen's hotline and the web page
 * screen. Couriers log in through TestEnvironment.login, and deliver seeds orders already
 * delivered at fixed times: ACCEPTED, then 10 and 20 minutes later. time() renders those times
 * with the same pattern the expected strings need. rows() counts only data rows, without header
 * and footer. loadMore taps the list's footer, and pull replays a drag gesture as raw touch
 * events; both act on a ListView that is already built and filled.
 */
package com.dravilia.express;

import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.dravilia.common.ui.ViewIds;
import com.dravilia.express.activity.LoginActivity;
import com.dravilia.express.activity.common.WebViewActivity;
import com.dravilia.express.activity.settings.AboutUFActivity;
import com.dravilia.express.activity.settings.FinishedOrderActivity;
import com.dravilia.express.activity.settings.FinishedOrderDetailsActivity;
import com.dravilia.express.adapter.FinishedOrderAdapter;
import com.dravilia.express.model.FinishedOrder;
import com.dravilia.express.order.ExpressApi;
import com.dravilia.express.ui.WebUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.Backend;

/** Finished orders and details, about and hotline, web pages. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    /**
     * A fixed acceptance time keeps the expected date strings the same on every run.
     */
    private static final long ACCEPTED = 1450000000000L;

    @Test
    public void finishedOrderOpensItsDetailsWithTimesAndAddresses() {
        Backend.Order o = deliver(login("13400000016"), 1);
        FinishedOrderActivity list = Robolectric.buildActivity(FinishedOrderActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.ui_lv);
        // The list fills from the server, so the test waits for exactly one data row. idle() then
        // lets pending UI work finish before the text is read.
        waitFor(() -> rows(rows) == 1);
        idle();
        assertTrue(screen(list), screen(list).contains("[套餐1][已完成][" + time(ACCEPTED) + "][西湖区西溪花园"));
        // Item positions count header views, so the first data row sits at getHeaderViewsCount().
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent next = shadowOf(list).getNextStartedActivity();
        FinishedOrderDetailsActivity details = Robolectric.buildActivity(FinishedOrderDetailsActivity.class, next).setup().get();
        // The details load from the server, so the test waits until the order id appears.
        waitFor(() -> screen(details).contains(o.id));
        // Acceptance and pickup are ACCEPTED and ACCEPTED + 600000 ms, ten minutes apart. Delivery
        // is another ten minutes later.
        assertTrue(screen(details), screen(details).contains("[" + time(ACCEPTED) + "][" + time(ACCEPTED + 600000) + "]"));
        assertTrue(screen(details), screen(details).contains("[送达][" + time(ACCEPTED + 1200000) + "]"));
        // The shop address carries the order's index, so it matches this order and no other.
        assertTrue(screen(details), screen(details).contains("[西湖区文三路美食城" + o.index + "号店1楼][西湖区西溪花园"));
    }

    /** Pages of 20: load more appends the next page until totalItem is reached; pull to refresh reloads page 1 in place of the rows. */
    @Test
    public void finishedOrdersPageByPage() {
        String phone = login("13400000017");
        // 22 orders make one full page of 20 plus a second page of 2.
        for (int i = 0; i < 22; i++) {
            deliver(phone, i);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        FinishedOrderActivity list = Robolectric.buildActivity(FinishedOrderActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.ui_lv);
        // waitFor returns whether the condition came true, so asserting it fails the test instead
        // of going on with a half-loaded list.
        assertTrue(waitFor(() -> rows(rows) == 20));
        loadMore(rows);
        assertTrue(waitFor(() -> rows(rows) == 22));
        loadMore(rows);
        // A third load-more tap finds nothing past 22 and shows the custom toast instead of adding
        // rows.
        assertTrue(ShadowToast.showedCustomToast("没有更多", ViewIds.custom_toast_tv));

        pull(rows);
        // The refresh header text is visible while page 1 reloads. Once it is gone, the 22 rows
        // have been replaced by the first 20, not added to.
        assertTrue(screen(list).contains("正在刷新..."));
        assertTrue(waitFor(() -> !screen(list).contains("正在刷新...")));
        assertEquals(20, rows(rows));
        // Logging out ends the backend session, so the next pull is refused. That refusal must
        // still clear the refreshing text, or the header would stay up.
        ExpressApi.logout(list, null); // a refresh the server refuses ends too
        assertTrue(waitFor(() -> !backend.hasSession(phone)));
        pull(rows);
        assertTrue(waitFor(() -> !screen(list).contains("正在刷新...")));
    }

    /** A recycled row shows no address of the order it showed before. */
    @Test
    public void recycledRowShowsOnlyItsOwnOrder() {
        // fastjson parses this lenient form with unquoted keys and single quotes.
        FinishedOrder shown = JSON.parseObject("{comboName:'A',status:2,buyerAddress:{district:'西湖区',keyWords:'西溪花园'}}", FinishedOrder.class);
        FinishedOrderAdapter adapter = new FinishedOrderAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(shown, new FinishedOrder()));
        // The first order's row view is passed back as convertView for the empty second order. Its
        // address must come out blank rather than keep the first order's.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.ui_tv_aict_address)).getText().toString());
    }

    @Test
    public void aboutShowsVersionAndTheHotlineCalls() {
        AboutUFActivity about = Robolectric.buildActivity(AboutUFActivity.class).setup().get();
        assertTrue(screen(about), screen(about).contains("[快达送餐 1.0]"));
        about.findViewById(R.id.ui_tv_abu_call).performClick();
        // The hotline dialog must be confirmed before any call starts, and idle() lets the queued
        // start run.
        AlertDialog hotline = ShadowAlertDialog.getLatestAlertDialog();
        hotline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void webPagesLoadAndTakeThePageTitleWhenFinished() {
        AboutUFActivity about = Robolectric.buildActivity(AboutUFActivity.class).setup().get();
        about.findViewById(R.id.ui_rl_about_ufan).performClick();
        Intent aboutUs = shadowOf(about).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_rule).performClick();
        // Five addresses are gathered. The about-us one comes from the about screen's Intent and
        // the rule one from the login screen's link. The reward, fund and withdrawal ones come
        // from WebUrlProvider.
        for (String url : new String[] {aboutUs.getStringExtra("intent_putExtra_key"), WebUrlProvider.getRewardUrl(),
                shadowOf(login).getNextStartedActivity().getStringExtra("intent_putExtra_key"), WebUrlProvider.getFundUrl(), WebUrlProvider.getDrawMoneyUrl()}) {
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent(aboutUs).putExtra("intent_putExtra_key", url)).setup().get();
            WebView web = (WebView) page.findViewById(R.id.ufWebView);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            Dialog loading = ShadowDialog.getLatestDialog();
            // Loading starts with a visible loading dialog, and onPageFinished must hide whichever
            // dialog is then the latest.
            assertTrue(loading.isShowing());
            page.showLoadingDialog(true); // a new loading dialog closes the one showing
            assertFalse(loading.isShowing());
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // After finishing, the title bar takes the WebView's page title next to the back text.
            assertTrue(screen(page), screen(page).contains("[返回][" + web.getTitle() + "]"));
        }
        assertEquals("http://h5.shop.example/m/about_us_express.html", aboutUs.getStringExtra("intent_putExtra_key"));
    }

    /** Logs a courier in through the app's AccountService (its session cookie kept for the next calls). */
    static String login(String phone) {
        backend.addCourier(phone, "pass16", "陈十六");
        TestEnvironment.login(phone, "pass16");
        return phone;
    }

    /** An order the server has seen accepted, picked up and delivered by the courier. */
    static Backend.Order deliver(String phone, int n) {
        // The order is created waiting for acceptance and then rewritten in place into a delivered
        // one for this courier.
        Backend.Order o = backend.addWaitAcceptOrder("套餐" + n, 500);
        o.courierPhone = phone;
        o.acceptedAt = ACCEPTED;
        o.pickedUpAt = ACCEPTED + 600000;
        o.deliveredAt = ACCEPTED + 1200000;
        o.status = Backend.DELIVERED;
        return o;
    }

    static int rows(ListView list) {
        // getCount includes header and footer views, which are subtracted to leave only order
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's "查看更多" footer. */
    static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        // The tap sends a request, and idle() lets its callbacks run before the caller checks the
        // row count.
        idle();
    }

    static void pull(ListView list) {
        // All three events share the down time t. The drag runs from y 10 to y 300 over 100 ms, a
        // 290-pixel pull from the top of the list.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    static String time(long millis) {
        // The pattern must match the format the list and details screens use, or the expected
        // strings would never appear.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}

