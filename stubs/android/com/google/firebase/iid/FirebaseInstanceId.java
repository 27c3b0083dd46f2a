/*
 * Stand-in for Firebase Cloud Messaging (firebase-messaging, firebase-iid), which is served only
 * for AndroidX. The host delivers messages and tokens to the app by calling its service directly.
 */
package com.google.firebase.iid;

import java.util.UUID;

/** Gives this app instance one registration token for the life of the process. */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
