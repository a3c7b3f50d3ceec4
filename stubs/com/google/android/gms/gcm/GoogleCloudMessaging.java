// Stand-in for Google Cloud Messaging of Play services (com.google.android.gms.gcm.GoogleCloudMessaging),
// which no registry serves. There is no GCM server: the registration id is made on the device,
// kept in the app's preferences per sender list, and the same one is returned on later calls, as
// GCM returns the same id to an installed app. Messages are the intents a run delivers to the
// app's GCM receiver (action com.google.android.c2dm.intent.RECEIVE).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers the app for push messages and tells the kind of a received message.
 */
public class GoogleCloudMessaging {

    /** A message from the server; the type of a message intent that names none. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gms.gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * Registers the app for messages from the given senders (project numbers).
     *
     * @return the registration id the server sends messages to
     */
    public String register(String... senderIds) throws IOException {
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        String key = "registration_id|" + senders;
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String registrationId = preferences.getString(key, null);
            if (registrationId == null) {
                registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
                // The stub throws SERVICE_NOT_AVAILABLE only when the preferences write fails. The
                // real call throws it when the GCM server cannot be reached.
                if (!preferences.edit().putString(key, registrationId).commit()) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return registrationId;
        }
    }

    /**
     * The kind of a received message: its "message_type" extra, else a plain message; null for an
     * intent that is not a GCM message.
     */
    public String getMessageType(Intent intent) {
        if (!RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
