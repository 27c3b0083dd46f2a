/*
 * Shows the splash layout, and on each resume records the screen size in preferences, animates the
 * splash button, then runs the permission, internet and GPS checks through the application object.
 * Only when permissions have passed and both internet and GPS are on does it schedule a delayed
 * move to StartActivity and finish itself. Because onPause drops any pending move, each later
 * resume repeats the checks and schedules the move again. Permission results are passed on to the
 * application object.
 */
package in.pririlin.san.driverapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.ExceptionHandler;

/*****************************************************
 *Class managing the splash screen                   *
 ****************************************************/
public class SplashActivity extends Activity{

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before moving on, so 3000 gives a three-second splash.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    // Runs the delayed navigation; onPause() cancels it, and the next onResume() posts it again.
    private final Handler handler = new Handler();

    //first function called
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"In onCreate");
        setContentView(R.layout.activity_splash);
    }

    //second function executed
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"In onResume");
        try {
            //get screen size (width and height)
            DisplayMetrics display = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(display);
            int width = display.widthPixels;
            int height = display.heightPixels;
            // Width, then "X", then height; for example, a 1080 by 1920 pixel display gives
            // "1080X1920", stored under "phoneScreen" in the preferences file of the same name.
            String phone=width+"X"+height;

            //store screen width and height in sharedPrefs
            SharedPreferences prefs = RADApplication.getApp().getSharedPreferences("phoneScreen", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("phoneScreen", phone);
            Log.i(TAG, "onCreate: phone"+phone);
            editor.apply();
            editor.commit();

            //animate the splash button
            View but=findViewById(R.id.buttonSplash);
            Animation animation= AnimationUtils.loadAnimation(this,R.anim.scale);
            but.startAnimation(animation);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler("SplashActivity","onResume",e);
        }
        // A separate try block, so an exception in the screen-size or animation step is caught
        // above and these checks still run.
        try {
            //check for user permissions
            RADApplication.getApp().ensurePermissionsAvailable(this);

            // Until the permissions have passed, nothing is scheduled; a later onResume runs the
            // checks again.
            if (!RADApplication.getApp().getPermissionsResult()) {
                Log.d(TAG, "PermissionsCheck not yet passed");
            } else if (RADApplication.getApp().getPermissionsResult()) {
                //alert dialog when internet is off
                if(!RADApplication.getApp().isInternetOn())
                    RADApplication.getApp().buildAlertMessageNoInternet(this);
                //alert dialog when GPS is off
                else if (!RADApplication.getApp().isGPSon())
                    RADApplication.getApp().buildAlertMessageNoGps(this);

                // Both states are read again here. With internet off only the no-internet alert is
                // shown, even if GPS is also off, and the move waits for a resume where both are
                // on.
                if (RADApplication.getApp().isInternetOn() && RADApplication.getApp().isGPSon()){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //wait for SPLASH_DISPLAY_LENGTH time. Navigate to StartActivity
                            Intent mainIntent = new Intent(SplashActivity.this,StartActivity.class);
                            SplashActivity.this.startActivity(mainIntent);
                            // Finishing removes the splash from the back stack, so Back from
                            // StartActivity's target does not return to it.
                            SplashActivity.this.finish();
                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
            }} catch (Exception e){
            Log.e(TAG, e.toString());
            new ExceptionHandler("SplashActivity","onResume",e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    //Executed when users are granted permission to access any of the device features
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        try {
            // Hands the results to the application object, whose getPermissionsResult() the next
            // onResume consults.
            RADApplication.getApp().validatePermissionsResult(requestCode,permissions,grantResults);
        } catch (Exception e){
            Log.e(TAG, e.toString());
            new ExceptionHandler("SplashActivity","onRequestPermissionsResult",e);
        }
    }
}
