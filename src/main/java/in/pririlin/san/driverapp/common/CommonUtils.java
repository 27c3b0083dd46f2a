/*
 * Static helpers for the driver app: permission checks handed to a version-specific permission
 * object, device-detail maps built from telephony, build and display data plus the stored token,
 * time formatting, connectivity, GPS and service checks, and logout. Most methods that touch
 * system services catch every exception, log it and pass it to ExceptionHandler, then return a
 * fallback such as false or an empty map. ExceptionHandler in turn calls
 * GetMobileDetailsForErrorLog to build its report. The private preference file "RADriverPrefs" is
 * read by GetAppToken and written by LogoutActivites. isInternetOn and isGPSon are instance
 * methods and need an object; the rest are static.
 */
package in.pririlin.san.driverapp.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.model.abstractionlayer.AndroidPermissionAbstractionFactory;
import in.pririlin.san.driverapp.model.abstractionlayer.AndroidPermissionInterface;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.view.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Server base address. ExceptionHandler posts to a path on the same host but writes the full
     * address out instead of reading this field.
     */
    public static String URL = "https://driverservice.example/";
    /**
     * A fixed latitude and longitude pair, in decimal degrees.
     */
    public static double RA_LAT = 12.9960048;
    public static double RA_LNG = 80.1902382;
    /**
     * String values for logout, trip states, screen modes and notification types. They are
     * non-final statics, so any code can reassign them and every reader then sees the new value.
     */
    public static String LOGOUT = "logout";
    public static String TRIP_ACCEPTED = "accepted";
    public static String TRIP_REJECTED = "rejected";
    public static String TRIP_WAITING = "waiting";
    public static String TRIP_TIMEOUT = "timedout";
    public static String EDIT_MODE="edit";
    public static String READ_ONLY_MODE="readOnly";
    public static String CALL_NOTIFICATION = "Call";
    public static String TRIP_NOTIFICATION = "Trip";
    // Every server request gives up after this many milliseconds (0 would mean never).
    public static int REQUEST_TIMEOUT_MS = 30000;

    /**
     * Asks the factory for the permission object that matches the running Android version and
     * hands the check to it. When the factory yields null, the answer is false, so callers treat
     * that case as not permitted.
     */
    public static boolean checkAppPermission(Context context) {
        AndroidPermissionInterface androidVersionObj = AndroidPermissionAbstractionFactory.getAndroidPermissionversionObject();
        Log.d(TAG,"AndroidObj--->"+androidVersionObj);
        if(androidVersionObj!=null)
            return androidVersionObj.checkAppPermission(context);
        else
            return false;


    }

    /**
     * Hands the request to the same factory object. The result stays false when there is no
     * object, and otherwise is whatever that object reports.
     */
    public static boolean requestPermission(Context context, Activity activity) {

        boolean permissionRequested = false;
        AndroidPermissionInterface androidVersionObj = AndroidPermissionAbstractionFactory.getAndroidPermissionversionObject();
        if(androidVersionObj!=null)
            permissionRequested = androidVersionObj.requestPermission(context, activity);

        return permissionRequested;

    }

    /**
     * Takes the arguments of a permission-result callback. Each permission whose name contains one
     * of three substrings updates the matching flag on the application object; other permissions
     * are ignored. A result of 0 or more counts as granted, matching PERMISSION_GRANTED (0)
     * against PERMISSION_DENIED (-1). True means the loop finished. False means something threw,
     * for example grantResults being shorter than permissions.
     */
    public static boolean validatePermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults) {

        boolean validatePermissions = false;
        try {
            Log.d(TAG, "In onRequestPermissionResult");
            Log.d(TAG, "Request code is " + String.valueOf(requestCode));
            for(int i = 0; i < permissions.length; i++){
                Log.d(TAG, "permission is " + permissions[i]);
                boolean isPermissionGranted = grantResults[i] >= 0;
                if(permissions[i].contains("ACCESS_FINE_LOCATION"))
                    RADApplication.getApp().setFineLocationPermissionGranted(isPermissionGranted);
                else if(permissions[i].contains("ACCESS_COARSE_LOCATION"))
                    RADApplication.getApp().setCoarseLocationPermissionGranted(isPermissionGranted);
                else if(permissions[i].contains("READ_PHONE_STATE"))
                    RADApplication.getApp().setPhoneStatePermissionGranted(isPermissionGranted);
            }


            validatePermissions = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "validatePermissionsResult", e);
        }

        return validatePermissions;
    }

    /**
     * Reads the "token" entry from the private RADriverPrefs file and gives an empty string when
     * none is stored. Both device-detail maps send this value as their token entry.
     */
    public static String GetAppToken(Context context){

        SharedPreferences sharedpref;
        String token ="";
        sharedpref = context.getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
        token = sharedpref.getString("token","");
        Log.d(TAG,"App Token--->"+token);
        return token;

    }

    /**
     * Returns null at once without READ_PHONE_STATE, because the IMEI calls need that permission.
     * Otherwise it fills a map with the IMEI (getImei from API 26, getDeviceId before), the
     * upper-cased manufacturer and model, the OS release, a fixed app version string, the stored
     * token, and screen width, height and density as decimal strings. Every put comes after all
     * the reads, so if a read throws, the exception is reported and an empty map is returned.
     */
    public static Map<String, String> GetMobileDetails(Context context){
        Map<String, String> phonedetails = new HashMap<>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String deviceIMEI = "0";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                deviceIMEI = telephonyManager.getImei();
            } else {
                deviceIMEI = telephonyManager.getDeviceId();
            }

            String deviceMan = Build.MANUFACTURER.toUpperCase();
            String deviceModel = Build.MODEL.toUpperCase();
            String os = Build.VERSION.RELEASE;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int dpi = displayMetrics.densityDpi;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            String fcmid = GetAppToken(context);

            phonedetails.put("imeiNumber", deviceIMEI);
            phonedetails.put("deviceModel", deviceModel);
            phonedetails.put("os", os);
            phonedetails.put("raAppVer","20181014");
            phonedetails.put("mfrName", deviceMan);
            phonedetails.put("fcmtoken", fcmid);
            phonedetails.put("width",String.valueOf(width));
            phonedetails.put("height",String.valueOf(height));
            phonedetails.put("densityDpi",String.valueOf(dpi));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "GetMobileDetails", e);
        }

        return phonedetails;
    }


    /**
     * Gathers the same data as GetMobileDetails under the key names used for error reports. It
     * also returns null without READ_PHONE_STATE. The screen entry joins width and height in
     * pixels, e.g. "1080x1920".
     */
    public static Map<String, String> GetMobileDetailsForErrorLog(Context context){
        // As in GetMobileDetails, a read that throws leaves this map empty. ExceptionHandler then
        // adds its own entries to whatever map is returned.
        Map<String, String> phonedetails = new HashMap<>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String deviceIMEI = "0";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                deviceIMEI = telephonyManager.getImei();
            } else {
                deviceIMEI = telephonyManager.getDeviceId();
            }

            String deviceMan = Build.MANUFACTURER.toUpperCase();
            String deviceModel = Build.MODEL.toUpperCase();
            String os = Build.VERSION.RELEASE;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int dpi = displayMetrics.densityDpi;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            String fcmid = GetAppToken(context);

            phonedetails.put("phoneImei", deviceIMEI);
            phonedetails.put("phoneModel", deviceModel);
            phonedetails.put("phoneApi", os);
            phonedetails.put("appVer","20181014");
            phonedetails.put("phoneMnfctr", deviceMan);
            phonedetails.put("fcmToken", fcmid);
            phonedetails.put("phoneScreen",String.valueOf(width)+"x"+String.valueOf(height));
            phonedetails.put("densityDpi",String.valueOf(dpi));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "GetMobileDetails", e);
        }

        return phonedetails;
    }

    /**
     * Splits a duration into whole days, hours, minutes and seconds, each reduced by the larger
     * units, and drops any leftover milliseconds. For example, 90061000 gives "1 Days 1 Hours 1
     * Minutes 1 Seconds.". A null argument throws on unboxing, since nothing is caught here.
     */
    public static String calculateTime(Long Millis){
        int days = (int) TimeUnit.MILLISECONDS.toDays(Millis);
        long hours = TimeUnit.MILLISECONDS.toHours(Millis) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(Millis));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Millis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Millis));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Millis));
        return String.valueOf(days) + " Days "+
                String.valueOf(hours)+" Hours "+
                String.valueOf(minutes)+" Minutes "+
                String.valueOf(seconds)+" Seconds.";
    }


    /**
     * Mobile and Wi-Fi are checked, and a connecting state counts as on. getNetworkInfo returns
     * null for a type the device lacks; the resulting exception is caught and gives false.
     */
    public boolean isInternetOn(Context ctx) {
        // get Connectivity Manager object to check connection
        try {
            // Both the DISCONNECTED branch and the fall-through return false, so other states such
            // as SUSPENDED also give false.
            ConnectivityManager connec =
                    (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Check for network connections
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    android.net.NetworkInfo.State.CONNECTED
                    || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    android.net.NetworkInfo.State.CONNECTING
                    || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                    android.net.NetworkInfo.State.CONNECTING
                    || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                    android.net.NetworkInfo.State.CONNECTED) {

                return true;

            } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                    android.net.NetworkInfo.State.DISCONNECTED
                    || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                    android.net.NetworkInfo.State.DISCONNECTED) {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "isInternetOn", e);
        }
        return false;
    }

    /**
     * Only the GPS provider is checked, so a device that locates by network alone still gives
     * false. A failure to reach the location service is reported and also gives false.
     */
    public boolean isGPSon(Context ctx) {
        boolean gpsOn = false;
        try {
            LocationManager service = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                gpsOn = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "isGPSon", e);
        }

        if (gpsOn) return true;
        else return false;
    }


    /**
     * The steps run in order: the driver is marked offline and logged out in RADriverPrefs, the
     * application's service is shut down, everything held by TripInfoImpl is removed, and the
     * start screen is launched in a fresh task. If any step throws, the later steps are skipped
     * and the exception is reported.
     */
    public static void LogoutActivites(Context ctx) {
        SharedPreferences sharedpref;
        try {
            Log.e(TAG, " 191 LogoutActivites");
            sharedpref = ctx.getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpref.edit();
            editor.putString("driverStatus","offline");
            editor.putBoolean("LoggedIn",false);
            // commit writes before it returns, so the offline and logged-out flags are stored
            // before the later steps run.
            editor.commit();

            RADApplication.getApp().shutdownService();
            Log.e(TAG, " 199 LogoutActivites shutdownService called");
            new TripInfoImpl().removeAll();
            Log.e(TAG, " 204 LogoutActivites removeAll tripInfoInterface");
            Log.e(TAG, " 208 about to start LoginActivity LogoutActivites");
            Intent startIntent = new Intent(ctx, StartActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the existing task, so Back cannot return
            // to screens from the logged-out session. NO_HISTORY keeps the start screen out of the
            // back stack once the user leaves it.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // NEW_TASK lets the activity start from a non-Activity context, and CLEAR_TASK needs it.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(startIntent);
            Log.e(TAG, " 215 LogoutActivites startActivity of LoginActivity called");
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            new ExceptionHandler(TAG,"LogoutActivites",e);

        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so Back or a tap outside cannot dismiss it and the
     * user must pick Yes or No. As with any dialog, it must be shown from the UI thread while the
     * activity is running.
     */
    public static void showPopup(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cmnutl_confirm_logout);
        builder.setMessage(R.string.logout_msg);
        builder.setIcon(R.drawable.ralogo1);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.cmnutl_alert_yes_btn,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The application context is passed because the activity is finished right
                    // after, and LogoutActivites starts a new activity from that context.
                    LogoutActivites(activity.getApplicationContext());
                    dialog.cancel();
                    activity.finish();
                }
            });
        builder.setNegativeButton(R.string.cmnutl_alert_no_btn,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        builder.show();
    }


    /**
     * The argument is epoch milliseconds. The result uses the device's default zone
     * and locale, with a 12-hour clock and AM/PM. For example, 0 in UTC gives "01-Jan-1970
     * 12:00:00 AM". A new formatter is built per call, so no instance is shared between threads.
     */
    public static String ConvertMillisToDateTime(long Millis){
        String formattedDate="";
        Date date = new Date(Millis);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Same as ConvertMillisToDateTime without the time part. For example, 0 in UTC gives
     * "01-Jan-1970", and the month abbreviation follows the default locale.
     */
    public static String ConvertMillisToDate(long Millis){
        String formattedDate="";
        Date date = new Date(Millis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Looks up the device's default zone by its ID and subtracts that zone's UTC offset at the
     * given instant, daylight saving included, from the input. In a zone at UTC+05:30 the offset
     * is 19800000 ms, so 100000000 becomes 80200000. At UTC itself the value is unchanged.
     */
    public static long UTCtoLocalTime(long UTCtime){
        final Calendar cal = Calendar.getInstance();
        String tz = cal.getTimeZone().getID();
        final TimeZone utcTimeZone = TimeZone.getTimeZone(tz);
        // offset will hold the utc offset for actual timezone
        int offset = utcTimeZone.getOffset(UTCtime);
        // subtract offset
        return new Date(UTCtime - offset).getTime();
    }

    /**
     * Scans every running service that ActivityManager reports and matches on the fully qualified
     * class name, so a class with the same simple name in another package does not match. Errors
     * are reported and give false.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass,Context ctx) {
        try {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG,"isMyServiceRunning",e);
        }

        return false;
    }
}
