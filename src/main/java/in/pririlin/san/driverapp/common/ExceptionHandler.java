/*
 * Builds an error report for a caught exception and posts it to the server's error endpoint. All
 * the work happens in the constructor, so callers write new ExceptionHandler(tag, method,
 * exception) and discard the object. The exception text is mapped to a category and merged into
 * the device map from CommonUtils.GetMobileDetailsForErrorLog, together with the driver's number
 * and the caller's tag and method name. The report is then sent through the shared Volley queue as
 * a form-encoded POST with Basic credentials taken from the preferences. Toasts tell the user
 * whether the report was sent or failed.
 */
package in.pririlin.san.driverapp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.application.RADApplication;
import in.pririlin.san.driverapp.view.LoginActivity;
import in.pririlin.san.driverapp.view.VolleyController;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler {

    final String TAG = ExceptionHandler.class.getSimpleName();
    /**
     * The application context, taken in the constructor so the handler never holds an activity.
     * The Volley listeners and the toasts also use it.
     */
    Context context;
    private String javaFile;
    private String errorMessage;
    private String funcName;
    private String errorCode;
    private String errorLine;
    /**
     * The driver's mobile number from the preferences, which getHeaders reuses as the Basic-auth
     * user name.
     */
    private String userName;

    public ExceptionHandler(String javaFile, String funcName, Exception ex) {
        try {
            this.javaFile=javaFile;
            this.funcName = funcName;
            this.context = RADApplication.getApp().getApplicationContext();
            errorMessage = ex.toString();
            Log.e("ExceptionHandler_Viru", errorMessage);
            // The category is the first substring in this order that occurs anywhere in the
            // exception's toString text, which starts with the class name and goes on with the
            // message. So order decides overlaps, and text in the message counts too. For example,
            // "java.net.SocketTimeoutException" contains "TimeoutException" and gets that
            // category. A message such as "NoConnectionError: java.net.ConnectException" gets
            // ConnectException, because that is checked first.
            String errCode = "unknown";
            if(errorMessage.contains("NumberFormatException")) errCode = "NumberFormatException";
            else if(errorMessage.contains("NullPointerException")) errCode = "NullPointerException";
            else if(errorMessage.contains("AuthFailureError")) errCode = "AuthFailureError";
            else if(errorMessage.contains("IllegalAccessException")) errCode = "IllegalAccessException";
            else if(errorMessage.contains("JSONException")) errCode = "JSONException";
            else if(errorMessage.contains("UnsupportedEncodingException")) errCode = "UnsupportedEncodingException";
            else if(errorMessage.contains("ActivityNotFoundException")) errCode = "ActivityNotFoundException";
            else if(errorMessage.contains("InflateException")) errCode = "InflateException";
            else if(errorMessage.contains("NetworkOnMainThreadException")) errCode = "NetworkOnMainThreadException";
            else if(errorMessage.contains("ArrayIndexOutOfBoundsException")) errCode = "ArrayIndexOutOfBoundsException";
            else if(errorMessage.contains("ConnectException")) errCode = "ConnectException";
            else if(errorMessage.contains("NoSuchMethodError")) errCode = "NoSuchMethodError";
            else if(errorMessage.contains("TimeoutException")) errCode = "TimeoutException";
            else if(errorMessage.contains("BadTokenException")) errCode = "BadTokenException";
            else if(errorMessage.contains("InvalidDisplayException")) errCode = "InvalidDisplayException";
            else if(errorMessage.contains("Base64DataException")) errCode = "Base64DataException";
            else if(errorMessage.contains("UnavailableException")) errCode = "UnavailableException";
            else if(errorMessage.contains("KeyExpiredException")) errCode = "KeyExpiredException";
            else if(errorMessage.contains("MalformedJsonException")) errCode = "MalformedJsonException";
            else if(errorMessage.contains("NetworkErrorException")) errCode = "NetworkErrorException";
            else if(errorMessage.contains("RemoteException")) errCode = "RemoteException";
            else if(errorMessage.contains("SettingNotFoundException")) errCode = "SettingNotFoundException";
            else if(errorMessage.contains("InvalidDisplayException")) errCode = "InvalidDisplayException";
            else if(errorMessage.contains("UserNotAuthenticatedException")) errCode = "UserNotAuthenticatedException";
            else if(errorMessage.contains("UnsupportedSchemeException")) errCode = "UnsupportedSchemeException";
            else if(errorMessage.contains("IllegalStateException")) errCode = "IllegalStateException";
            else if(errorMessage.contains("IllegalArgumentException")) errCode = "IllegalArgumentException";
            else if(errorMessage.contains("OutOfMemoryError")) errCode = "OutOfMemoryError";
            else if(errorMessage.contains("NoConnectionError")) errCode = "NoConnectionError";
            else if(errorMessage.contains("UnknownHostException")) errCode = "UnknownHostException";
            else if(errorMessage.contains("MalformedURLException")) errCode = "MalformedURLException";
            else if(errorMessage.contains("IOException")) errCode = "IOException";
            else if(errorMessage.contains("SQLException")) errCode = "SQLException";
            else if(errorMessage.contains("TimeFormatException")) errCode = "TimeFormatException";
            else if(errorMessage.contains("NotFoundException")) errCode = "NotFoundException";
            else if(errorMessage.contains("ClassCastException")) errCode = "ClassCastException";
            else if(errorMessage.contains("DbShutdownException")) errCode = "DbShutdownException";
            else if(errorMessage.contains("UniqueViolationException")) errCode = "UniqueViolationException";
            else if(errorMessage.contains("DbException")) errCode = "DbException";
            else errCode = "unknown";
            this.errorCode = errCode;
            // The line number is always sent as "1"; the stack trace is not examined.
            this.errorLine = "1";

            // Without READ_PHONE_STATE this map is null, so the first put throws and the catch
            // shows the failure toast; no report is sent.
            Map<String, String> resultMap = CommonUtils.GetMobileDetailsForErrorLog(context);
            SharedPreferences sharedPreferences = context.getSharedPreferences(LoginActivity.sharedprefname, Context.MODE_PRIVATE);
            // Falls back to a fixed default number when none is stored, and that same value
            // becomes the Basic-auth user name.
            userName = sharedPreferences.getString("driverMobile", "1234567890");
            // Sending stays on unless the stored flag exists and is something other than "true".
            String isErrorMessageNeeded = sharedPreferences.getString("isErrorMessageNeeded", "true");
            resultMap.put("driverMobile", userName);
            resultMap.put("javaFile", javaFile);
            resultMap.put("funcName", funcName);
            resultMap.put("errorCode", errorCode);
            resultMap.put("errorMessage", errorMessage);
            resultMap.put("lineNo", errorLine);

            Log.d(TAG,"Error Report:"+resultMap.toString());

            if(isErrorMessageNeeded!=null && (isErrorMessageNeeded.equals("true")))
                sendErrorToServer(resultMap);
        } catch (Exception e) {
            // Any failure while the report is being built ends here with a toast instead of
            // reaching the caller.
            Toast.makeText(context, R.string.toast_error_send_report, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues one POST. Volley calls getHeaders and getParams when it sends, and delivers the reply
     * to one of the two listeners on the main thread, which is why they can show toasts directly.
     */
    private void sendErrorToServer(final Map<String, String> resultMap) {
        Response.Listener<String> responseListener;
        Response.ErrorListener errlistener;
        // Error Response from Volley.
        errlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("ExceptionHandler_Viru", error.toString());
                    Toast.makeText(context, R.string.toast_error_volley, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Retrieving Response from Volley
        responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ExceptionHandler_Viru", "Response--->" + response);

                try {
                    // A reply that is not JSON, or that lacks a "code" string, throws
                    // JSONException, which is only printed. A toast appears only when the code
                    // contains "Error Log Added".
                    JSONObject info = new JSONObject(response);
                    if (info != null) {
                        Log.e("ExceptionHandler_Viru", "info--->" + info.toString());
                        String code = info.getString("code");
                        if (code != null && code.contains("Error Log Added")) {
                            Toast.makeText(context, R.string.toast_error_report_sent, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SharedPreferences sharedPreferences = context.getSharedPreferences(LoginActivity.sharedprefname, Context.MODE_PRIVATE);
        sharedPreferences.getString("driverMobile", "");
        // The Basic-auth password; the empty default makes getHeaders skip building the header
        // map.
        final String pwd = sharedPreferences.getString("driverPassword","");

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://driverservice.example/wp-json/driver/v1/senderror",
            responseListener, errlistener) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();

                // The single | evaluates both checks. If either credential is empty, a retry toast
                // is shown and null is returned in place of the header map.
                if(Objects.equals(userName, "") | (Objects.equals(pwd, "")) ) {

                    Toast.makeText(context,R.string.toast_retry, Toast.LENGTH_LONG).show();
                    return null;
                }

                // The credentials are trimmed and joined as user:password, then Base64-encoded
                // with NO_WRAP so no line break ends up inside the header.
                String creds = String.format("%s:%s", userName.trim(), pwd.trim());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);

                // Declares the form encoding that Volley uses for the getParams body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The report map is sent as form fields, one field per entry.
                return resultMap;
            }
        };

        // No caching, a timeout of REQUEST_TIMEOUT_MS, zero retries and a zero backoff multiplier,
        // so each report is attempted once.
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(
            new DefaultRetryPolicy(CommonUtils.REQUEST_TIMEOUT_MS, 0,
                0));

        VolleyController.getInstance(context).addToRequestQueue(postRequest);

    }
}
