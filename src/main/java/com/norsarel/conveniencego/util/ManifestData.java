/*
 * Keeps a file manifest. It holds a JSON object keyed by file name, each value carrying size and
 * time fields, plus a list of names in insertion order. Both add methods write to the JSON object
 * and the name list together.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ManifestData {
    private final String TAG = ManifestData.class.getSimpleName();
    private JSONObject files = new JSONObject();
    private List<String> fileNames = new ArrayList<String>();

    /**
     * Builds the entry from its parts; fileTime and uploadTime are boxed, so null values can be
     * passed in.
     */
    public void addFile(String fileName, int fileSize, Long fileTime, Long uploadTime) {
        JSONObject newFile = new JSONObject();
        try {
            newFile.put("FileSize", fileSize);
            newFile.put("FileTime", fileTime);
            newFile.put("UploadTime", uploadTime);
            // A repeated fileName replaces its JSON entry, but the name is appended to fileNames
            // again.
            files.put(fileName, newFile);
            fileNames.add(fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addFile(JSONObject newFile) {
        try {
            // A JSONException here, for example when FileName is absent, is printed and nothing is
            // stored.
            String fileName = newFile.getString("FileName");
            files.put(fileName, newFile);
            fileNames.add(fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getFile(String fileName) {
        JSONObject file = null;
        try {
            // An unknown name throws inside the try, so the method returns null after printing the
            // stack trace.
            file = files.getJSONObject(fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return file;
    }

    public List<String> getFileNames() {
        // Returns the live list, so changes by the caller change the manifest's name list.
        return fileNames;
    }

}
