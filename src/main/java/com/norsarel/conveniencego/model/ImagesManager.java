package com.norsarel.conveniencego.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the SDK's branding images (background, header, pump confirmation start screen) and the
 * advertisement images. Each branding image can come from a Drawable or a resource id that the host
 * set in CongoConfig, or from a file downloaded by FileManagerTask; a host image wins over a
 * downloaded one, the same order FileManagerTask uses to skip downloads.
 */
public class ImagesManager {

    private static ImagesManager instance;

    private Context context;

    private int backgroundResourceId;
    private int backgroundDefaultResourceId;
    private Drawable backgroundDrawable;
    private String backgroundPath;

    private int headerResourceId;
    private int headerDefaultResourceId;
    private Drawable headerDrawable;
    private String headerPath;

    private int startScreenResourceId;
    private Drawable startScreenDrawable;
    private String startScreenPath;

    /**
     * One entry per ad of the menu data, in the same order, so an ad index selects both lists.
     * Soft references let the decoded images go under memory pressure; getAdImage decodes again.
     */
    private List<String> adPaths = new ArrayList<String>();
    private List<SoftReference<Drawable>> adImages = new ArrayList<SoftReference<Drawable>>();

    private ImagesManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the application context of the first caller, so passing an Activity does not leak it.
     */
    public static ImagesManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImagesManager(context);
        }
        return instance;
    }

    /**
     * Drops every image setting; the next getInstance() starts empty.
     */
    public static void destroy() {
        // Callers still holding the old instance keep using it; only getInstance starts over.
        instance = null;
    }

    public Drawable getBackground() {
        return getImage(backgroundDrawable, backgroundResourceId, backgroundPath);
    }

    /**
     * The host's default background resource, or null when none was set.
     */
    public Drawable getDefaultBackground() {
        return getResourceDrawable(backgroundDefaultResourceId);
    }

    /**
     * Falls back to the host's default header resource when no other header is available.
     */
    public Drawable getHeader() {
        Drawable header = getImage(headerDrawable, headerResourceId, headerPath);
        // Null from all three sources, not an error, brings in the default.
        if (header == null) {
            header = getResourceDrawable(headerDefaultResourceId);
        }
        return header;
    }

    public Drawable getStartScreen() {
        return getImage(startScreenDrawable, startScreenResourceId, startScreenPath);
    }

    /**
     * Shown behind the advertisements when there are none: the background, or the default
     * background.
     */
    public Drawable getAdBackground() {
        Drawable background = getBackground();
        if (background == null) {
            background = getDefaultBackground();
        }
        return background;
    }

    /**
     * Decodes the image of every ad (key "img", a file name in dir) ahead of showing them. An ad
     * without an image keeps its place with an empty entry.
     */
    public void preLoadAds(JSONArray ads, String dir) {
        // Both lists are replaced together so they stay the same length; a null ads leaves them
        // empty.
        adPaths = new ArrayList<String>();
        adImages = new ArrayList<SoftReference<Drawable>>();
        if (ads == null) {
            return;
        }
        for (int i = 0; i < ads.length(); i++) {
            String path = null;
            try {
                // E.g. dir "/data/files" and img "ad1.png" give "/data/files/ad1.png". A missing
                // img throws here, so path stays null and the entry is empty.
                path = dir + "/" + ads.getJSONObject(i).getString("img");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adPaths.add(path);
            // Every ad is decoded up front; an image that fails to decode leaves only its own
            // entry empty.
            adImages.add(new SoftReference<Drawable>(getFileDrawable(path)));
        }
    }

    /**
     * Returns the image of the ad at index; a reference that was cleared is decoded again. The
     * index must be below the number of ads preloaded.
     */
    public SoftReference<Drawable> getAdImage(int index) {
        // Before any preLoadAds both lists are empty, so every index fails here.
        SoftReference<Drawable> image = adImages.get(index);
        // An ad that never had an image is decoded again on every call, since its reference always
        // holds null.
        if (image.get() == null) {
            image = new SoftReference<Drawable>(getFileDrawable(adPaths.get(index)));
            adImages.set(index, image);
        }
        return image;
    }

    /**
     * Tried in order: the host's Drawable, its resource id, then the downloaded file. A set
     * resource id ends the search, so the path is not tried.
     */
    private Drawable getImage(Drawable drawable, int resourceId, String path) {
        if (drawable != null) {
            return drawable;
        }
        // 0 means unset; Android never issues resource id 0.
        if (resourceId != 0) {
            return getResourceDrawable(resourceId);
        }
        return getFileDrawable(path);
    }

    private Drawable getResourceDrawable(int resourceId) {
        if (resourceId == 0) {
            return null;
        }
        // An id that is not in the app's resources throws Resources.NotFoundException.
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Null when there is no path, no file or the file is not an image.
     */
    private Drawable getFileDrawable(String path) {
        // Checked first so a missing file costs no decode attempt.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Passing the Resources lets the bitmap scale for the screen density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    public void setBackgroundResourceId(int backgroundResourceId) {
        this.backgroundResourceId = backgroundResourceId;
    }

    /**
     * Used only by getDefaultBackground and getAdBackground, never by getBackground.
     */
    public void setBackgroundDefaultResourceId(int backgroundDefaultResourceId) {
        this.backgroundDefaultResourceId = backgroundDefaultResourceId;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * The path counts only when neither a Drawable nor a resource id is set for the background.
     */
    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }

    public void setHeaderResourceId(int headerResourceId) {
        this.headerResourceId = headerResourceId;
    }

    /**
     * Used only when the header has no Drawable, resource id or file.
     */
    public void setHeaderDefaultResourceId(int headerDefaultResourceId) {
        this.headerDefaultResourceId = headerDefaultResourceId;
    }

    public Drawable getHeaderDrawable() {
        return headerDrawable;
    }

    public void setHeaderDrawable(Drawable headerDrawable) {
        this.headerDrawable = headerDrawable;
    }

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }

    public int getStartScreenResourceId() {
        return startScreenResourceId;
    }

    public void setStartScreenResourceId(int startScreenResourceId) {
        this.startScreenResourceId = startScreenResourceId;
    }

    public Drawable getStartScreenDrawable() {
        return startScreenDrawable;
    }

    public void setStartScreenDrawable(Drawable startScreenDrawable) {
        this.startScreenDrawable = startScreenDrawable;
    }

    public void setStartScreenPath(String startScreenPath) {
        this.startScreenPath = startScreenPath;
    }
}
