/*
 * Walks the splash screen through its start checks of permissions, network and location. When all
 * pass, the splash waits three seconds and starts the start screen once, which sends a driver who
 * is not logged in on to login; when data or location is off it shows an alert and starts nothing.
 * Each test reads dialogs, permission requests and started intents from Robolectric shadows and
 * moves the main looper's clock forward by hand.
 */
package in.pririlin.san.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.view.LoginActivity;
import in.pririlin.san.driverapp.view.SplashActivity;
import in.pririlin.san.driverapp.view.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** App start and splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Used for shared preferences, system services and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashAsksPermissionsThenOpensStartAfterThreeSecondsAndLogin() throws Exception {
        ActivityController<SplashActivity> splash = Host.launch(SplashActivity.class, null);
        // Launching the splash has already opened the object box store and saved the screen size
        // as digits, an X and digits.
        assertTrue(RADApplication.getApp().getBoxStore() != null);
        assertTrue(app.getSharedPreferences("phoneScreen", Context.MODE_PRIVATE).getString("phoneScreen", "").matches("\\d+X\\d+"));
        // Permissions are requested with code 200; allowRequestedPermissions answers that request
        // so the splash proceeds after resume.
        assertEquals(200, shadowOf(splash.get()).getLastRequestedPermission().requestCode);

        Host.allowRequestedPermissions(splash);
        splash.pause().resume();
        // At 2900 ms nothing has started; another 100 ms reaches 3000 ms, when the splash is
        // finishing and has started StartActivity exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.get().isFinishing());
        Intent toStart = shadowOf(splash.get()).getNextStartedActivity();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        Activity start = Host.launch(StartActivity.class, toStart).get();
        assertEquals(StartActivity.class.getName(), toStart.getComponent().getClassName());
        // With no login stored, the start screen routes on to LoginActivity.
        assertTrue(Host.follow(start).get() instanceof LoginActivity);
    }

    @Test
    public void noNetworkAsksToEnableDataAndStaysOnSplash() {
        Host.grantPermissions();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so neither network type counts as
        // available.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity splash = Host.launch(SplashActivity.class, null).get();
        assertAlert(R.string.enable_data);
        // Four seconds is past the three-second delay, which shows the alert holds the splash in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The positive button opens wireless settings; the start is recorded on the application,
        // and the intent carries FLAG_ACTIVITY_NEW_TASK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wireless = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, wireless.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, wireless.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void noLocationAsksToEnableGps() {
        Host.grantPermissions();
        // With location turned off the enable_gps alert appears, and again nothing starts after
        // the delay.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        SplashActivity splash = Host.launch(SplashActivity.class, null).get();
        assertAlert(R.string.enable_gps);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Compares the message view of the latest alert with the given string resource.
     */
    private void assertAlert(int message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
