package com.norsarel.conveniencego.model;

import android.content.Context;

/**
 * Single instance that CongoContext creates and hands out for the user's location. Nothing in the
 * SDK asks it for a location yet.
 */
public class CongoUserLocationManager {

    private static CongoUserLocationManager instance;

    private Context context;

    private CongoUserLocationManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context of the first caller; CongoContext passes the application context.
     */
    public static CongoUserLocationManager getInstance(Context context) {
        // Later calls ignore their context; the first caller's context stays for the life of the
        // process.
        if (instance == null) {
            instance = new CongoUserLocationManager(context);
        }
        return instance;
    }
}
