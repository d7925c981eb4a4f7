/*
 * Exercises the nearby screen with Robolectric's location shadow and a fresh backend. Members are
 * given coordinates, and the test switches the GPS and network providers, feeds network fixes and
 * reads the list as its pages arrive. A fix also records the user's own position on the backend,
 * and a page that failed is requested again on a later fix. The static coordinates in Util are
 * reset before each screen so one fix does not leak into the next. Without a provider or a fix,
 * the screen opens the location settings or shows a toast instead.
 */
package com.tencent.qcloud.tim.demo.nearby;

import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static com.tencent.qcloud.tim.demo.ContactsScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.Backend;
import backend.Contacts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        // Util holds the last coordinates statically, so they are zeroed for every test.
        Util.mLongitude = 0;
        Util.mLatitude = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's location service, with the two providers switched on or off. */
    private static ShadowLocationManager device(boolean gps, boolean network) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // Location is switched on as a whole; only the two provider flags vary between calls.
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return shadow;
    }

    /** A network fix (the screen listens to the network when GPS has no last fix). */
    private static Location fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The wall-clock and elapsed-realtime stamps are both taken now, so the fix carries a
        // current time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(10);
        return location;
    }

    private static List<String> rows(ListView list, int n) throws InterruptedException {
        // The adapter counts the loading footer, so it is subtracted; the wait ends when exactly n
        // member rows are there.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each row is built afresh from the adapter rather than read from laid-out children,
            // so rows off screen are read too.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    @Test
    public void membersAreListedNearestFirstPageByPageAndOpenTheirProfile() throws Exception {
        // Eleven members east of the user, 1.11 km apart (0.01 degree of longitude at the equator).
        for (int i = 11; i >= 1; i--) {
            // i from 11 down to 1 gives phones 13900000021 to 13900000011 and longitudes 116.11 to
            // 116.01. Registration order is thus the reverse of distance order, and the listed
            // order must come from sorting.
            Contacts.setLocation(Accounts.register("139000000" + (10 + i)), new double[]{116 + i * 0.01, 0.001});
        }
        // A member with no location set, which never appears in the list.
        Accounts.register("13900000099");
        User me = TestSupport.signIn("13800000001");
        ShadowLocationManager device = device(true, true);

        NearbyActivity activity = ContactsScreens.fromMain(R.string.btn_nearby_text, NearbyActivity.class);
        // The fix puts the user at longitude 116, so member i is i × 1.11 km away. 用户0011 comes
        // first, and the tenth row is 用户0020 at 11.12 km.
        device.simulateLocation(fix(116, 0.001));
        ListView list = activity.findViewById(R.id.nearby_listView);
        List<String> page = rows(list, 10);
        assertEquals("用户0011|距离1.11km", page.get(0));
        assertEquals("用户0020|距离11.12km", page.get(9));
        // The fix also reaches the backend as the user's own location, with longitude 116.
        TestSupport.waitFor(() -> Contacts.location(me) != null);
        assertEquals(116, Contacts.location(me)[0], 1e-9);

        // Each later fix asks for the next page.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The main clock is moved on 1.1 s before this second fix, which brings in the eleventh
        // member, 用户0021 at 12.23 km.
        device.simulateLocation(fix(116, 0.0011));
        assertEquals("用户0021|距离12.23km", rows(list, 11).get(10));

        // Tapping the nearest member opens its profile, with its username as chatId.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent profile = ContactsScreens.nextByName();
        assertEquals("FriendProfileActivity", profile.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(Accounts.byPhone("13900000011").username, profile.getStringExtra("chatId"));
    }

    /** A new screen whose first page fails as set up, then, the server answering again, a later fix. */
    private static String firstRowAfterAFailedPage(ShadowLocationManager device) throws Exception {
        // Cleared so the new screen starts with no earlier coordinates.
        Util.mLongitude = 0;
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.nearby_listView);
        device.simulateLocation(fix(116, 0.001));
        // The footer goes once the failed page has ended, so the sign-in and server start below
        // come after the failure.
        TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
        TestSupport.signIn("13800000001");
        Backend.start();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // A later fix with a slightly different latitude asks for the first page again, and this
        // time it is answered.
        device.simulateLocation(fix(116, 0.0011));
        return rows(list, 10).get(0);
    }

    @Test
    public void aPageRefusedOrLostToANetworkErrorIsAskedForAgain() throws Exception {
        for (int i = 11; i >= 1; i--) {
            Contacts.setLocation(Accounts.register("139000000" + (10 + i)), new double[]{116 + i * 0.01, 0.001});
        }
        ShadowLocationManager device = device(true, true);
        // Not signed in: the page is refused (code 1001).
        assertEquals("用户0011|距离1.11km", firstRowAfterAFailedPage(device));
        // The server down: a network error.
        Field server = Backend.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(null)).stop(0);
        // The server was stopped with stop(0), that is with no grace delay, so the next page
        // request fails with a network error.
        server.set(null, null);
        assertEquals("用户0011|距离1.11km", firstRowAfterAFailedPage(device));
    }

    @Test
    public void withoutAFixTheScreenSaysWhy() throws Exception {
        TestSupport.signIn("13800000001");
        device(false, true);
        NearbyActivity gpsOff = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // GPS off: the screen sends the user to the location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gpsOff).getNextStartedActivity().getAction());

        device(true, false);
        Robolectric.buildActivity(NearbyActivity.class).setup();
        // Network off: a toast asks for the network.
        assertEquals("请打开网络", toast());

        device(true, true);
        NearbyActivity noFix = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // Both providers are on but no fix arrives within three seconds of main-looper time, so a
        // failure toast shows and no screen is started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("定位失败", toast());
        assertNull(shadowOf(noFix).getNextStartedActivity());
    }
}
