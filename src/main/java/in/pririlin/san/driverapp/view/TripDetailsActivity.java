/*
 * Shows the driver's trip list in a ListView and keeps it current. onResume sets up the toolbar
 * and registers a local broadcast receiver. It then runs the permission, internet and GPS checks
 * and calls refreshView. The receiver calls refreshView again whenever an "ra_trip_request"
 * broadcast arrives. refreshView first passes each stored trip through checkTripInfoMode, reads
 * the trips again, flattens each into a string map and hands the maps to a new TripDetailsBinder.
 * The menu either switches the saved language between English and Tamil and recreates the screen,
 * or opens other screens.
 */
package in.pririlin.san.driverapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.model.dao.TripInfoInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TripDetailsActivity extends AppCompatActivity {

    /**
     * Rebuilt by each refreshView. It stays null until a refresh finds at least one trip, which is
     * why callers check it before notifyDataSetChanged.
     */
    TripDetailsBinder bindingData;
    public final String TAG = getClass().getSimpleName();
    /**
     * Preference file and key for the chosen language code; saveLanguage writes it and getLangCode
     * reads it.
     */
    private static final String FILE_NAME = "file_lang";
    private static final String KEY_LANG = "key_lang";
    ListView listView;
    /**
     * Holds the second list read in refreshView. Its order matches the rows, so the item click
     * handler finds a trip here by its row position.
     */
    private List<TripInfo> tripInfoList;
    List<HashMap<String, String>> tripListCollection;
    TripInfoInterface tripInfoInterface;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindingData =null;
        tripInfoList=new ArrayList<>();
        // loadLanguage has to run before setContentView so that the layout is inflated with the
        // saved locale. After saveLanguage calls recreate, this is the step that applies the new
        // language.
        loadLanguage();
        setContentView(R.layout.activity_trip_list);
        listView = findViewById(R.id.tripList);

    }
   @Override
   protected void onResume(){
        try {
            super.onResume();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(R.string.my_trips);
                getSupportActionBar().setIcon(R.drawable.ralogo1);
            }
            // The receiver is registered with the in-process LocalBroadcastManager, so only
            // broadcasts sent through that manager with this exact action reach it. It is removed
            // first, so repeated resumes keep one registration.
            IntentFilter intentFilter = new IntentFilter("ra_trip_request");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(mReceiver, intentFilter);
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_HISTORY keeps MainActivity out of the back stack once the user leaves it.
                    // CLEAR_TOP finishes any activities above an existing MainActivity instance in
                    // the task.
                    Intent tripInfoIntent = new Intent(getApplicationContext(), MainActivity.class);
                    tripInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    tripInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(tripInfoIntent);
                }
            });
            RADApplication.getApp().ensurePermissionsAvailable(this);
            // Nothing is refreshed until the permissions result is true, so the list stays
            // unfilled on a resume where the check has not yet passed.
            if (!RADApplication.getApp().getPermissionsResult()) {
                Log.d(TAG, "PermissionsCheck not yet passed");
            } else {
                if (RADApplication.getApp().getPermissionsResult()) {
                    // Internet is checked before GPS, so at most one alert is shown; the list is
                    // still refreshed after either alert.
                    if (!RADApplication.getApp().isInternetOn()) {
                        RADApplication.getApp().buildAlertMessageNoInternet(this);
                    } else if (!RADApplication.getApp().isGPSon()) {
                        RADApplication.getApp().buildAlertMessageNoGps(this);
                    }
                }
                refreshView();
                if(bindingData!=null) {
                    bindingData.notifyDataSetChanged();
                }
            }
        }catch (Exception ex){
            Log.e(TAG, ex.toString());
            new ExceptionHandler("TripDetailsActivity", "onResume", ex);
        }
   }
    @Override
    protected void onDestroy() {
        // Matches the registration in onResume, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action =   intent.getAction();
                // Refreshes the same way onResume does, so a new trip request appears without
                // leaving the screen.
                if(action.equals("ra_trip_request")) {
                    Log.d("Broadcast Called","---->");
                    refreshView();
                    if(bindingData!=null) {
                        bindingData.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                new ExceptionHandler("TripDetailsActivity", "onReceive", ex);
            }
        }
    };

    private void saveLanguage(String lang) {
        SharedPreferences sharedPreferences =  getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor sEditor  = sharedPreferences.edit();
        sEditor.putString(KEY_LANG, lang);
        sEditor.apply();
        // recreate rebuilds the activity, and its onCreate reads the stored code through
        // loadLanguage. apply writes to disk in the background, but the in-memory preferences
        // already hold the new value for that read.
        recreate();
    }

    /*
     * This is used for loading the language when set
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        // The locale becomes the process default as well as this activity's resource
        // configuration, so code that reads the default locale sees the same language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /*
     * This returns the saved language code, English by default
     */
    private String getLangCode() {
        SharedPreferences sharedPreferences =  getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LANG,"en");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The superclass result is ignored; the switch alone decides what is returned.
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.englishLanguage:
                saveLanguage("en");
                return true;
            case R.id.tamilLanguage:
                saveLanguage("ta");
                return true;
            case R.id.myTrips:
                    // This screen is already the trips list, so the item is consumed with no
                    // action.
                    return true;
            case R.id.myProfile:
                Intent menuIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(menuIntent);
                // Profile and About finish this screen. Fare Details leaves it on the back stack,
                // so pressing back returns here.
                finish();
                return true;
            case R.id.menuFareDetails:
                menuIntent = new Intent(getApplicationContext(), FareDetailsActivity.class);
                startActivity(menuIntent);
            return true;
            case R.id.menuAbout:
                menuIntent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(menuIntent);
            finish();
            return true;
            default:
        }

        // Items not matched fall through the empty default and are reported as not handled.
        return false;
    }


    /**
     * Builds the adapter in two passes over the stored trips. The first pass only applies the
     * timeout rule, and the list is then fetched afresh so that the rows and the click handler
     * work on that second list. When the second list is null or empty, no new adapter is set and
     * the no-trips dialog appears instead.
     */
    private void refreshView() {
        tripListCollection = new ArrayList<>();
            tripInfoInterface = new TripInfoImpl();
            List<TripInfo> tripInfoProperties = tripInfoInterface.getAllTripResults();
            Log.d(TAG, "TripInfo--->" +tripInfoProperties.toString() );

        for (int i = 0; i < tripInfoProperties.size(); i++) {
            TripInfo tripInfo = tripInfoProperties.get(i);
              checkTripInfoMode(tripInfo);
        }
              tripInfoInterface = new TripInfoImpl();
              tripInfoList = tripInfoInterface.getAllTripResults();
              if (tripInfoList != null && tripInfoList.size() > 0) {
                  for (int i = 0; i < tripInfoList.size(); i++) {
                      // Every value is stored as a string under the keys that TripDetailsBinder
                      // reads, so renaming a key here means renaming it there too. feID is turned
                      // into text, and tripTime keeps the millisecond string that the binder
                      // parses back.
                      HashMap<String, String> tripResultsMap = new HashMap<>();
                        tripResultsMap.put("feID", String.valueOf(tripInfoList.get(i).getFeID()));
                      tripResultsMap.put("tripTime", tripInfoList.get(i).getTripTime());
                      tripResultsMap.put("minFare", tripInfoList.get(i).getMinDayFare());
                      tripResultsMap.put("fromAddress", tripInfoList.get(i).getFromAddress());
                      tripResultsMap.put("toAddress", tripInfoList.get(i).getToAddress());
                      tripResultsMap.put("customerCalledStatus",tripInfoList.get(i).getCustomerCalledStatus());
                      tripResultsMap.put("driverResponse", tripInfoList.get(i).getDriverResponse());
                      tripResultsMap.put("driverFare",tripInfoList.get(i).getDriverAcceptedAmount());

                      tripListCollection.add(tripResultsMap);
                  }
                  bindingData = new TripDetailsBinder(this, tripListCollection);
                  if(bindingData!=null) {
                          Log.d(TAG,"BindingData Size--->"+bindingData.getCount());
                  }
                  listView = findViewById(R.id.tripList);
                  Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                  listView.setAdapter(bindingData);
                  Log.i("AFTER", "<<------------- After SetAdapter-------------->>");

            }else{
                  showPopup();
              }


        // Set on every refresh, replacing the previous listener. The position indexes
        // tripInfoList, which lines up with the rows built above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Runs the timeout rule again at click time. A trip that passed five minutes while
                // the list was on screen is then saved as timed out before the request screen
                // opens with its feId.
                checkTripInfoMode(tripInfoList.get(position));

                long feId = tripInfoList.get(position).getFeID();
                Intent i = new Intent(TripDetailsActivity.this, TripRequestActivity.class);
                i.putExtra("feId", feId);
                startActivity(i);

            }
        });
    }
    /*
     * Marks a waiting trip as timed out and read-only once
     * five minutes have passed since its trip time.
     */
    private void checkTripInfoMode(TripInfo tripInfo) {
        if (tripInfo != null && CommonUtils.TRIP_WAITING.equals(tripInfo.getDriverResponse())) {
            String str = tripInfo.getTripTime();
            // tripTime holds epoch milliseconds as text; a value that is not a number throws
            // NumberFormatException here.
            long tripRespTime = Long.parseLong(str);
            long diff = System.currentTimeMillis() - tripRespTime;
            // 300000 ms is five minutes. With a trip time of 1,000,000 and a clock of 1,300,000,
            // the difference is exactly 300,000 and the trip times out; one millisecond earlier it
            // stays waiting.
            if(diff >= 300000L) {
                tripInfo.setDriverResponse(CommonUtils.TRIP_TIMEOUT);
                tripInfo.setMode(CommonUtils.READ_ONLY_MODE);
                TripInfoImpl tripInfoImpl = new TripInfoImpl();
                tripInfoImpl.saveOrUpdateTripResults(tripInfo);
            }
        }
    }

    private void showPopup(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TripDetailsActivity.this);
        alertDialog.setTitle(R.string.trip_details);

        alertDialog.setTitle(R.string.trip_details_sorry_no_trips);

        // set the dialog icon
        alertDialog.setIcon(R.drawable.ralogo1);
        // Not cancelable, so back or an outside touch cannot dismiss it; only OK closes it.
        alertDialog.setCancelable(false);
        // set the ok button
        alertDialog.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // From Lollipop on, OK also finishes the activity. On older versions only
                        // the dialog closes and the empty screen stays.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dialog.cancel();
                            finish();
                        } else{
                            dialog.cancel();
                        }


                    }
                });

        alertDialog.show();
    }

}
