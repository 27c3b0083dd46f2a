/*
 * Drives the logged-in main screen, the location service, the crash handler and the language
 * switch through Robolectric against a local portal that records every request. Most tests begin
 * with openMain, which logs in, follows the routing and waits until two preference values written
 * by background portal calls are present, so later asserts see a settled screen. Assertions read
 * three shared sources: preferences through Host.prefs, requests the portal recorded under their
 * endpoint names, and Robolectric shadows for toasts, dialogs, alarms and started activities.
 * Tests wait through Host.waitFor or by idling the main looper rather than sleeping.
 */
package in.pririlin.san.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.security.Permission;
import java.util.Collections;
import java.util.Locale;

import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.view.LoginActivity;
import in.pririlin.san.driverapp.view.MainActivity;
import in.pririlin.san.driverapp.view.RADLocationService;
import in.pririlin.san.driverapp.view.TripDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Language, main screen, ready/busy, location service, network notice, crash restart. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The driver's mobile number; it is the login user, the user the portal records each request
     * under, and the start of the main screen's header text.
     */
    private static final String MOBILE = "9876543210";

    /**
     * Application context used for resources, system services and the local broadcast manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by openMain so a test can pause and resume the same main screen it asserted on.
     */
    private ActivityController<Activity> mainScreen;

    /**
     * A fresh portal for each test; host.server exposes recorded requests, stored driver records
     * and the settings the app downloads.
     */
    @Rule
    public final Host.Portal host = new Host.Portal();

    /**
     * Runs before each test so every reverse geocode returns exactly this one address; a test can
     * replace the list, as loginOnAnotherDeviceLogsThisOneOut does with an empty one.
     */
    @Before
    public void fillGeocoder() {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "Lattice Bridge Road, Adyar, Chennai");
        HostGeocoder.setPlaces(Collections.singletonList(address));
    }

    /** Logs in and follows the routing to the main screen, with the portal's first replies in. */
    private MainActivity openMain() throws Exception {
        // Logging in lands on an intermediate screen, which is followed once more to reach the
        // main screen.
        Activity start = Host.follow(Host.login(MOBILE, "123456")).get();
        mainScreen = Host.follow(start);
        MainActivity main = (MainActivity) mainScreen.get();
        // Waiting until countOfToken reads "second" and isErrorMessageNeeded is stored keeps later
        // asserts from racing the background calls that write these values.
        Host.waitFor(() -> "second".equals(Host.prefs().getString("countOfToken", null))
                && Host.prefs().contains("isErrorMessageNeeded"));
        return main;
    }

    private static GoogleMap map(MainActivity main) throws Exception {
        // getMapAsync hands the map over in a callback, so a one-slot array carries it out of the
        // lambda, which cannot assign a local variable; waitFor then blocks until the callback has
        // run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mainShowsDriverPlaceAndRegistersToken() throws Exception {
        MainActivity main = openMain();
        assertEquals("9876543210 ( Murugan K )", ((TextView) main.findViewById(R.id.txtmessage)).getText().toString());
        assertEquals(app.getString(R.string.have_a_great_day),
                ((TextView) main.findViewById(R.id.txtBroadcastMessage)).getText().toString());
        // The status line is filled from the reverse geocode; waiting for that text and then
        // reading onMainThread shows the lookup ran off the UI thread.
        TextView place = main.findViewById(R.id.txtnotification);
        Host.waitFor(() -> "Lattice Bridge Road, Adyar, Chennai".equals(place.getText().toString()));
        assertFalse(HostGeocoder.onMainThread);
        assertEquals(app.getColor(R.color.colorbuttonready), ((ColorDrawable) place.getBackground()).getColor());

        // The first sendfcm request registers the stored push token together with the app version,
        // under the driver's mobile.
        PortalServer.Recorded fcm = host.server.requests("sendfcm").get(0);
        assertEquals(MOBILE, fcm.user);
        assertEquals(Host.prefs().getString("token", null), fcm.params.get("fcmtoken"));
        assertEquals("20181014", fcm.params.get("raAppVer"));
        assertEquals("true", Host.prefs().getString("isErrorMessageNeeded", null));
        // With no newer version on the portal no dialog appears, unlike in
        // newerAppVersionAsksToUpdate.
        assertNull(ShadowDialog.getLatestDialog());

        // Before any fix arrives, the single marker sits at CommonUtils.RA_LAT and the camera zoom
        // is 17.
        GoogleMap map = map(main);
        Host.waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(CommonUtils.RA_LAT, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        // The broadcast carries no extras, so the new position must come from the curLat and
        // curLng just committed: the marker and camera move to 13.0012, 80.2565.
        Host.prefs().edit().putString("curLat", "13.0012").putString("curLng", "80.2565").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ra_last_location_update"));
        Host.waitFor(() -> map.getMarkers().get(0).getPosition().latitude == 13.0012);
        assertEquals(80.2565, map.getCameraPosition().target.longitude, 1e-9);

        // After a pause and resume, a ra_trip_request broadcast with feId 7 must start
        // TripDetailsActivity carrying that id, and the final null check shows it started only
        // once.
        mainScreen.pause().resume();
        // Drops activities started during login and routing, so only the broadcast's start is
        // inspected.
        shadowOf(main).clearNextStartedActivities();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ra_trip_request").putExtra("feId", 7L));
        // Local broadcasts are delivered through the main looper, so it is idled before reading
        // started activities.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent trips = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trips.getComponent().getClassName());
        assertEquals(7L, trips.getLongExtra("feId", 0));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newerAppVersionAsksToUpdate() throws Exception {
        // The portal advertises a version newer than the app's 20181014 and turns error logs off,
        // so the stored flag becomes "false" and an update dialog shows.
        host.server.settings().put("driverAppVer", "20190101").put("sendErrorLog", "false");
        openMain();
        assertEquals("false", Host.prefs().getString("isErrorMessageNeeded", null));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readyAndBusyAreSavedShownAndPosted() throws Exception {
        MainActivity main = openMain();
        TextView status = main.findViewById(R.id.txtnotification);
        // Called directly with a null view; each call saves driverStatus and recolours the status
        // line at once, before any portal reply.
        main.sendBusy(null);
        assertEquals("busy", Host.prefs().getString("driverStatus", null));
        assertEquals(app.getColor(R.color.colorbuttonbusy), ((ColorDrawable) status.getBackground()).getColor());
        main.sendReady(null);
        assertEquals("ready", Host.prefs().getString("driverStatus", null));
        assertEquals(app.getColor(R.color.colorbuttonready), ((ColorDrawable) status.getBackground()).getColor());

        // Both changes are posted to updateStatus, and the portal's stored status ends as "ready",
        // the later of the two.
        Host.waitFor(() -> host.server.requests("updateStatus").size() == 2);
        assertEquals("ready", host.server.driver(MOBILE).getString("status"));
        for (PortalServer.Recorded update : host.server.requests("updateStatus")) {
            assertEquals(MOBILE, update.user);
        }

        // Back asks for confirmation; the positive button finishes the main screen.
        main.onBackPressed();
        Host.tapDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationServiceReportsEachFixAndPostsOfflineWhenStopped() throws Exception {
        MainActivity main = openMain();
        // startCommand shows the started toast and puts the service in the foreground with a
        // notification.
        ServiceController<RADLocationService> service = Robolectric.buildService(RADLocationService.class).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.toast_service_started), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // A fix handed straight to the service is saved to curLat, geocoded off the main thread
        // and posted to ra_latlngstatus with longitude, address, driver status and token; the main
        // screen then shows the place and moves its marker to the fix.
        Location fix = new Location("fused");
        fix.setLatitude(13.0418);
        fix.setLongitude(80.2341);
        service.get().onLocationChanged(fix);
        TextView place = main.findViewById(R.id.txtnotification);
        Host.waitFor(() -> !host.server.requests("ra_latlngstatus").isEmpty());
        assertEquals("13.0418", Host.prefs().getString("curLat", null));
        assertFalse(HostGeocoder.onMainThread);
        PortalServer.Recorded sent = host.server.requests("ra_latlngstatus").get(0);
        assertEquals("512", sent.params.get("postid"));
        assertEquals("80.2341", sent.params.get("maplng"));
        assertEquals("Lattice Bridge Road, Adyar, Chennai", sent.params.get("addr"));
        assertEquals("ready", sent.params.get("driverstatus"));
        assertEquals(Host.prefs().getString("token", null), sent.params.get("fcmToken"));
        Host.waitFor(() -> "Lattice Bridge Road, Adyar, Chennai".equals(place.getText().toString()));
        assertEquals(13.0418, map(main).getMarkers().get(0).getPosition().latitude, 1e-9);

        // Destroying the service posts "offline" to updateStatus and shows the stopped toast.
        service.destroy();
        Host.waitFor(() -> !host.server.requests("updateStatus").isEmpty());
        assertEquals("offline", host.server.driver(MOBILE).getString("status"));
        assertEquals(app.getString(R.string.toast_service_stoped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOnAnotherDeviceLogsThisOneOut() throws Exception {
        openMain();
        // The portal now holds another device's token, so after the next posted fix the app clears
        // LoggedIn, sets driverStatus to offline, shows the other-login toast and stops the
        // service.
        host.server.driver(MOBILE).put("fcmToken", "token-of-another-device");
        HostGeocoder.setPlaces(Collections.emptyList()); // no place name: the fix is still posted
        RADLocationService service = Robolectric.buildService(RADLocationService.class).create().get();
        Location fix = new Location("fused");
        fix.setLatitude(13.0);
        fix.setLongitude(80.2);
        service.onLocationChanged(fix);
        Host.waitFor(() -> !Host.prefs().getBoolean("LoggedIn", true));
        assertEquals(app.getString(R.string.toast_another_login), ShadowToast.getTextOfLatestToast());
        assertEquals("offline", Host.prefs().getString("driverStatus", null));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void languageSwitchesBetweenEnglishAndTamil() throws Exception {
        // The login screen's language buttons store the choice under key_lang in file_lang and
        // relabel the login button at once, in Tamil and then back in English.
        Host.grantPermissions();
        ActivityController<LoginActivity> login = Host.launch(LoginActivity.class, null);
        login.get().findViewById(R.id.tamilLanguage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("ta", app.getSharedPreferences("file_lang", Context.MODE_PRIVATE).getString("key_lang", null));
        assertEquals("உள்நுழை", ((Button) login.get().findViewById(R.id.buttonLogin)).getText().toString());
        login.get().findViewById(R.id.englishLanguage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Login", ((Button) login.get().findViewById(R.id.buttonLogin)).getText().toString());

        // On the main screen the same ids are options-menu items; the activity's resources follow
        // each switch, checked here through the login string.
        ActivityController<Activity> main = Host.follow(Host.follow(Host.login(MOBILE, "123456")).get());
        shadowOf(main.get()).clickMenuItem(R.id.tamilLanguage);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("உள்நுழை", main.get().getString(R.string.login));
        shadowOf(main.get()).clickMenuItem(R.id.englishLanguage);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Login", main.get().getString(R.string.login));
    }

    @Test
    public void uncaughtExceptionSchedulesMainAgainAndExits() throws Exception {
        MainActivity main = openMain();
        // Installs a security manager that allows every permission check, so installing and
        // restoring it is not refused, but turns System.exit into a SecurityException carrying the
        // status, so the test survives the handler's exit.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // Taken before the crash to bound the alarm: its trigger must fall at least 2000 and under
        // 3000 ms after this instant.
        long crashedAt = System.currentTimeMillis();
        try {
            // Calls the app's default handler directly with a fresh exception; reaching fail means
            // the handler returned without exiting.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
            fail("the process should end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so a failed assert does not leave exit blocked for the tests
            // that follow.
            System.setSecurityManager(previous);
        }
        // The handler schedules an RTC alarm whose pending intent reopens the same MainActivity
        // component the crashed screen was started with.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() - crashedAt >= 2000 && alarm.getTriggerAtMs() - crashedAt < 3000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(main.getIntent().getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
    }

    @Test
    public void connectivityChangeShowsTheNetworkNotice() {
        // No screen is launched here: a connectivity broadcast with Wi-Fi connected shows
        // toast_status, and one with no active network shows toast_status2.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.toast_status), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.toast_status2), ShadowToast.getTextOfLatestToast());
    }
}
