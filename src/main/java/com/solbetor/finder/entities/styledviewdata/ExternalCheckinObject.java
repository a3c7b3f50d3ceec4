package com.solbetor.finder.entities.styledviewdata;

/**
 * The "Checkin" setting (data type 216): whether check-in is offered and the limits of its photo.
 */
public class ExternalCheckinObject {

    private boolean hasCheckin;
    /**
     * Width and height the check-in photo is limited to.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Largest size of the encoded photo that the check-in request may carry.
     */
    private int maxFileSize;

    public boolean isHasCheckin() {
        return hasCheckin;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }
}
