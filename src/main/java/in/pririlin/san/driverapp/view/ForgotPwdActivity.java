/*
 * Runs a two-step password reset for a driver account over HTTP. The first step validates a
 * 10-character mobile number typed twice and asks the server to send a code by SMS. The second
 * step posts that number and a 6-character code to a verify endpoint. The private preferences keys
 * "isForgotPage" and "tempMobile" record that a code was requested, so reopening the screen
 * resumes at the code-entry step. Both requests are single-attempt Volley JSON POSTs, and their
 * results are chosen by the server's "message" string. A successful verify stores the number and
 * code as the saved credentials and returns to StartActivity.
 */
package in.pririlin.san.driverapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends AppCompatActivity {
    boolean mBoolLogonSuccess = false;
    Button mButtonGetOTP, mButtonVerifyOTP;
    private String TAG = "Viru_Tag_fpwd: " + ForgotPwdActivity.class.getSimpleName();
    /**
     * Private preferences file shared by the resume flag, the pending number, the login flags
     * written before verifying, and the credentials saved after a successful reset.
     */
    static String sharedprefname = "RADriverPrefs";
    /**
     * Static so the verify listener, which runs after VerifyOTP returns, reads the code that was
     * sent. Each VerifyOTP call that gets past the number check overwrites it.
     */
    static String otp_entered = "";
    EditText mEditTextMobileNum, mEditTextCnfmMobileNum, mEditTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        mEditTextMobileNum = findViewById(R.id.input_mobile_fpwd);
        mEditTextCnfmMobileNum = findViewById(R.id.input_mobile_fpwd1);
        mEditTextPassword = findViewById(R.id.input_OTP_Received_fp);
        mButtonGetOTP = findViewById(R.id.getOTPbutton);
        mButtonVerifyOTP = findViewById(R.id.btnVerify_fp);
        // Default layout is the number-entry step: the Get OTP button and both number fields are
        // shown, while the code field and the Verify button are hidden and disabled.
        mButtonGetOTP.setEnabled(true);
        mButtonGetOTP.setVisibility(View.VISIBLE);
        mButtonVerifyOTP.setEnabled(false);
        mButtonVerifyOTP.setVisibility(View.GONE);
        mEditTextPassword.setEnabled(false);
        mEditTextPassword.setVisibility(View.GONE);
        SharedPreferences pref = this.getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);

        // A stored true flag means a code was already requested. The screen then skips straight to
        // the code step, fills the locked number field from "tempMobile", and hides the
        // confirmation field and the Get OTP button.
        if(pref.getBoolean("isForgotPage", false)) {
            mEditTextMobileNum.setText(pref.getString("tempMobile", ""));
            mEditTextMobileNum.setEnabled(false);
            mEditTextCnfmMobileNum.setEnabled(false);
            mEditTextCnfmMobileNum.setVisibility(View.GONE);
            mEditTextPassword.setEnabled(true);
            mEditTextPassword.setVisibility(View.VISIBLE);
            mButtonGetOTP.setEnabled(false);
            mButtonGetOTP.setVisibility(View.GONE);
            mButtonVerifyOTP.setEnabled(true);
            mButtonVerifyOTP.setVisibility(View.VISIBLE);
        }

        // Captured for the Toasts in the response listener, where "this" would refer to the
        // anonymous listener.
        final Context ctx = this;
        mButtonGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneMobile = mEditTextMobileNum.getText().toString();
                String phoneMobile_again = mEditTextCnfmMobileNum.getText().toString();
                // Only the character count is tested, so exactly 10 characters passes whether or
                // not they are digits. For example, "12345" fails here and shows the
                // invalid-number error.
                if((phoneMobile.length() > 10) || (phoneMobile.length() < 10)) { // check for 10 digit length
                    mEditTextMobileNum.setError(getText(R.string.error_invalid_phone_num));
                    return;
                }
                if((phoneMobile_again.length() > 10) || (phoneMobile_again.length() < 10)) { // check for 10 digit length
                    mEditTextCnfmMobileNum.setError(getText(R.string.error_invalid_phone_num));
                    return;
                }

                // The comparison is exact and case-sensitive. It runs only after both fields have
                // passed the length check, so a mismatch error appears only on two valid-length
                // entries.
                if(!phoneMobile_again.equals(phoneMobile)) { // check if both mobile number are identical
                    mEditTextCnfmMobileNum.setError(getText(R.string.error_phone_num_mismatch));
                    return;
                }

                String MobileNum= phoneMobile.trim();
                Log.e("viru_tag_fpwd", MobileNum);


                // The number and the resume flag are saved before the request is sent. If the app
                // is closed while the request is pending or after it fails, the next onCreate
                // still opens at the code step.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE).edit();
                editor.putString("tempMobile", MobileNum);
                editor.putBoolean("isForgotPage", true);
                editor.apply();
                editor.commit();

                // Request body is a JSON object with a single "username" field holding the trimmed
                // number.
                Map<String, String> params = new HashMap<String, String>();
                    params.put("username", MobileNum);
                    String forgot_pwd_url = CommonUtils.URL + "wp-json/driver/v1/ra_send_otp";
                    Log.i("viru_tag_fpwd", forgot_pwd_url);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, forgot_pwd_url, new JSONObject(params),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if(response == null) {
                                        return;
                                    }
                                    Log.e(TAG, response.toString());
                                    try {
                                        // getString throws JSONException when "message" is absent,
                                        // so a reply without that key goes to the catch block
                                        // below.
                                        String getCode = response.getString("message");
                                        if(getCode == null) {
                                            return;
                                        }
                                        if (getCode.equals("Success_OTP_Sent_As_SMS")) {
                                            Log.e("FPWD success sent sms", response.toString());
                                            // The dialog cannot be dismissed by back or outside
                                            // taps. The user must press OK, and only that press
                                            // switches the form to the code-entry step.
                                            new AlertDialog.Builder(ForgotPwdActivity.this)
                                                    .setTitle(R.string.forgot_pwsd_verify)
                                                    .setMessage(R.string.check_SMS_OTP)
                                                    .setPositiveButton(R.string.dialog_ok,
                                                            new DialogInterface.OnClickListener(){
                                                                public void onClick(DialogInterface dialog, int whichButton){
                                                                    mEditTextMobileNum.setEnabled(false);
                                                                    mEditTextCnfmMobileNum.setEnabled(false);
                                                                    mEditTextCnfmMobileNum.setVisibility(View.GONE);
                                                                    mEditTextPassword.setEnabled(true);
                                                                    mEditTextPassword.setVisibility(View.VISIBLE);
                                                                    mButtonGetOTP.setEnabled(false);
                                                                    mButtonGetOTP.setVisibility(View.GONE);
                                                                    mButtonVerifyOTP.setEnabled(true);
                                                                    mButtonVerifyOTP.setVisibility(View.VISIBLE);
                                                                    dialog.cancel();
                                                                }
                                                            })
                                                    .setCancelable(false)
                                                    .create().show();
                                            mBoolLogonSuccess = false;
                                        } else if(getCode.equals("Failed_to_Send_OTP_As_SMS")) {
                                            Log.e(TAG, "Failed_to_Send_OTP_As_SMS");
                                            Toast.makeText(ctx, R.string.toast_failed_otp_sms, Toast.LENGTH_LONG).show();
                                            mEditTextMobileNum.setEnabled(true);
                                            mEditTextPassword.setEnabled(false);
                                            mEditTextPassword.setVisibility(View.GONE);
                                            mButtonGetOTP.setEnabled(true);
                                            mButtonGetOTP.setVisibility(View.VISIBLE);
                                            mButtonVerifyOTP.setEnabled(false);
                                            mButtonVerifyOTP.setVisibility(View.GONE);
                                        } else {
                                            Log.e(TAG, "Neither_Success_Nor_Failure_to_Send_OTP_As_SMS");
                                            Toast.makeText(ctx, R.string.toast_failed_otp_sms, Toast.LENGTH_LONG).show();
                                            mEditTextMobileNum.setEnabled(true);
                                            mEditTextPassword.setEnabled(false);
                                            mEditTextPassword.setVisibility(View.GONE);
                                            mButtonGetOTP.setEnabled(true);
                                            mButtonGetOTP.setVisibility(View.VISIBLE);
                                            mButtonVerifyOTP.setEnabled(false);
                                            mButtonVerifyOTP.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "inside catch in onCreate");
                                        e.printStackTrace();
                                        Toast.makeText(ctx, R.string.toast_some_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(error == null) {
                                return;
                            }
                            error.printStackTrace();
                            NetworkResponse response = error.networkResponse;
                            // A ServerError that carries a response has its body decoded with the
                            // charset from the response headers, falling back to UTF-8, and
                            // logged. Any other error, such as a timeout or no connection, gets
                            // the generic response-error Toast.
                            if (error instanceof ServerError && response != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                    Log.e(TAG, res);
                                    Toast.makeText(getBaseContext(), R.string.toast_error_server_error, Toast.LENGTH_LONG).show();
                                } catch (UnsupportedEncodingException e1) {
                                    Log.e(TAG, "Response.ErrorListener() -- inside catch in onCreate" + e1.toString());
                                    e1.printStackTrace();
                                }
                            } else {
                                Log.e(TAG, String.valueOf(error.getMessage()));
                                Toast.makeText(getBaseContext(), R.string.toast_error_res, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    // Caching is off and the retry policy allows zero retries with no backoff
                    // multiplier. Each click therefore makes one attempt that waits up to
                    // CommonUtils.REQUEST_TIMEOUT_MS.
                    jsonObjectRequest.setShouldCache(false);
                    jsonObjectRequest.setRetryPolicy( new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F) );
                    VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
            }
        });
    }

    /**
     * Abandons the reset and returns to StartActivity. finishAffinity closes this activity and
     * those below it in the same task affinity, so back does not return here.
     */
    public void CancelOTPCheckFP(View view) {
        Log.e(TAG, "CancelOTPCheckFP in ForgotPwdActivity");
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE).edit();
        // SharedPreferences applies clear() before any puts in the same editor, whatever order
        // they are called in. The file ends up holding only isForgotPage=false, and the pending
        // number is removed.
        editor.putBoolean("isForgotPage", false);
        editor.clear();
        editor.apply();
        editor.commit();
        Intent intent = new Intent(this.getApplicationContext(), StartActivity.class);
        startActivity(intent);
        finishAffinity();

    }

    public void VerifyOTP(View view) {
        Log.e("viru_tag_fp", "inside VerifyOTP");
        // In the resumed state this field was filled from "tempMobile" and disabled. Otherwise it
        // holds whatever was typed when the code was requested.
        String mMobileNum = mEditTextMobileNum.getText().toString();
        otp_entered = mEditTextPassword.getText().toString().trim();
        Log.e("viru_tag_fp otp ", "length " + otp_entered.length());
        Log.e("viru_tag_fp MobileNum", mMobileNum);
        // Same exact-10-character rule as the Get OTP step, applied again because the field may
        // have been restored from preferences.
        if((mMobileNum.length() > 10) || (mMobileNum.length() < 10)) { // check for 10 digit length
            mEditTextMobileNum.setError(getText(R.string.error_invalid_phone_num));
            return;
        }
        if(otp_entered.isEmpty()) {
            mEditTextPassword.setError(getText(R.string.error_empty_pswd));
            return;
        }
        // Checked after the empty test so each case shows its own error. A 5-character code such
        // as "12345" gets the length error, while an empty field gets the empty-password error.
        if(otp_entered.length() != 6) {
            mEditTextPassword.setError(getText(R.string.error_pwd_len));
            return;
        }

        SharedPreferences sharedpreferences = this.getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE);
        String change_pwd_url = CommonUtils.URL + "wp-json/driver/v1/ra_verify_otp";
        Log.e(TAG, change_pwd_url);
        Map<String, String> params = new HashMap<String, String>();
            params.put("username", mMobileNum);
            params.put("password", otp_entered);

        // Every stored key is wiped before the request, including "tempMobile" and "isForgotPage",
        // and then the login flags and domain are rewritten. If verification fails and the screen
        // is reopened later, it therefore starts again at the number step.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.putBoolean("LoggedIn", false);
        editor.putString("isInMain", "false");
        editor.putString("domain", "https://company.example");
        editor.apply();
        editor.commit();

        Log.e(TAG, "username=" + mMobileNum);
        // The code is sent in the "password" field next to "username". The server then checks the
        // code and changes the password in the same call.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, change_pwd_url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            String getCode = response.getString("message");
                            Log.e(TAG, getCode);
                            if(getCode == null) {
                                return;
                            }
                            // Only this exact message counts as success. Any other string,
                            // including a differently spelled success text, falls to the failure
                            // Toast.
                            if(getCode.equals("Password_Changed_Sucessfully")) {
                                // The verified code is stored as "driverPassword", so after the
                                // reset the saved credentials are the number and that code. commit
                                // writes synchronously before navigation starts.
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(sharedprefname, Context.MODE_PRIVATE).edit();
                                editor.putBoolean("isForgotPage", false);
                                editor.putString("driverMobile", mMobileNum);
                                editor.putString("driverPassword", otp_entered);
                                editor.commit();
                                Log.e(TAG, "inside if (getCode.equals Password_Changed_Successfully");
                                Toast.makeText(getBaseContext(), R.string.toast_pswd_changed_success, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(), StartActivity.class);
                                startActivity(intent);
                                // Clears this activity and those below it in the same affinity,
                                // leaving StartActivity as the visible screen after a successful
                                // reset.
                                finishAffinity();
                            } else {
                                // On a rejected code the form stays on the code step, so the user
                                // can correct the code and press Verify again. Because the
                                // preferences were already cleared, reopening the screen would not
                                // resume at this step.
                                Log.e(TAG, "Password_Not_Changed");
                                Toast.makeText(getBaseContext(), R.string.toast_pswd_changed_fail, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Inside_catch_password_changed_check");
                            e.printStackTrace();
                            // A reply without a "message" string is logged and passed to
                            // ExceptionHandler with this class and callback name. No Toast is
                            // shown in this case.
                            new ExceptionHandler("ForgotPwdActivity", "VerifyOTP onResponse", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error == null) {
                    return;
                }
                error.printStackTrace();
                NetworkResponse response = error.networkResponse; //get net response
                // Error handling matches the send step. A server error with a body is decoded and
                // logged with a server-error Toast, and any other failure gets the generic
                // response-error Toast.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        Log.e(TAG, res);
                        Toast.makeText(getApplicationContext(), R.string.toast_error_server_error, Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode error data
                        e1.printStackTrace();
                        // Only reached if the charset named in the response headers is not
                        // supported. The failure is handed to ExceptionHandler, and no Toast is
                        // shown.
                        new ExceptionHandler("ForgotPwdActivity", "VerifyOTP onErrorResponse", e1);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_error_res, Toast.LENGTH_SHORT).show();
                }
                mBoolLogonSuccess = false;

            }
        });
        // Same single-attempt, uncached policy as the send request, so a timeout reports an error
        // instead of retrying with the same code.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy( new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0, 0.0F) );
        VolleyController.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }
}
