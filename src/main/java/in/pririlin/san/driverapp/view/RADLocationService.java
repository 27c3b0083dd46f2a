package in.pririlin.san.driverapp.view;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************
 *Class that manages the GPS services of the app            *
 ************************************************************/
public class RADLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = RADLocationService.class.getSimpleName();

    //flag for Google API client's connection state
    public static int ConnectionState=-1;

    //a variable to hold address
    static String address;

    //current location of the device (latitude, longitude)
    static Location currentLocation;

    //google to connect to GPS
    private GoogleApiClient mGoogleApiClient;

    //builds of LocationRequest to be used to set location tracking parameter
    private LocationRequest mLocationRequestBalancedPowerAccuracy;

    /**
     * Both are created only in handlerFunc(); onDestroy() uses them to cancel the repeating poll.
     */
    private Runnable run;
    private Handler handler=null;

    //interval between location updates
    private long UPDATE_INTERVAL = 30 * 1000;  /* 30 secs */

    //minimum time duration accepted between each update
    private long FASTEST_INTERVAL = 30000; /* 30 sec */


    /*===================DEFINED FUNCTIONS=======================*/

    //called when the service is initiate through startService()
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG,"Service Started");

        //update the time duration between each location update, previously set by user
        setTimerValue();

        //display a toast to the user indicating service started
        Toast.makeText(getApplicationContext(), R.string.toast_service_started,Toast.LENGTH_SHORT).show();

        //manage notification
        setNotifications();

        //connect to GPS on a low power state and set request parameters
         mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                 .addApi(LocationServices.API)
                 .addConnectionCallbacks(this)
                 .addOnConnectionFailedListener(this)
                .build();

         if(mGoogleApiClient==null)
         {
             Log.d(TAG, "GoogleApiClient is null");
             return;
         }

        //establish connection with GPS
        mGoogleApiClient.connect();

        //create location request object and set required parameter
        mLocationRequestBalancedPowerAccuracy = new LocationRequest();
        // Uses UPDATE_INTERVAL and FASTEST_INTERVAL as set by setTimerValue(), so that call must
        // stay ahead of building this request in onCreate().
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(UPDATE_INTERVAL);

        //the parameter to handle if there are multiple handles to update location.
        // It doesn't updates for less than FASTEST_INTERVAL
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(FASTEST_INTERVAL);

        //poll for updates repeatedly
        handlerFunc();

    }

    //called whenever the service is started
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);

        // START_STICKY asks the system to recreate the service after it is killed; onCreate() then
        // runs again and rebuilds the client, request and poll.
        return Service.START_STICKY;
    }

    //called when Service is stopped. Stops location tracking and
    // sends a call to server updating the status as offline.
    @Override
    public void onDestroy() {
        // Cancel the poll first so it cannot request updates again while the client is being
        // disconnected below.
        handler.removeCallbacks(run);

        //disconnects the service from GPS
        stopTrackingLocation();

        //tell system that service is to be removed from foreground
        stopForeground(true);

        // Runs on every onDestroy(), so each stop of the service reports the driver as offline to
        // the server.
        RADApplication.sendDriverStatus(getApplicationContext(), "offline");
        super.onDestroy();

        Toast.makeText(getApplicationContext(), R.string.toast_service_stoped,Toast.LENGTH_SHORT).show();
    }

    //poll GPS every 5 seconds
    public void handlerFunc()
    {
        // Bound to the main looper, so run() and startLocationTracking() always execute on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        run=new Runnable() {
            @Override
            public void run() {

                // Reschedules itself before doing any work, so the 5000 ms cycle continues until
                // onDestroy() removes it.
                handler.postDelayed(run,5000);
                // ConnectionState starts at -1. It becomes 1 once connected with permission, 2
                // once updates are requested, and 0 after stopping. Only state 1 requests updates,
                // so polling does nothing once tracking has started.
                if (ConnectionState==1)
                    startLocationTracking();
            }
        };
        handler.post(run);
    }

    //called after GPS has be connected
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // State moves to 1 only if fine or coarse permission is granted. With neither, the
            // state stays unchanged and the poll never requests updates.
            if (ActivityCompat.checkSelfPermission(RADApplication.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(RADApplication.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                ConnectionState = 1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler("RADLocationService", "onConnected", e);
        }
    }

    //Updates the server with user's current location.
    // Called by fusedLocationProvider whenever there is
    // change in the location of the device
    @Override
    public void onLocationChanged(Location location) {
        // Kept in static fields, so other classes in this package can read the last fix and its
        // address.
        currentLocation=location;
        if (currentLocation!=null) {
            final double lat = currentLocation.getLatitude();
            final double lng = currentLocation.getLongitude();
            final Location fix = location;
            // The geocoder blocks on the network, so the lookup, upload and broadcast run on a
            // background thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // GetLocationName() returns an empty name when there is no match or on error;
                    // it is still uploaded and broadcast.
                    address = GetLocationName(lat,lng);
                    // The upload happens before the UI broadcast, and both receive the same address value.
                    updateRemote(fix,address);
                    Log.d(TAG, "Location - Lat-" + lat + ", Long-" + lng);
                    updateUI(lat, lng, address);
                }
            });
        }
    }

    //update Location data in the UI
    private void updateUI(double lat, double lng, String address) {
        // Receivers must register for this exact action and read the extras "latitude" and
        // "longitude" as doubles and "address" as a string.
        Intent i = new Intent("ra_location_update");
        i.putExtra("latitude", lat);
        i.putExtra("longitude",lng);
        i.putExtra("address",address);
        // Local broadcast, so the intent stays within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    //requests fusedLocationProvider for location updates every UPDATE_INTERVAL
    public void startLocationTracking() {
        try {
            if (    ActivityCompat.checkSelfPermission(RADApplication.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(RADApplication.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // Not yet connected: the state is kept at 1, so the next 5-second tick tries
                // again.
                if (!mGoogleApiClient.isConnected()) {
                    ConnectionState = 1;
                    return;
                }

                // Registers this service as the listener; onLocationChanged() then fires no more
                // often than FASTEST_INTERVAL.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequestBalancedPowerAccuracy, this);

                // State 2 stops later poll ticks from registering the listener a second time.
                ConnectionState = 2;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler("RADLocationService", "startLocationTracking", e);
        }
    }

    //called by onDestroy() and disconnects service from GPS
    public void stopTrackingLocation(){
        // removeLocationUpdates() needs a connected client. ConnectionState is reset to 0 only on
        // that path.
        if(mGoogleApiClient.isConnected()){
           LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            ConnectionState=0;
            Log.d(TAG, "from stop tracking func");
        } else {
            // A client still connecting is cancelled, so it never connects for a stopped service.
            mGoogleApiClient.disconnect();
        }
        Log.d(TAG, "from stop track outside condition");
    }

    //google API suspends connection. Auto function.
    @Override
    public void onConnectionSuspended(int i) {
    }

    //google API connection failure. Auto function.
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //manages service notification
    private void setNotifications() {
        try {
            Intent intent;
            //  Set Notifications
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                intent = new Intent(RADApplication.getApp(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The same id names both the builder's channel and the channel created below. On O
                // and later, the channel must exist before startForeground() posts the
                // notification.
                String id="RoyalDriver_Service";
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(RADApplication.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder builder = new Notification.Builder(this, id)
                        .setSmallIcon(R.drawable.notification_icon)//a resource for your custom small icon
                        .setContentTitle("RoyalDriver")
                        .setContentText("Service is Running")
                        .setAutoCancel(true) // auto dismiss the notification
                        .setSound(defaultSoundUri).setContentIntent(pendingIntent);

                CharSequence name = "Channel human readable title";

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // Creating a channel with an id that already exists does not add a second one, so
                // repeating this on every onCreate() is harmless.
                mNotificationManager.createNotificationChannel(mChannel);
                Notification notification = builder.build();
                // stopForeground(true) in onDestroy() removes this notification.
                startForeground(123, notification);
            } else {
                intent = new Intent(RADApplication.getApp(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(RADApplication.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.notification_icon)//a resource for your custom small icon
                                .setContentTitle("RoyalDriver")
                                .setContentText("Service is Running")
                                .setAutoCancel(true) // auto dismiss the notification
                                .setSound(defaultSoundUri).setContentIntent(pendingIntent)
                                .build();

                startForeground(123, mBuilder);
            }
        } catch (Exception e){
            Log.e(TAG, e.toString());
            new ExceptionHandler("RADLocationService", "setNotifications", e);
        }
    }

    //concerned function which in-turn calls the function to update location to server.
    private boolean updateRemote(Location location, String address) {
        // Fallback coordinates, sent only when location is null; onLocationChanged() never passes
        // null, so they are normally replaced.
        double lng = CommonUtils.RA_LNG;
        double lat = 12.99601;

        try {
            if (location != null) {
                lng = location.getLongitude();
                lat = location.getLatitude();
            }
            // Longitude comes first, matching UpdateLocation(lon, lat, ...).
            UpdateLocation(lng, lat, address);
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            new ExceptionHandler("RADLocationService", "updateRemote", e);
            // Returns false only on JSONException. Network and server errors arrive later in the
            // Volley listeners and do not change this result.
            return false;
        }
    }

    //uploads location to server
    void UpdateLocation(final double lon, final double lat, final String currentLocationname) throws JSONException {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
        final String lng = String.valueOf(lon);
        final String lati = String.valueOf(lat);
        String url = "";
        String endURL = "driver/v1/ra_latlngstatus";
        // The target is <domain>/wp-json/driver/v1/ra_latlngstatus, with the domain taken from the
        // "domain" pref.
        String baseURL = prefs.getString("domain", "https://driver-api.example");
        final String uname = prefs.getString("driverMobile", "");
        final String pwd = prefs.getString("driverPassword", "");
        final String postid = prefs.getString("post_id", "");
        SharedPreferences sPref = getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        // Saved before the request is sent, so curLat and curLng hold the last attempted upload
        // even if it fails.
        editor.putString("curLat", lati);    //store the last sent latitude
        editor.putString("curLng", lng);    //store the last sent longitude
        editor.apply();
        editor.commit();


        // The FCM token saved by StartActivity; it is empty if none was stored.
        final String token = prefs.getString("token","");

        url = baseURL + "/wp-json/" + endURL;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG,response);

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Ignored silently if the response is not valid JSON or has no "code" field.
                if (jsonObj != null && jsonObj.has("code")) {
                    String code = null;
                    try {
                        code = jsonObj.getString("code");
                        Log.e(TAG, "188 response has code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == null) {
                        Log.e(TAG, "468 response has no getcode");
                        Toast.makeText(getApplicationContext(), R.string.toast_error_res, Toast.LENGTH_LONG).show();
                    } else if (code.contains("Failed_logged_in_another_device")) {
                        Log.e(TAG, "471 Failed_logged_in_another_device");
                        Toast.makeText(getApplicationContext(), R.string.toast_another_login, Toast.LENGTH_LONG).show();
                        logout();
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                NetworkResponse response = error.networkResponse;

                // Only ServerError bodies are decoded for logging; other failures are just
                // printed.
                if (error instanceof ServerError && response != null) {
                    try {
                        String reponseStatus = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        Log.e(TAG,reponseStatus);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Empty credentials are only logged; the header is still sent.
                if (Objects.equals(uname, "")|Objects.equals(pwd, "")) {
                    Log.e(TAG, "user name or password is empty,");
                }
                // Basic auth is the Base64 of "mobile:password", both trimmed. For example, "abc"
                // and "xyz" give "abc:xyz", which encodes as YWJjOnh5eg==.
                params.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", uname.trim(), pwd.trim()).getBytes(), Base64.NO_WRAP));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();


                params.put("postid", postid);
                params.put("maplat", lati);
                params.put("maplng", lng);
                params.put("addr", currentLocationname);
                // Read at send time from the "driverStatus" pref; defaults to "ready".
                params.put("driverstatus", getDriverStatus());
                params.put("fcmToken", token);

                Log.e(TAG,params.toString());

                return params;
            }
        };

        request.setShouldCache(false);
        // No retries, so a failed upload is dropped and the next location fix sends fresh values.
        request.setRetryPolicy(new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F));
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    //returns address from latitude and longitude
    String GetLocationName(double lat, double lng) {
        String locationName = "";
        try {
            Geocoder geo = new Geocoder(getApplicationContext(), Locale.ENGLISH);
            // Asks for at most one result and uses only its first address line. Returns "" on no
            // match or on any exception, such as an IOException when no geocoding backend or
            // network is available.
            List<Address> addresses = geo.getFromLocation(lat, lng, 1);

            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                locationName = address.getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler("RADLocationService", "GetLocationName", e);
        }
        return locationName;
    }

    //get the status of driver (on-duty, off-duty)
    private String getDriverStatus(){
        SharedPreferences pref = getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
         return pref.getString("driverStatus", "ready");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    //function executed to logout
    private void logout(){
        CommonUtils.LogoutActivites(getApplicationContext());
    }

    //fetches value of location update interval and fastest location update interval from sharedPrefs
    private void setTimerValue() {
        SharedPreferences prefs = getSharedPreferences("RADriverPrefs", MODE_PRIVATE);
        // The pref must be stored as a long, because getLong throws ClassCastException for any
        // other type. The default is 30000 ms. FASTEST_INTERVAL is tied to this value, so updates
        // never arrive faster than the configured interval.
        UPDATE_INTERVAL = prefs.getLong("UpdateInterval",30 * 1000 /* 30 sec */);
        FASTEST_INTERVAL = UPDATE_INTERVAL;
    }
}
