/*
 * Drives the driver app's account screens under Robolectric against a PortalServer that the host
 * rule starts fresh for each test. Each test checks the shared preferences, the started activities
 * and services, the toasts and the requests the server recorded. The tests use Host helpers to
 * launch activities, fill the login form and tap dialog buttons. Wherever a reply comes from
 * another thread, Host.waitFor runs the main looper until the expected state appears, since a
 * single check right after the click would race the reply.
 */
package in.pririlin.san.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.view.ForgotPwdActivity;
import in.pririlin.san.driverapp.view.LoginActivity;
import in.pririlin.san.driverapp.view.MainActivity;
import in.pririlin.san.driverapp.view.ProfileActivity;
import in.pririlin.san.driverapp.view.RADLocationService;
import in.pririlin.san.driverapp.view.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Routing, login, terms and exit, forgot password, logout, error reports. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Ten digits and six digits: the lengths the login button requires in the button test below.
     */
    private static final String MOBILE = "9876543210";
    private static final String PASSWORD = "123456";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the PortalServer before each test and stops it after; tests read host.server to
     * inspect the recorded requests and the SMS text it sent.
     */
    @Rule
    public final Host.Portal host = new Host.Portal();

    /**
     * Each launch reads the state left by the previous step, so the order matters. Prefs start
     * empty, then LoggedIn is set, then isForgotPage is added while LoggedIn is still true, which
     * shows that the forgot-password flag wins over the logged-in route.
     */
    @Test
    public void routingFollowsLoginAndForgotPasswordState() {
        StartActivity start = Host.launch(StartActivity.class, null).get();
        // A first start with empty preferences writes a token and marks its count as "first".
        assertNotNull(Host.prefs().getString("token", null));
        assertEquals("first", Host.prefs().getString("countOfToken", null));
        assertStarted(LoginActivity.class, shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());

        Host.prefs().edit().putBoolean("LoggedIn", true).commit();
        start = Host.launch(StartActivity.class, null).get();
        // A logged-in start launches the location service as well as opening the main screen.
        assertStarted(RADLocationService.class, shadowOf(app).getNextStartedService());
        assertStarted(MainActivity.class, shadowOf(start).getNextStartedActivity());

        Host.prefs().edit().putBoolean("isForgotPage", true).commit();
        start = Host.launch(StartActivity.class, null).get();
        assertStarted(ForgotPwdActivity.class, shadowOf(start).getNextStartedActivity());
    }

    /**
     * The button is enabled only while all three hold: a ten-digit mobile, a six-digit password
     * and a ticked terms box. Below, dropping to nine digits, dropping to five digits or unticking
     * the box each disables it again.
     */
    @Test
    public void loginButtonNeedsTenDigitsSixDigitPasswordAndTerms() {
        Host.grantPermissions();
        LoginActivity login = Host.launch(LoginActivity.class, null).get();
        Button button = login.findViewById(R.id.buttonLogin);
        EditText mobile = login.findViewById(R.id.editTextMobileNumber);
        EditText password = login.findViewById(R.id.editTextNumberPassword);
        CheckBox terms = login.findViewById(R.id.checkBoxTerms);

        mobile.setText(MOBILE);
        password.setText(PASSWORD);
        assertFalse(button.isEnabled());
        // With valid text but terms unticked the button stays off, so here the box alone turns it
        // on.
        terms.performClick();
        assertTrue(button.isEnabled());
        mobile.setText("987654321");
        assertFalse(button.isEnabled());
        mobile.setText(MOBILE);
        password.setText("12345");
        assertFalse(button.isEnabled());
        password.setText(PASSWORD);
        assertTrue(button.isEnabled());
        terms.performClick();
        assertFalse(button.isEnabled());
    }

    @Test
    public void loginSavesProfileStoresTripsAndOpensStart() throws Exception {
        LoginActivity login = Host.login(MOBILE, PASSWORD);
        assertEquals("Murugan K", Host.prefs().getString("DriverName", null));
        assertEquals("512", Host.prefs().getString("post_id", null));
        assertEquals(PASSWORD, Host.prefs().getString("driverPassword", null));
        assertEquals(30000L, Host.prefs().getLong("UpdateInterval", 0));
        assertStarted(StartActivity.class, shadowOf(login).getNextStartedActivity());

        // Trips are stored after the login reply, so this polls until three rows exist instead of
        // reading once.
        Host.waitFor(() -> new TripInfoImpl().getAllTripResults().size() == 3);
        List<TripInfo> trips = new TripInfoImpl().getAllTripResults();
        assertEquals(1043, trips.get(0).getFeID());
        assertEquals("Adyar Depot, Chennai", trips.get(2).getFromAddress());
        // The first recorded gettrips request shows which user and driver id the app sent.
        PortalServer.Recorded gettrips = host.server.requests("new/gettrips").get(0);
        assertEquals(MOBILE, gettrips.user);
        assertEquals("17", gettrips.params.get("driverUserID"));
    }

    @Test
    public void portalCodesShowTheirToasts() throws Exception {
        // Two rejections with distinct toasts: a known number with the wrong password, then an
        // unknown number; neither one sets LoggedIn.
        Host.submitLogin(MOBILE, "654321");
        Host.waitFor(() -> app.getString(R.string.toast_pswd_inccorect).equals(ShadowToast.getTextOfLatestToast()));
        Host.submitLogin("9000000000", PASSWORD);
        Host.waitFor(() -> app.getString(R.string.toast_usr_pwd_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Host.prefs().getBoolean("LoggedIn", false));

        System.setProperty("portal.url", "http://127.0.0.1:1"); // online, but the portal is unreachable
        LoginActivity unreachable = Host.submitLogin(MOBILE, PASSWORD);
        Host.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.toast_some_error)));
        // After the failed request the login screen starts nothing further.
        assertNull(shadowOf(unreachable).getNextStartedActivity());
    }

    @Test
    public void termsOpenInBrowserAndBackAsksToExit() {
        Host.grantPermissions();
        LoginActivity login = Host.launch(LoginActivity.class, null).get();
        login.findViewById(R.id.textViewTerms).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://driver-portal.example/ptnc/", terms.getDataString());

        // Back opens a confirmation: the negative button keeps the login screen, and the positive
        // one finishes it.
        login.onBackPressed();
        Host.tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());
        login.onBackPressed();
        Host.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordSetsTheSmsOtpAsPassword() throws Exception {
        ForgotPwdActivity forgot = Host.launch(ForgotPwdActivity.class, null).get();
        EditText mobile = forgot.findViewById(R.id.input_mobile_fpwd);
        EditText again = forgot.findViewById(R.id.input_mobile_fpwd1);
        EditText otp = forgot.findViewById(R.id.input_OTP_Received_fp);
        View getOtp = forgot.findViewById(R.id.getOTPbutton);
        mobile.setText("98765");
        // Invalid input is caught before any request. A five-digit number errors on the first
        // field and a mismatched repeat errors on the second, and the server records no
        // ra_send_otp call.
        getOtp.performClick();
        assertEquals(app.getString(R.string.error_invalid_phone_num), mobile.getError().toString());
        mobile.setText(MOBILE);
        again.setText("9876543211");
        getOtp.performClick();
        assertEquals(app.getString(R.string.error_phone_num_mismatch), again.getError().toString());
        assertTrue(host.server.requests("ra_send_otp").isEmpty());

        again.setText(MOBILE);
        getOtp.performClick();
        // Once the OTP request is accepted a dialog appears. Confirming it reveals the OTP field
        // and sets isForgotPage, which routes later starts back to this screen, as the routing
        // test shows.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Host.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, otp.getVisibility());
        assertTrue(Host.prefs().getBoolean("isForgotPage", false));

        // Empty input gives error_empty_pswd; five characters give error_pwd_len.
        forgot.VerifyOTP(null);
        assertEquals(app.getString(R.string.error_empty_pswd), otp.getError().toString());
        otp.setText("12345");
        forgot.VerifyOTP(null);
        assertEquals(app.getString(R.string.error_pwd_len), otp.getError().toString());
        // The OTP texted by the server becomes the new driverPassword, and the final login shows
        // the portal accepts it too.
        String sms = host.server.lastSms(MOBILE);
        otp.setText(sms);
        forgot.VerifyOTP(null);
        Host.waitFor(() -> sms.equals(Host.prefs().getString("driverPassword", null)));
        assertFalse(Host.prefs().getBoolean("isForgotPage", true));
        assertStarted(StartActivity.class, shadowOf(forgot).getNextStartedActivity());

        Host.login(MOBILE, sms);
    }

    @Test
    public void cancelForgotPasswordClearsAndReturns() {
        // Preloads the state a half-finished reset leaves, so the screen must refill the mobile
        // field from tempMobile.
        Host.prefs().edit().putBoolean("isForgotPage", true).putString("tempMobile", MOBILE).commit();
        ForgotPwdActivity forgot = Host.launch(ForgotPwdActivity.class, null).get();
        assertEquals(MOBILE, ((EditText) forgot.findViewById(R.id.input_mobile_fpwd)).getText().toString());
        forgot.CancelOTPCheckFP(null);
        assertFalse(Host.prefs().getBoolean("isForgotPage", true));
        assertFalse(Host.prefs().contains("tempMobile"));
        assertStarted(StartActivity.class, shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void logoutFromProfileEndsTheSession() throws Exception {
        Host.login(MOBILE, PASSWORD);
        Host.waitFor(() -> new TripInfoImpl().getAllTripResults().size() == 3);
        ServiceController<RADLocationService> service = Robolectric.buildService(RADLocationService.class).create();
        ProfileActivity profile = Host.launch(ProfileActivity.class, null).get();

        // logout takes a View but is called directly with null, as VerifyOTP and CancelOTPCheckFP
        // are above.
        profile.logout(null);
        // Confirming logout sets LoggedIn false and driverStatus offline, empties the stored
        // trips, stops the location service and restarts StartActivity in a new, cleared task.
        Host.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Host.prefs().getBoolean("LoggedIn", true));
        assertEquals("offline", Host.prefs().getString("driverStatus", null));
        assertTrue(new TripInfoImpl().getAllTripResults().isEmpty());
        assertTrue(profile.isFinishing());
        assertStarted(RADLocationService.class, shadowOf(app).getNextStoppedService());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertStarted(StartActivity.class, started);
        // Masks out any other flags so that only NEW_TASK and CLEAR_TASK are compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // The service was built by Robolectric here, so its onDestroy runs only when it is
        // destroyed by hand; the updateStatus offline request appears after that.
        service.destroy();
        Host.waitFor(() -> !host.server.requests("updateStatus").isEmpty());
        assertEquals("offline", host.server.requests("updateStatus").get(0).params.get("status"));
        assertEquals(MOBILE, host.server.requests("updateStatus").get(0).user);
    }

    @Test
    public void errorReportsAreClassifiedAndSentOnlyWhenWanted() throws Exception {
        Host.grantPermissions();
        Host.prefs().edit().putString("driverMobile", MOBILE).putString("driverPassword", PASSWORD)
                .putString("isErrorMessageNeeded", "false").commit();
        // Constructing an ExceptionHandler reports the error. With isErrorMessageNeeded "false"
        // this one sends nothing, which is why exactly two senderror requests are awaited below.
        new ExceptionHandler("Quiet", "f", new NullPointerException());
        Host.prefs().edit().putString("isErrorMessageNeeded", "true").commit();
        new ExceptionHandler("LoginActivity", "login", new android.content.ActivityNotFoundException("no app"));
        new ExceptionHandler("TripRequestActivity", "downloadUrl", new SocketTimeoutException("slow"));
        Host.waitFor(() -> host.server.requests("senderror").size() == 2);
        Host.waitFor(() -> app.getString(R.string.toast_error_report_sent).equals(ShadowToast.getTextOfLatestToast()));

        // Keyed by javaFile so the checks hold whichever order the two reports arrived in.
        Map<String, Map<String, String>> byFile = new HashMap<>();
        for (PortalServer.Recorded report : host.server.requests("senderror")) {
            assertEquals(MOBILE, report.user);
            byFile.put(report.params.get("javaFile"), report.params);
        }
        // errorCode keeps ActivityNotFoundException's own name but reports SocketTimeoutException
        // as TimeoutException; phoneImei is the IMEI that Host.startPortal gives the device.
        assertEquals("ActivityNotFoundException", byFile.get("LoginActivity").get("errorCode"));
        assertEquals("356938035643809", byFile.get("LoginActivity").get("phoneImei"));
        assertEquals("TimeoutException", byFile.get("TripRequestActivity").get("errorCode"));
    }

    /**
     * Fails on a null intent, then compares the component's class name with the expected class.
     */
    private static void assertStarted(Class<?> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
