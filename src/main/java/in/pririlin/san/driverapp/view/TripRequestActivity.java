/*
 * Shows one trip request to the driver and records the driver's accept or reject answer. onResume
 * loads the trip by the "feId" intent extra through TripInfoImpl, fills the fare views and passes
 * the trip to checkMode, which locks the screen once the trip is in read-only mode. The map
 * callback onMapReady places pickup and drop markers through updateMapPointer, and once both
 * exist, setRoute chains FetchUrl and ParserTask to fetch a Google Directions route and draw it.
 * The seek bar sets driverAcceptedAmount, which acceptTrip and the reject dialog store locally and
 * post through sendDriverResponse. The chosen language lives in shared preferences and is applied
 * before the layout is inflated.
 */
package in.pririlin.san.driverapp.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.model.dao.TripInfoInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class TripRequestActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener{

    private static final String TAG = "TripRequestActivity";

    /**
     * Preference file and key holding the chosen language code; saveLanguage writes it and
     * getLangCode reads it.
     */
    private static final String FILE_NAME="file_lang";
    private static final String KEY_LANG="key_lang";

    SupportMapFragment mapFragment;
    TextView textview_tripid_ride;

    TextView textview_from_address_ride;
    TextView textview_to_address_ride;
    TextView textview_drive_distance_value_ride;
    TextView textview_travel_time_value_ride;
    TextView textview_1st1p8km_value_ride;
    TextView textview_remainingkm_value_ride;
    TextView textview_travel_time__amount_value_ride;
    TextView textview_total_amount_value_ride;
    TextView textview_driver_Conv_value;
    TextView textview_myrate_value_ride;
    TextView txtDriverResponse;

    Button button_accept_ride;
    Button button_reject_ride;
    Button txtViewCustomerLocation;

    private SeekBar seekBar;

    /**
     * Trip on screen. It is null until onResume loads it, and stays null when no trip matches the
     * id, in which case accept and reject only show an error toast.
     */
    TripInfo tripInfo=null;

    /**
     * Whole-unit price the driver offers. onResume starts it at the rounded listed fare, the seek
     * bar listener overwrites it, and acceptTrip and the reject dialog store and send it.
     */
    int driverAcceptedAmount = 0;

    /**
     * Created in onResume. It must exist before acceptTrip or the reject dialog call
     * saveOrUpdateTripResults.
     */
    TripInfoInterface tripInfoInterface = null;

    /**
     * Set in onMapReady. updateMapPointer and ParserTask draw on it, so they can only run after
     * the map is ready.
     */
    GoogleMap                    mMap=null;

    /**
     * Pickup marker at index 0 and drop marker at index 1, because updateMapPointer inserts at
     * those positions. The pickup must therefore be added first, or the insert at index 1 has no
     * slot.
     */
    List<Marker> markers;
       Marker          srcMarker;
       Marker          destMarker;
       Polyline polyline;
       /**
        * Routes drawn so far. clearRoutes removes them from the map and empties the list before a
        * new route is requested.
        */
       List<Polyline> polylineList;

        /**
         * Pickup and drop positions, inserted at the same indexes as markers.
         */
        ArrayList<LatLng> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadLanguage runs before setContentView so the layout's strings resolve in the saved
        // locale.
        super.onCreate(savedInstanceState);

        Log.e("dbg_f", "onCreate");

        //To change language of Screen
        loadLanguage();

        setContentView(R.layout.activity_trip_request);
        seekBar = findViewById(R.id.seekbar_driver_amount_ride);
        textview_tripid_ride = findViewById(R.id.textview_tripid_ride);
        textview_from_address_ride=findViewById(R.id.textview_from_address_ride);
        textview_to_address_ride=findViewById(R.id.textview_to_address_ride);
        textview_drive_distance_value_ride=findViewById(R.id.textview_drive_distance_value_ride);
        textview_travel_time_value_ride=findViewById(R.id.textview_travel_time_value_ride);
        textview_1st1p8km_value_ride=findViewById(R.id.textview_1st1p8km_value_ride);
        textview_remainingkm_value_ride=findViewById(R.id.textview_remainingkm_value_ride);
        textview_travel_time__amount_value_ride=findViewById(R.id.textview_travel_time__amount_value_ride);
        textview_total_amount_value_ride=findViewById(R.id.textview_total_amount_value_ride);
        textview_myrate_value_ride=findViewById(R.id.textview_myrate_value_ride);
        textview_driver_Conv_value = findViewById(R.id.textview_driver_Conv_value);
        txtDriverResponse = findViewById(R.id.txtDriverResponse);
        button_accept_ride=findViewById(R.id.button_accept_ride);
        button_reject_ride=findViewById(R.id.button_reject_ride);
        txtViewCustomerLocation = findViewById(R.id.txtViewCustomerLocation);
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview_from_to_map_ride);
        // The listener is attached after this call, so no price is computed here. Under the
        // listener's formula, progress 20 stands for the listed fare itself.
        seekBar.setProgress(20);

        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                        // The total comes from the text view that onResume fills with the listed
                        // fare, so the price depends on that view being set first.
                        String total = textview_total_amount_value_ride.getText().toString();
                        // With no trip or no listed fare the total is empty and counts as 0.
                        float tot = total.isEmpty() ? 0 : Float.parseFloat(total);
                        // The driver's price is (80 + progress) percent of the listed total,
                        // rounded to whole units. With a total of 250, progress 0 gives 200,
                        // progress 20 gives 250 and progress 30 gives 275.
                        float minprice = (80 + progress) * tot / 100;
                        int iMinPrice = Math.round(minprice);
                        driverAcceptedAmount = iMinPrice;
                        textview_myrate_value_ride.setText(String.valueOf(iMinPrice));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
    }

    private void saveLanguage(String lang)
    {
        // The write goes through apply(), but the in-memory preferences update at once, so the
        // loadLanguage call made during recreate already sees the new code.
        SharedPreferences sharedPreferences=getSharedPreferences(FILE_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(KEY_LANG,lang);
        editor.apply();
        //This is to restart activity after language change
       recreate();
    }

    private void loadLanguage()
    {
        String langCode=getLangCode();
        Locale locale=new Locale(langCode);
        // Also changes the process-wide default locale, which affects locale-sensitive formatting
        // elsewhere in the app.
        Locale.setDefault(locale);
        // Built from scratch with only the locale set, and pushed into this context's resources so
        // that later string lookups use that language.
        Configuration configuration=new Configuration();
        configuration.locale=locale;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());

    }

    private String getLangCode()
    {
        SharedPreferences sharedPreferences=getSharedPreferences(FILE_NAME,MODE_PRIVATE);

        //default language is english
        return  sharedPreferences.getString(KEY_LANG,"en");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        Log.e(TAG,"inside onCreateOptionsMenu");
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menuFareDetails:
                startActivity(new Intent(getApplicationContext(), FareDetailsActivity.class));
                return true;
            case R.id.myProfile:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                finish();
                return true;
            case R.id.myTrips:
                Intent nextScreen = new Intent(getApplicationContext(),TripDetailsActivity.class);
                nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScreen);
                finish();
                return true;
            case R.id.menuAbout:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                finish();
                return true;
            case R.id.englishLanguage:
                saveLanguage("en");
                return true;
            case R.id.tamilLanguage:
                saveLanguage("ta");
                return true;
            default:
                return false;
        }
    }

    /**
     * Changes the screen only when the trip's mode is read-only, and otherwise leaves it editable.
     * In read-only mode it hides both buttons, disables the bar and shows a banner whose text and
     * colour depend on the stored driver response.
     */
    private void checkMode(TripInfo tripInfo){
        Log.e("Dbg_fCheckMode", tripInfo.toString());
        if(tripInfo!=null && tripInfo.getMode().equals(CommonUtils.READ_ONLY_MODE)){
            Log.e("Dbg_fCheckMode", "READ ONLY mode");
            button_accept_ride.setEnabled(false);
            button_reject_ride.setEnabled(false);
            seekBar.setEnabled(false);

            button_accept_ride.setBackgroundResource(R.color.loginbtn_pressed);
            button_reject_ride.setBackgroundResource(R.color.loginbtn_pressed);

            button_reject_ride.setTextColor(Color.parseColor("#000000"));
            button_accept_ride.setTextColor(Color.parseColor("#000000"));

            button_accept_ride.setVisibility(View.GONE);
            button_reject_ride.setVisibility(View.GONE);

            String strDriverResponse = tripInfo.getDriverResponse();
            String strAcceptedAmount = tripInfo.getDriverAcceptedAmount();
            textview_myrate_value_ride.setText(strAcceptedAmount);

            //Disable the seek bar and show if driver has accepted the trip
            String defMsgStr = this.getResources().getString(R.string.my_response);
            // Initial banner text is the my_response prefix followed by the response in upper
            // case. The branches below may replace it.
            txtDriverResponse.setText(defMsgStr + strDriverResponse.toUpperCase());
            txtDriverResponse.setVisibility(View.VISIBLE);
            if (strDriverResponse.equals(CommonUtils.TRIP_ACCEPTED)) {
                Log.e("Dbg_fCheckMode", "TRIP_ACCEPTED mode");
                if(strAcceptedAmount!= null) {
                    if (!strAcceptedAmount.isEmpty() && !strAcceptedAmount.equals("null")) {
                        // Only when an amount was stored does the banner become prefix plus
                        // amount. Without one, the raw response value replaces the prefixed text
                        // set above.
                        strDriverResponse = defMsgStr + strAcceptedAmount;
                        String strMinDayFare = tripInfo.getMinDayFare();
                        // A missing fare counts as 0, as in onResume.
                        float floatMinDayFare = strMinDayFare != null ? Float.parseFloat(strMinDayFare) : 0;
                        float floatDriverFare = Float.parseFloat(strAcceptedAmount);
                        // Turns the stored amount back into an offset from the listed fare in
                        // percent. A fare of 250 with an amount of 275 gives 275/250*100-100 = 10.
                        float fProgress = ((floatDriverFare / floatMinDayFare) * 100) - 100;
                        Log.e("dbg_strMinDayFare", String.valueOf(strMinDayFare));
                        Log.e("dbg_floatMinDayFare", String.valueOf(floatMinDayFare));
                        Log.e("dbg_floatDriverFare", String.valueOf(floatDriverFare));
                        Log.e("dbg_fProgress", String.valueOf(fProgress));
                        // An amount outside the bar's range, 80 to 180 % of the listed fare, falls
                        // back to offset 0. That puts the bar at progress 20, the listed fare itself.
                        if (fProgress < -20 || fProgress > 80) {
                            fProgress = 0;
                        }
                        Log.e("dbg_fProgress_afterIF", String.valueOf(fProgress));
                        // Rounds the offset to a whole step, so 9.6 becomes 10.
                        String strFprogress = String.valueOf(Math.round(fProgress));
                        Log.e("dbg_fstrFprogress", strFprogress);
                        int iProgress = Integer.parseInt(strFprogress);
                        Log.e("dbg_fiProgress", String.valueOf(iProgress));
                        // Adds 20 to turn the offset into a bar position, so an offset of 10 gives
                        // progress 30. The listener then computes 110 % of 250 = 275, matching the
                        // stored amount.
                        seekBar.setProgress(iProgress + 20);
                    }
                }
                txtDriverResponse.setText(strDriverResponse);
                txtDriverResponse.setBackgroundResource(R.color.colorbuttonready);
            } else if (strDriverResponse.equals(CommonUtils.TRIP_REJECTED)) {
                String defDriverResponse = RADApplication.getApp().getString(R.string.trip_rejected_by_driver_text);
                txtDriverResponse.setText(defMsgStr + defDriverResponse);
                txtDriverResponse.setBackgroundResource(R.drawable.busybutton);
                txtDriverResponse.setTextColor(getResources().getColor(R.color.white));
            } else if (strDriverResponse.equals(CommonUtils.TRIP_WAITING)) {
                txtDriverResponse.setBackgroundColor(Color.rgb(255,255,102));
                txtDriverResponse.setTextColor(Color.parseColor("#000000"));
            } else {
                String defDriverResponse = RADApplication.getApp().getString(R.string.trip_timeout_by_driver_text);
                txtDriverResponse.setText(defMsgStr + defDriverResponse);
                txtDriverResponse.setBackgroundColor(Color.rgb(153, 204, 255));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("dbg_f", "onCreate");
        try {
            //Ensure the required permissions are granted on the mobile

            RADApplication.getApp().ensurePermissionsAvailable(this);

            // Until the permission check has passed, nothing is loaded, but the customer-location
            // listener below is still attached.
            if (!RADApplication.getApp().getPermissionsResult()) {
                Log.d(TAG,"PermissionsCheck not yet passed");
            } else if (RADApplication.getApp().getPermissionsResult()) {
                //Check if Internet and GPS are enabled. If not, prompt user to enable
                if (!RADApplication.getApp().isInternetOn()) {
                    RADApplication.getApp().buildAlertMessageNoInternet(this);
                }else if (!RADApplication.getApp().isGPSon()) {
                    RADApplication.getApp().buildAlertMessageNoGps(this);
                }

                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayUseLogoEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setLogo(R.drawable.ralogo1);
                    getSupportActionBar().setTitle(R.string.trip_request);
                }

                // Tapping the toolbar opens MainActivity with the no-history and clear-top flags.
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nextScreen = new Intent(getApplicationContext(), MainActivity.class);
                        nextScreen.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nextScreen);
                    }
                });

                // The trip id comes from the launching intent and is 0 when the extra is absent.
                long tripId = getIntent().getLongExtra("feId",0);

                seekBar = findViewById(R.id.seekbar_driver_amount_ride);
                textview_tripid_ride = findViewById(R.id.textview_tripid_ride);
                textview_from_address_ride=findViewById(R.id.textview_from_address_ride);
                textview_to_address_ride=findViewById(R.id.textview_to_address_ride);
                textview_drive_distance_value_ride=findViewById(R.id.textview_drive_distance_value_ride);
                textview_travel_time_value_ride=findViewById(R.id.textview_travel_time_value_ride);
                textview_1st1p8km_value_ride=findViewById(R.id.textview_1st1p8km_value_ride);
                textview_remainingkm_value_ride=findViewById(R.id.textview_remainingkm_value_ride);
                textview_travel_time__amount_value_ride=findViewById(R.id.textview_travel_time__amount_value_ride);
                textview_total_amount_value_ride=findViewById(R.id.textview_total_amount_value_ride);
                textview_myrate_value_ride=findViewById(R.id.textview_myrate_value_ride);
                textview_driver_Conv_value = findViewById(R.id.textview_driver_Conv_value);
                txtDriverResponse = findViewById(R.id.txtDriverResponse);
                button_accept_ride=findViewById(R.id.button_accept_ride);
                button_reject_ride=findViewById(R.id.button_reject_ride);
                txtViewCustomerLocation = findViewById(R.id.txtViewCustomerLocation);
                mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview_from_to_map_ride);

                //Intially hide the txtDriverResponse. This will be shown only when the trip is ready only mode
                txtDriverResponse.setVisibility(View.GONE);

                // onMapReady draws markers only if tripInfo is non-null at the moment it runs.
                mapFragment.getMapAsync(this);
                // Fresh lists on each resume, so updateMapPointer's inserts at index 0 and 1 start
                // from empty lists.
                markers = new ArrayList<Marker>();
                points = new ArrayList<LatLng>();
                polylineList = new ArrayList<Polyline>();

                tripInfoInterface = new TripInfoImpl();
                // Returns null when no stored trip matches, and then the block below is skipped.
                tripInfo=tripInfoInterface.getTripResult(tripId);

                //If it is READ-ONLY mode, then disable accept/reject and seekbar and show in different screen

                if(tripInfo!=null) {

                    // The trip time is parsed as epoch milliseconds. A null or non-numeric value
                    // throws and lands in the catch below, and the rest of this block is skipped.
                    String myTitle= CommonUtils.ConvertMillisToDateTime(Long.parseLong(tripInfo.getTripTime()));
                    textview_tripid_ride.setText("CRN: " + tripInfo.getFeID());
                    textview_from_address_ride.setText(tripInfo.getFromAddress());
                    textview_to_address_ride.setText(tripInfo.getToAddress());
                    textview_drive_distance_value_ride.setText(tripInfo.getDrivingDistance());
                    textview_travel_time_value_ride.setText(tripInfo.getDrivingTime());
                    textview_1st1p8km_value_ride.setText(tripInfo.getBaseFare());
                    textview_remainingkm_value_ride.setText(tripInfo.getRemainingDistFare());
                    textview_travel_time__amount_value_ride.setText(tripInfo.getTripTimeFare());
                    textview_total_amount_value_ride.setText(tripInfo.getMinDayFare());
                    textview_driver_Conv_value.setText(tripInfo.getDriverConvenienceFee());

                    String strMinDayFare = tripInfo.getMinDayFare();
                    // The default offer is the listed fare rounded to whole units, so 249.6
                    // becomes 250. A missing fare gives 0.
                    if(strMinDayFare != null) {
                        float floatAmt = Float.parseFloat(strMinDayFare);
                        driverAcceptedAmount = Math.round(floatAmt);
                    }else{
                        driverAcceptedAmount = 0;
                    }

                    String strDriverAmount = tripInfo.getDriverAcceptedAmount();
                    // A stored driver amount is shown rounded. Otherwise the listed fare is shown.
                    // Empty text and the literal "null" count as no amount, as in checkMode.
                    if(strDriverAmount != null && !strDriverAmount.isEmpty() && !strDriverAmount.equals("null")){
                        float floatAmt = Float.parseFloat(strDriverAmount);
                        int iAmt = Math.round(floatAmt);
                        String strAmt = String.valueOf(iAmt);
                        textview_myrate_value_ride.setText(strAmt);
                    }else{
                        textview_myrate_value_ride.setText(String.valueOf(driverAcceptedAmount));
                    }

                    // Runs after the total text is set, because setting the bar here makes the
                    // listener read that text.
                    checkMode(tripInfo);

                    if (getSupportActionBar() != null) {
                        // Replaces the title set above with the trip's date and time.
                        getSupportActionBar().setTitle(myTitle);
                    }

                    Log.e("dbg_fOnResume","inside onResume");

                }

            }
            //View the customer location from driver app
            txtViewCustomerLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tripInfo != null) {
                        SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
                        String strCurLat = myPrefs.getString("curLat", null);
                        String strCurLng = myPrefs.getString("curLng", null);
                        String fromLat = tripInfo.getFromLat();
                        String fromLng = tripInfo.getFromLng();
                        if ((strCurLat != null) && (strCurLng != null) && (fromLat != null) && (fromLng != null)) {
                            showMapFromLocation(strCurLat, strCurLng, fromLat, fromLng);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
            new ExceptionHandler("TripRequestActivity","onResume",ex);
        }
    }

    @Override
    public void onMapClick(LatLng point) {

    }

    /**
     * Adds the pickup as a fixed green marker or the drop as a draggable red marker. When the
     * other marker already exists, it removes old routes and requests a new one. Each call
     * replaces the map-loaded callback, so after onMapReady's two calls the camera centres on the
     * drop point at zoom 14.
     */
    private void updateMapPointer(LatLng point, String type) {

        if(type.equals("SRC")) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(point)
                    .title("Pick Up Location")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .draggable(false);
            srcMarker = mMap.addMarker(markerOptions);
            srcMarker.setTag("SRC");
            srcMarker.showInfoWindow();
            srcMarker.setDraggable(false);
            markers.add(0,srcMarker);
            points.add(0,point);
            if((destMarker != null) && (destMarker.getPosition() != null)) {
                // polyline is non-null only after ParserTask has drawn at least one route, so the
                // first request skips clearing.
                if (polyline!=null)
                    clearRoutes();

                setRoute(srcMarker.getPosition(), destMarker.getPosition());

            }
        }
        if(type.equals("DEST")) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(point)
                    .title("Drop Location")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    .draggable(true);
            destMarker = mMap.addMarker(markerOptions);
            destMarker.setTag("DEST");

            destMarker.showInfoWindow();
            destMarker.setDraggable(true);
            markers.add(1,destMarker);
            points.add(1,point);
            if((srcMarker != null) && (srcMarker.getPosition() != null)) {
                if (polyline!=null)
                    clearRoutes();
                setRoute(srcMarker.getPosition(), destMarker.getPosition());
            }
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        for (Marker m : markers) {
            b.include(m.getPosition());
        }

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
            }
        });
    }

    /**
     * Called from the layout with the tapped view. The trip is saved as accepted and read-only
     * before the server call, so the next resume shows it locked even if sending fails. checkMode
     * then rebuilds the banner from the saved values.
     */
    public void acceptTrip(View view) {
        if(tripInfo!=null) {

            tripInfo.setDriverAcceptedAmount(String.valueOf(driverAcceptedAmount));
            tripInfo.setDriverResponse(CommonUtils.TRIP_ACCEPTED);
            tripInfo.setMode(CommonUtils.READ_ONLY_MODE);
            tripInfoInterface.saveOrUpdateTripResults(tripInfo);
            checkMode(tripInfo);
            sendDriverResponse(CommonUtils.TRIP_ACCEPTED, tripInfo);
            Toast.makeText(getApplicationContext(), R.string.trip_accepted, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getApplicationContext(), R.string.toast_some_error, Toast.LENGTH_SHORT).show();
        }
    }
    public void rejectTrip(View view){
        // Acceptance happens at once, while a rejection first goes through the confirmation dialog
        // in showPopup.
        showPopup();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the driver's response and trip fields as a form to the server, authenticated with HTTP
     * Basic using the driver's saved mobile number and password. A success response is only
     * logged. A failure logs any server error body and shows a toast. The local trip has already
     * been saved by the caller either way.
     */
    void sendDriverResponse(final String selDriverResponse, TripInfo tInfo){
        SharedPreferences myPrefs = this.getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
        final String uname = myPrefs.getString("driverMobile", "5550100000");
        final String pwd = myPrefs.getString("driverPassword", "YOUR_PASSWORD");

        Toast.makeText(this,"Amount"+driverAcceptedAmount,Toast.LENGTH_SHORT).show();
        Log.d(TAG,"Amount----->"+tInfo.getDriverAcceptedAmount());


        final String SEND_DRIVER_RESPONSE = "https://rideservice.example/wp-json/driver/v1/pushfcmdtoc";
        Log.e(TAG,SEND_DRIVER_RESPONSE);

        StringRequest driverResponseRequest = new StringRequest(Request.Method.POST, SEND_DRIVER_RESPONSE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG,"Driver Response--->" + response);
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                NetworkResponse networkResponse = error.networkResponse;
                // Only a server error that carries a response has a body to decode, using the
                // charset from its headers, or UTF-8 when none is given.
                if (error instanceof ServerError && networkResponse != null) {
                    try {
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        Log.e(TAG, res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                        new ExceptionHandler("TripRequestActivity","sendDriverResponse",e1);
                    }
                }

                Toast.makeText(TripRequestActivity.this.getBaseContext(), R.string.toast_error_fcm_token, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                //Check for null field values

                if (Objects.equals(uname, "") | Objects.equals(pwd, "")) {
                    Toast.makeText(getBaseContext(), R.string.toast_invalid, Toast.LENGTH_LONG).show();
                    return null;
                }

                // Builds "mobile:password" from the trimmed values and Base64-encodes it without
                // line breaks, as the Basic scheme requires.
                String creds = String.format("%s:%s", uname.trim(), pwd.trim());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                headers.put("Authorization", auth);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("driverResponse",selDriverResponse);

                if(tInfo==null) return null;
                params.put("tripID", tInfo.getTripID());
                params.put("feID", String.valueOf(tInfo.getFeID()));
                params.put("customerMobile", tInfo.getCustomerMobile());
                params.put("driverMobile", uname);
                // Sends the amount stored on the trip, which the caller set from
                // driverAcceptedAmount just before.
                params.put("driverAcceptedAmount", String.valueOf(tInfo.getDriverAcceptedAmount()));

                return params;
            }
        };

        driverResponseRequest.setShouldCache(false);
        // Allows one attempt within REQUEST_TIMEOUT_MS, with zero retries and no backoff.
        driverResponseRequest.setRetryPolicy(new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F));

        // Adding request to request queue
        VolleyController.getInstance(this).addToRequestQueue(driverResponseRequest);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        this.mMap = mMap;
        if (tripInfo != null) {
            LatLng srcLatLng = new LatLng(Double.parseDouble(tripInfo.getFromLat()), Double.parseDouble(tripInfo.getFromLng()));
            LatLng destLatLng = new LatLng(Double.parseDouble(tripInfo.getToLat()), Double.parseDouble(tripInfo.getToLng()));
            updateMapPointer(srcLatLng, "SRC");
            updateMapPointer(destLatLng, "DEST");
        }
    }

    // Fetches data from url passed
    private class FetchUrl extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // For storing data from web service
            String data = "";

            try{
                // Fetching the data from web service
                data = downloadUrl(urls[0]);
                Log.d("Background Task data", data.toString());
            }catch(Exception e){
                Log.e(TAG,e.toString());
                new ExceptionHandler("TripRequestActivity","doInBackground",e);
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing the data in non-ui thread
            ParserTask parserTask = new ParserTask();

            parserTask.execute(result);
        }

    }
    /**
     * Parses the directions JSON in the background into routes, each a list of points keyed "lat"
     * and "lng". Any parse error is logged and yields null, which onPostExecute treats as no
     * routes.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask",jsonData[0].toString());
                DataParser parser = new DataParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parse(jObject);
                Log.d("ParserTask","Executing routes");
                Log.d("ParserTask",routes.toString());

            }catch(Exception e){
                Log.e(TAG,e.toString());
                new ExceptionHandler("TripRequestActivity","doInBackground",e);
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            // Traversing through all the routes
            for(int i=0;result != null && i<result.size();i++){
                points = new ArrayList<LatLng>();
                points.clear();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Drawn 10 pixels wide in dark grey.
                lineOptions.width(10);
                lineOptions.color(Color.DKGRAY);

                Log.d("onPostExecute","onPostExecute lineoptions decoded");

            }

            // Drawing polyline in the Google Map for the i-th route
            if(lineOptions != null) {
                // Stored in polyline so that updateMapPointer knows a route exists and clears it
                // before requesting another.
                polyline = mMap.addPolyline(lineOptions);
                polylineList.add(polyline);
                // A route is only requested once both markers exist, so the bounds always have
                // points to include.
                LatLngBounds.Builder b = new LatLngBounds.Builder();

                for (Marker m : markers) {
                    b.include(m.getPosition());
                    Log.i("Builder", "" + m.getPosition());
                }

                final LatLngBounds bounds = b.build();

                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Fits both markers with 50 pixels of padding and then zooms out one
                        // level. This replaces the callback set in updateMapPointer.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                        mMap.moveCamera(cu);
                        mMap.animateCamera(CameraUpdateFactory.zoomOut());
                    }
                });

            }else{
                Log.d("onPostExecute","without Polylines drawn");
            }
        }
    }

    /**
     * Coordinates are joined as plain decimal text. A pickup at 13.05, 80.25 gives
     * origin=13.05,80.25 in the query.
     */
    private String getUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
        return url;
    }
    /**
     * Returns at once. The route is drawn later on the UI thread when ParserTask finishes.
     */
    private void setRoute(LatLng srcLatLng, LatLng destLatLng) {
        String url = getUrl(srcLatLng, destLatLng);
        FetchUrl fetchUrl = new FetchUrl();

        // Start download url in a parallel thread
        fetchUrl.execute(url);

    }

    /**
     * Removes every drawn route from the map and empties the list. The polyline field keeps its
     * last value.
     */
    private void clearRoutes() {
        for (Polyline poly : polylineList){
            poly.remove();
        }
        polylineList.clear();
    }
    /**
     * Reads the response body line by line and joins the lines without separators, which does not
     * affect JSON. Any error is logged and reported, and whatever was read so far, or an empty
     * string, is returned. The finally block closes the stream and disconnects, and its own
     * failures are reported separately.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();
            Log.d("downloadUrl", data.toString());
            br.close();

        }catch(Exception e){
            Log.e(TAG,e.toString());
            new ExceptionHandler("TripRequestActivity","downloadUrl",e);
        }finally{
            try {
                if (iStream != null) {
                    iStream.close();
                }
                urlConnection.disconnect();
            }catch (Exception ex){
                new ExceptionHandler("TripRequestActivity","downloadUrl inside finally",ex);
            }

        }
        return data;
    }

    /**
     * Confirmation dialog that back presses and outside taps cannot dismiss. No only closes it.
     */
    private void showPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_reject);
        builder.setMessage(R.string.reject_msg);
        builder.setIcon(R.drawable.ralogo1);
        builder.setCancelable(false);

        // Add the buttons
        builder.setPositiveButton(R.string.cmnutl_alert_yes_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if(tripInfo!=null) {
                        tripInfo.setDriverAcceptedAmount(String.valueOf(driverAcceptedAmount));
                        tripInfo.setDriverResponse(CommonUtils.TRIP_REJECTED);
                        tripInfo.setMode(CommonUtils.READ_ONLY_MODE);
                        tripInfoInterface.saveOrUpdateTripResults(tripInfo);
                        checkMode(tripInfo);
                        sendDriverResponse(CommonUtils.TRIP_REJECTED,tripInfo);
                        Toast.makeText(getApplicationContext(),R.string.trip_rejected,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), R.string.trip_error_occured, Toast.LENGTH_SHORT).show();
                    }
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        });
        builder.setNegativeButton(R.string.cmnutl_alert_no_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        builder.show();
    }
    /**
     * Builds a maps URL from the driver's position as saddr and the pickup as daddr, with dirflg=d
     * for driving directions, and sends the intent straight to the Google Maps app's activity
     * instead of letting the system choose an app.
     */
    private void showMapFromLocation(String strCurLat, String strCurLng, String fromLat, String fromLng) {

        String uri1 = "";
        uri1 = "&daddr=" + fromLat + "," + fromLng;
        String uri = "saddr=" + strCurLat + "," + strCurLng;
        //  Open Google maps and get the route from source to destination
        Intent in = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?" + uri + uri1 + "&dirflg=d"));
        in.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(in);
    }
}
