/*
 * Shows the driver's profile (name, mobile, vehicle registration, base area, subscription due
 * date, balance and rating) from values cached in the "RADriverPrefs" preferences, then refreshes
 * the subscription fields from the server. onCreate applies the saved language, fills the views
 * from that cache and loads the photo. onResume, once permissions have passed, posts a Basic-auth
 * request whose answer is written back to the same preferences and views, so the next onCreate
 * starts from the newer values. The options menu opens other screens or switches language: the
 * code is saved to a separate preferences file and the activity is recreated so loadLanguage runs
 * again before the layout is inflated.
 */
package in.pririlin.san.driverapp.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";
    /**
     * Language choice lives in its own preferences file, apart from the driver data in
     * sharedprefname; FILE_NAME and KEY_LANG must match in saveLanguage and getLangCode.
     */
    private static final String FILE_NAME = "file_lang";
    private static final String KEY_LANG = "key_lang";
    ImageLoader mImageLoader;
    NetworkImageView mNetworkImageView;

    Spinner mSpinnerBaseArea;
    TextView mTextViewName;
    TextView mTextViewMobAutoNum;
    TextView mTextViewDueDate;
    TextView mTextViewBalAmount;
    TextView mTextViewDriverRating;
    TextView mTextViewAutoRegNo;

    /**
     * Preferences file holding the cached profile fields, the login credentials, the server domain
     * and the photo URL read by this screen.
     */
    static String sharedprefname = "RADriverPrefs";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the layout and strings are inflated with the chosen
        // locale's resources; calling it later would leave this screen in the previous language
        // until recreated.
        loadLanguage();

        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbarAbout);
        mTextViewName = findViewById(R.id.txtDriverName);
        mTextViewMobAutoNum = findViewById(R.id.txtMobileAutoNum);
        mNetworkImageView = findViewById(R.id.imagePhoto);

        mTextViewDueDate = findViewById(R.id.txtDueDateValue);
        mTextViewBalAmount = findViewById(R.id.txtBalAmntValue);
        mTextViewDriverRating = findViewById(R.id.txtDriverRatingValue);

        mSpinnerBaseArea = findViewById(R.id.spinnerBaseArea);
        mTextViewAutoRegNo = findViewById(R.id.txtVehicleRegNoValue);
        // The base area is shown for display only; the spinner is filled and positioned below but
        // cannot be changed by the driver.
        mSpinnerBaseArea.setEnabled(false);

        ArrayAdapter<CharSequence> adapterInterval = ArrayAdapter.createFromResource(this,
                R.array.interval, R.layout.ra_spinner_item_green);
        adapterInterval.setDropDownViewResource(android.R.layout.simple_list_item_1);

        RADBaseArea baseAreaObj = new RADBaseArea();
        ArrayAdapter<RADBaseArea> areaAdapterData = new ArrayAdapter<RADBaseArea>(
                this, R.layout.ra_spinner_item_blue, baseAreaObj.GetAll(this));
        adapterInterval.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSpinnerBaseArea.setAdapter(areaAdapterData);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setLogo(R.drawable.ralogo1);
            ab.setTitle(R.string.profile);
        }

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Each read has a fallback shown when nothing is stored yet, so a fresh install still
        // fills every view; the subscription fields are overwritten later by
        // getSubscriptionDetails when the server answers.
        SharedPreferences sp = getSharedPreferences(sharedprefname, MODE_PRIVATE);
        String DriverName = sp.getString("DriverName", "Driver Name");
        String DriverMobile = sp.getString("driverMobile", "1234567890");

        String baseAreaApt = sp.getString("base_area_apt", "OTHERS");
        String AutoRegistration = sp.getString("AutoRegistration", "XX_99_XX_9999");

        String DriverRating = sp.getString("driverRating", "5");

        mTextViewName.setText(DriverName);
        mTextViewMobAutoNum.setText(DriverMobile);
        mTextViewAutoRegNo.setText(AutoRegistration);

        long DriverSubDueDate = sp.getLong("driverSubDueDate", 0);
        // A stored due date of 0 means no value has been saved yet, so fixed fallback text is
        // shown; otherwise the millisecond value is formatted by CommonUtils.ConvertMillisToDate.
        mTextViewDueDate.setText(DriverSubDueDate == 0 ? "31-Dec-2018" : CommonUtils.ConvertMillisToDate(DriverSubDueDate));
        mTextViewBalAmount.setText("₹ " + sp.getString("driverSubDueAmount", "900"));

        // Ratings "1" to "4" get their own label; "5" and any other text, such as "0" or "", fall
        // through to the five-star label. For example "3" gives "3 STARS ***".
        String driverRator = "5 ★★★★★";
        if (DriverRating.equals("4")) {
            driverRator = "4 STARS ****";
        } else if (DriverRating.equals("3")) {
            driverRator = "3 STARS ***";
        } else if (DriverRating.equals("2")) {
            driverRator = "2 STARS **";
        } else if (DriverRating.equals("1")) {
            driverRator = "1 STAR *";
        }
        mTextViewDriverRating.setText(driverRator);


        // Finds the stored area among the spinner entries by trimmed, case-insensitive text, so "
        // others " selects an "OTHERS" entry; with no match position 0 is selected.
        int areaPos = getIndex(mSpinnerBaseArea, baseAreaApt);
        mSpinnerBaseArea.setSelection(areaPos);
        Log.d(TAG, baseAreaApt);
        Log.d(TAG, "onCreate areaPos value is ");
        Log.d(TAG, String.valueOf(areaPos));

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A toolbar tap goes back to MainActivity, clearing any activities above it on the
                // stack, and finishes this screen.
                Intent i = new Intent(getBaseContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                finish();
            }
        });

        LoadImage();
    }

    /**
     * Stores the new code and recreates the activity; recreate() reruns onCreate, whose
     * loadLanguage call reads the code just saved. apply() writes in the background, but the
     * in-memory value is already visible to getLangCode.
     */
    private void saveLanguage(String code) {
        SharedPreferences sharedPreferences =
                getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LANG, code);
        editor.apply();
        recreate();
    }

    /**
     * Builds a Locale from the stored code ("en" or "ta" from the menu), makes it the process
     * default and pushes it into this activity's resource configuration.
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sharedPreferences =
                getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        // With no saved choice the screen falls back to English.
        String code = sharedPreferences.getString(KEY_LANG, "en");
        return code;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The base result is ignored; this switch alone decides whether the item was handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.menuAbout:

                // Opening About or My Trips finishes this screen, while Fare Details leaves it on
                // the back stack.
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
                finish();
                return true;

            case R.id.menuFareDetails:

                startActivity(new Intent(getApplicationContext(), FareDetailsActivity.class));
                return true;

            case R.id.myTrips:
                Intent trips = new Intent(getApplicationContext(), TripDetailsActivity.class);
                startActivity(trips);
                finish();
                return true;

            case R.id.myProfile:

                // Already on the profile screen, so the item is consumed with no action.
                return true;

            case R.id.englishLanguage:
                saveLanguage("en");
                return true;

            case R.id.tamilLanguage:
                saveLanguage("ta");
                return true;


            default:
                // Returning false for unknown ids lets the framework pass the item on to other
                // handlers.
                return false;
        }
    }

    /**
     * Linear scan comparing each item's toString text, trimmed and case-insensitive, with the
     * trimmed target; returns the first matching position, or 0 when nothing matches or the
     * spinner is empty.
     */
    private int getIndex(Spinner spinner, String myString) {
        int size = spinner.getCount();
        for (int i = 0; i < size; i++) {
            String spinnerBaseArea = spinner.getItemAtPosition(i).toString();
            if (spinnerBaseArea.trim().equalsIgnoreCase(myString.trim())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Loads the driver photo from the URL cached under "Post_Thumbnail_Image" through the shared
     * Volley image loader; R.drawable.image is shown while loading and the system alert icon if
     * loading fails.
     */
    private void LoadImage() {
        String thumbnailUrl = getApplicationContext().getSharedPreferences(sharedprefname, MODE_PRIVATE).getString("Post_Thumbnail_Image", "");
        Log.e("about_LoadImage", thumbnailUrl);
        mImageLoader = VolleyController.getInstance(ProfileActivity.this).getImageLoader();
        mImageLoader.get(thumbnailUrl,
                ImageLoader.getImageListener(mNetworkImageView, R.drawable.image,
                        android.R.drawable
                                .ic_dialog_alert));
        // Binding the URL to the NetworkImageView lets the view request and redraw the image
        // itself through the same loader.
        mNetworkImageView.setImageUrl(thumbnailUrl, mImageLoader);
    }


    /**
     * Takes a View so it can serve as a click handler; the logout flow itself is handled by
     * CommonUtils.showPopup.
     */
    public void logout(View view) {
        CommonUtils.showPopup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Asks for any missing permissions; the subscription refresh happens only once
            // getPermissionsResult reports them granted.
            RADApplication.getApp().ensurePermissionsAvailable(this);
            if (!RADApplication.getApp().getPermissionsResult()) {
                Log.d(TAG, "PermissionsCheck not yet passed");
            } else {
                if (RADApplication.getApp().getPermissionsResult()) {
                    // Only one alert is shown per resume: no internet takes priority over GPS
                    // being off. The subscription request is still queued afterwards either way.
                    if (!RADApplication.getApp().isInternetOn()) {
                        RADApplication.getApp().buildAlertMessageNoInternet(this);
                    } else if (!RADApplication.getApp().isGPSon()) {
                        RADApplication.getApp().buildAlertMessageNoGps(this);
                    }
                }

                getSubscriptionDetails();
            }
        } catch (Exception e) {
            // Any failure in the checks or in building the request is logged and reported through
            // ExceptionHandler instead of crashing the screen.
            Log.e(TAG, e.toString());
            new ExceptionHandler("ProfileActivity", "onResume", e);
        }
    }


    /**
     * Reads the stored mobile number, password and domain, posts them to the subscription endpoint
     * and, on success, caches due date, due amount and rating and updates the three matching
     * views.
     */
    void getSubscriptionDetails() {
        SharedPreferences sharedPreferences = getSharedPreferences(sharedprefname, MODE_PRIVATE);
        final String DriverMobile = sharedPreferences.getString("driverMobile", "");
        final String DriverPassword = sharedPreferences.getString("driverPassword", "");
        final String urlDomain = sharedPreferences.getString("domain", "https://api.example");

        // Credentials are trimmed once here and used both in the Authorization header and in the
        // form body.
        final String uname = DriverMobile.trim();
        final String pwd = DriverPassword.trim();

        String urlSubscriptionDetails = urlDomain + "/wp-json/driver/v1/sendSubscriptionDetails/";

        final StringRequest request = new StringRequest(Request.Method.POST,
                urlSubscriptionDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultString) {

                        Log.d(TAG, "Subscription Response--->" + resultString);
                        JSONObject jsonData;
                        if (resultString != null) {
                            try {
                                jsonData = new JSONObject(resultString);
                                // The "result" value is read as text and parsed again as its own
                                // JSON object, so the server can send it either as nested JSON
                                // text or as an object. A missing key or a non-numeric
                                // driverSubDueDate throws JSONException, which skips every update
                                // and shows the error toast.
                                String strResult = jsonData.getString("result");
                                if (strResult != null) {
                                    jsonData = new JSONObject(strResult);
                                    long driverSubDueDate = jsonData.getLong("driverSubDueDate");
                                    String driverSubDueAmount = jsonData.getString("driverSubDueAmount");

                                    String driverRating = jsonData.getString("driverRating");

                                    // Saving the fresh values means the next onCreate shows them
                                    // even before this request completes again.
                                    SharedPreferences.Editor subDetailsEditor =
                                            getSharedPreferences(sharedprefname, MODE_PRIVATE).edit();
                                    subDetailsEditor.putLong("driverSubDueDate", driverSubDueDate);
                                    subDetailsEditor.putString("driverSubDueAmount", driverSubDueAmount);
                                    subDetailsEditor.putString("driverRating", driverRating);
                                    subDetailsEditor.apply();
                                    subDetailsEditor.commit();

                                    mTextViewBalAmount.setText("₹ " + driverSubDueAmount);
                                    mTextViewDueDate.setText(CommonUtils.ConvertMillisToDate(driverSubDueDate));

                                    String driverRator = "5 ★★★★★";
                                    if (driverRating.equals("4")) {
                                        driverRator = "4 STARS ****";
                                    } else if (driverRating.equals("3")) {
                                        driverRator = "3 STARS ***";
                                    } else if (driverRating.equals("2")) {
                                        driverRator = "2 STARS **";
                                    } else if (driverRating.equals("1")) {
                                        driverRator = "1 STAR *";
                                    }

                                    mTextViewDriverRating.setText(driverRator);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(), R.string.toast_some_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        NetworkResponse networkResponse = error.networkResponse;
                        // For HTTP error responses the body is decoded with the charset named in
                        // the response headers, or UTF-8 if none is given, and logged; every error
                        // path ends with the same toast.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.e(TAG, res);
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }

                        Toast.makeText(getApplicationContext(), R.string.toast_error_in_getting_sub_details
                                , Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The credentials take the form "mobile:password", for example
                // "9876543210:secret", and are Base64-encoded without line breaks into a Basic
                // Authorization header.
                String credentials = String.format("%s:%s", uname.trim(), pwd.trim());
                if (Objects.equals(uname, "") | (Objects.equals(pwd, "")))
                {
                    // When either credential is empty, a toast is shown and null is returned
                    // instead of a header map.
                    Toast.makeText(getBaseContext(), R.string.toast_invalid, Toast.LENGTH_LONG).show();
                    return null;
                } else {
                    String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                }
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The same credentials are also sent as form fields, matching the form-urlencoded
                // Content-Type set in the headers.
                Map<String, String> params = new HashMap<>();
                params.put("driverMobile", uname);
                params.put("password", pwd);
                return params;
            }
        };

        // Caching is off so each resume asks the server again, and the policy gives a single
        // attempt: zero retries and no backoff, limited by CommonUtils.REQUEST_TIMEOUT_MS.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                CommonUtils.REQUEST_TIMEOUT_MS,
                0,
                0.0f));
        VolleyController.getInstance(this).addToRequestQueue(request);
    }
}
