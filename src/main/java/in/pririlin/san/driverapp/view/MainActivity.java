/*
 * Runs the driver's main screen: onCreate applies the saved language, inflates the layout and
 * posts a version check, and each onResume rebuilds the toolbar and views. Once RADApplication
 * reports that permissions have passed, onResume also sends a first-time FCM registration,
 * attaches the map and registers three local broadcast receivers. Location broadcasts flow through
 * locationReceiver into handleNewLocation, which redraws one marker and moves the camera, while
 * trip-request broadcasts open TripDetailsActivity. Shared state lives in the "RADriverPrefs"
 * preferences: credentials, driver status, token flags and the server's version are read and
 * written there, and the language code is kept in a separate file. Both network calls are
 * single-attempt Volley POSTs with Basic authentication built from the stored mobile number and
 * password.
 */
package in.pririlin.san.driverapp.view;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements  OnMapReadyCallback{

    /**
     * The "Dev_Tag_" prefix lets every log line from this activity be filtered together.
     */
    private static final String TAG = "Dev_Tag_" + MainActivity.class.getSimpleName();
    /**
     * Written by handleNewLocation with the coordinates it last drew on the map.
     */
    double curlat, curlan;
    Drawable notifyicon;
    TextView txtnotify, txtmessage,txtBroadcastMessage;
    GoogleMap
            mGoogleMap;
    /**
     * 34 and 35 are the two codes that onRequestPermissionsResult compares against.
     */
    private static final int REQUEST_PERMISSIONS_LAST_LOCATION_REQUEST_CODE = 34;
    private static final int REQUEST_PERMISSIONS_CURRENT_LOCATION_REQUEST_CODE = 35;
    private static final int REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE = 33;

    /**
     * Holds the status most recently chosen by sendReady or sendBusy. It starts at "ready",
     * matching the default that GetUserDetailsFromSharedPref uses when no "driverStatus" is
     * stored.
     */
    String mToggleDriverstatus = "ready";
    /**
     * These literals are both written under the "driverStatus" key and compared when that key is
     * read back, so changing one means changing both sides.
     */
    private static final String DRIVER_READY = "ready";
    private static final String DRIVER_BUSY = "busy";

    /**
     * Every read and write of driver data in this class goes through this preferences file. The
     * language setting is kept apart, under FILE_NAME.
     */
    static final String sharedprefname = "RADriverPrefs";
    private ProgressDialog progressDialog;

    /**
     * Static and public, so it can be reached without an instance. It is overwritten on every
     * onCreate.
     */
    public static PendingIntent pendingIntentMainActivity;

    /**
     * Filled only once per activity instance by getDriverMessage. handleNewLocation falls back to
     * its stored DriverLat/DriverLng strings when it is given no position.
     */
    RADUser mRadUser = null;
    /**
     * Refreshed from preferences on each GetUserDetailsFromSharedPref call.
     */
    private String mDriverPassword = "";
    /**
     * Last address text shown in txtnotify. sendReady writes it back so the label regains its text
     * after the status change.
     */
    String currentLocationname = "";
    Location lastLocation = null;
    Location currentLocation = null;

    /**
     * A separate preferences file for the language, read by getLangCode and written by
     * saveLanguage.
     */
    private static final String FILE_NAME = "file_lang";
    private static final String KEY_LANG = "key_lang";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "inside onCreate");
        super.onCreate(savedInstanceState);

        // Wraps a copy of the launching intent, with request code 0 and no flags.
        pendingIntentMainActivity = PendingIntent.getActivity(RADApplication.getApp().getBaseContext(), 0,
                new Intent(getIntent()), 0);

        //Check the device location settings
        RADApplication.getApp().checkForLocationSettings(this);

        /*
        Function to set the localized language
        */
        loadLanguage();
        // Inflated after loadLanguage so that the layout's string resources resolve in the saved
        // language rather than the device default.
        setContentView(R.layout.activity_main);
        // Runs once per creation, not on every resume. Its response may arrive later and raise the
        // update dialog over whatever is showing.
        getAppVersion();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Read once here and reused below for the token flags and the driver label values.
            SharedPreferences prefs = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
            // Keeps the display awake while this screen is in the foreground, so the driver can
            // watch the map without touching the phone.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setLogo(R.drawable.ralogo1);
                getSupportActionBar().setTitle(R.string.pririlin);
            }

            // The map is requested only further down, after permissions pass. Until onMapReady
            // runs, mGoogleMap stays null and handleNewLocation updates the label without drawing.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            notifyicon = getResources().getDrawable(R.drawable.ic_exim);
            // These views must be assigned before GetUserDetailsFromSharedPref or
            // handleNewLocation runs, because both write to txtnotify.
            txtnotify = findViewById(R.id.txtnotification);
            txtmessage = findViewById(R.id.txtmessage);
            txtBroadcastMessage = findViewById(R.id.txtBroadcastMessage);

            // Reset on every resume, so any earlier broadcast text does not survive a pause.
            txtBroadcastMessage.setText(R.string.have_a_great_day);

            //Check for the permissions for the app
            RADApplication.getApp().ensurePermissionsAvailable(this);

        /*If permission is granted then proceed or continue listening for
        *the permissions.Once permission is granted then this "if" will no longer be required
        */
            if (!RADApplication.getApp().getPermissionsResult()) {
                Log.d(TAG, "PermissionsCheck not yet passed");
            } else {

                if (RADApplication.getApp().getPermissionsResult()) {

                    RADApplication.getApp().getLastKnownLocation(this);


                    // At most one alert is raised here: the GPS alert appears only when the
                    // internet check passes.
                    if (!RADApplication.getApp().isInternetOn()) {
                        //Call function as its not available.
                        RADApplication.getApp().buildAlertMessageNoInternet(this);
                    } else if (!RADApplication.getApp().isGPSon()) {
                        //Call function as its not available
                        RADApplication.getApp().buildAlertMessageNoGps(this);
                    }

                    String mToken;
                    String tokenPostCount;

                    // "countOfToken" works as a small state machine. A missing token is fetched
                    // and stored with "first". While the flag is "first", every resume calls
                    // sendFcmToken. Only a successful response sets "second", which stops further
                    // sends. For example, if the first POST fails, the flag stays "first" and the
                    // next resume tries again.
                    mToken = prefs.getString("token", null);
                    tokenPostCount = prefs.getString("countOfToken", null);

                    if(mToken==null) {
                        //Refresh token everytime when installed first
                        mToken = FirebaseInstanceId.getInstance().getToken();
                        tokenPostCount = "first";
                        Log.d(TAG,"Token---> " + mToken);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("token", mToken);
                        edit.putString("countOfToken", "first");
                        // commit writes synchronously, so the flag is on disk before
                        // sendFcmToken's response handler may overwrite it.
                        edit.commit();
                    }

                    // The null check covers installs where "token" exists but "countOfToken" was
                    // never written.
                    if(tokenPostCount != null && tokenPostCount.equals("first")) {
                        sendFcmToken(mToken);
                    }

                    // The map arrives asynchronously through onMapReady.
                    mapFragment.getMapAsync(this);
                    //Get user details from sharedpref
                    GetUserDetailsFromSharedPref();

                    String setDriverMessageStatus = prefs.getString("MessageToDriver", "");
                    String driverNameDisplayacross = prefs.getString("DriverName", "Driver_Name");
                    String driverMobileDisplayAcross = prefs.getString("driverMobile", "");
                    long updateIntervalDisplayacross = prefs.getLong("UpdateInterval", 60000); // 1 minute

                    // With nothing stored, this reads " ( Driver_Name )", because the mobile
                    // number defaults to an empty string and the name to "Driver_Name".
                    String finalDriverMobNameDisplay = driverMobileDisplayAcross + " ( " + driverNameDisplayacross + " )";
                    txtmessage.setText(finalDriverMobNameDisplay);

                    //Load the driver details if not loaded yet
                    getDriverMessage();

                    //Register ride request broadcast event
                    IntentFilter filter = new IntentFilter("ra_trip_request");
                    // These three receivers are removed first, so repeated resumes keep one
                    // registration each, and again in onDestroy.
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(lastLocationReceiver);
                    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

                    //Register for new location available broadcast event
                    IntentFilter filterLocation = new IntentFilter("ra_location_update");
                    LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filterLocation);

                    //Register for last known location from network broadcast event
                    IntentFilter filterLastLocation = new IntentFilter("ra_last_location_update");
                    LocalBroadcastManager.getInstance(this).registerReceiver(lastLocationReceiver, filterLastLocation);

                }
                // Crash reporting is registered only on resumes where permissions have passed.
                checkForCrashes();
            }
        }catch (Exception e){
            // An exception anywhere above skips the remaining setup for this resume. It is logged
            // and handed to ExceptionHandler rather than crashing the activity.
            Log.e(TAG, e.toString());
            new ExceptionHandler("MainActivity","onResume", e);
        }
    }

    /**
     * Compares the server's string against this build's stamp for plain equality, not ordering. A
     * server value of "20181101" or "20180901" both raise the update dialog, and only "20181014"
     * logs a match. The same literal is sent as "appVer" in getAppVersion, so the two must change
     * together.
     */
    private void checkAppVersion(String serverVersion) {
        String appVersion = "20181014";
        Log.e("Dev_ver_appVersion", appVersion);
        Log.e("Dev_ver_serverVersion", serverVersion);
        if ((appVersion != null) && (serverVersion != null) ) {
            if (!appVersion.equals(serverVersion)) {
                showUpdatePopup();
            } else {
                //Both are same
                Log.e("Dev_ver_equal", "appVersion and serverVersion are same");
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces the field's reference. Touches outside the
     * dialog do not close it.
     */
    private void showProgressbar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.getting_location));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Picks the position to show. It uses latlan when given; otherwise it parses mRadUser's stored
     * coordinate strings. Empty stored strings make parseDouble throw, and the catch below logs
     * the error and skips the whole update, label included.
     */
    private void handleNewLocation( LatLng latlan, String curLocation) throws JSONException {

        try {

            Log.e(TAG, "inside handleNewLocation ");
            LatLng location = null;
            if (latlan == null) {
                Log.e(TAG, "inside handleNewLocation - if (location == null)");

                if (mRadUser != null) {
                    Log.e(TAG, "inside handleNewLocation - if (location == null) -- if (mRadUser != null) ");

                    location = new LatLng(Double.parseDouble(mRadUser.getDriverLat()),
                            Double.parseDouble(mRadUser.getDriverLng()));
                }
            } else {
                location = latlan;
            }
            // Dereferenced without a check, so a null location lands in the catch block.
            curlat = location.latitude;
            curlan = location.longitude;

            currentLocationname = curLocation;

            // Sets the label text before the map step, so the address shows even while mGoogleMap
            // is still null.
            txtnotify.setText(currentLocationname);


            if (mGoogleMap != null) {
                Log.e(TAG, "inside handleNewLocation - mGoogleMap !=null ");
                // Clearing first leaves only one vehicle marker on the map, instead of one per
                // update.
                mGoogleMap.clear();
                MarkerOptions customMarker = new MarkerOptions()
                        .position(location)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ra_auto_marker));
                mGoogleMap.addMarker(customMarker);

                // Two animations are issued back to back. The camera ends at the second position
                // (zoom 17, tilt 40, facing north), centred on the same point.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(location)      // Sets the center of the map to location user
                        .zoom(17)                   // Sets the zoom
                        .bearing(0)                // Sets the orientation of the camera to north
                        .tilt(40)                   // Sets the tilt of the camera to 40 degrees
                        .build();                   // Creates a CameraPosition from the builder
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        }catch (Exception e){
            Log.e(TAG, e.toString());
            new ExceptionHandler("MainActivity","handleNewLocation", e);
        }

    }

    /**
     * Builds a RADUser from preferences, with each missing field defaulting to an empty string. It
     * also recolours txtnotify by the stored driver status and starts a blink, so it needs the
     * views that onResume assigns. onResume, getDriverMessage and both location receivers call it.
     */
    private RADUser GetUserDetailsFromSharedPref() {
        Log.e(TAG, "inside GetUserDetailsFromSharedPref");
        RADUser radUser = new RADUser();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        // Side effect: the stored password is copied into the field on each call, apart from the
        // returned user.
        mDriverPassword = prefs.getString("driverPassword", "");
        radUser.setUser_id(prefs.getString("user_id", ""));
        radUser.setUser_login(prefs.getString("user_login", ""));
        radUser.setUser_email(prefs.getString("user_email", ""));
        radUser.setUser_status(prefs.getString("user_status", ""));
        radUser.setDisplay_name(prefs.getString("display_name", ""));
        radUser.setUser_nicename(prefs.getString("user_nicename", ""));
        radUser.setBase_area_apt(prefs.getString("base_area_apt", ""));
        radUser.setDriverName(prefs.getString("DriverName", ""));
        radUser.setAutoRegistration(prefs.getString("AutoRegistration", ""));
        radUser.setDriverLat(prefs.getString("DriverLat", ""));
        radUser.setDriverLng(prefs.getString("DriverLng", ""));
        radUser.setMessageToDriver(prefs.getString("MessageToDriver", ""));
        radUser.setFees_Paid_Till(prefs.getString("Fees_Paid_Till",""));
        radUser.setPost_id(prefs.getString("post_id", ""));
        radUser.setCategory(prefs.getString("Category", ""));
        radUser.setPost_Thumbnail_Image(prefs.getString("Post_Thumbnail_Image", ""));

        // The listener clears the animation when it ends, so txtnotify does not keep the final
        // animation frame.
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "inside onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stop animation here
                Log.e(TAG, "inside onAnimationEnd");
                txtnotify.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e(TAG, "inside onAnimationRepeat");
            }
        });

        // A missing status counts as "ready", so a fresh install shows the ready colours.
        String driverstatus_fromsharedpref = prefs.getString("driverStatus", DRIVER_READY);

        if (driverstatus_fromsharedpref.equals(DRIVER_READY)) {
            Log.e(TAG, "inside GetUserDetailsFromSharedPref driverStatus is ready");
            txtnotify.setBackgroundResource(R.color.colorbuttonready);
            txtnotify.setTextColor(Color.parseColor("#ffffff"));
        } else if (driverstatus_fromsharedpref.equals(DRIVER_BUSY)) {
            Log.e(TAG, "inside GetUserDetailsFromSharedPref driverstatus is not ready");
            txtnotify.setBackgroundResource(R.color.colorbuttonbusy);
            txtnotify.setTextColor(Color.parseColor("#ffffff"));
        } else {
            txtnotify.setBackgroundResource(R.color.colorYellow);
            txtnotify.setTextColor(Color.parseColor("#000000"));
            txtnotify.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        txtnotify.startAnimation(blink);
        return radUser;
    }





    /*---------------------Locale Changes------------------------*/
    private void saveLanguage(String lang) {
        SharedPreferences sharedPref = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_LANG, lang);
        editor.apply();
        recreate();
    }

    /**
     * Sets the process-wide default locale and pushes it into this activity's resources. It must
     * run before setContentView to affect the inflated layout.
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Returns "en" when no language has been saved yet.
     */
    private String getLangCode() {
        SharedPreferences prefs = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        return prefs.getString(KEY_LANG, "en");
    }

    /*
            ---------------------Options Menu---------------------------------------
           */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        Log.e(TAG, "inside onCreateOptionsMenu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Unknown ids return false, leaving the event to default
        // handling. The two language items recreate the activity through saveLanguage instead of
        // starting a new screen.
        final int itemId = item.getItemId();
        if (itemId == R.id.myProfile) {
            startActivity(new Intent(
                    getApplicationContext(), ProfileActivity.class));
            return true;
        } else if (itemId == R.id.myTrips) {
            startActivity(new Intent(
                    getApplicationContext(), TripDetailsActivity.class));
            return true;
        } else if (itemId == R.id.menuAbout) {
            startActivity(new Intent(
                    getApplicationContext(), AboutActivity.class));
            return true;
        } else if(itemId == R.id.tamilLanguage) {
            saveLanguage("ta");
            return true;
        } else if(itemId == R.id.englishLanguage) {
            saveLanguage("en");
            return true;
        } else if (itemId == R.id.menuFareDetails) {
            startActivity(new Intent(
                    getApplicationContext(), FareDetailsActivity.class));
            return true;
        } else {
            return false;
        }

    }



    /**
     * LocalBroadcastManager ignores receivers that are not registered, so these calls are harmless
     * when permissions never passed and onResume skipped registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterManagers();
        //Stopping the broadcast listeners
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lastLocationReceiver);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // From here on, handleNewLocation can draw markers. Location updates that arrived earlier
        // changed only the label.
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    /**
     * Takes a View so it can serve as a click handler. It sets the ready colours, restores the
     * last address text, stores the status and sends it through RADApplication.
     */
    public void sendReady(View view) throws JSONException {
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stop animation here
                txtnotify.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        txtnotify.setBackgroundResource(R.color.colorbuttonready);
        txtnotify.startAnimation(blink);
        txtnotify.setTextColor(Color.parseColor("#ffffff"));
        txtnotify.setText(currentLocationname);


        mToggleDriverstatus = DRIVER_READY;

        SharedPreferences prefs = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // commit writes synchronously, so the next GetUserDetailsFromSharedPref, run on each
        // location broadcast, colours the label by the new status.
        edit.putString("driverStatus", mToggleDriverstatus);
        edit.commit();
        RADApplication.sendDriverStatus(getApplicationContext(), mToggleDriverstatus);

    }

    /**
     * Mirrors sendReady with the busy colour. Unlike sendReady, it leaves the text colour and the
     * label text unchanged.
     */
    public void sendBusy(View view) {

        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stop animation here
                txtnotify.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        txtnotify.setBackgroundResource(R.color.colorbuttonbusy);
        txtnotify.startAnimation(blink);

        mToggleDriverstatus = DRIVER_BUSY;
        SharedPreferences prefs = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("driverStatus", mToggleDriverstatus);
        edit.commit();
        RADApplication.sendDriverStatus(getApplicationContext(), mToggleDriverstatus);
    }



    /**
     * Lazy, one-time load. Once mRadUser is set, later changes in preferences are not reflected in
     * it.
     */
    void getDriverMessage(){
        if (mRadUser == null)
            mRadUser = GetUserDetailsFromSharedPref();
    }
    /**
     * Opens TripDetailsActivity for each "ra_trip_request" broadcast and passes the "feId" extra
     * along. A missing extra arrives as 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                long feId = intent.getLongExtra("feId", 0);
                if (action.equals("ra_trip_request")) {

                    Log.d("Broadcast Called", "---->");
                    Intent tripAcceptActivity = new Intent(context, TripDetailsActivity.class);
                    tripAcceptActivity.putExtra("feId", feId);
                    startActivity(tripAcceptActivity);

                }
            }catch (Exception e){
                Log.e(TAG, e.toString());
                new ExceptionHandler("MainActivity","onReceive", e);
            }
        }
    };

    /**
     * Turns each "ra_location_update" broadcast into a screen update. Missing extras default to 0,
     * so an intent with no coordinates places the marker at latitude 0, longitude 0. A missing
     * "address" extra leaves the label empty.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("ra_location_update")) {

                    Log.d(TAG, "Location Broadcast Called");
                    double lat = intent.getDoubleExtra("latitude", 0);
                    double lon = intent.getDoubleExtra("longitude", 0);
                    String place = intent.getStringExtra("address");
                    LatLng location = new LatLng(lat, lon);

                    if (location != null) {
                        try {
                            //Get user details from sharedpref
                            GetUserDetailsFromSharedPref();
                            handleNewLocation(location, place);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } }catch (Exception e){
                Log.e(TAG, e.toString());
                new ExceptionHandler("MainActivity","onReceive", e);
            }

        }
    };

    /**
     * Responds to "ra_last_location_update" by recolouring the label and asking RADApplication
     * again for the last known location.
     */
    private BroadcastReceiver lastLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("ra_last_location_update")) {

                    Log.d(TAG, "Last Location Broadcast Called");

                    //Get user details from sharedpref
                    GetUserDetailsFromSharedPref();
                    RADApplication.getApp().getLastKnownLocation(MainActivity.this);
                }
            }catch (Exception e){
                Log.e(TAG, e.toString());
                new ExceptionHandler("MainActivity","onReceive", e);
            }

        }
    };

    /**
     * POSTs the device details map from CommonUtils.GetMobileDetails to the sendfcm endpoint,
     * authenticated with the stored mobile number and password. Success sets "countOfToken" to
     * "second", which stops onResume from calling this again. Failure only logs and shows a toast.
     */
    void sendFcmToken(String mToken) {
        SharedPreferences prefs = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        String driverMob = prefs.getString("driverMobile", "");
        String driverPassword = prefs.getString("driverPassword", "");
        // Used when no "domain" has been stored.
        String domainurl = prefs.getString("domain", "https://driver-service.example");

        final String uname = driverMob.trim();//Username for Authentication
        final String pwd = driverPassword.trim();//Password for Authentication

        final Map<String, String> mapParams = CommonUtils.GetMobileDetails(getApplicationContext());

        // The domain is joined to the path as is, so a stored domain ending in "/" produces a
        // double slash.
        String finalUrl = domainurl+"/wp-json/driver/v1/sendfcm";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "FCM Response--->" + response);
                        SharedPreferences pref = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("countOfToken", "second");
                        edit.commit();
                        Log.d(TAG, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        error.printStackTrace();
                        // For server errors that carry a body, the body is decoded with the
                        // charset from the response headers (UTF-8 if none) and logged.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.e(TAG, res);
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }
                        Toast.makeText(getBaseContext(), R.string.toast_error_fcm_token, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            //passing header parameters to post method
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The single "|" evaluates both tests. The toast only warns; the request still
                // goes out with the empty credentials.
                if(Objects.equals(uname, "") | Objects.equals(pwd, ""))
                    Toast.makeText(getBaseContext(), R.string.toast_invalid, Toast.LENGTH_LONG).show();

                // NO_WRAP keeps line breaks out of the header value. For example, "abc" and "xyz"
                // become "Basic YWJjOnh5eg==".
                headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", uname.trim(), pwd.trim()).getBytes(), Base64.NO_WRAP));
                // Matches the form encoding Volley applies to the map returned by getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return mapParams;
            }
        };
        //disabling retry policy so that it won't make
        //multiple http calls
        int socketTimeout = CommonUtils.REQUEST_TIMEOUT_MS;
        // Zero retries with a zero backoff multiplier means one attempt, bounded by the
        // CommonUtils timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
        // With caching off, every call goes to the network.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(policy);
        //calling volley's addToRequestQueue to add the request to the queue
        VolleyController.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Registers the HockeyApp crash manager with this activity.
     */
    private void checkForCrashes() {
        CrashManager.register(this);
    }

    private void unregisterManagers() {
        UpdateManager.unregister();
    }

    /**
     * Back shows the exit confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        /*-----------Alert for exit before closing the app------------*/
        showPopup();
    }

    /**
     * setCancelable(false) forces a choice between the two buttons. On Lollipop and above,
     * finishAndRemoveTask also removes the task from recents. Older versions use finishAffinity,
     * which finishes this activity and the ones below it with the same affinity.
     */
    private void showPopup() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setTitle(R.string.alert_confirm_exit);
        alertdialog.setMessage(R.string.login_exit_msg);
        alertdialog.setIcon(R.drawable.ralogo1);
        alertdialog.setCancelable(false);

        // Setting Positive "Yes" Button
        alertdialog.setPositiveButton(R.string.cmnutl_alert_yes_btn, (dialog, which) -> {
            // Close dialog and exit the app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.cancel();
                finishAndRemoveTask();
            } else {
                dialog.cancel();
                finishAffinity();
            }
        });

        // Setting Negative "NO" Button
        alertdialog.setNegativeButton(R.string.cmnutl_alert_no_btn, (dialog, which) -> {
            // Close dialog
            dialog.cancel();
        });
        alertdialog.show();

    }


    /*-----------------To check for new version of app--------------------*/
    void getAppVersion() {
        SharedPreferences prefs = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        String driverMob = prefs.getString("driverMobile", "");
        String driverPassword = prefs.getString("driverPassword", "");
        String domainurl = prefs.getString("domain", "https://driver-service.example");

        final String uname = driverMob.trim();//Username for Authentication
        final String pwd = driverPassword.trim();//Password for Authentication

        String finalUrl = domainurl+"/wp-json/driver/v1/getDriverAppVersion";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "App Version--->" + response);
                        try {
                            JSONObject  jsonObj = new JSONObject(response);
                            if(jsonObj == null) return;
                            String driverAppVer = jsonObj.getString("driverAppVer");
                            String sendErrorLog = jsonObj.getString("sendErrorLog");

                            //Updating values in shared prefs
                            SharedPreferences pref = getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("driverAppVer", driverAppVer);
                            edit.putString("isErrorMessageNeeded", sendErrorLog);
                            // Written before the comparison, so the stored server version is
                            // current even if the dialog is dismissed.
                            edit.commit();
                            checkAppVersion(driverAppVer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        error.printStackTrace();
                        NetworkResponse networkResponse = error.networkResponse;
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.e(TAG, res);
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }
                        Toast.makeText(getBaseContext(), R.string.toast_error_fcm_token, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            //passing header parameters to post method
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                if(Objects.equals(uname, "") | Objects.equals(pwd, ""))
                    Toast.makeText(getBaseContext(), R.string.toast_invalid, Toast.LENGTH_LONG).show();

                headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", uname.trim(), pwd.trim()).getBytes(), Base64.NO_WRAP));
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new HashMap<>();
                // Must equal the literal in checkAppVersion, or the build will prompt for an
                // update against itself.
                mapParams.put("appVer", "20181014");
                return mapParams;
            }
        };
        //disabling retry policy so that it won't make
        //multiple http calls
        int socketTimeout = CommonUtils.REQUEST_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(policy);
        //calling volley's addToRequestQueue to add the request to the queue
        VolleyController.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Update prompt that cannot be dismissed by tapping outside it. On Lollipop and above, "yes"
     * opens the store listing for this package through a view intent. Below Lollipop, both buttons
     * just close the dialog.
     */
    private void showUpdatePopup() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setTitle(R.string.updateApp);
        alertdialog.setMessage(R.string.updateAppMessage);
        alertdialog.setIcon(R.drawable.ralogo1);
        alertdialog.setCancelable(false);

        // Setting Positive "Yes" Button
        alertdialog.setPositiveButton(R.string.cmnutl_alert_yes_btn, (dialog, which) -> {
            // Close dialog and open the store page
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.cancel();
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.pririlin.san.driverapp"));
                // NEW_TASK starts the store page in its own task. CLEAR_TOP and NO_ANIMATION
                // change how it is brought forward.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(myIntent);
            } else {
                dialog.cancel();
            }
        });
        // Setting Negative "NO" Button
        alertdialog.setNegativeButton(R.string.cmnutl_alert_no_btn, (dialog, which) -> {
            // Close dialog
            dialog.cancel();
        });

        alertdialog.show();
    }


    /**
     * Only a cancelled request produces any output, a log line. A grant takes no action here; the
     * permission dialog pauses the activity, and the following onResume re-checks
     * getPermissionsResult to decide whether to continue setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUEST_PERMISSIONS_LAST_LOCATION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, not denied.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.

            }
        }
        if (requestCode == REQUEST_PERMISSIONS_CURRENT_LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
            }
        }

    }

}
