/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging, firebase-iid), which is served only
 * for AndroidX. The host delivers messages and tokens to the app by calling its service directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
