/*
 * Switches Robolectric's shadow connectivity manager to a disconnected Wi-Fi network and then a
 * connected one, calling NetworkStatusHelper.checkNetworkStatus after each switch. It checks that
 * a listener added through the static addListener hears NET_NO and then NET_WIFI, in that order
 * and nothing more.
 */
package com.dravilia.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravilia.net.util.NetworkStatusHelper;
import com.dravilia.net.util.NetworkStatusHelper.INetworkStatusChangeListener;
import com.dravilia.net.util.NetworkStatusHelper.NetworkTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The network type the SDK's own stack tells its listeners (XState's netType) as connectivity changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStatusHelperTest {

    @Test
    public void listenersHearWhenTheActiveNetworkBecomesUnavailable() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        List<NetworkTypeEnum> heard = new ArrayList<NetworkTypeEnum>();
        // Every notification is appended in arrival order, so the assert also checks how many
        // came.
        INetworkStatusChangeListener listener = heard::add;
        NetworkStatusHelper.addListener(listener);
        // The arguments are the detailed state, network type, subtype, whether it is connected,
        // and the state. Here they describe a Wi-Fi network that is down.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        NetworkStatusHelper.checkNetworkStatus(app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatusHelper.checkNetworkStatus(app); // and back, as the other tests need it
        // Removed before the assert, so a failing assert still leaves no listener registered with
        // the static helper.
        NetworkStatusHelper.removeListener(listener);
        assertEquals(Arrays.asList(NetworkTypeEnum.NET_NO, NetworkTypeEnum.NET_WIFI), heard);
    }
}
