/*
 * Receives Firebase Cloud Messaging pushes and turns them into local trip records, in-process
 * broadcasts and status-bar notifications. onMessageReceived branches on the data payload's type.
 * A trip request builds a TripInfo and saves it through TripInfoImpl, a call update changes a
 * stored trip's customer call status, and a logout clears login state and removes the stored
 * trips. Both trip branches broadcast "ra_trip_request" with the feId, so local receivers learn
 * which trip changed. Shared state lives in the "RADriverPrefs" preferences: onNewToken stores the
 * registration token there, and the LoggedIn flag there decides whether a trip request shows a
 * notification.
 */
package in.pririlin.san.driverapp.model.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.pririlin.san.driverapp.R;
import in.pririlin.san.driverapp.common.CommonUtils;
import in.pririlin.san.driverapp.common.ExceptionHandler;
import in.pririlin.san.driverapp.model.dao.TripInfo;
import in.pririlin.san.driverapp.model.dao.TripInfoImpl;
import in.pririlin.san.driverapp.model.dao.TripInfoInterface;
import in.pririlin.san.driverapp.view.TripDetailsActivity;

/**
 * The service keeps no instance fields beyond the static log tag, and each branch opens its own
 * TripInfoImpl instead of holding one.
 */
public class RADFirebaseService extends FirebaseMessagingService {

    private static final String TAG = "RADFirebaseService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                // The type value selects at most one of three branches, and an unrecognized type
                // stores nothing. A payload without a type throws on equals, and the outer catch
                // logs that.
                String messageType = remoteMessage.getData().get("type");
                if (messageType.equals(CommonUtils.TRIP_NOTIFICATION)) {
                    // A missing or non-numeric feID makes parseLong throw before anything is
                    // saved. The catch at the end then logs it and hands it to ExceptionHandler.
                    long feID = Long.parseLong(remoteMessage.getData().get("feID"));
                    String tripID = remoteMessage.getData().get("tripID");
                    String cust_mobile_no = remoteMessage.getData().get("cust_mobile_no");
                    // Only the pickup address is trimmed. A missing fromAddr throws here, while
                    // any other missing key simply becomes a null argument.
                    String fromAddress = remoteMessage.getData().get("fromAddr").trim();
                    String toAddress = remoteMessage.getData().get("toAddr");
                    String fromLat = remoteMessage.getData().get("fromLat");
                    String fromLng = remoteMessage.getData().get("fromLng");
                    String toLat = remoteMessage.getData().get("toLat");
                    String toLng = remoteMessage.getData().get("toLng");
                    String drivingDistance = remoteMessage.getData().get("drivingDistance");
                    String travelTime = remoteMessage.getData().get("travelTime");
                    // Payload keys differ from the property names. base_fare, remaining_fare,
                    // waiting_fare, driver_conv_fee, min_day_fare, trip_time, min_range,
                    // max_range, call_status and rate_card map to the camel-case fields, and
                    // travelTime is passed in the drivingTime position.
                    String baseFare = remoteMessage.getData().get("base_fare");
                    String remainingDistFare = remoteMessage.getData().get("remaining_fare");
                    String tripTimeFare = remoteMessage.getData().get("waiting_fare");
                    String driverConvFee = remoteMessage.getData().get("driver_conv_fee");
                    String minDayFare = remoteMessage.getData().get("min_day_fare");
                    String driverResponse = remoteMessage.getData().get("driverResponse");
                    String driverAcceptedAmount = remoteMessage.getData().get("driverAcceptedAmount");
                    String tripTime = remoteMessage.getData().get("trip_time");
                    String minRangeSeekBar = remoteMessage.getData().get("min_range");
                    String maxRangeSeekBar = remoteMessage.getData().get("max_range");
                    String customerCalledStatus = remoteMessage.getData().get("call_status");
                    String rateCard = remoteMessage.getData().get("rate_card");

                    TripInfoInterface tripInfoInterface = new TripInfoImpl();

                    // The arguments follow the property order of TripInfo_ from feID to rateCard.
                    // TAG, mode and the two date properties are not among them.
                    TripInfo tripInfo = new TripInfo(feID, tripID, cust_mobile_no,
                            fromAddress, toAddress,
                            fromLat, fromLng, toLat, toLng,
                            drivingDistance, travelTime, baseFare,
                            remainingDistFare, tripTimeFare, driverConvFee, minDayFare,
                            driverResponse, driverAcceptedAmount, tripTime,
                            minRangeSeekBar, maxRangeSeekBar, customerCalledStatus, rateCard);
                    // Saving comes before the broadcast, so a receiver that looks the trip up by
                    // feId finds the new record. The list logged next is every stored trip.
                    tripInfoInterface.saveOrUpdateTripResults(tripInfo);
                    Log.d(TAG, "List--->" + tripInfoInterface.getAllTripResults().toString());
                    // The call-status branch sends this same action with the same "feId" extra, so
                    // receivers must re-read the trip to see what changed.
                    Intent notificationReceivedIntent = new Intent("ra_trip_request");
                    notificationReceivedIntent.putExtra("feId", feID);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(notificationReceivedIntent);
                    // The notification appears only while LoggedIn is true, and the LOGOUT branch
                    // clears that flag. The save and the broadcast above happen either way.
                    SharedPreferences prefs = getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
                    boolean loginStatus = prefs.getBoolean("LoggedIn", false);
                    if (loginStatus) {
                        sendNotification("PririLin Notification received", feID);
                    }
                } else if (messageType.equals(CommonUtils.CALL_NOTIFICATION)) {
                    long feID = Long.parseLong(remoteMessage.getData().get("feID"));
                    String custCallStatus = remoteMessage.getData().get("custResponse");

                    TripInfoInterface tripInfoInterface = new TripInfoImpl();
                    // An update for a trip that is not stored locally, for example after a logout
                    // removed all trips, is dropped with no save and no broadcast.
                    TripInfo tripInfo = tripInfoInterface.getTripResult(feID);
                    if (tripInfo != null) {
                        tripInfo.setCustomerCalledStatus(custCallStatus);
                        tripInfoInterface.saveOrUpdateTripResults(tripInfo);
                        Intent callStatusChangedIntent = new Intent("ra_trip_request");
                        callStatusChangedIntent.putExtra("feId", feID);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(callStatusChangedIntent);
                    }
                } else if (messageType.equals(CommonUtils.LOGOUT)) {
                    // commit writes synchronously, so the offline status and the cleared login
                    // flag reach storage before the stored trips are removed.
                    SharedPreferences sharedPreferences = getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("driverStatus", "offline");
                    editor.putBoolean("LoggedIn", false);
                    editor.commit();
                    TripInfoInterface tripInfoInterface = new TripInfoImpl();
                    tripInfoInterface.removeAll();
                }
            }

            // This check runs whatever the data branch did, so a message carrying both payloads
            // can store a trip and also post a notification. Here feId is 0, so a tap opens
            // TripDetailsActivity with 0 rather than a payload trip ID.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                Log.d(TAG, "Title:" + remoteMessage.getNotification().getTitle() + ", Body:" + remoteMessage.getNotification().getBody());
                sendNotification(remoteMessage.getNotification().getBody(), 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "onMessageReceived", e);
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token received");

        // The token is only written to local preferences, and each refresh sets countOfToken back
        // to "first".
        SharedPreferences prefs = getSharedPreferences("RADriverPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", s);
        editor.putString("countOfToken", "first");
        editor.apply();
        editor.commit();
        Log.d("MyRefreshedToken", "token stored");
    }


    /**
     * Logs completion of a short-lived task.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody, long feId) {
        try {
            // NEW_TASK is needed because a service has no activity task to launch from. CLEAR_TOP
            // closes any activities above an existing TripDetailsActivity so that one receives the
            // intent.
            Intent intent = new Intent(this, TripDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("feId", feId);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT puts this
            // trip's feId into one that is still unsent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The builder and the Android O channel below take their ID from this same string
            // resource, so notifications post to the channel that is created.
            String channelId = getString(R.string.common_google_play_services_notification_channel_name);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle("RoyalDriver Message")
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists leaves it in place, so repeating this
                // on every notification registers it only once.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed ID 0 means each notification replaces the previous one. After two trip
            // requests in a row, only the second is visible, and its tap intent carries the second
            // feId.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            new ExceptionHandler(TAG, "sendNotification", e);
        }
    }
}
