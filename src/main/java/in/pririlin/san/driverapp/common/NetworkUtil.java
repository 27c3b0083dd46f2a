/*
 * Classifies the device's active network as Wi-Fi, mobile or none and maps that result to a
 * user-facing string resource. getConnectivityStatusString builds on getConnectivityStatus, whose
 * int codes are the three public fields.
 */
package in.pririlin.san.driverapp.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import in.pririlin.san.driverapp.R;

public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getSimpleName();
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    /**
     * Looks only at the active network. A network that is connected or connecting gives TYPE_WIFI
     * for Wi-Fi and TYPE_MOBILE for every other type, ethernet and VPN included. No active
     * network, or a failure reported through ExceptionHandler, gives TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {

                if(activeNetwork.isConnected() || activeNetwork.isConnectedOrConnecting()) {
                    Log.d("Network Info","--->"+activeNetwork.toString());
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                        return TYPE_WIFI;

                    if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                        return TYPE_MOBILE;
                    else
                        return TYPE_MOBILE;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "getConnectivityStatus", e);
            return TYPE_NOT_CONNECTED;
        }

        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        int conn = NetworkUtil.getConnectivityStatus(context);
        String status = null;
        if (conn == NetworkUtil.TYPE_WIFI) {
            status = context.getResources().getString(R.string.toast_status);
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            status = context.getResources().getString(R.string.toast_status1);
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            status = context.getResources().getString(R.string.toast_status2);
        }
        return status;
    }
}
