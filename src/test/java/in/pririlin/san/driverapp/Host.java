package in.pririlin.san.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.pririlin.san.driverapp.view.LoginActivity;

import portal.HostsSetting;
import portal.PortalServer;

/**
 * The host's part, shared by the start and the tests: the portal stand-in, permission answers,
 * following started activities, and waiting for replies on the main looper.
 */
public final class Host {

    private Host() {
    }

    /** The portal stand-in on this machine, and a device with a phone identity. */
    public static PortalServer startPortal() throws Exception {
        HostsSetting.install();
        PortalServer portal = new PortalServer();
        portal.start();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("356938035643809");
        shadowOf(phone).setDeviceId("356938035643809");
        return portal;
    }

    /** What a user tapping Allow gives: the location and phone permissions. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Answers the activity's permission request as a user tapping Allow would (on this Android,
     * precise location comes with approximate), then closes the dialog, which resumes the activity.
     */
    public static void allowRequestedPermissions(ActivityController<? extends Activity> controller) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        shadowOf(controller.get()).getNextStartedActivity(); // the permission dialog, answered here
        grantPermissions();
        int[] results = new int[request.requestedPermissions.length];
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.pause().resume();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
    }

    /** The portal stand-in around each test: started before it, stopped after. */
    public static final class Portal extends ExternalResource {
        public PortalServer server;

        @Override
        protected void before() throws Exception {
            server = startPortal();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Fills the Login screen as the driver would, ticks the terms and taps Login. */
    public static LoginActivity submitLogin(String mobile, String password) {
        grantPermissions();
        LoginActivity login = launch(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.editTextMobileNumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.editTextNumberPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxTerms)).performClick();
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** Logs in and waits for the portal's answer. */
    public static LoginActivity login(String mobile, String password) throws InterruptedException {
        LoginActivity login = submitLogin(mobile, password);
        waitFor(() -> prefs().getBoolean("LoggedIn", false));
        return login;
    }

    /** Starts the activity that this one asked for, as the host would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<Activity>) launch(next, intent);
    }

    /** Taps a button of the dialog on top; its listener runs on the main looper. */
    public static void tapDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper until the condition holds, as replies arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The texts the screen shows, in order: labels, buttons, and fields (their hint when empty). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
