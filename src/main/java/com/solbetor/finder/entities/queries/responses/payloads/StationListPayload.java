/*
 * Holds a page of station results together with a map center, price disclaimer lines, an amenity
 * image group and paging data, and derives display data from them. After parsing, callers can move
 * the center to the first station, or cut one shared amenity image into per-amenity bitmaps. They
 * can also join the disclaimer lines into styled text, collect distinct brand ids, or fill each
 * station's three list row lines from patterns in the application settings. These helpers change
 * the contained stations, the center and the icon list in place.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.stations.list.Center;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.stations.list.Paging;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.SFMessageFormatter;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class StationListPayload extends BasePayload {

    private ArrayList<StationDetailsPayload> stations;
    private Center center;
    private List<String> priceDisclaimer;
    private ImageFeatureGroup imageFeatureGroup;
    private List<Bitmap> amenityIconsList;
    private Paging paging;

    public ArrayList<StationDetailsPayload> getStations() {
        return stations;
    }

    public void setStations(ArrayList<StationDetailsPayload> stations) {
        this.stations = stations;
    }

    public Center getCenter() {
        return center;
    }

    public void setCenter(Center center) {
        this.center = center;
    }

    public List<String> getPriceDisclaimer() {
        return priceDisclaimer;
    }

    public void setPriceDisclaimer(List<String> priceDisclaimer) {
        this.priceDisclaimer = priceDisclaimer;
    }

    public ImageFeatureGroup getImageFeatureGroup() {
        return imageFeatureGroup;
    }

    public void setImageFeatureGroup(ImageFeatureGroup imageFeatureGroup) {
        this.imageFeatureGroup = imageFeatureGroup;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public boolean hasStations() {
        return stations != null && stations.size() > 0;
    }

    public boolean hasAmenityImages() {
        // Like hasStations, a missing imageFeatureGroup is treated as having no amenity images.
        return imageFeatureGroup != null && !VerifyFields.isNull(imageFeatureGroup.getFeatureGroupImage());
    }

    /**
     * Copies the first station's coordinates into the existing center object. It needs a non-null
     * center and at least one station, so check hasStations first, or get(0) throws.
     */
    public void setCenterWithFirstStation() {
        StationDetailsPayload payload = stations.get(0);

        center.setLatitude(payload.getLatitude());
        center.setLongitude(payload.getLongitude());
    }

    /**
     * Cuts the drawable horizontally into equal slices, one per entry in the feature group map,
     * and stores them as a new icon list. A drawable that is not a BitmapDrawable leaves the
     * previous list untouched. For a 300-pixel-wide image and a map of 5 entries, each slice is 60
     * pixels wide and starts at x = 0, 60, 120, 180 and 240.
     */
    public void setBitmaps(Drawable drawable, StandardInterface stdInterface) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap imageToBeCut = ((BitmapDrawable) drawable).getBitmap();

            // Integer division drops any remainder, so pixels past the last full slice on the
            // right are not used. The map must not be empty, because its size is the divisor.
            int amenityWidth = imageToBeCut.getWidth() / imageFeatureGroup.getFeatureGroupMap().size();
            int amenityHeight = imageToBeCut.getHeight();
            amenityIconsList = new ArrayList<>();

            for (int i = 0; i < imageFeatureGroup.getFeatureGroupMap().size(); i++) {
                Bitmap amenity = stdInterface.createBitmap(imageToBeCut, "amenity" + i, i * amenityWidth, 0, amenityWidth, amenityHeight, null, true, true);
                amenityIconsList.add(amenity);
            }
        }
    }

    /**
     * This stays null until setBitmaps has run with a BitmapDrawable.
     */
    public List<Bitmap> getIconsList() {
        return amenityIconsList;
    }

    /**
     * Joins the disclaimer lines with newlines, then turns every newline, including any already
     * inside a line, into an HTML line break before Html.fromHtml parses the text. A null list
     * yields empty styled text.
     */
    public Spanned getCombinedPriceDisclaimer() {
        StringBuilder priceDisclaimerString = new StringBuilder();

        if (priceDisclaimer != null) {
            for (int i = 0; i < priceDisclaimer.size(); i++) {
                if (i > 0) {
                    priceDisclaimerString.append("\n");
                }
                priceDisclaimerString.append(priceDisclaimer.get(i));
            }
        }
        return Html.fromHtml(priceDisclaimerString.toString().replaceAll("\n", "<br />"));
    }

    /**
     * Returns brand ids without duplicates, in the order they are first seen, using a contains
     * check for each station. For stations with brands 4, 7 and 4, the result is [4, 7]. A null
     * station list gives an empty list.
     */
    public ArrayList<Integer> getBrandList() {
        ArrayList<Integer> brands = new ArrayList<>();

        if (stations != null) {
            for (StationDetailsPayload station : stations) {
                Integer brandId = station.getBrandId();
                if (!brands.contains(brandId)) {
                    brands.add(brandId);
                }
            }
        }
        return brands;
    }

    /**
     *  Set the formatted text that will be displayed for each station row using GBApplication.
     */
    public void setRowLines() {
        // Each station gets three row lines, and each line is formatted from its own pattern in
        // the app settings. The station list must not be null here, because the loop iterates it
        // directly.
        GBApplication gbApplication = GBApplication.getInstance();

        for (StationDetailsPayload oneStation : stations) {
            String formattedRowLine = SFMessageFormatter.formatStationLine(gbApplication.getAppSettings().getStationListLine1Pattern(), oneStation);
            oneStation.setStationListRowLine1(formattedRowLine);

            formattedRowLine = SFMessageFormatter.formatStationLine(gbApplication.getAppSettings().getStationListLine2Pattern(), oneStation);
            oneStation.setStationListRowLine2(formattedRowLine);

            formattedRowLine = SFMessageFormatter.formatStationLine(gbApplication.getAppSettings().getStationListLine3Pattern(), oneStation);
            oneStation.setStationListRowLine3(formattedRowLine);
        }
    }
}
