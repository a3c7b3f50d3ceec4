/*
 * Stores app settings as JSON rows through DbHelper, keyed by setting key and brand (kabId), along
 * with each value's class name and whether it is a list. getSetting uses those to rebuild the
 * value with Class.forName and Gson. Successful reads are kept in an LruCache keyed by key plus
 * brand, and updateSetting evicts that entry; a negative brand id is first resolved to the app's
 * default brand. Bulk methods wrap DbHelper's prepare, insert and finish calls, and a separate
 * table maps configuration names to integer versions.
 */
package com.solbetor.finder.utils.persistance;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.LogUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DbWrapper {

    private final Context context;
    /**
     * clearDbs sets this to null and only openDB recreates it, so every other method assumes it is
     * non-null.
     */
    private DbHelper db;
    private final Gson gson;
    /**
     * Keys come from createCacheName; values are deserialized setting objects.
     */
    private final LruCache<String, Object> memoryCache;
    private static final String DEFAULT_BRAND = "DefaultBrandId";
    /**
     * Brand id for settings shared by all brands; the default-brand setting itself is stored under
     * it.
     */
    private static final int NO_BRAND = 0;

    /**
     * Initializes the JSON to Object converter, the in-memory cache and opens the settings database
     *
     * @param context Android Context
     */
    public DbWrapper(Context context) {
        this.context = context;
        // One Gson with UPPER_CAMEL_CASE naming is used for both reads and writes, so a field
        // "text" is written as "Text". Changing the policy would stop existing rows from mapping
        // back to their fields.
        this.gson = getGson();

        // Following is the setup for an in-memory cache
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is the per-app heap limit in megabytes.
        int memoryClass = mActivityManager.getMemoryClass();
        // Use 1/12th of the available memory for this memory cache.
        final int cacheSize = (1024 * 1024 * memoryClass) / 12;
        memoryCache = new LruCache<String, Object>(cacheSize);
        openDB();
    }

    public boolean populateDbs()
    {
        // Recreates the helper after clearDbs, and reopens it after closeDB. Returns true straight
        // away if it is already open.
        return openDB();
    }

    /**
     *
     * @return Gson object required to serialize/deserialize a java object
     */
    private Gson getGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    }

    /**
     *
     * @param object Object to serialize
     * @param type Type of object being serialized
     * @return JSON string representation of the object
     */
    private String objectToJson(Object object, Gson gson, Type type) {
        return gson.toJson(object, type);
    }

    /**
     *
     * @param json JSON string representation of an object
     * @param type Type of object being deserialized
     * @return Object being constructed from the JSON string
     */
    private Object jsonToObject(String json, Gson gson, Type type) {
        return gson.fromJson(json, type);
    }

    private boolean openDB() {
        if (db == null)
            db = new DbHelper(context);
        if(!db.isDbOpen())
            return db.openDB();
        else
            return true;
    }
    public boolean isSettingsTableEmpty() {
        return db.isSettingsTableEmpty();
    }
    /**
     * Deletes the entire database
     */
    public boolean clearDbs() {
        // After this, populateDbs must run before any other method that uses db.
        boolean isDeleted = db.deleteDatabase(context);
        db = null;
        return isDeleted;
    }

    public void closeDB() {
        db.closeDb();
    }

    public void finishBulkDbInsertions() {
        db.finishBulkInsertions();
    }

    /**
     *
     * @param key Key of the data to be saved
     * @param kabId KAB id for which this setting is applicable. Pass -1 - use default brand, 0 - Common across all brands, any other positive integer - spcific brand
     * @param data Data to be saved
     * @return true if the setting was inserted
     */
    public boolean addSetting(String key, int kabId, Object data) {
        // Only ArrayList values are stored as arrays. Their type column holds the element class,
        // so a list of two Points records Point's class name with the is_array flag set to true.
        Class<? extends Object> type = data.getClass();
        if(data instanceof ArrayList) {
            return db.insertSetting(key, kabId,
                    objectToJson(data, gson, type), getSettingsTypeToStore(data), true);
        }else {
            return db.insertSetting(key, kabId,
                    objectToJson(data, gson, type), type.getName(), false);
        }
    }

    /**
     * Unlike addSetting, is_array is left untouched; a list is stored under its element type.
     */
    public boolean updateSetting(String key, int kabId, Object data) {
        Class<? extends Object> type = data.getClass();
        String typeName = (data instanceof ArrayList) ? getSettingsTypeToStore(data) : type.getName();
        boolean updated = db.updateSetting(key, kabId, objectToJson(data, gson, type), typeName);
        // Resolves the brand the same way getSetting does, so eviction hits the same cache key.
        // For example, kabId -1 with default brand 4 evicts key + "4".
        int cacheKabId = kabId < 0 ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : kabId;
        memoryCache.remove(createCacheName(key, cacheKabId));
        return updated;
    }

    public boolean addOrUpdateSetting(String key, int kabId, Object data) {
        // Goes through getSetting, which also caches the old value that updateSetting then evicts.
        // A row that exists but fails to deserialize also reads as null and takes the add path.
        if(getSetting(key, kabId) == null) {
            return addSetting(key, kabId, data);
        }else{
            return updateSetting(key, kabId, data);
        }
    }

    /**
     *
     * @param key Key of the data to be retrieved
     * @param kabId KAB id for which this setting is applicable. Pass -1 - use default brand, 0 - Common across all brands, any other positive integer - spcific brand
     * @return Data that was saved, deserialized to original data type
     */
    public Object getSetting(String key, int kabId) {
        // If kab id is -1, get the default brand from db and return setting for that brand
        if(kabId < 0)
            kabId = GBApplication.getInstance().getAppSettings().getDefaultBrand();
        Object returnObject;
        // Null is never cached, so misses and absent settings always fall through to the database.
        if(isInMemoryCache(key, kabId) && (returnObject = getFromMemoryCache(key, kabId)) != null)
        {
            return returnObject;
        }
        // Single quotes are doubled for SQL string literals, so "it's" is looked up as "it''s".
        Cursor cursor = db.getSetting(key.replaceAll("'", "''"), kabId);
        Object returnableObject;
        if(cursor == null)
            returnableObject = null;
        else {
            if (cursor.moveToFirst()) {
                try {
                    String content = cursor.getString(cursor.getColumnIndex("value"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    boolean isArray = (cursor.getLong(cursor.getColumnIndex("is_array")) != 0);
                    // Closed as soon as all three columns are read, before the slower parsing.
                    cursor.close();
                    Type typeToReturn;
                    // The stored class name must still resolve; if it doesn't, the exception is
                    // caught below and null is returned.
                    Type typeToStore = Class.forName(type);
                    if (isArray) {
                        typeToReturn = getGenericType(typeToStore);
                    } else {
                        typeToReturn = typeToStore;
                    }
                    returnableObject = jsonToObject(content, gson, typeToReturn);
                    // Only a successfully parsed value is cached.
                    putInMemoryCache(key, kabId, returnableObject);
                    return returnableObject;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when no row matched or parsing threw; the result is null in both cases.
            cursor.close();
            returnableObject = null;
        }
        return returnableObject;
    }

    /**
     * Returns a String setting as it is, or the text of a StyledLabel setting. Any other type, a
     * missing setting or a label without text gives null.
     */
    public String getString(String key, int kabId) {

        Object data = getSetting(key, kabId);
        String stringResponse = null;
        if(data == null)
            stringResponse = null;
        else if(data instanceof String)
            stringResponse = (String)data;
        else if(data instanceof StyledLabel) {
            StyledLabel label = (StyledLabel)data;
            if(label.getText() != null)
                stringResponse = label.getText().toString();
            else
                stringResponse = null;
        }
        else
            stringResponse = null;

        return stringResponse;
    }

    /**
     *
     * @param type Object type of the Object class
     * @return Type object for arrays
     */
    private Type getGenericType(Type type) {
        // Maps a stored element class to the ArrayList type Gson needs to rebuild the list. A
        // class not listed here falls back to ArrayList<Object>, which Gson fills with its default
        // types such as maps and doubles. New list element types need an entry here.
        Type arrayClass;
        if(type.equals(Boolean.class)) {
            arrayClass = new TypeToken<ArrayList<Boolean>>(){}.getType();
        }else if(type.equals(Integer.class)) {
            arrayClass = new TypeToken<ArrayList<Integer>>(){}.getType();
        }else if(type.equals(Float.class)) {
            arrayClass = new TypeToken<ArrayList<Float>>(){}.getType();
        }else if(type.equals(Double.class)) {
            arrayClass = new TypeToken<ArrayList<Double>>(){}.getType();
        }else if(type.equals(Inset.class)) {
            arrayClass = new TypeToken<ArrayList<Inset>>(){}.getType();
        }else if(type.equals(Point.class)) {
            arrayClass = new TypeToken<ArrayList<Point>>(){}.getType();
        }else if(type.equals(SFEnum.class)) {
            arrayClass = new TypeToken<ArrayList<SFEnum>>(){}.getType();
        }else if(type.equals(StyledLabel.class)) {
            arrayClass = new TypeToken<ArrayList<StyledLabel>>(){}.getType();
        }else if(type.equals(StyledView.class)) {
            arrayClass = new TypeToken<ArrayList<StyledView>>(){}.getType();
        }else if(type.equals(StyledButton.class)) {
            arrayClass = new TypeToken<ArrayList<StyledButton>>(){}.getType();
        }else if(type.equals(StyledTextField.class)) {
            arrayClass = new TypeToken<ArrayList<StyledTextField>>(){}.getType();
        }else if(type.equals(StyledDivider.class)) {
            arrayClass = new TypeToken<ArrayList<StyledDivider>>(){}.getType();
        }else if(type.equals(String.class)) {
            arrayClass = new TypeToken<ArrayList<String>>(){}.getType();
        }else if(type.equals(SlideStyleCacheVersion.class)) {
            arrayClass = new TypeToken<ArrayList<SlideStyleCacheVersion>>(){}.getType();
        }
        else {
            arrayClass = new TypeToken<ArrayList<Object>>(){}.getType();
        }
        return arrayClass;
    }

    private boolean isInMemoryCache(String key, int kabId) {
        // This is a full cache get, so it counts as an access in the LRU order as well.
        return (memoryCache.get(createCacheName(key, kabId)) != null);
    }
    private Object getFromMemoryCache(String key, int kabId) {
        return memoryCache.get(createCacheName(key, kabId));
    }
    private void putInMemoryCache(String key, int kabId, Object object) {
        memoryCache.put(createCacheName(key, kabId), object);
    }
    private String createCacheName(String key, int kabId) {
        // Key and brand are joined as they are, so key "Color" with kabId 3 becomes "Color3".
        return key + Integer.toString(kabId);
    }

    public void clearInMemoryCache() {
        memoryCache.evictAll();
    }

    /**
     * Starts DbHelper's bulk settings mode; finishBulkDbInsertions ends it.
     */
    public void startSettingsDbInsertions() {
        db.prepareBulkSettings();
    }
    /**
     * Writes with the same type and is_array rules as addSetting, but through DbHelper's bulk
     * path. Like the other bulk writes, it doesn't touch the memory cache.
     */
    public boolean addSettingInBulk(String key, int kabId, Object data) {
        Class<? extends Object> type = data.getClass();
        if(data instanceof ArrayList) {
            return db.insertBulkSettings(key, kabId,
                    objectToJson(data, gson, type), getSettingsTypeToStore(data), true);
        }else {
            return db.insertBulkSettings(key, kabId,
                    objectToJson(data, gson, type), type.getName(), false);
        }
    }
    private String getSettingsTypeToStore(Object data) {
        String type;
        // An empty list records Object, which getGenericType turns into ArrayList<Object> on read.
        // Otherwise only the first element's class is recorded.
        if(((ArrayList) data).isEmpty())
            type = Object.class.getName();
        else
            type = ((ArrayList) data).get(0).getClass().getName();
        return type;
    }
    /**
     * Null data throws NullPointerException at getClass; it is caught and logged with the key, and
     * the method returns false.
     */
    public boolean updateSettingInBulk(String key, int kabId, Object data) {
        try{
            Class<? extends Object> type = data.getClass();
            if(data instanceof ArrayList) {
                return db.updateBulkSetting(key, kabId,
                        objectToJson(data, gson, type), getSettingsTypeToStore(data));
            }else {
                return db.updateBulkSetting(key, kabId, objectToJson(data, gson, type), type.getName());
            }
        } catch (NullPointerException e)
        {
            LogUtils.e("Unrecognized Configuration Type", key);
        }
        return false;

    }
    public void startVersionsDbInsertions() {
        db.prepareBulkVersions();
    }
    public Integer getVersion(String config) {
        // A missing version is reported as 0 rather than null.
        Integer returnInt = db.getVersion(config);
        if(returnInt == null)
            return 0;
        else
            return returnInt;
    }
    public boolean addVersion(String config, int version) {
        return db.insertVersion(config, version);
    }
    public boolean updateVersion(String config, int version) {
        return db.updateVersion(config, version);
    }

    public Integer getDefaultBrand() {
        // The value is read from brand 0 and cast to Integer; it is null when the setting is
        // absent or can't be read.
        return (Integer)getSetting(DEFAULT_BRAND, NO_BRAND);
    }
    /**
     * Uses the update path only, so it rewrites an existing row and evicts the cached value, but
     * never inserts a new one.
     */
    public boolean updateDefaultBrand(int kabId) { return updateSetting(DEFAULT_BRAND, NO_BRAND, kabId);}

}
