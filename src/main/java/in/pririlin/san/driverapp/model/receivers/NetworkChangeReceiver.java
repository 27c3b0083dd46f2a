package in.pririlin.san.driverapp.model.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import in.pririlin.san.driverapp.common.NetworkUtil;

/**
 * Tells the driver when the connection changes: Wi-Fi, mobile data or none.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, NetworkUtil.getConnectivityStatusString(context), Toast.LENGTH_SHORT).show();
    }
}
