/*
 * Runs the driver login screen. It restores a saved mobile number and password, and enables the
 * Login button (green) only while the terms box is checked and the fields hold 10 and 6
 * characters. On a success code, the login POST's response profile is written into the shared
 * session preferences with LoggedIn set. It then requests the first page of trips with Basic auth,
 * saves each trip through TripInfoImpl and opens StartActivity. Later launches with LoggedIn set
 * go straight to StartActivity. The UI language is kept in a separate preferences file and applied
 * before the layout is inflated; onResume checks permissions, then internet, then GPS, through the
 * application object.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.model.dao.TripInfoInterface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Preferences file that holds only the chosen language code. It is separate from the session
     * file, so the clear() during login never resets the language.
     */
    private static final String FILE_NAME = "file_lang";
    private static final String KEY_LANG = "key_lang";
    /**
     * Session preferences file shared by the login, trip and profile steps below. It is public
     * static so other classes can open the same file by name.
     */
    public static String sharedprefname = "RADriverPrefs";
    EditText mEditTextMobile;
    EditText mEditTextPassword;
    Button mButtonLogin;
    Button mButtonForgotPassword;
    Button mButtonEnglish;
    Button mButtonTamil;
    Drawable mDrawable;
    Drawable pDrawable;
    Resources res;

    CheckBox mCheckBoxTerms;
    TextView mTextViewTerms;
    /**
     * Set to true once a successful login response has been stored, and back to false on every
     * failure path of the login and error listeners.
     */
    boolean mBoolLoginSuccess = false;
    private String TAG = LoginActivity.class.getSimpleName();


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        res = this.getResources();
        mDrawable = res.getDrawable(R.drawable.ic_mobile1);
        pDrawable = res.getDrawable(R.drawable.ic_lock);
        // SRC_ATOP paints black over only the non-transparent pixels of the mobile and lock icons,
        // keeping their shape.
        mDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        pDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        // Must run before setContentView, because the layout's strings are resolved from the
        // resources configuration that loadLanguage updates.
        loadLanguage();


        setContentView(R.layout.activity_login);


        // Set up the login form.
        mEditTextMobile = findViewById(R.id.editTextMobileNumber);
        mEditTextPassword = findViewById(R.id.editTextNumberPassword);
        mButtonLogin = findViewById(R.id.buttonLogin);
        mButtonForgotPassword = findViewById(R.id.buttonForgotPassword);
        mCheckBoxTerms = findViewById(R.id.checkBoxTerms);
        mTextViewTerms = findViewById(R.id.textViewTerms);
        mButtonEnglish =  findViewById(R.id.englishLanguage);
        mButtonTamil = findViewById(R.id.tamilLanguage);
        
        mButtonForgotPassword.setEnabled(true);
        /*To make the Login Button Grey*/
        mButtonLogin.setEnabled(false);
        mButtonLogin.setBackground(this.getResources().getDrawable(R.drawable.btn_grey));


        SharedPreferences prefs = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);

        // A stored LoggedIn flag skips the form entirely. finish() removes this screen so Back
        // from StartActivity does not return to it.
        if (prefs.getBoolean("LoggedIn", false)) {
            /* User is already logged in. Takes the user to the start activity */
            Intent intentActivity = new Intent(this, StartActivity.class);
            this.startActivity(intentActivity);
            finish();
        } else {
            // Saved values of the wrong length are dropped rather than prefilled. For example, a
            // saved 9-character mobile becomes "" and the field stays empty.
            String prefsMobile = prefs.getString("driverMobile", "");
            if (prefsMobile.length() != 10){
                prefsMobile ="";
            }
            mEditTextMobile.setText(prefsMobile);
            String prefsPassword = prefs.getString("driverPassword", "");
            if(prefsPassword.length() != 6){
                prefsPassword="";
            }
            mEditTextPassword.setText(prefsPassword);

            // The TextWatchers are attached only further down, so the setText calls above do not
            // fire them; this explicit check is what can enable the button after prefilling. It
            // only passes if the checkbox is already checked when the layout is created.
            if (mCheckBoxTerms.isChecked() && mEditTextMobile.getText().toString().length() == 10 && mEditTextPassword.getText().toString().length() == 6) {
                mButtonLogin.setEnabled(true);
                mButtonLogin.setBackground(this.getResources().getDrawable(R.drawable.btn_green));
            }

        }

        /*Forgot Password*/
        mButtonForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getBaseContext(), ForgotPwdActivity.class);
                startActivity(intent);
                // Unlike the StartActivity paths, the login screen is not finished here, so Back
                // from ForgotPwdActivity returns to it.
                Log.e(TAG, "in onCreate in LoginActivity before calling finish for ForgotPasswordActivity");
            }
        });

        /* Login Activity */
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String driverMobileText = mEditTextMobile.getText().toString();
                String driverPasswordText = mEditTextPassword.getText().toString();

                // Only an exactly 10-character mobile number gets past this check. The error is
                // shown on the field and no request is sent.
                if (driverMobileText.length() > 10  || driverMobileText.length() < 10 || driverMobileText.isEmpty() ) {
                    mEditTextMobile.setError(getText( R.string.error_invalid_phone_num));
                    return;
                }
                // Passwords shorter than 6 characters stop here with an inline error.
                if (driverPasswordText.length() < 6) {
                    mEditTextPassword.setError("Password should be six digit number");
                    return;
                }

                // Re-applies the same enable rule as the listeners, so the button's look matches
                // the current field contents before the request is made.
                if (mCheckBoxTerms.isChecked() && mEditTextMobile.getText().toString().length() == 10 && mEditTextPassword.getText().toString().length() == 6) {
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_green));
                }

                SharedPreferences prefs = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);

                // The LoggedIn flag is read again at click time. A session stored meanwhile, for
                // example by an earlier successful login on this screen, sends the driver to
                // StartActivity instead of logging in twice.
                if (prefs.getBoolean("LoggedIn", false) == false) {
                    /*User is not logged in yet. Call login().*/
                    login(driverMobileText, driverPasswordText);
                } else {
                    /*User is already logged in. Takes the user to the start activity */
                    Intent intentActivity = new Intent(getBaseContext(), StartActivity.class);
                    startActivity(intentActivity);
                    Log.e(TAG, "in onCreate in onClickListenre -- onClick before calling finish for StartActivity");
                    finish();
                }
            }
        });

        // Each click re-evaluates all three conditions. Unchecking the box turns the button grey
        // even when both fields are valid.
        mCheckBoxTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBoxTerms.isChecked() && mEditTextMobile.getText().toString().length() == 10 && mEditTextPassword.getText().toString().length() == 6) {
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_green));
                }
                else
                {
                    mButtonLogin.setEnabled(false);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_grey));
                }
            }
        });

        mTextViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Opening the webpage for Terms and Conditions*/
                Uri uri;
                uri = Uri.parse("https://driver-portal.example/ptnc/");
                // ACTION_VIEW with a web Uri lets the system pick a browser to show the terms
                // page.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent2);
            }
        });

        // Both watchers read the two fields directly instead of using s, because the enable rule
        // spans both fields and the checkbox.
        mEditTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Evaluated on every keystroke. Typing the 10th digit of the mobile enables the
                // button if the password already has 6 characters and the terms are checked.
                if (mCheckBoxTerms.isChecked() && mEditTextMobile.getText().toString().length() == 10 && mEditTextPassword.getText().toString().length() == 6) {
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_green));
                } else {
                    mButtonLogin.setEnabled(false);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_grey));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the mobile watcher, so editing either field can enable or disable
                // the button.
                if (mCheckBoxTerms.isChecked() && mEditTextMobile.getText().toString().length() == 10 && mEditTextPassword.getText().toString().length() == 6) {
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_green));
                } else {
                    mButtonLogin.setEnabled(false);
                    mButtonLogin.setBackground(getResources().getDrawable(R.drawable.btn_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //language Changes

        mButtonTamil.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stores the "ta" language code and rebuilds the screen in that language.
                saveLanguage("ta");
            }
        });

        mButtonEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage("en");
            }
        });
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * the recreated activity's getLangCode already sees the new code. The terms box is unchecked
     * before recreate(), so the restored screen comes back with the button grey and the terms must
     * be accepted again.
     */
    private void saveLanguage(String languageCode){
        SharedPreferences.Editor editor = getSharedPreferences(FILE_NAME , MODE_PRIVATE).edit();
        editor.putString(KEY_LANG, languageCode);
        editor.apply();
        mCheckBoxTerms.setChecked(false);
        recreate();
    }

    /**
     * Builds a Locale from the stored code, makes it the JVM default, and pushes a fresh
     * Configuration carrying only that locale into this activity's resources. Later getString and
     * layout inflation then use the chosen language.
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences prefs = getSharedPreferences(FILE_NAME , MODE_PRIVATE);
        // Falls back to "en" when no language has been saved yet.
        return prefs.getString(KEY_LANG, "en");
    }

    /**
     * Sends the trimmed mobile and password as a JSON body {"username": ..., "password": ...}. All
     * results arrive asynchronously on the two listeners below; the method itself returns as soon
     * as the request is queued.
     */
    private void login(final String driverMobile, final String driverPassword) {

        final String driverMobileText = driverMobile.trim();
        final String driverPasswordText = driverPassword.trim();

        Toast.makeText(LoginActivity.this, R.string.toast_requesting_ra, Toast.LENGTH_LONG).show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", driverMobileText);
        params.put("password", driverPasswordText);

        JSONObject jsonDriverReq = new JSONObject(params);


        try {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://driver-portal.example/wp-json/driver/v1/login", jsonDriverReq,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response body is ignored without any message to the driver.
                            if (response == null) {
                                return;
                            }
                            Log.e(TAG, response.toString());
                            // The "code" value is matched by substring, so order matters.
                            // "login_success_but_no_post" must be tested before "login_success",
                            // which it also contains. Any code containing "invalid" is caught by
                            // the first branch before the more specific checks.
                            if (response.has("code")) {
                                String code = null;
                                try {
                                    code = response.getString("code");
                                    Log.e(TAG, "325 response has code");
                                } catch (JSONException e) {
                                    new ExceptionHandler("LoginActivity", "login", e);
                                    e.printStackTrace();
                                }
                                // code stays null when getString failed above; the generic error
                                // toast is shown instead.
                                if (code == null) {
                                    Log.e(TAG, "331 response has code");
                                    Toast.makeText(getApplicationContext(), R.string.toast_some_error, Toast.LENGTH_LONG).show();

                                } else if (code.contains("invalid")) {
                                    Toast.makeText(getApplicationContext(), R.string.toast_usr_pwd_invalid, Toast.LENGTH_LONG).show();

                                } else if (code.contains("login_success_but_no_post")) {
                                    Toast.makeText(getApplicationContext(), R.string.toast_regiter_again, Toast.LENGTH_LONG).show();
                                } else if (code.contains("incorrect_password")) {
                                    Log.e(TAG, "200 incorrect_password");
                                    Toast.makeText(getApplicationContext(), R.string.toast_pswd_inccorect, Toast.LENGTH_LONG).show();
                                } else if (code.contains("Failed_User_Name_Password_Not_Matching")) {
                                    Toast.makeText(getApplicationContext(), R.string.toast_invalid_no_pswd, Toast.LENGTH_LONG).show();
                                } else if (code.contains("Incorrect_UserName_or_Password")) {
                                    Log.e(TAG, "209 Incorrect_UserName_or_Password");
                                    Toast.makeText(getApplicationContext(), R.string.toast_invalid_no_pswd, Toast.LENGTH_LONG).show();
                                } else if (code.contains("Failed_logged_in_another_device")) {
                                    Log.e(TAG, "358 Failed_logged_in_another_device");
                                    Toast.makeText(getApplicationContext(), R.string.toast_another_login, Toast.LENGTH_LONG).show();
                                } else if (code.contains("login_success")) {

                                    Log.e(TAG, response.toString());

                                    // Every field below is required. getString and getLong throw
                                    // JSONException for a missing key, which jumps to the catch
                                    // before clear() runs, leaving any previous session data
                                    // untouched.
                                    try {
                                        String postuserid = response.getString("user_id");
                                        String postuserlogin = response.getString("user_login");
                                        String postuseremail = response.getString("user_email");
                                        String postuserstatus = response.getString("user_status");
                                        String postdisplayname = response.getString("display_name");
                                        String postusernicename = response.getString("user_nicename");

                                        /*RegisteredPlace, DriverName, AutoRegistration */
                                        String apiRegisteredPlace = response.getString("base_area_apt");
                                        String apiDriverName = response.getString("DriverName");
                                        String apiAutoRegistration = response.getString("AutoRegistration");

                                        /*DriverLat, DriverLng of Driver */
                                        String apiDriverLat = response.getString("DriverLat");
                                        String apiDriverLng = response.getString("DriverLng");

                                        String apiMessageToDriver = response.getString("MessageToDriver");
                                        String apiFeesPaidTill = response.getString("Fees_Paid_Till");
                                        String apiPostID = response.getString("post_id");
                                        String apiCategory = response.getString("Category");
                                        String apiPostThumbNailImage = response.getString("Post_Thumbnail_Image");

                                        // The update interval is read as a long and stored with
                                        // putLong; every other profile value is stored as a
                                        // string.
                                        long lngUpdateInterval = response.getLong("UpdateInterval");
                                        String strUpdateIntervalText = response.getString("UpdateIntervalText");

                                        SharedPreferences prefs = getSharedPreferences(sharedprefname, MODE_PRIVATE);
                                        SharedPreferences.Editor editorprefs = prefs.edit();

                                        // Wipes the entire session file first, so keys left by a
                                        // previous driver cannot survive alongside the new
                                        // profile. The language file is not affected.
                                        editorprefs.clear();

                                        editorprefs.putString("isInMain", "true");
                                        // getTripList reads this domain back and builds the trips
                                        // URL from it, falling back to the same value if it is
                                        // absent.
                                        editorprefs.putString("domain", "https://driver-portal.example");
                                        editorprefs.putLong("UpdateInterval", lngUpdateInterval);
                                        editorprefs.putString("UpdateIntervalText", strUpdateIntervalText);
                                        editorprefs.putString("driverMobile", driverMobileText);
                                        // The mobile and password are kept for prefilling this
                                        // form on a later visit, and for the Basic auth header
                                        // that getTripList builds from these preferences.
                                        editorprefs.putString("driverPassword", driverPasswordText);
                                        editorprefs.putBoolean("LoggedIn", true);
                                        // Each new session starts with the driver status "ready"
                                        // and an empty rating.
                                        editorprefs.putString("driverStatus", "ready");

                                        /*user_id, user_login, user_email, user_status, display_name, */
                                        editorprefs.putString("user_id", postuserid);
                                        editorprefs.putString("user_login", postuserlogin);
                                        editorprefs.putString("user_email", postuseremail);
                                        editorprefs.putString("user_status", postuserstatus);
                                        editorprefs.putString("display_name", postdisplayname);
                                        editorprefs.putString("user_nicename", postusernicename);

                                        /*RegisteredPlace, DriverName, AutoRegistration */
                                        editorprefs.putString("base_area_apt", apiRegisteredPlace);
                                        editorprefs.putString("DriverName", apiDriverName);
                                        editorprefs.putString("AutoRegistration", apiAutoRegistration);

                                        /*DriverLat, DriverLng of Driver */
                                        editorprefs.putString("DriverLat", apiDriverLat);
                                        editorprefs.putString("DriverLng", apiDriverLng);

                                        editorprefs.putString("MessageToDriver", apiMessageToDriver);
                                        editorprefs.putString("Fees_Paid_Till", apiFeesPaidTill);
                                        editorprefs.putString("post_id", apiPostID);
                                        editorprefs.putString("Category", apiCategory);
                                        editorprefs.putString("Post_Thumbnail_Image", apiPostThumbNailImage);

                                        editorprefs.putString("driverRating", "");
                                        // commit() writes synchronously, so the credentials and
                                        // domain are saved before getTripList reads them back on
                                        // the next line.
                                        editorprefs.commit();

                                        Toast.makeText(LoginActivity.this, R.string.toast_logged_in, Toast.LENGTH_LONG).show();
                                        mBoolLoginSuccess = true;

                                        // The trip fetch is only queued here; StartActivity is
                                        // opened straight away without waiting for the trips to be
                                        // stored.
                                        getTripList(postuserid);

                                        Intent intentToStartActivity = new Intent(LoginActivity.this, StartActivity.class);
                                        startActivity(intentToStartActivity);
                                        Log.e(TAG, "inside login  Listener -- onResponse try and start StartActivity   ");

                                    } catch (JSONException e) {
                                        new ExceptionHandler("LoginActivity", "login", e);
                                        mBoolLoginSuccess = false;
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, R.string.toast_some_error, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A response without a "code" key is treated as an invalid request
                                // or response.
                                Toast.makeText(LoginActivity.this, R.string.toast_not_valid_req_res, Toast.LENGTH_LONG).show();
                                mBoolLoginSuccess = false;
                                Log.e(TAG, "inside login  Listener -- onResponse else ----Not a valid request or response   ");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            NetworkResponse response = error.networkResponse;
                            // A ServerError that carries a response body has that body decoded for
                            // the log, using the charset from the response headers and defaulting
                            // to UTF-8.
                            if (error instanceof ServerError && response != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                    Log.e(TAG, res);
                                    Toast.makeText(getBaseContext(), R.string.toast_some_error, Toast.LENGTH_LONG).show();
                                    Log.e(TAG, "inside login  ErrorListener -- onErrorResponse try  ");
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                    new ExceptionHandler("LoginActivity", "login", e1);
                                    Log.e(TAG, "inside login  ErrorListener -- onErrorResponse catch  ");
                                }
                            } else {
                                // Any other failure, such as a timeout or no connection, shows the
                                // generic toast and then tries openSettings. Its
                                // IllegalAccessException in the connected case is caught and
                                // logged here.
                                Toast.makeText(getBaseContext(), R.string.toast_some_error, Toast.LENGTH_LONG).show();
                                Log.e(TAG, "inside login  ErrorListener -- onErrorResponse --- else of if (error instanceof ServerError && response != null)  ");
                                try {
                                    openSettings();
                                } catch (Exception e) {
                                    new ExceptionHandler("LoginActivity", "login", e);
                                    Log.e(TAG, e.toString());
                                }
                            }
                            mBoolLoginSuccess = false;
                        }
                    }
            );
            // No caching and zero retries with a backoff multiplier of 0, so each login click
            // makes exactly one attempt within CommonUtils.REQUEST_TIMEOUT_MS.
            postRequest.setShouldCache(false);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F));
            // The request goes through the shared VolleyController queue, which delivers both
            // listeners on the main thread so they can show Toasts and start activities.
            VolleyController.getInstance(this).addToRequestQueue(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "inside login catch exception due to JsonObjectRequest request error ");
            new ExceptionHandler("LoginActivity", "login", e);
        }
    }

    /**
     * With no internet, opens the phone's network settings screen by explicit component name. With
     * internet available, it reports an IllegalAccessException to ExceptionHandler and throws one,
     * so callers must catch it.
     */
    private void openSettings() throws IllegalAccessException {

        Log.e(TAG, "inside openSettings");
        CommonUtils cutil = new CommonUtils();
        if (!cutil.isInternetOn(this.getApplicationContext())) {
            Log.e(TAG, "inside openSettings TRUE for if(cutil.CheckInternetConnection(getApplicationContext())) ");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            startActivity(intent);
        } else {
            Log.e(TAG, "inside openSettings FALSE for if(cutil.CheckInternetConnection(getApplicationContext())) ");
            try {
                new ExceptionHandler("LoginActivity", "openSettings", new IllegalAccessException());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                new ExceptionHandler("LoginActivity", "openSettings", e);
            }
            throw new IllegalAccessException();
        }
    }

    @Override
    public void onBackPressed() {
            // Back does not leave directly; the driver must confirm in the exit dialog.
            showPopup();
    }

    private void showPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_confirm_exit);
        builder.setMessage(R.string.login_exit_msg);
        builder.setIcon(R.drawable.ralogo1);
        // Not cancelable, so the dialog closes only through the Yes or No buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.cmnutl_alert_yes_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // From API 21, finishAndRemoveTask ends the task and removes it from recents.
                // Older versions use finishAffinity, which finishes this activity and those below
                // it in the task with the same affinity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog.cancel();
                    finishAndRemoveTask();
                } else {
                    dialog.cancel();
                    finishAffinity();
                }
            }
        });

        builder.setNegativeButton(R.string.cmnutl_alert_no_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

      @Override
    protected void onResume() {
          super.onResume();
          try {
              Log.e("Login_Check_onResume","entered devuser");

              // Permission checks come first. The internet and GPS alerts are attempted only once
              // the application object reports that permissions have passed.
              RADApplication.getApp().ensurePermissionsAvailable(this);

              if (RADApplication.getApp().getPermissionsResult() ==  false) {
                  Log.d(TAG, "PermissionsCheck not yet passed");

              } else if (RADApplication.getApp().getPermissionsResult() ==  true) {
                  // Internet is checked before GPS, so at most one alert is shown per resume.
                  if(!RADApplication.getApp().isInternetOn()) {
                      RADApplication.getApp().buildAlertMessageNoInternet(this);
                  } else if(!RADApplication.getApp().isGPSon()) {
                      RADApplication.getApp().buildAlertMessageNoGps(this);
                  }

              }

          } catch (Exception e) {
              Log.e(TAG, e.toString());
              new ExceptionHandler("LoginActivity", "onResume", e);
          }
      }

    /**
     * Reads the credentials and domain from the session just committed by login, rather than from
     * the form. The Basic header and the form parameters are built from these in the request
     * overrides below.
     */
    private void getTripList(final String mUserID) {
        SharedPreferences prefs = getSharedPreferences(sharedprefname, MODE_PRIVATE);
        String prefsUsername = prefs.getString("driverMobile", "");
        String prefsPassword = prefs.getString("driverPassword", "");
        String domainName = prefs.getString("domain", "https://driver-portal.example");

        final String mUsername = prefsUsername.trim();
        final String mPassword = prefsPassword.trim();

        // The trips path is appended to the stored domain.
        String requestURL = domainName + "/wp-json/driver/v1/new/gettrips";

        StringRequest postRequest = new StringRequest(Request.Method.POST, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "GetTrip Response--->" + response);

                        JSONObject tripInfoObj = null;
                        try {
                            // A body that is not a JSON object is reported to ExceptionHandler,
                            // and the null check below then drops the response.
                            tripInfoObj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ExceptionHandler("LoginActivity", "getTripList onResponse" ,e);
                        }

                        if (tripInfoObj == null) {
                            return;
                        }

                        try {

                            // A response without a "result" array lands in the catch below, and
                            // nothing is stored.
                            final JSONArray getArray = tripInfoObj.getJSONArray("result");

                            if (getArray != null) { //**** If getArray not null, then storeTripList() in TripInfoTable

                                storeTripList(getArray);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ExceptionHandler("LoginActivity", "getTripList" ,e);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                Log.e(TAG, res);

                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();

                            }
                        }
                        // Every failure, with or without a server body, ends with the same short
                        // toast.
                        Toast.makeText(getBaseContext(), R.string.toast_error_fcm_token, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Both credentials must be non-empty. Otherwise a toast asks the driver to retry
                // and no header map is returned.
                final HashMap<String, String> headers = new HashMap<String, String>();

                /**** If Username and Password valid, generate AuthToken and place in header */
                if ((Objects.equals(mUsername, "")) | Objects.equals(mPassword, "")) {
                    Toast.makeText(getBaseContext(), R.string.toast_invalid_retry, Toast.LENGTH_LONG).show();
                    return null;
                } else {
                    // The header value has the form "Basic " + Base64("mobile:password"). NO_WRAP
                    // keeps the encoded text on one line, because a line break inside an HTTP
                    // header value would split the header.
                    String authToken = "Basic " + Base64.encodeToString(String.format("%s:%s", mUsername.trim(), mPassword.trim()).getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", authToken);
                    // Form-urlencoded matches how StringRequest sends the getParams map as the
                    // POST body.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                }
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Asks for the trips of the logged-in user id, starting at row 0 with a row count
                // of 10.
                params.put("driverUserID", mUserID); // Add other parameters if any

                params.put("startRange", "0"); // Add other parameters if any
                params.put("rowCount", "10"); // Add other parameters if any
                return params;
            }

        };
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F));
        VolleyController.getInstance(this).addToRequestQueue(postRequest);
    }

    private void storeTripList(final JSONArray tripInfoArray) {

        // An empty array stores nothing. Otherwise a single TripInfoImpl instance handles every
        // element in turn.
        if (tripInfoArray.length() > 0) {
            /** If the JSON array length is greater than zero, then get the TripInfoInterface instance and save or update **/
            TripInfoInterface tripInfo = new TripInfoImpl();
            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < tripInfoArray.length(); i += 1) {
                // The try sits inside the loop, so an element with a missing key is reported and
                // skipped while the remaining elements are still stored.
                try {
                    jsonObject = tripInfoArray.getJSONObject(i);

                    // feID arrives as a string and is parsed into a Long for the TripInfo key.
                    Long feID = Long.parseLong(jsonObject.getString("feID"));
                    String tripID = jsonObject.getString("tripID");
                    String cust_mobile_no = jsonObject.getString("cust_mobile_no");
                    String fromAddr = jsonObject.getString("fromAddr").trim();
                    String toAddr = jsonObject.getString("toAddr");
                    String fromLat = jsonObject.getString("fromLat");
                    String fromLng = jsonObject.getString("fromLng");
                    String toLat = jsonObject.getString("toLat");
                    String toLng = jsonObject.getString("toLng");
                    String drivingDistance = jsonObject.getString("drivingDistance");
                    String travelTime = jsonObject.getString("travelTime");
                    String baseFare = jsonObject.getString("base_fare");
                    String remainingFare = jsonObject.getString("remaining_fare");
                    String waitingFare = jsonObject.getString("waiting_fare");
                    String driverConvFee = jsonObject.getString("driver_conv_fee");
                    String minDayFare = jsonObject.getString("min_day_fare");
                    String driverResponse = jsonObject.getString("driverResponse");
                    String driverAcceptedAmount = jsonObject.getString("driverAcceptedAmount");
                    String tripTime = jsonObject.getString("trip_time");
                    String min_range = jsonObject.getString("min_range");
                    String max_range = jsonObject.getString("max_range");
                    String call_status = jsonObject.getString("call_status");
                    String rate_card = jsonObject.getString("rate_card");

                    // Each trip is handed to saveOrUpdateTripResults as soon as it is parsed, so
                    // elements before a failing one are already stored.
                    tripInfo.saveOrUpdateTripResults(new TripInfo(feID, tripID, cust_mobile_no, fromAddr, toAddr, fromLat, fromLng, toLat, toLng, drivingDistance, travelTime, baseFare, remainingFare, waitingFare, driverConvFee, minDayFare, driverResponse, driverAcceptedAmount, tripTime, min_range, max_range, call_status, rate_card));

                } catch (JSONException e) {
                    e.printStackTrace();
                    new ExceptionHandler("LoginActivity", "storeTripList" ,e);
                }
            }
        }
    }


}
