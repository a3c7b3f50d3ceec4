/*
 * Holds the data for one menu. Messages and item JSON are keyed by string, menu lists by filter,
 * and it also keeps graphic names, an ad array, an idle timeout and a scan-button flag. Setters
 * replace whole collections, and the add methods write into whatever collection is current.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MenuData {
    private final String TAG = MenuData.class.getSimpleName();
    private JSONObject messages = new JSONObject();
    private HashMap<String, MenuList> menuLists = new HashMap<String, MenuList>();
    private List<String> graphics = new ArrayList<String>();
    private JSONObject items = new JSONObject();
    private JSONArray ads = new JSONArray();
    /**
     * Defaults used until a setter overrides them.
     */
    private int idleTimeout = 10;
    private boolean showScanButton = false;

    public MenuData() {
    }

    public void setIdleTimeout(int timeout) {
        this.idleTimeout = timeout;
    }

    public int getIdleTimeout() {
        return this.idleTimeout;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setShowScanButton(Boolean showButton) {
        this.showScanButton = showButton;
    }

    public boolean getShowScanButton() {
        return this.showScanButton;
    }

    public void setMessages(JSONObject messages) {
        // Stored by reference, so a later addMessage writes into the caller's object.
        this.messages = messages;
    }

    public void addMessage(String filter, String message) {
        try {
            this.messages.put(filter, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A filter with no message prints a stack trace and returns "" rather than null.
     */
    public String getMessage(String filter) {
        String message = "";
        try {
            message = this.messages.getString(filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public MenuList getMenuList(String filter) {
        // Returns null when no list was set for this filter.
        return this.menuLists.get(filter);
    }

    public void setMenuList (String filter, MenuList menuList) {
        this.menuLists.put(filter, menuList);
    }

    public void setMenuLists(HashMap<String, MenuList> menuLists) {
        this.menuLists = menuLists;
    }

    public List<String> getGraphics() {
        return graphics;
    }

    public void setGraphics(List<String> graphics) {
        this.graphics = graphics;
    }

    public JSONObject getItem(String sellid) {
        JSONObject json = null;
        try {
            // An unknown sellid prints a stack trace and returns null.
            json = items.getJSONObject(sellid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void addItem(String id, JSONObject item) {
        try {
            // An existing id is overwritten by the new item.
            items.put(id, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setItems(JSONObject items) {
        this.items = items;
    }

    public void setAds(JSONArray ads) {
        this.ads = ads;
    }

    public JSONArray getAds() {
        return ads;
    }

}
