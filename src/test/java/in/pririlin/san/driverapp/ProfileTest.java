/*
 * Checks the profile screen's fields, its base-area spinner and its subscription details, first
 * with the portal answering and then with it unreachable, followed by the About and Fare details
 * menu items on four screens. Host.login fills the driver's preferences before the profile is
 * launched, and the second profile launch relies on the rating and due date the first one stored.
 */
package in.pririlin.san.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.view.AboutActivity;
import in.pririlin.san.driverapp.view.FareDetailsActivity;
import in.pririlin.san.driverapp.view.MainActivity;
import in.pririlin.san.driverapp.view.ProfileActivity;
import in.pririlin.san.driverapp.view.TripDetailsActivity;
import in.pririlin.san.driverapp.view.TripRequestActivity;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Profile, About and Fare details. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A fresh portal for each test; its replies supply the rating, balance, due date and photo.
     */
    @Rule
    public final Host.Portal host = new Host.Portal();

    /**
     * Reads a TextView's current text as a plain String so it can be compared with assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheDriverSubscriptionAreaAndPhoto() throws Exception {
        // Logging in stores the driver's name, mobile, vehicle number and area, which the profile
        // shows without waiting.
        Host.login("9876543210", "123456");
        ProfileActivity profile = Host.launch(ProfileActivity.class, null).get();
        assertEquals("Murugan K", text(profile, R.id.txtDriverName));
        assertEquals("9876543210", text(profile, R.id.txtMobileAutoNum));
        assertEquals("TN 07 AB 1234", text(profile, R.id.txtVehicleRegNoValue));
        // The spinner holds 317 area names and preselects the driver's saved area.
        Spinner area = profile.findViewById(R.id.spinnerBaseArea);
        assertEquals(317, area.getCount());
        assertEquals("Adyar", area.getSelectedItem().toString());

        // Rating, balance and due date arrive from the portal after launch, so the test waits on
        // the rating text; the rating and the due-date millis are also written to preferences,
        // which the unreachable-portal launch below depends on.
        Host.waitFor(() -> "4 STARS ****".equals(text(profile, R.id.txtDriverRatingValue)));
        assertEquals("₹ 450", text(profile, R.id.txtBalAmntValue));
        assertEquals(CommonUtils.ConvertMillisToDate(1546194600000L), text(profile, R.id.txtDueDateValue));
        assertEquals("4", Host.prefs().getString("driverRating", null));
        assertEquals(1546194600000L, Host.prefs().getLong("driverSubDueDate", 0));
        NetworkImageView photo = profile.findViewById(R.id.imagePhoto);
        // The photo counts as loaded only once the Volley image view holds a bitmap 64 pixels
        // wide.
        Host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);

        // An area that is not among the spinner's names falls back to OTHERS.
        Host.prefs().edit().putString("base_area_apt", "Atlantis").putString("driverRating", "2").commit();
        // Sends portal requests to loopback port 1, so the balance and due date asserted next must
        // come from what the first launch stored.
        System.setProperty("portal.url", "http://127.0.0.1:1"); // offline: the saved subscription shows
        ProfileActivity unknown = Host.launch(ProfileActivity.class, null).get();
        assertEquals("OTHERS", ((Spinner) unknown.findViewById(R.id.spinnerBaseArea)).getSelectedItem().toString());
        assertEquals("₹ 450", text(unknown, R.id.txtBalAmntValue));
        assertEquals(CommonUtils.ConvertMillisToDate(1546194600000L), text(unknown, R.id.txtDueDateValue));
    }

    @Test
    public void aboutAndFareDetailsOpenFromEveryMenu() {
        Host.grantPermissions();
        // Each screen is built with setup, which creates, starts, resumes and shows it, and must
        // start About and Fare details from its options menu.
        List<Class<? extends Activity>> screens = List.of(MainActivity.class, ProfileActivity.class,
                TripDetailsActivity.class, TripRequestActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(R.id.menuAbout);
            assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shadowOf(activity).clickMenuItem(R.id.menuFareDetails);
            assertEquals(FareDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        AboutActivity about = Host.launch(AboutActivity.class, new Intent()).get();
        // Host.texts collects the texts under the decor view; About shows the app name and version
        // in one two-line text, and the fare screen's second text names the driver convenience
        // fee.
        assertTrue(Host.texts(about.getWindow().getDecorView()).contains("PririLin Driver\nVersion 20181014"));
        FareDetailsActivity fares = Host.launch(FareDetailsActivity.class, new Intent()).get();
        assertTrue(Host.texts(fares.getWindow().getDecorView()).get(1).contains("Driver convenience fee"));
    }
}
