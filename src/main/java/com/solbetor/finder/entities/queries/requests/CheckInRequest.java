/*
 * Check-in payload for a station, filled through setters after the no-argument constructor: a
 * station id, an optional comment, a list of social network ids and an image built from a string.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class CheckInRequest extends BaseRequest {

    private int stationID;

    private String comment;

    /**
     * Stored by reference as given, so later changes to the caller's list show up here.
     */
    private List<Integer> socialMediaNetworks;

    private ImageObject image;

    public CheckInRequest() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public List<Integer> getSocialMediaNetworks() {
        return socialMediaNetworks;
    }

    public void setSocialMediaNetworks(List<Integer> socialMediaNetworks) {
        this.socialMediaNetworks = socialMediaNetworks;
    }

    /**
     * Sets image object
     *
     * @param checkinImage
     */
    public void setImage(String checkinImage) {
        // Each call builds a fresh ImageObject, replacing any earlier image, and stores the string
        // as its content.
        this.image = new ImageObject();
        this.image.setContent(checkinImage);
    }

}
