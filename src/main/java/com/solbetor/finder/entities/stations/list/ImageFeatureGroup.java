/*
 * Serializable description of a feature-group image. It holds an image reference read from
 * "FeatureGroupMobileImage", a stored height, and an ordered list of FeatureGroupMap entries.
 * getImageIndex returns the list position of the entry that matches a feature type id.
 */
package com.solbetor.finder.entities.stations.list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageFeatureGroup implements Serializable {

    private static final long serialVersionUID = -8698717469918831748L;

    @SerializedName(value = "FeatureGroupMobileImage")
    private String featureGroupImage;

    private List<FeatureGroupMap> featureGroupMap;

    private int imageHeight;

    public String getFeatureGroupImage() {
        return featureGroupImage;
    }

    public void setFeatureGroupImage(String featureGroupImage) {
        this.featureGroupImage = featureGroupImage;
    }

    /**
     * Returns a quarter of the stored height using integer division, so a stored 130 gives 32.
     */
    public int getImageHeight() {
        return (imageHeight / 4);
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public List<FeatureGroupMap> getFeatureGroupMap() {
        return featureGroupMap;
    }

    public void setFeatureGroupMap(List<FeatureGroupMap> featureGroupMap) {
        this.featureGroupMap = featureGroupMap;
    }

    /**
     * Scans the list in order and returns the first match. No match, or an empty list, also
     * returns 0, which looks the same as a match at the first position. The list must be non-null.
     */
    public int getImageIndex(int featureTypeId) {
        int pos = 0;

        for (int i = 0; i < featureGroupMap.size(); i++) {
            if (featureGroupMap.get(i).getFeatureTypeId() == featureTypeId) {
                pos = i;
                break;
            }
        }

        return pos;
    }
}
