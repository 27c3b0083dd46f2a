/*
 * Picks the permission helper that matches the running Android API level, so callers work through
 * one AndroidPermissionInterface on any device. Levels up to 21 get the Below5 class, 22 the
 * Version5 class, 23 the Version6 class, and 24 and above the Version7 class, which requests
 * permissions at runtime.
 */
package in.pririlin.san.driverapp.model.abstractionlayer;

import android.os.Build;

public class AndroidPermissionAbstractionFactory
{
    public final String TAG = getClass().getName();

    //todo:Abstraction method to create an instance of the version level implementation
    public static AndroidPermissionInterface getAndroidPermissionversionObject()
    {
        if(android.os.Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP)
        {
            return new AndroidPermissionImplForBelow5();
        }
        else if(android.os.Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            return new AndroidPermissionImplForVersion5();
        }
        else if(android.os.Build.VERSION.SDK_INT==Build.VERSION_CODES.M)
        {
            return new AndroidPermissionImplForVersion6();
        }
        else if(android.os.Build.VERSION.SDK_INT==Build.VERSION_CODES.N||android.os.Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1)
        {
            return new AndroidPermissionImplForVersion7();
        }
        else if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.N_MR1)//todo:future version handler
        {
            return new AndroidPermissionImplForVersion7();
        }
        else
        {
            return null;
        }
    }
}
