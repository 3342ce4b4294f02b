/*
 * Drives the courier app's device features under Robolectric against the shared test backend. It
 * covers the task map and the hand-off to another map app, push registration and handling,
 * location reporting while online, and alert sounds. It also covers device ids without phone-state
 * permission and location caching. main() logs a courier in and starts MainActivity. push(), fix()
 * and field() inject broadcasts, GPS fixes and private fields, and idle the main looper before
 * assertions.
 */
package com.dravilia.express;

import static com.dravilia.express.TestEnvironment.assigned;
import static com.dravilia.express.TestEnvironment.backend;
import static com.dravilia.express.TestEnvironment.idle;
import static com.dravilia.express.TestEnvironment.login;
import static com.dravilia.express.TestEnvironment.screen;
import static com.dravilia.express.TestEnvironment.toast;
import static com.dravilia.express.TestEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.dravilia.common.util.SoundManager;
import com.dravilia.state.device.DeviceInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.dravilia.express.activity.MainActivity;
import com.dravilia.express.activity.common.MapActivity;
import com.dravilia.express.model.Address;
import com.dravilia.express.service.AccountService;
import com.dravilia.express.service.LocationCallback;
import com.dravilia.express.service.LocationService;
import com.dravilia.express.service.PushManager;
import com.dravilia.express.status.DriverStatus;
import com.dravilia.express.status.AlertSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import backend.Backend;

/** Map, push, location reporting, sounds, from the main screen after a login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Test
    public void taskAddressOpensMapWithMarkerMyLocationAndOtherMap() {
        // An order already assigned to this courier, so it shows in the task tab.
        Backend.Order order = assigned("13500000009", "红烧肉", 500);
        ActivityController<MainActivity> controller = main("13500000009");
        MainActivity main = controller.get();
        main.findViewById(R.id.lay_tab_task).performClick();
        ListView tasks = (ListView) main.findViewById(R.id.fragement_task).findViewById(R.id.lv);
        // The list fills asynchronously, hence the wait before reading its first row.
        assertTrue(waitFor(() -> tasks.getChildCount() > 0));
        String shop = ((TextView) tasks.getChildAt(0).findViewById(R.id.fetch_address)).getText().toString();
        tasks.getChildAt(0).findViewById(R.id.fetch_address_container).performClick();

        // The click only records an intent; building MapActivity from that intent runs the screen
        // with the extras the task passed.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The address line shows the district and the shop name, each in brackets.
        assertTrue(screen(map).contains("[杭州市西湖区][" + shop + "]"));
        fix(map, 30.25, 120.15, null);
        // The my-location button must move the camera to the fix just simulated.
        map.findViewById(R.id.map_position).performClick();
        LatLng camera = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(30.25, camera.latitude, 1e-4);
        assertEquals(120.15, camera.longitude, 1e-4);

        map.findViewById(R.id.map_other_map).performClick();
        assertNull(shadowOf(map).getNextStartedActivity()); // no map app on the phone yet
        assertEquals("您的手机尚未安装地图工具，建议您先安装地图软件！", toast());
        // Registers a fake activity that answers ACTION_VIEW on geo: URIs, so the next click finds
        // a map app.
        ComponentName maps = new ComponentName("maps", "maps.Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        shadowOf(map.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(map.getPackageManager()).addIntentFilterForActivity(maps, geo);
        map.findViewById(R.id.map_other_map).performClick();
        LatLng target = new LatLng(order.shop.getDoubleValue("lat"), order.shop.getDoubleValue("lng"));
        // The geo URI holds the shop's coordinates from the backend order, and its query holds the
        // district plus the shop name.
        assertEquals("geo:" + target.latitude + "," + target.longitude + "?q=杭州市西湖区" + shop,
                shadowOf(map).getNextStartedActivity().getDataString());
        controller.destroy();
    }

    @Test
    public void pushTokenReachesServerAndEachNoticeReachesItsScreen() {
        Backend.Order task = assigned("13500000020", "糖醋排骨", 600);
        ActivityController<MainActivity> controller = main("13500000020");
        MainActivity main = controller.get();
        // The token main() waited for; the server must receive it together with the courier's
        // phone.
        String token = AccountService.getInstance(main).getPushToken();
        assertTrue(waitFor(() -> backend.getDeviceInfos().stream().anyMatch(
                d -> "13500000020".equals(d.getString("phone")) && token.equals(d.getString("pushToken")))));

        // The courier starts offline, with the go-online button showing.
        assertTrue(waitFor(() -> screen(main).contains("[离线]") && screen(main).contains("上线接单")));
        backend.addWaitAcceptOrder("推送套餐", 700);
        // A type 16 push refreshes the list of orders waiting for acceptance, which then shows the
        // new order.
        push(main, "showed", "{\"type\":16}");
        assertTrue(waitFor(() -> screen(main).contains("推送套餐")));

        backend.cancelOrder(task.id);
        long pushed = System.currentTimeMillis();
        // A type 17 push shown as a notification plays the task_cancelled tone.
        push(main, "showed", "{\"type\":17}");
        assertTrue(sounds().wasResourcePlayed(R.raw.task_cancelled));
        // Clicking that notice and coming back to the screen selects the task tab.
        push(main, "clicked", "{\"type\":17}");
        controller.pause().resume();
        idle();
        assertTrue(main.findViewById(R.id.imv_task).isSelected());
        // the task list's own timer refreshes only every 10 s
        assertTrue(waitFor(() -> screen(main).contains("已取消")) && System.currentTimeMillis() - pushed < 5000);

        // A type 18 text push with data 1 sets the status label to 暂停接单.
        push(main, "text", "{\"type\":18,\"data\":1}");
        assertEquals("暂停接单", ((TextView) main.findViewById(R.id.tv_user_status)).getText().toString());
        controller.destroy();
        // pushManager is private, so it is read by reflection.
        PushManager pushes = (PushManager) field(main, "pushManager");
        pushes.register(main, null); // registered again after the screen's unregister
        pushes.unregister();
    }

    @Test
    public void whileOnlineFixesReachServer() {
        // A courier stored with status 0 comes up as 在线 on the main screen.
        backend.addCourier("13500000021", "pass35", "赵六").status = 0;
        ActivityController<MainActivity> controller = main("13500000021");
        Backend.Courier me = backend.getCourier("13500000021");
        TextView status = (TextView) controller.get().findViewById(R.id.tv_user_status);
        assertTrue(waitFor(() -> "在线".equals(status.getText().toString())));
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Fixes only count once the app has registered a location listener.
        assertTrue(waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty()));
        fix(controller.get(), 30.26, 120.16, "杭州市");
        // The server's copy of the courier must get the exact coordinates.
        assertTrue(waitFor(() -> me.lat != null && me.lat == 30.26 && me.lng == 120.16));
        // A fix that carries a city is also reported as a city GPS record.
        assertTrue(waitFor(() -> backend.getCityGps().stream().anyMatch(
                g -> "13500000021".equals(g.getString("phone")) && "杭州市".equals(g.getString("city")))));
        // Cleared so the next report shows up as new values.
        me.lat = me.lng = null;
        fix(controller.get(), 30.31, 120.21, "杭州市");
        // an interrupt cuts the poller's 20 s wait short: it reports the courier's new fix
        ((Thread) field(controller.get(), "pollingThread")).interrupt();
        assertTrue(waitFor(() -> me.lat != null && me.lng != null));
        assertEquals(30.31, me.lat, 1e-9);
        assertEquals(120.21, me.lng, 1e-9);
        controller.destroy();
    }

    @Test
    public void soundsLoadedByEndpointPlayTheirOwnTone() {
        ShadowSoundPool pool = sounds();
        for (AlertSound endpoint : AlertSound.values()) {
            // playSound returns a stream id; the branch below shows when that id is -1.
            int stream = SoundManager.INSTANCE.playSound(endpoint.getId(), endpoint.getLoopCount());
            assertTrue(pool.wasResourcePlayed(endpoint.getRawResId()));
            // a negative loop plays until stopped by the stream id it gives; a count stops by itself
            if (endpoint.getLoopCount() < 0) {
                assertNotEquals(-1, stream);
                SoundManager.INSTANCE.stopSound(stream);
            } else {
                assertEquals(-1, stream);
            }
        }
        // Forgets earlier plays, so the next check sees only the loop-0 call.
        pool.clearPlayed();
        // With a loop count of 0 the call returns -1, and the tone is not played.
        assertEquals(-1, SoundManager.INSTANCE.playSound(AlertSound.TASK_CANCELLED.getId(), 0));
        assertFalse(pool.wasResourcePlayed(R.raw.task_cancelled));
    }

    @Test
    public void deviceIdsForPushStandInWhenPhoneStateIsRefused() {
        Context app = RuntimeEnvironment.getApplication();
        // Even without READ_PHONE_STATE, the IMEI and IMSI must be 15 characters long and the
        // device id must not be empty.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(15, DeviceInfo.getImei(app).length());
        assertEquals(15, DeviceInfo.getImsi(app).length());
        assertFalse(DeviceInfo.getDeviceId(app).isEmpty());
    }

    @Test
    public void pushMessagesParsedByLogisticsEventType() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The receiver is called directly, with no activity, so the only results are EventBus
        // events and sounds.
        PushManager.UFPushBroadcastReceiver receiver = new PushManager.UFPushBroadcastReceiver();
        String[][] pushes = {
                {"text", "{\"type\":18,\"data\":1}"}, {"text", "{\"type\":18,\"data\":5}"}, // unknown: off line
                {"text", "{\"type\":16}"}, {"showed", "{\"type\":18,\"data\":1}"}, // status only as text
                {"showed", "{\"type\":16}"}, {"showed", "{\"type\":19}"}, // online reminder: a sound only
                {"showed", "{\"type\":99}"}, {"showed", "not json"}, {"text", ""}};
        for (String[] push : pushes) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                    .putExtra("type", push[0]).putExtra("custom_content", push[1]));
        }
        EventBus.getDefault().unregister(events);
        // Only these three events come out, in this order; the other pushes post nothing.
        assertEquals(Arrays.asList(DriverStatus.SUSPEND, DriverStatus.OFF_LINE, "refresh_receive_task_list"), events.got);
        // The type 19 notice plays the online reminder, and no push here plays the cancellation
        // tone.
        assertTrue(sounds().wasResourcePlayed(R.raw.online_reminder));
        assertFalse(sounds().wasResourcePlayed(R.raw.task_cancelled));
    }

    @Test
    public void locationAnswersFromCacheWithinTheHour() {
        Application app = RuntimeEnvironment.getApplication();
        List<Double> got = new ArrayList<>();
        // Records each answered latitude. It never times out, so the first request keeps waiting
        // for a fix.
        LocationCallback callback = new LocationCallback() {
            public void onLocationStart() { }
            public void onLocationSuccess(Address address) { got.add(address.lat); }
            public boolean isTimedOut() { return false; }
            public void onLocationTimeout() { }
        };
        // No fix exists yet, so only the fix below can answer this request.
        LocationService.getInstance(app).requestLocation(callback, true, true);
        fix(app, 30.27, 120.17, null);
        // Asked again at once, it answers from the cached fix.
        LocationService.getInstance(app).requestLocation(callback, true, true);
        assertEquals(Arrays.asList(30.27, 30.27), got);
        // No update listener is left after both answers, so the second request did not start a new
        // one.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    /**
     * EventBus finds onEvent by its name; the Object parameter makes it take every event posted
     * while registered.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        public void onEvent(Object event) {
            got.add(event);
        }
    }

    /** Logs in through the app's own AccountService, then starts the main screen. */
    static ActivityController<MainActivity> main(String phone) {
        // Adds the courier only if it is absent, with the password login() uses below.
        if (backend.getCourier(phone) == null) {
            backend.addCourier(phone, "pass35", "赵六");
        }
        login(phone, "pass35");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns once the account has a push token, or when waitFor gives up; its result is not
        // checked here.
        waitFor(() -> AccountService.getInstance(main.get()).getPushToken() != null);
        return main;
    }

    /** The SoundPool the app's SoundManager loaded its sounds into. */
    static ShadowSoundPool sounds() {
        // Reads SoundManager's private soundPool, so Robolectric's shadow can report what was
        // played.
        return shadowOf((SoundPool) field(SoundManager.INSTANCE, "soundPool"));
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a miss
            // becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers a push as the push service does: a broadcast of the push action. */
    static void push(Activity activity, String type, String content) {
        // Carries the same type and custom_content extras that
        // pushMessagesParsedByLogisticsEventType builds by hand.
        activity.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("type", type).putExtra("custom_content", content));
        // Idles so the receiver, and anything it posts, runs before the caller asserts.
        idle();
    }

    /** A device fix, with its city as the location service reports it. */
    static void fix(Context activity, double lat, double lng, String city) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // The city travels in the fix's extras; a null city is stored as null.
        extras.putString("city", city);
        fix.setExtras(extras);
        // Delivered to every listener registered with the shadow LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }
}
