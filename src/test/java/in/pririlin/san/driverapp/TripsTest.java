/*
 * Exercises the push-message service and the trip screens built on the trips it stores. Pushes are
 * fed straight into RADFirebaseService, which writes trips to the local store read back through
 * TripInfoImpl, broadcasts ra_trip_request and posts a notification only when LoggedIn is set; the
 * list, request and adapter tests then render those stored trips. Accepting or rejecting a request
 * updates the stored trip and posts pushfcmdtoc to the portal, so those tests log in first.
 * Main-looper idling or Host.waitFor sits between a push or tap and its asserted effect.
 */
package in.pririlin.san.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.model.fcm.RADFirebaseService;
import in.pririlin.san.driverapp.view.TripDetailsActivity;
import in.pririlin.san.driverapp.view.TripListAdapter;
import in.pririlin.san.driverapp.view.TripRequestActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Push messages, trip list, trip request, trip rows. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /**
     * The driver's mobile; the portal records the accept and reject posts under it.
     */
    private static final String MOBILE = "9876543210";

    /**
     * Used for system services, string lookups, the local broadcast manager and as the adapter's
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fresh portal for each test, recording pushfcmdtoc posts and supplying the trips synced at
     * login.
     */
    @Rule
    public final Host.Portal host = new Host.Portal();

    /**
     * Rebuilt before each test and fed messages directly; its effects land in the trip store,
     * preferences and notifications.
     */
    private RADFirebaseService fcm;

    @Before
    public void createMessagingService() {
        fcm = Robolectric.buildService(RADFirebaseService.class).create().get();
    }

    /** A new trip as the dispatcher pushes it, asked for now. */
    private static RemoteMessage.Builder tripPush(long feID) {
        // Carries every field a trip push holds, with feID giving both the key and the tripID, so
        // 2001 becomes T-2001; fromAddr is padded to check trimming, and trip_time is the current
        // time. Callers add or override keys, and a later addData for the same key replaces the
        // earlier value.
        return new RemoteMessage.Builder("dispatch").addData("type", "Trip").addData("feID", String.valueOf(feID))
                .addData("tripID", "T-" + feID).addData("cust_mobile_no", "9840099999")
                .addData("fromAddr", " Adyar Depot, Chennai ").addData("toAddr", "Guindy, Chennai")
                .addData("fromLat", "13.0012").addData("fromLng", "80.2565")
                .addData("toLat", "13.0067").addData("toLng", "80.2206")
                .addData("drivingDistance", "5.2 km").addData("travelTime", "18 mins")
                .addData("base_fare", "25").addData("remaining_fare", "42").addData("waiting_fare", "13")
                .addData("driver_conv_fee", "20").addData("min_day_fare", "100")
                .addData("driverResponse", "waiting").addData("trip_time", String.valueOf(System.currentTimeMillis()))
                .addData("call_status", "Not called");
    }

    /**
     * Counts the notifications currently posted through the system notification manager.
     */
    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void tripPushIsStoredBroadcastAndNotifiedWhenLoggedIn() {
        // Collects the feId of every ra_trip_request local broadcast, whether or not a driver is
        // logged in.
        List<Long> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getLongExtra("feId", 0));
            }
        }, new IntentFilter("ra_trip_request"));

        // Logged out, the trip is still stored with its address trimmed, edit mode, and
        // waiting_fare 13 read back as the time fare, but no notification is posted.
        fcm.onMessageReceived(tripPush(2001).build());
        shadowOf(Looper.getMainLooper()).idle();
        TripInfo trip = new TripInfoImpl().getTripResult(2001);
        assertEquals("Adyar Depot, Chennai", trip.getFromAddress());
        assertEquals("13", trip.getTripTimeFare());
        assertEquals("edit", trip.getMode());
        assertEquals(0, notifications());

        // Once LoggedIn is true, two pushes leave a single notification, and it opens trip 2006,
        // so the later push takes the earlier one's place.
        Host.prefs().edit().putBoolean("LoggedIn", true).commit();
        fcm.onMessageReceived(tripPush(2002).build());
        shadowOf(Looper.getMainLooper()).idle();
        fcm.onMessageReceived(tripPush(2006).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(2006L, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("feId", 0));
        // All three pushes were broadcast, in arrival order.
        assertEquals(List.of(2001L, 2002L, 2006L), broadcast);
        // Stored trips can also be found by feId given as a string.
        assertEquals("T-2002", new TripInfoImpl().getTripResultsByFeId("2002").get(0).getTripID());
    }

    @Test
    public void callLogoutNotificationAndBadPushes() {
        fcm.onMessageReceived(tripPush(2001).build());
        // A Call push sets the customer-called status of a stored trip; for an unknown feID
        // nothing is created.
        fcm.onMessageReceived(new RemoteMessage.Builder("dispatch").addData("type", "Call").addData("feID", "2001")
                .addData("custResponse", "Called").build());
        assertEquals("Called", new TripInfoImpl().getTripResult(2001).getCustomerCalledStatus());
        fcm.onMessageReceived(new RemoteMessage.Builder("dispatch").addData("type", "Call").addData("feID", "9999")
                .addData("custResponse", "Called").build());
        assertNull(new TripInfoImpl().getTripResult(9999));

        // Pushes with an unknown type, no type or a non-numeric feID store nothing, leaving only
        // trip 2001.
        fcm.onMessageReceived(tripPush(2003).addData("type", "Unknown").build());
        fcm.onMessageReceived(new RemoteMessage.Builder("dispatch").addData("feID", "2004").build());
        fcm.onMessageReceived(tripPush(2005).addData("feID", "CRN-5").build());
        assertEquals(1, new TripInfoImpl().getAllTripResults().size());

        // A message with only a notification payload is posted as one notification.
        fcm.onMessageReceived(new RemoteMessage.Builder("dispatch").setNotification("Fare change", "New rates from Monday").build());
        assertEquals(1, notifications());

        // A logout push clears LoggedIn, sets the stored status to offline and empties the trip
        // store.
        Host.prefs().edit().putBoolean("LoggedIn", true).putString("driverStatus", "ready").commit();
        fcm.onMessageReceived(new RemoteMessage.Builder("dispatch").addData("type", "logout").build());
        assertFalse(Host.prefs().getBoolean("LoggedIn", true));
        assertEquals("offline", Host.prefs().getString("driverStatus", null));
        assertTrue(new TripInfoImpl().getAllTripResults().isEmpty());

        // A new token is saved and the token counter goes back to "first".
        fcm.onNewToken("fresh-token");
        assertEquals("fresh-token", Host.prefs().getString("token", null));
        assertEquals("first", Host.prefs().getString("countOfToken", null));
    }

    @Test
    public void tripListShowsNewestFirstAndTimesOutOldWaitingTrips() throws Exception {
        Host.login(MOBILE, "123456");
        // Logging in leaves three trips in the store; waiting on the count keeps the push below
        // from racing that sync.
        Host.waitFor(() -> new TripInfoImpl().getAllTripResults().size() == 3);
        fcm.onMessageReceived(tripPush(2001).build());
        TripDetailsActivity list = Host.launch(TripDetailsActivity.class, null).get();
        ListView rows = list.findViewById(R.id.tripList);
        // The three synced trips plus the pushed one make four rows.
        assertEquals(4, rows.getAdapter().getCount());

        // Row views are built straight from the adapter; text 1 holds the CRN and texts 2 to 6 the
        // price, pickup, drop, response and call status, with the fresh push first, priced from
        // its minimum day fare as ₹100 and still waiting.
        List<String> fresh = Host.texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(fresh.get(1).endsWith("CRN: 2001"));
        assertEquals(List.of("₹100", "Adyar Depot, Chennai", "Guindy, Chennai", "Waiting…", "Not called"), fresh.subList(2, 7));
        // An older trip left waiting shows Timed out and is read-only in the store, while the
        // fresh trip keeps its waiting response.
        assertEquals(List.of("₹78", "Thiruvanmiyur, Chennai", "Velachery, Chennai", "Timed out", "Not called"),
                Host.texts(rows.getAdapter().getView(1, null, rows)).subList(2, 7));
        assertEquals(List.of("Rejected", "Not called"), Host.texts(rows.getAdapter().getView(2, null, rows)).subList(5, 7));
        assertEquals(List.of("₹95", "Called"), Host.texts(rows.getAdapter().getView(3, null, rows)).subList(5, 7));
        assertEquals("readOnly", new TripInfoImpl().getTripResult(1043).getMode());
        assertEquals("waiting", new TripInfoImpl().getTripResult(2001).getDriverResponse());

        // Tapping a row opens the trip request for that row's feId.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TripRequestActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2001L, open.getLongExtra("feId", 0));
    }

    @Test
    public void noTripsShowsTheNoTripsDialog() {
        // With no stored trips the list shows a dialog whose positive button finishes the screen.
        Host.grantPermissions();
        TripDetailsActivity list = Host.launch(TripDetailsActivity.class, null).get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
    }

    /**
     * Opens the trip request screen for one stored trip, passed through the feId extra.
     */
    private TripRequestActivity openRequest(long feId) {
        return Host.launch(TripRequestActivity.class, new Intent(app, TripRequestActivity.class).putExtra("feId", feId)).get();
    }

    private static String text(TripRequestActivity request, int id) {
        return ((TextView) request.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingSetsThePriceSavesAndTellsThePortal() throws Exception {
        Host.login(MOBILE, "123456");
        fcm.onMessageReceived(tripPush(2001).build());
        TripRequestActivity request = openRequest(2001);
        // The request screen shows the push's distance, time and fare fields, and the driver's
        // starting rate equals the minimum day fare of 100.
        assertEquals("CRN: 2001", text(request, R.id.textview_tripid_ride));
        assertEquals(List.of("5.2 km", "18 mins", "25", "42", "13", "20", "100"), List.of(
                text(request, R.id.textview_drive_distance_value_ride), text(request, R.id.textview_travel_time_value_ride),
                text(request, R.id.textview_1st1p8km_value_ride), text(request, R.id.textview_remainingkm_value_ride),
                text(request, R.id.textview_travel_time__amount_value_ride), text(request, R.id.textview_driver_Conv_value),
                text(request, R.id.textview_total_amount_value_ride)));
        assertEquals("100", text(request, R.id.textview_myrate_value_ride));

        SeekBar price = request.findViewById(R.id.seekbar_driver_amount_ride);
        // The asserted rates fit 80 plus the seekbar progress: 0 gives 80, 100 gives 180, and 35,
        // set before accepting, gives 115.
        price.setProgress(0);
        assertEquals("80", text(request, R.id.textview_myrate_value_ride));
        price.setProgress(100);
        assertEquals("180", text(request, R.id.textview_myrate_value_ride));
        price.setProgress(35);
        // Accepting saves the response and amount, makes the trip read-only, hides Accept and
        // disables the seekbar, then posts the trip to pushfcmdtoc.
        request.acceptTrip(null);

        TripInfo saved = new TripInfoImpl().getTripResult(2001);
        assertEquals("accepted", saved.getDriverResponse());
        assertEquals("115", saved.getDriverAcceptedAmount());
        assertEquals("readOnly", saved.getMode());
        assertEquals(View.GONE, request.findViewById(R.id.button_accept_ride).getVisibility());
        assertFalse(price.isEnabled());
        // The post runs in the background, so the test waits for it before reading its parameters.
        Host.waitFor(() -> !host.server.requests("pushfcmdtoc").isEmpty());
        PortalServer.Recorded sent = host.server.requests("pushfcmdtoc").get(0);
        assertEquals(MOBILE, sent.user);
        assertEquals(List.of("accepted", "T-2001", "2001", "115"), List.of(sent.params.get("driverResponse"),
                sent.params.get("tripID"), sent.params.get("feID"), sent.params.get("driverAcceptedAmount")));

        // Reopening an accepted trip shows the saved amount, restores progress 35 and hides
        // Reject.
        TripRequestActivity again = openRequest(2001);
        assertEquals(app.getString(R.string.my_response) + "115", text(again, R.id.txtDriverResponse));
        assertEquals(35, ((SeekBar) again.findViewById(R.id.seekbar_driver_amount_ride)).getProgress());
        assertEquals(View.GONE, again.findViewById(R.id.button_reject_ride).getVisibility());
    }

    @Test
    public void rejectingAsksFirstThenSavesAndTellsThePortal() throws Exception {
        Host.login(MOBILE, "123456");
        fcm.onMessageReceived(tripPush(2001).build());
        TripRequestActivity request = openRequest(2001);
        // The negative button of the reject confirmation leaves the trip waiting; only the
        // positive one saves rejected, shows it and posts it.
        request.rejectTrip(null);
        Host.tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("waiting", new TripInfoImpl().getTripResult(2001).getDriverResponse());
        request.rejectTrip(null);
        Host.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("rejected", new TripInfoImpl().getTripResult(2001).getDriverResponse());
        assertEquals(app.getString(R.string.my_response) + app.getString(R.string.trip_rejected_by_driver_text),
                text(request, R.id.txtDriverResponse));
        Host.waitFor(() -> !host.server.requests("pushfcmdtoc").isEmpty());
        assertEquals("rejected", host.server.requests("pushfcmdtoc").get(0).params.get("driverResponse"));
    }

    @Test
    public void mapShowsPickupDropAndRouteAndOpensDirections() throws Exception {
        Host.grantPermissions();
        // The saved current position becomes the start of the directions link.
        Host.prefs().edit().putString("curLat", "12.9830").putString("curLng", "80.2594").commit();
        fcm.onMessageReceived(tripPush(2001).build());
        TripRequestActivity request = openRequest(2001);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) request.getSupportFragmentManager().findFragmentById(R.id.mapview_from_to_map_ride))
                .getMapAsync(m -> map[0] = m);
        // The route is drawn after the screen opens, so the wait lasts until one polyline exists.
        Host.waitFor(() -> map[0] != null && map[0].getPolylines().size() == 1);
        assertEquals(List.of("Pick Up Location", "Drop Location"),
                List.of(map[0].getMarkers().get(0).getTitle(), map[0].getMarkers().get(1).getTitle()));
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        assertEquals(10, route.size());
        assertEquals(13.0012, route.get(0).latitude, 1e-9);
        assertEquals(80.2565, route.get(4).longitude, 1e-9);
        assertEquals(80.2206, route.get(9).longitude, 1e-9);
        // The camera centres between pickup and drop latitudes: (13.0012 + 13.0067) / 2 =
        // 13.00395.
        Host.waitFor(() -> map[0].getCameraPosition().target != null
                && Math.abs(map[0].getCameraPosition().target.latitude - 13.00395) < 1e-9);

        // Tapping the customer location opens a maps directions URL from the saved position to the
        // pickup, with dirflg=d.
        request.findViewById(R.id.txtViewCustomerLocation).performClick();
        Intent directions = shadowOf(request).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=12.9830,80.2594&daddr=13.0012,80.2565&dirflg=d", directions.getDataString());
    }

    @Test
    public void tripRowsBindIntoARecyclerViewAndOpenTheTrip() {
        fcm.onMessageReceived(tripPush(2001).build());
        // The list screen only supplies a context; the recycler is measured and laid out at 480 by
        // 800 so its rows exist as children.
        ActivityController<TripDetailsActivity> host = Robolectric.buildActivity(TripDetailsActivity.class).setup();
        RecyclerView recycler = new RecyclerView(host.get());
        recycler.setLayoutManager(new LinearLayoutManager(host.get()));
        // The adapter gets the application context, and the row click below is recorded on the
        // application with FLAG_ACTIVITY_NEW_TASK set.
        recycler.setAdapter(new TripListAdapter(new TripInfoImpl().getAllTripResults(), app));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View row = recycler.getChildAt(0);
        List<String> texts = Host.texts(row);
        assertEquals("1", texts.get(0));
        // In this adapter, row text 1 ends with the tripID rather than the CRN the list screen
        // shows.
        assertTrue(texts.get(1).endsWith("T-2001"));
        assertEquals(List.of("₹100", "Adyar Depot, Chennai", "Guindy, Chennai", "Waiting…", "Not called"), texts.subList(2, 7));
        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TripRequestActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2001L, open.getLongExtra("feId", 0));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Two copies of the same stored trip are edited in memory only: accepted with an empty
        // amount shows as timed out, and a null response shows as waiting.
        TripInfo noAmount = new TripInfoImpl().getTripResult(2001);
        noAmount.setDriverResponse("accepted");
        noAmount.setDriverAcceptedAmount("");
        TripInfo noResponse = new TripInfoImpl().getTripResult(2001);
        noResponse.setDriverResponse(null);
        recycler.setAdapter(new TripListAdapter(List.of(noAmount, noResponse), app));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertEquals(app.getString(R.string.trip_timedout), Host.texts(recycler.getChildAt(0)).get(5));
        assertEquals(app.getString(R.string.trip_wait), Host.texts(recycler.getChildAt(1)).get(5));
        // A click on the second row still opens trip 2001, the feId both copies share.
        recycler.getChildAt(1).performClick();
        assertEquals(2001L, shadowOf(app).getNextStartedActivity().getLongExtra("feId", 0));
    }

    @Test
    public void tripWithoutFareOrAmountOpensPricesAndAccepts() throws Exception {
        Host.login(MOBILE, "123456");
        // The push lacks a minimum day fare and sends the text "null" as accepted amount.
        fcm.onMessageReceived(tripPush(2007).addData("min_day_fare", null).addData("driverAcceptedAmount", "null").build());
        TripInfo trip = new TripInfoImpl().getTripResult(2007);

        // The action bar title is the trip time formatted as date and time.
        TripRequestActivity request = openRequest(2007);
        assertEquals(CommonUtils.ConvertMillisToDateTime(Long.parseLong(trip.getTripTime())),
                request.getSupportActionBar().getTitle().toString());
        ((SeekBar) request.findViewById(R.id.seekbar_driver_amount_ride)).setProgress(50);
        // Without a minimum day fare the rate reads 0 even at progress 50, and accepting still
        // saves the response and posts to the portal.
        assertEquals("0", text(request, R.id.textview_myrate_value_ride));
        request.acceptTrip(null);
        assertEquals("accepted", new TripInfoImpl().getTripResult(2007).getDriverResponse());
        Host.waitFor(() -> !host.server.requests("pushfcmdtoc").isEmpty());
    }
}
