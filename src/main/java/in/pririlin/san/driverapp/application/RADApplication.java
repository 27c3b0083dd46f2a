/*
 * Sets up process-wide services when the app starts and gives activities one shared object to
 * reach them through getApp(). onCreate stores the instance, opens the ObjectBox store, creates
 * the fused location client, builds the location request, registers a connectivity receiver and
 * installs the crash handler. Activities then call in to check location settings and permissions,
 * check network and GPS state, and show dialogs that send the user to system settings.
 * getLastKnownLocation geocodes the last fix, saves it to "RADriverPrefs" and broadcasts it
 * locally. sendDriverStatus posts a driver status to the server through Volley.
 */
package in.pririlin.san.driverapp.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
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
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.common.RoyalUnHandledException;
import in.pririlin.san.driverapp.model.abstractionlayer.AndroidPermissionInterface;
import in.pririlin.san.driverapp.model.dao.MyObjectBox;
import in.pririlin.san.driverapp.model.receivers.NetworkChangeReceiver;
import in.pririlin.san.driverapp.view.ExitActivity;
import in.pririlin.san.driverapp.view.RADLocationService;
import in.pririlin.san.driverapp.view.VolleyController;

import io.objectbox.BoxStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Android creates one instance per process before any activity or service, and other code reaches
 * it through getApp().
 */
public class RADApplication extends Application {

    private static final String TAG = "RADApplication";
    /**
     * Set in onCreate and never cleared, so getApp() returns null only if it is called before
     * onCreate has run.
     */
    private static RADApplication radApplication = null;

    /**
     * Static, so every caller of getBoxStore gets the same store, which is built once in onCreate.
     */
    private static BoxStore boxStore;

    /**
     * Created in onCreate; getLastKnownLocation dereferences it, so it depends on onCreate having
     * run.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Overwritten on a pool thread each time a last-location request succeeds with a non-null fix.
     */
    protected Location mLastLocation;
    /**
     * Package-private; built by checkForLocationRequest and read by checkForLocationSettings, so
     * it is null until the former has run.
     */
    LocationRequest locationRequest;

    // location updates interval - 30sec
    protected static long MIN_UPDATE_INTERVAL = 30000;

    /**
     * Passed to startResolutionForResult; the activity gets it back in onActivityResult and uses
     * it to recognise the result of the location-settings dialog.
     */
    private final static int REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE = 0x21;
    private final static int REQUEST_PERMISSIONS_LAST_LOCATION_REQUEST_CODE = 0x22;
    private final static int REQUEST_PERMISSIONS_CURRENT_LOCATION_REQUEST_CODE = 0x23;

    /**
     * Reset to false in onCreate. ensurePermissionsAvailable sets it to true when permissions are
     * already held, and validatePermissionsResult recomputes it from the three flags below.
     */
    private boolean permissionsResult = false;

    /**
     * These flags change only through the setters below; isLocationPermissionGranted needs both
     * fine and coarse to be true.
     */
    private boolean fineLocationPermissionGranted = false;
    private boolean coarseLocationPermissionGranted = false;
    private boolean phoneStatePermissionGranted = false;

    /**
     * Kept in a field so onTerminate unregisters the same instance that onCreate registered.
     */
    private NetworkChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // The instance must be stored first, because getApp() returns this static field and the
        // calls below use it.
        radApplication = this;
        permissionsResult = false;
        // Built once per process; getBoxStore hands this store to callers.
        boxStore = MyObjectBox.builder().androidContext(RADApplication.this).build();

        // getApp() is this instance, because the static field was set just above.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(RADApplication.getApp());

        // Builds locationRequest now, so checkForLocationSettings can add it to a settings check
        // later.
        checkForLocationRequest();

        //Network change listener
        receiver = new NetworkChangeReceiver();
        // Registered on the application context, so the receiver lasts as long as the process and
        // gets every CONNECTIVITY_ACTION broadcast.
        getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Total App Crash Handler
        new RoyalUnHandledException().getUnHandledException();
    }

    @Override
    public void onTerminate() {
        // On real devices the process is killed without this callback, so this unregistration may
        // never run.
        super.onTerminate();
        Log.d(TAG, "onTerminate called");
        //network change listener
        getApplicationContext().unregisterReceiver(receiver);
    }

    // DB Access
    public BoxStore getBoxStore() {
        return boxStore;
    }

    public static RADApplication getApp() {
        return radApplication;
    }

    /**
     * Replaces locationRequest with a new request that asks for updates every MIN_UPDATE_INTERVAL
     * milliseconds (30000 by default) at balanced power accuracy. It only builds the request and
     * checks nothing.
     */
    public void checkForLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(MIN_UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Asks the Play services settings client whether the device's location settings meet
     * locationRequest. Success does nothing. RESOLUTION_REQUIRED opens the system dialog for the
     * activity, SETTINGS_CHANGE_UNAVAILABLE shows a toast, and other status codes are ignored. An
     * exception thrown while building the check is printed and swallowed.
     */
    public void checkForLocationSettings(final Activity activity) {
        try{
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // addLocationRequest returns the same builder, so builderSettings and builder are one
            // object holding the request twice.
            LocationSettingsRequest.Builder builderSettings = builder.addLocationRequest(locationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);

            Task<LocationSettingsResponse> task = client.checkLocationSettings(builderSettings.build());

            // Listeners bound to an activity are removed when that activity stops, so a result
            // that arrives after onStop is not delivered.
            task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                }
            });
            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    // Failures from checkLocationSettings arrive as ApiException, and their status
                    // code picks the branch below.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                // The system dialog's result goes to the activity's
                                // onActivityResult together with
                                // REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE.
                                resolvable.startResolutionForResult(activity,
                                        REQUEST_PERMISSIONS_LOCATION_SETTINGS_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // If the resolution intent cannot be sent, only the stack trace is
                                // printed and no dialog appears.
                                sendEx.printStackTrace();
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Toast.makeText(getApplicationContext(),
                                    "Setting change is not available.Try in another device.",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for the cached last fix. When the task completes it posts work to AsyncTask's shared
     * thread pool. Both branches end by broadcasting "ra_location_update" with latitude and
     * longitude as doubles and an address string that may be null. The completion listener is
     * bound to the activity, so nothing runs if the activity stops first.
     */
    public void getLastKnownLocation(final Activity activity) {
        Log.d(TAG, "LastKnownLocation Called--->");
        mFusedLocationClient.getLastLocation().addOnCompleteListener(
                activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull final Task<Location> task) {
                        // The geocoder blocks on the network, so the lookup and the broadcast run
                        // on a background thread.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Needs both success and a non-null fix. A failed task or a null
                                // result, for example when the device has no fix yet, falls
                                // through to the saved or default coordinates.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    mLastLocation = task.getResult();
                                    if (mLastLocation != null) {
                                        double latitude = mLastLocation.getLatitude();
                                        double longitude = mLastLocation.getLongitude();

                                        // Null when the geocoder finds no match or throws, and the
                                        // broadcast then carries a null address.
                                        String address = getLocationName(latitude,longitude);

                                        // SharedPreferences has no double type, so the coordinates
                                        // are stored as strings. For example, 12.5 is saved as
                                        // "12.5" and parsed back by the else branch on a later
                                        // failure.
                                        SharedPreferences sharedPref = getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPref.edit();

                                        editor.putString("curLat", String.valueOf(latitude));
                                        editor.putString("curLng", String.valueOf(longitude));
                                        editor.apply();
                                        editor.commit();

                                        // send cur location to listeners

                                        try{
                                            Log.d(TAG, "LastKnownLocation Called--->Inside Location Values");
                                            Intent intent = new Intent("ra_location_update");
                                            // put location details in intent
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longitude", longitude);
                                            intent.putExtra("address",address);

                                            // broadcast location.
                                            LocalBroadcastManager.getInstance(RADApplication.getApp()).sendBroadcast(intent);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
                                    // The CommonUtils defaults apply only until the first
                                    // successful fix has been saved.
                                    String savedLat = sharedPref.getString("curLat", String.valueOf(CommonUtils.RA_LAT));
                                    String savedLong = sharedPref.getString("curLng", String.valueOf(CommonUtils.RA_LNG));

                                    // The stored strings and the defaults both come from
                                    // String.valueOf(double), so they parse back to the same
                                    // numbers.
                                    double lat = Double.parseDouble(savedLat);
                                    double lng = Double.parseDouble(savedLong);

                                    String address = getLocationName(lat,lng);

                                    // send saved location to listeners
                                    Intent intent = new Intent("ra_location_update");
                                    // put location details in intent
                                    intent.putExtra("latitude", lat);
                                    intent.putExtra("longitude", lng);
                                    intent.putExtra("address",address);

                                    // broadcast location.
                                    LocalBroadcastManager.getInstance(RADApplication.getApp()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Package-private. Runs the geocoder on the calling thread, which for the location callback is
     * a background thread.
     */
    String getLocationName(double lat, double lng) {
        // Returns null when there is no match or when any exception occurs.
        String myAddress = null;
        try {
            // Locale.ENGLISH makes the address text English whatever the device locale.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
            // Asks for at most one result; this call blocks on the network.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                // Only the first address line of the single match is returned.
                myAddress = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler("RADLocationService", "GetLocationName", e);
        }
        return myAddress;
    }

    /**
     * If permissions are already held, it sets permissionsResult to true and returns. Otherwise it
     * asks CommonUtils to request them and leaves permissionsResult unchanged;
     * validatePermissionsResult updates it once the answer arrives. If the request cannot be made,
     * the application exits through ExitActivity.
     */
    public void ensurePermissionsAvailable(Activity activity) {
        if (CommonUtils.checkAppPermission(this)) {
            Log.d(TAG, "Permission is available");
            permissionsResult = true;
            return;
        }

        Log.d(TAG, "Permission is not available. Requesting.");
        if (CommonUtils.requestPermission(this, activity)) {
            Log.d(TAG, "Permssion has been requested.");
        } else {
            Log.d(TAG, "Cannot request permssion. Need to exit.");
            Log.d(TAG, "Exiting.");
            ExitActivity.exitApplication(RADApplication.this);
        }
    }

    public void validatePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only PERMISSION_REQUEST_CODE updates permissionsResult. Results for any other code leave
        // it unchanged.
        if(requestCode == AndroidPermissionInterface.PERMISSION_REQUEST_CODE){
            CommonUtils.validatePermissionsResult(requestCode, permissions, grantResults);

            // All three flags must be true. For example, fine true, coarse false and phone state
            // true gives false.
            if (isLocationPermissionGranted() && isPhoneStatePermissionGranted()) {
                permissionsResult = true;
            } else {
                permissionsResult = false;
            }
        }
    }

    public void setFineLocationPermissionGranted(boolean fineLocationPermissionGranted){
        this.fineLocationPermissionGranted = fineLocationPermissionGranted;
    }

    public void setCoarseLocationPermissionGranted(boolean coarseLocationPermissionGranted){
        this.coarseLocationPermissionGranted = coarseLocationPermissionGranted;
    }

    public boolean isLocationPermissionGranted(){
        // Both are needed: granting only fine location still returns false.
        return (fineLocationPermissionGranted && coarseLocationPermissionGranted);
    }

    public void setPhoneStatePermissionGranted(boolean phoneStatePermissionGranted){
        this.phoneStatePermissionGranted = phoneStatePermissionGranted;
    }

    public boolean isPhoneStatePermissionGranted(){
        return phoneStatePermissionGranted;
    }

    /**
     * False until ensurePermissionsAvailable or validatePermissionsResult sets it.
     */
    public boolean getPermissionsResult() {
        return permissionsResult;
    }

    public void shutdownService() {
        // stopService on a service that is not running has no effect.
        stopService(new Intent(getApplicationContext(), RADLocationService.class));
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting, and false when either is
     * disconnected. It also returns false for any other combination of states and when any
     * exception is thrown. For example, Wi-Fi CONNECTED with mobile DISCONNECTED matches the first
     * test and returns true.
     */
    public boolean isInternetOn() {
        Log.e(TAG, "Checking Internet");
        // get Connectivity Manager object to check connection
        try {
            ConnectivityManager connec = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // The connected and connecting checks come first, so one disconnected network does not
            // hide another that is up.
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                // if connected with internet
                Log.e(TAG, "isInternetOn  CONNECTED in Application");
                return true;
            } else if (
                    connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
                            connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

                // Reached only when neither network is connected or connecting and at least one
                // reports DISCONNECTED.
                Log.e(TAG, "isInternetOn DISCONNECTED in Application");
                return false;
            }
            Log.e(TAG, "isInternetOn in Application");

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "isInternetOn", e);
        }
        // Also reached for states such as SUSPENDED or UNKNOWN on both networks, and after a
        // caught exception.
        return false;
    }

    /**
     * Returns true if either the GPS or the network provider is enabled. For example, GPS off with
     * network on returns true, and an exception returns false.
     */
    public boolean isGPSon() {
        try {
            LocationManager service = (LocationManager)
                    getApplicationContext().getSystemService(LOCATION_SERVICE);
            boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean enabledNetwork = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (enabledGPS)
                Log.d(TAG, "GPS is enabled");

            if (enabledNetwork)
                Log.d(TAG, "Network is enabled");

            if (!enabledGPS && !enabledNetwork) {
                Log.d(TAG, "GPS and Network are disabled");
                return false;
            } else {
                Log.d(TAG, "GPS,Network is enabled");
                return true;
            }

        } catch (Exception e) {
            Log.d(TAG, "GPS and Network are disabled");
            new ExceptionHandler(TAG, "isGPSOn", e);
            return false;
        }

    }

    /**
     * Shows a dialog that cannot be cancelled. Yes opens the system location-source settings, and
     * No closes the dialog and finishes the activity together with the activities below it that
     * share its affinity.
     */
    public void buildAlertMessageNoGps(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Log.e("Dbg_Log_for_SSActy", "154 buildAlertMessageNoGps entering ");
        builder.setMessage(R.string.enable_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.cmnutl_alert_yes_btn, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.e("Dbg_Log_for_SSActy", "160 buildAlertMessageNoGps YES  clicked ");
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // startActivity here belongs to the Application rather than the activity,
                        // and starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton(R.string.cmnutl_alert_no_btn, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.e("Dbg_Log_for_SSActy", "166 buildAlertMessageNoGps NO clicked ");
                        dialog.cancel();
                        // finishAffinity closes this activity and every activity below it in the
                        // same task that shares its affinity.
                        activity.finishAffinity();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same dialog pattern as buildAlertMessageNoGps. Yes tries three settings screens in order and
     * stops at the first one that starts without throwing. After that it always opens the wireless
     * settings too.
     */
    public void buildAlertMessageNoInternet(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Log.e(TAG, "buildAlertMessageNoInternet ");
        builder.setMessage(R.string.enable_data)
                .setCancelable(false)
                .setPositiveButton(R.string.cmnutl_alert_yes_btn, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.e(TAG, "buildAlertMessageNoInternet YES clicked going to show settings ");
                        try {
                            Log.e(TAG, "try 1 Settings$DataUsageSummaryActivity");
                            // Open the generic Android Data Usage settings.
                            final Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This explicit component may not exist on a given device; starting it
                            // then throws and the next fallback is tried.
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$DataUsageSummaryActivity"));
                            startActivity(intent);

                        } catch (final Exception e) {
                            Log.e(TAG, e.toString());
                            try {
                                Log.e(TAG, "try 2 NetworkSetting");
                                // Fallback: phone app network settings.
                                final Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (final Exception ex) {
                                Log.e(TAG, ex.toString());
                                try {
                                    Log.e(TAG, "try 3 ACTION_NETWORK_OPERATOR_SETTINGS ");
                                    // Fallback: network operator settings.
                                    final Intent intent = new Intent(
                                            Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (final Exception e1) {
                                    Log.e(TAG, e1.toString());
                                    Log.e(TAG, "catch 3 reached in enabling mobile data");
                                }
                            }
                        }
                        // Runs whether a fallback succeeded or all three failed, so the wireless
                        // settings screen opens on top of any screen started above.
                        Intent myIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton(R.string.cmnutl_alert_no_btn, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.e(TAG, "buildAlertMessageNoInternet NO clicked ");
                        dialog.cancel();
                        activity.finishAffinity();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //send driver status to server
    public static void sendDriverStatus(final Context ctx, final String status) {
        try {

            SharedPreferences prefs = ctx.getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
            // An empty string when nothing is stored; getHeaders checks for that.
            final String DRIVER_PHONE = prefs.getString("driverMobile", "");
            final String SEND_PASSWORD = prefs.getString("driverPassword", "");
            String domain = prefs.getString("domain", "https://driver-portal.example");
            Log.d(TAG, "Driver Request--->" + status);

            // The path is appended directly to the stored domain, or to the built-in default when
            // none is stored.
            final String SEND_URL = domain + "/wp-json/driver/v1/updateStatus";
            StringRequest vsr = new StringRequest(Request.Method.POST, SEND_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "Driver Response--->" + response);
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Guards the dereference below before the error is logged and a toast is
                    // shown.
                    if (error == null) {
                        Log.e(TAG, "VolleyError is null");
                        return;
                    }
                    error.printStackTrace();
                    NetworkResponse response = error.networkResponse;
                    // For a server error that has a body, the body is decoded with the charset
                    // from the response headers (utf-8 if none is given) and logged.
                    if (error instanceof ServerError && response != null) {
                        try {
                            String res = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            Log.e(TAG, res);
                        } catch (UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Shown for every non-null error, timeouts included; Volley calls this
                    // listener on the main thread.
                    Toast.makeText(ctx, R.string.toast_driver_response_error, Toast.LENGTH_SHORT).show();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // If either credential is empty, it shows a toast and returns null instead of
                    // a header map.
                    if (Objects.equals(DRIVER_PHONE, "") | Objects.equals(SEND_PASSWORD, "")) {
                        Toast.makeText(ctx, R.string.toast_invalid, Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    // Phone and password are trimmed, joined with a colon and Base64-encoded for
                    // Basic auth. For example, "98765:pw" becomes "OTg3NjU6cHc=". NO_WRAP keeps
                    // the encoded text on one line, as a header value must be.
                    String creds = String.format("%s:%s", DRIVER_PHONE.trim(), SEND_PASSWORD.trim());
                    String auth = "Basic "
                            + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    // Matches the form-encoded body that Volley builds from getParams.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // For a POST, Volley form-encodes these pairs into the request body.
                    Map<String, String> params = new HashMap<>();
                    params.put("driverMobile", DRIVER_PHONE);
                    params.put("driverPassword", SEND_PASSWORD);
                    params.put("status", status);
                    return params;
                }
            };

            // Caching is off, so each status update reaches the server.
            vsr.setShouldCache(false);
            // Zero retries and a zero backoff multiplier give a single attempt that times out
            // after CommonUtils.REQUEST_TIMEOUT_MS.
            vsr.setRetryPolicy(new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0));
            // Added to the queue that VolleyController shares; the request runs asynchronously.
            VolleyController.getInstance(ctx).addToRequestQueue(vsr);
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request are logged and handed to
            // ExceptionHandler, and no toast is shown.
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "sendDriverStatus", e);
        }
    }

}
