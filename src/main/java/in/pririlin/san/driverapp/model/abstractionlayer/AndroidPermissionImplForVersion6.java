/*
 * Adds the runtime prompt on top of the inherited check by asking for phone state and fine
 * location under the shared request code 200, so the activity's result callback can recognise the
 * answer. A true result means the request was sent, not that anything was granted.
 */
package in.pririlin.san.driverapp.model.abstractionlayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import in.pririlin.san.driverapp.common.ExceptionHandler;

public class AndroidPermissionImplForVersion6 extends  AndroidPermissionImplForVersion5
{
    @Override
    public boolean requestPermission(Context context, Activity activity)
    {
        try
        {
            // This call returns at once; the user's choice arrives later in the activity's result
            // callback, where checkAppPermission can read the new state.
            ActivityCompat.requestPermissions(activity, new String[]
                            {
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION

                            },
                    AndroidPermissionInterface.PERMISSION_REQUEST_CODE);
        }
        catch (Exception e)
        {
            // A failure returns false, the same value the Version5 class returns when it cannot
            // prompt.
            Log.e("AndroidPermImplForV6",e.toString());
            new ExceptionHandler("AndroidPermissionImplForVersion6","requestPermission",e);
            return false;
        }
        return true;
    }


}
