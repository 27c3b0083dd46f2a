package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/*****************************************************
 *Class that redirects to appropriate activity       *
 *based on the login status                          *
 ****************************************************/

public class StartActivity extends AppCompatActivity {
    private static final String TAG = StartActivity.class.getSimpleName();
    static StartActivity activityInstance;

    //funtion for synchronous access to StartActivity
    public static StartActivity getActivity() {
        return activityInstance;
    }

    /*===================DEFINED FUNCTIONS======================*/
    //first function executed
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //second function executed
    @Override
    protected void onResume() {
        // Routes once and finishes, so Back from the next screen does not return here.
        super.onResume();

        //get FCM token from the user
        SharedPreferences prefs = getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
        // A stored token is never refreshed here; only a missing one is fetched.
        String token = prefs.getString("token",null);
        if (token == null) {
            // getToken() can return null before Firebase has a token. Putting null removes the
            // key, so the fetch repeats on the next resume.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Token---> " + refreshedToken);
            //at first time when application download and installed token will be null
            //store value in preference
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("token", refreshedToken);
            editor.putString("countOfToken", "first");
            editor.apply();
        }

        //on the basis of Bool value go to another activity
        boolean LoggedIn = prefs.getBoolean("LoggedIn", false);
        boolean isForgotPage = prefs.getBoolean("isForgotPage",false);
        // The forgot-password flag takes precedence over LoggedIn.
        if(isForgotPage){
            Intent mainIntent = new Intent(StartActivity.this,ForgotPwdActivity.class);
            startActivity(mainIntent);
        }else if(!LoggedIn) {//if not logged in, go to Login activity
            Intent mainIntent = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(mainIntent);
        }else{//else if logged in, start the service and navigate to Main Activity
                // Starting a service that is already running does not create a second instance:
                // onCreate() runs once, and only onStartCommand() repeats.
                startService(new Intent( getApplicationContext(),  RADLocationService.class));
                Intent mainIntent = new Intent(StartActivity.this,MainActivity.class);
                startActivity(mainIntent);
        }
        finish();
    }
}
