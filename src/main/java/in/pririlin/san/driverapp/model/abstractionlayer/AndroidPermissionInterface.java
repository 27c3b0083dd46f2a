package in.pririlin.san.driverapp.model.abstractionlayer;

import android.app.Activity;
import android.content.Context;

/**
 * Result handlers should match PERMISSION_REQUEST_CODE, which is 200, to pick out the reply to
 * requestPermission.
 */
public interface AndroidPermissionInterface
{
    //todo:define a global int value that would be used to request for runtime permission
    int PERMISSION_REQUEST_CODE=200;

    //todo:this method will check all the required permissions for this application are enabled for this app or not
    boolean checkAppPermission(Context context);

    //todo:based on the API level implement the run time permission
    boolean requestPermission(Context context, Activity activity);
}
