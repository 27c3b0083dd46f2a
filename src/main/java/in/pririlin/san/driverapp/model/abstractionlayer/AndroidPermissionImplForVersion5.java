/*
 * Checks the three permissions the app relies on (phone state, fine location and coarse location),
 * records each result on the application object, and reports whether all three are granted. It is
 * the base class for the other version classes. Its request method never prompts, so on the levels
 * it serves callers can only read the current state.
 */
package in.pririlin.san.driverapp.model.abstractionlayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.ExceptionHandler;

public class AndroidPermissionImplForVersion5 implements AndroidPermissionInterface
{
    private static final String TAG="AndroidPermissionImplForVersion5";

    @Override
    public boolean checkAppPermission(Context context)
    {
        try
        {
            int phoneStatePermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
            int fineLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission=ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

            // Each flag is written on every call, false included, so the application object holds
            // the latest result rather than an earlier grant.
            if(coarseLocationPermission==PackageManager.PERMISSION_GRANTED)
            {
                RADApplication.getApp().setCoarseLocationPermissionGranted(true);
            }
            else
            {
                RADApplication.getApp().setCoarseLocationPermissionGranted(false);
            }
            if(fineLocationPermission==PackageManager.PERMISSION_GRANTED)
            {
                RADApplication.getApp().setFineLocationPermissionGranted(true);
            }
            else
            {
                RADApplication.getApp().setFineLocationPermissionGranted(false);
            }

            if(phoneStatePermission==PackageManager.PERMISSION_GRANTED)
            {
                RADApplication.getApp().setPhoneStatePermissionGranted(true);
            }
            else
            {
                RADApplication.getApp().setPhoneStatePermissionGranted(false);
            }
            // True only when all three are granted; if coarse location alone is denied, the method
            // returns false even though the phone state and fine location flags were just set to
            // true.
            return phoneStatePermission==PackageManager.PERMISSION_GRANTED&&
                  fineLocationPermission==PackageManager.PERMISSION_GRANTED&&
                  coarseLocationPermission==PackageManager.PERMISSION_GRANTED;
        }
        catch (Exception e)
        {
            // Any failure is logged, passed to ExceptionHandler and reported as not granted; flags
            // already written before the failure keep their new values.
            Log.e(TAG,e.toString());
            new ExceptionHandler("AndroidPermissionImplForVersion5","checkAppPermission",e);
            return false;
        }

    }

    /**
     * Returning false tells the caller that no request was sent, so no permission result callback
     * will follow.
     */
    @Override
    public boolean requestPermission(Context context,Activity activity)
    {
        //todo:as this is below version 6 there is no run time permission prompt
        return false;
    }


}
