/*
 * Maps built-in image names to drawable resource ids through one lazily created instance whose
 * constructor fills a lookup table once. Each known name yields a two-element array holding the
 * plain drawable id and then its stroke variant. Lookup lowercases the requested name first, and
 * any name not in the table yields a one-element array holding only the spacer drawable id, so
 * callers must check the array length before reading a stroke id.
 */
package com.solbetor.finder.controllers;

import android.annotation.SuppressLint;

import com.solbetor.finder.R;

import java.util.HashMap;

/**
 * BuiltInImageController singleton class responsible for mapping a named
 * built-in image to the drawable resource ids of the image and its stroke
 * variant.
 */

@SuppressLint("DefaultLocale")
public class BuiltInImageController {
    
    /**
     * Set on the first getInstance call and never reset by this class, so the table is built at
     * most once per loaded class unless that first call is repeated concurrently.
     */
    private static BuiltInImageController instance = null;
    
    /**
     * Keys are all lowercase and are filled only by the constructor; each value holds the plain
     * drawable id at index 0 and the stroke drawable id at index 1.
     */
    private HashMap<String, int[]> iconMap = new HashMap<String, int[]>();
    
    /**
     * Fallback for unknown names; the same array object is returned on every miss, so a caller
     * that changes its contents changes what later misses return.
     */
    private int[] NO_RES_ID = { R.drawable.spacer };
    
    
    /** 
     * Private singleton constructor
     */
    private BuiltInImageController() {
        // Keys must stay lowercase because getImageResIdForName lowercases its argument, so a key
        // containing an uppercase letter could never be matched.
        iconMap.put("system_icon_done", new int[] { R.drawable.system_icon_done, R.drawable.system_icon_done_stroke } );
        iconMap.put("system_icon_refresh", new int[] { R.drawable.system_icon_refresh, R.drawable.system_icon_refresh_stroke } );
        iconMap.put("system_icon_disclosure", new int[] { R.drawable.system_icon_disclosure, R.drawable.system_icon_disclosure_stroke } );
        iconMap.put("system_icon_information", new int[] { R.drawable.system_icon_information, R.drawable.system_icon_information_stroke } );
        iconMap.put("system_icon_overflow", new int[] { R.drawable.system_icon_overflow, R.drawable.system_icon_overflow_stroke } );
        iconMap.put("system_icon_settings", new int[] { R.drawable.system_icon_settings, R.drawable.system_icon_settings_stroke } );
        iconMap.put("system_icon_close", new int[] { R.drawable.system_icon_close, R.drawable.system_icon_close_stroke } );
        iconMap.put("system_icon_star", new int[] { R.drawable.system_icon_star, R.drawable.system_icon_star_stroke } );

        // These entries follow the same name to image and stroke pairing as the group above.
        iconMap.put("openstore_icon_spinandwin", new int[] { R.drawable.openstore_icon_spinandwin, R.drawable.openstore_icon_spinandwin_stroke } );
        iconMap.put("openstore_icon_bubblepop", new int[] { R.drawable.openstore_icon_bubblepop, R.drawable.openstore_icon_bubblepop_stroke } );
        iconMap.put("openstore_icon_deal", new int[] { R.drawable.openstore_icon_deal, R.drawable.openstore_icon_deal_stroke } );
        iconMap.put("openstore_icon_coupon", new int[] { R.drawable.openstore_icon_coupon, R.drawable.openstore_icon_coupon_stroke } );
        iconMap.put("openstore_icon_nearme", new int[] { R.drawable.openstore_icon_nearme, R.drawable.openstore_icon_nearme_stroke } );
        iconMap.put("openstore_icon_search", new int[] { R.drawable.openstore_icon_search, R.drawable.openstore_icon_search_stroke } );
        iconMap.put("openstore_icon_loyalty", new int[] { R.drawable.openstore_icon_loyalty, R.drawable.openstore_icon_loyalty_stroke } );
        iconMap.put("openstore_icon_favorites", new int[] { R.drawable.openstore_icon_favorites, R.drawable.openstore_icon_favorites_stroke } );
        iconMap.put("openstore_icon_lottery", new int[] { R.drawable.openstore_icon_lottery, R.drawable.openstore_icon_lottery_stroke } );
        iconMap.put("openstore_icon_checkin", new int[] { R.drawable.openstore_icon_checkin, R.drawable.openstore_icon_checkin_stroke } );
        iconMap.put("openstore_icon_games", new int[] { R.drawable.openstore_icon_games, R.drawable.openstore_icon_games_stroke } );
        iconMap.put("openstore_icon_messages", new int[] { R.drawable.openstore_icon_messages, R.drawable.openstore_icon_messages_stroke } );
        iconMap.put("openstore_icon_routeplanner", new int[] { R.drawable.openstore_icon_routeplanner, R.drawable.openstore_icon_routeplanner_stroke } );
        iconMap.put("openstore_icon_feedback", new int[] { R.drawable.openstore_icon_feedback, R.drawable.openstore_icon_feedback_stroke } );
        iconMap.put("openstore_icon_barcode", new int[] { R.drawable.openstore_icon_barcode, R.drawable.openstore_icon_barcode_stroke } );
        iconMap.put("openstore_icon_stats", new int[] { R.drawable.openstore_icon_stats, R.drawable.openstore_icon_stats_stroke } );
        iconMap.put("openstore_icon_leaderboard", new int[] { R.drawable.openstore_icon_leaderboard, R.drawable.openstore_icon_leaderboard_stroke } );
        iconMap.put("openstore_icon_credits", new int[] { R.drawable.openstore_icon_credits, R.drawable.openstore_icon_credits_stroke } );
        iconMap.put("openstore_icon_roadsideassistance", new int[] { R.drawable.openstore_icon_roadsideassistance, R.drawable.openstore_icon_roadsideassistance_stroke } );
        iconMap.put("openstore_icon_map", new int[] { R.drawable.openstore_icon_map, R.drawable.openstore_icon_map_stroke } );
        iconMap.put("openstore_icon_beacon", new int[] { R.drawable.openstore_icon_beacon, R.drawable.openstore_icon_beacon_stroke } );
        iconMap.put("openstore_icon_phone", new int[] { R.drawable.openstore_icon_phone, R.drawable.openstore_icon_phone_stroke } );
        iconMap.put("openstore_icon_details", new int[] { R.drawable.openstore_icon_details, R.drawable.openstore_icon_details_stroke } );
        iconMap.put("openstore_icon_gaspump", new int[] { R.drawable.openstore_icon_gaspump, R.drawable.openstore_icon_gaspump_stroke } );
        iconMap.put("openstore_icon_food", new int[] { R.drawable.openstore_icon_food, R.drawable.openstore_icon_food_stroke } );
        iconMap.put("openstore_icon_facebook", new int[] { R.drawable.openstore_icon_facebook, R.drawable.openstore_icon_facebook_stroke } );
        iconMap.put("openstore_icon_twitter", new int[] { R.drawable.openstore_icon_twitter, R.drawable.openstore_icon_twitter_stroke } );
    }
    
    
    /**
     * Obtains the single instance of the BuiltInImageController object.
     */
    public static BuiltInImageController getInstance(){
        
        // The first call runs the constructor and fills the table; every later call returns that
        // same object.
        if(instance == null){
            instance = new BuiltInImageController();
        }
        
        return instance;
    }


    /**
     * For example "System_Icon_Done" becomes "system_icon_done" and returns its image and stroke
     * ids, while "missing_icon" returns the spacer array; a null name throws NullPointerException
     * from toLowerCase before any lookup.
     */
    public int[] getImageResIdForName(String imageName) {
        
        // Lowercasing uses the default locale, which the class-level DefaultLocale lint
        // suppression permits, and the returned array is the table's own instance.
        if (iconMap != null && iconMap.containsKey(imageName.toLowerCase())) {
            return iconMap.get(imageName.toLowerCase());
        } else {
            return NO_RES_ID;
        }
    }
}
