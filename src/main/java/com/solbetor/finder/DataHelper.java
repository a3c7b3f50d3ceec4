package com.solbetor.finder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.FieldEncryption;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.Arrays;

/***
 * Main class that enables SharedPreferences
 * to set strings, booleans, numbers, arrays for given args. 
 */
public class DataHelper {
	
	private SharedPreferences prefs = null;
	private final SharedPreferences.Editor editor;
	private static final String EMPTY_STRING = "";
	
	/***
	 * SharedPrefences constructor that will create an instance of all
	 * SharedPref. so we can easily set strings, booleans, number and arrays
	 * through "set" and "get" methods
	 */
	public DataHelper(Context context) {
		// A null context falls back to the application singleton, so this works before any
		// activity exists but needs GBApplication.onCreate to have run.
		prefs = PreferenceManager.getDefaultSharedPreferences( context == null ? GBApplication.getInstance() : context );
		// One shared editor serves every write; each put is applied at once, so no commit batching
		// happens here.
		editor = prefs.edit();
	}
	
	/**
	 * Register a Listener For Preferences Changes
	 * 
	 * @param listener used to listen for changes
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		if(prefs != null){
			prefs.registerOnSharedPreferenceChangeListener(listener);
		}
	}
	
	/**
	 * Unregister a Listener that is Listening for Preferences Changes
	 * 
	 * @param listener used to listen for changes
	 */
	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		if(prefs != null){
			prefs.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
	
	/**
	 * Store a value and encrypt it for a Key. This should be modified if you change the internals of encryption
	 * 		for {@link DataHelper#getEncryptedPreference(String)}
	 * 
	 * @param Key Value Key
	 * @param Value Value of key
	 */
	private void setEncryptedPreference(String Key, String Value){
		if(prefs != null){
			String encryptedKey;
			String encryptedValue;

			try {
				// Both key and value are encrypted, so the stored entry name differs from the
				// caller's key and plain lookups on prefs will not find it.
				encryptedValue = FieldEncryption.encode64( FieldEncryption.encryptTripleDES(Value) );
				// The key must encrypt to the same text every time or getEncryptedPreference could
				// never find the entry again.
				encryptedKey = FieldEncryption.encode64( FieldEncryption.encryptTripleDES(Key) );
				editor.putString(encryptedKey, encryptedValue).apply();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Get value for a key that is encrypted. This should be modified if you change the internals of encryption
	 * 		for {@link DataHelper#setEncryptedPreference(String, String)} 
	 * 
	 * @param Key Value Key
	 * @return decrypted value of key
	 */
	private String getEncryptedPreference(String Key){
		String decryptedValue;
		String encryptedKey;
		
		if(prefs == null){
			decryptedValue = null;
		}
		else{
			try {
				// The key is encrypted the same way as in setEncryptedPreference so the lookup
				// hits the stored entry.
				encryptedKey = FieldEncryption.encode64( FieldEncryption.encryptTripleDES(Key) );
				decryptedValue = prefs.getString(encryptedKey, null);
				// An empty stored string is passed through undecrypted, as is a missing one.
				if(!VerifyFields.isNullWithoutEmpty(decryptedValue)){
					decryptedValue = FieldEncryption.decryptTripleDES(FieldEncryption.decode64(decryptedValue));
				}
			}
			catch (Exception e) {
				decryptedValue = null;
			}
		}
		return decryptedValue;
	}
	
	/***
	 * Getter method for an integer SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public int getInt(String key, int defaultValue) {
		if(prefs != null){
			String value = getEncryptedPreference(key);
			try{
				// A missing value gives null, which parseInt rejects with NumberFormatException,
				// so the default is kept.
				Integer returnDefaultValue = Integer.parseInt(value);
				defaultValue = returnDefaultValue;
			} catch (NumberFormatException e) {}
		}
		return defaultValue;
	}
	
	/***
	 * Getter method for an string SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public String getString(String key, String defaultValue) {
		
		if(prefs != null){
			String value = getEncryptedPreference(key);
			// Empty and null both leave the default in place, so an empty string can never be read
			// back.
			if(!VerifyFields.isNullWithoutEmpty(value)){
				defaultValue = value;
			}
		}
		return defaultValue;
	}
	
	/***
	 * Getter method for an long SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public long getLong(String key, long defaultValue) {
		
		if(prefs != null){
			String value = getEncryptedPreference(key);
			try{
				// Null or non-numeric text keeps the default, as in getInt.
				Long returnDefaultValue = Long.parseLong(value);
				defaultValue = returnDefaultValue;
			} catch (NumberFormatException e) {}
		}
		return defaultValue;
		 
	}
	
	/***
	 * Getter method for an float SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public float getFloat(String key, float defaultValue) {
		
		if(prefs != null){
			String value = getEncryptedPreference(key);
			try{
				// Float.valueOf throws NullPointerException on null, hence the wider catch than
				// getInt and getLong.
				Float returnDefaultValue = Float.valueOf(value);
				defaultValue = returnDefaultValue;
			}
			catch( NumberFormatException | NullPointerException e){ /*Do nothing*/ }
		}
		return defaultValue;
	}
	
	/***
	 * Getter method for an boolean SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public boolean getBoolean(String key, boolean defaultValue){
		if(prefs != null){
			String value = getEncryptedPreference(key);
			if(!VerifyFields.isNullWithoutEmpty(value)){
				try{
					// parseBoolean never throws; any text other than "true" in any case gives
					// false, not the default.
					boolean returnDefaultValue = Boolean.parseBoolean(value);
					defaultValue = returnDefaultValue;
				}
				catch(NumberFormatException e ){} // do nothing
			}
		}
		
		return defaultValue;
	}
	
	
	/***
	 * Getter method for an array list of Strings set SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public ArrayList<String> getStringArray(String key, ArrayList<String> defaultValue) {
		
		String tempString;
		ArrayList<String> dArray = defaultValue;
		
		if(prefs != null){
			tempString = getEncryptedPreference(key);
			// Only null falls back to the default; an empty string goes on to stringToList.
			if(!VerifyFields.isNull(tempString)){
				dArray = new ArrayList<String>(ArrayUtils.stringToList(tempString));
			}
		}
		return dArray;
	}
	
	/***
	 * Setter method for an StringArray
	 * @param key
	 * @param value
	 */
	public void setStringArray(String key, ArrayList<String> value) {
		setString(key, ArrayUtils.arrayListToString(value));
	}
	
	/***
	 * Getter method for an array list of Integer set SharedPreference
	 * @param key
	 * @param defaultValue
	 * @return preference value
	 */
	public ArrayList<Integer> getIntegerArray(String key, ArrayList<Integer> defaultValue){
		String tempString;
		ArrayList<String> tempArray;
		ArrayList<Integer> dArray = defaultValue;
		
		if(prefs != null){			
			tempString = getEncryptedPreference(key);
			if(!VerifyFields.isNull(tempString)){
				tempArray = new ArrayList<String>(ArrayUtils.stringToList(tempString));
				dArray = new ArrayList<Integer>();
				for(int i = 0; i < tempArray.size(); i++){
					// One element that is not an integer throws NumberFormatException out of this
					// method rather than returning the default.
					dArray.add(Integer.parseInt(tempArray.get(i)));
				}
			}
		}
		return dArray;
	}
	
	/***
	 * Setter method for an IntegerArray
	 * @param key
	 * @param value
	 */
    public void setIntegerArray(String key, ArrayList<Integer> value){
		// Integers are stored through their string form and read back by getIntegerArray.
		setString(key, ArrayUtils.arrayListToString(value));
	}
	
	/***
	 * Setter method for an int SharedPreference
	 * @param key
	 * @param value
	 */
	public void setInt(String key, int Value){
		setEncryptedPreference(key, String.valueOf(Value) );
	}
	
	/***
	 * Setter method for an String SharedPreference
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value){
		setEncryptedPreference(key, value );
	}
	
	/***
	 * Setter method for a long SharedPreference
	 * @param key
	 * @param value
	 */
	public void setLong(String key, long value){
		setEncryptedPreference(key, String.valueOf(value) );
	}

	/***
	 * Setter method for a boolean SharedPreference
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value){
		setEncryptedPreference(key, String.valueOf(value) );
	}

	/***
	 * Setter method for a float SharedPreference
	 * @param key
	 * @param value
	 */
	public void setFloat(String key, float value){
		setEncryptedPreference(key, String.valueOf(value) );
	}
	
	/***
	 * Setter method for a String[] SharedPreference
	 * @param key
	 * @param value
	 */
	public void setStringArray(String key, String[] value) {

		// Stored under the single key in the same layout as the ArrayList overload, so
		// getStringArray reads it back.
		setStringArray(key, new ArrayList<String>(Arrays.asList(value)));
	}
	
}
