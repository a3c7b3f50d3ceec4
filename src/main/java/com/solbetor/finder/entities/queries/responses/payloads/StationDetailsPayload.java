/*
 * Holds one station as received from the server, with plain getters and setters for its scalar
 * fields and lists, plus three helpers that turn the raw lists into display values. getPriceString
 * scans prices in list order and hands the first match to PriceUtils for formatting.
 * getPricesByType buckets prices under the positions of priceTypes. getCombinedPriceDisclaimer
 * joins priceDisclaimer into one HTML-rendered text. The helpers only read fields and build new
 * results, so they can be called in any order, and again after setters replace the lists; each
 * treats a null list as empty instead of failing.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import android.text.Html;
import android.text.Spanned;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.stations.Code;
import com.solbetor.finder.entities.stations.Contact;
import com.solbetor.finder.entities.stations.Description;
import com.solbetor.finder.entities.stations.Feature;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.utils.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One station: the payload of the station details call and each row of a station list.
 */
public class StationDetailsPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * The String, int and double fields can be named in the station list line patterns, e.g.
     * "{Name}" or "{City}", since SFMessageFormatter reads them by name.
     */
    private int id;
    private int brandId;
    private String name;
    private String address;
    private String alternateAddress;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String status;
    private double latitude;
    private double longitude;
    private int department;
    /**
     * Full URL of the station's main photo.
     */
    private String mainPhoto;
    private List<Photo> photos;
    /**
     * Read in list order by getPriceString and getPricesByType; both handle a null list as having
     * no prices, so neither throws on it.
     */
    private List<Price> prices;
    /**
     * Order matters: a type's position here is its key in getPricesByType, and its feature id is
     * what each Price.getPriceType is compared with.
     */
    private List<FeatureFilter> priceTypes;
    /**
     * One line per entry; getCombinedPriceDisclaimer joins them with line breaks.
     */
    private List<String> priceDisclaimer;
    private List<Feature> fuelTypes;
    private List<Feature> amenities;
    private List<Feature> paymentTypes;
    private List<Code> codes;
    private List<Contact> contacts;
    private List<Description> descriptions;
    private List<String> hours;
    private List<MenuPayload> menus;
    /**
     * Indexes into the list's amenity icon strip.
     */
    private List<Integer> icons;
    private List<Integer> associatedSocialMedia;

    /**
     * The three list row texts are not sent by the server; StationListPayload.setRowLines formats
     * them from the line patterns.
     */
    private String stationListRowLine1;
    private String stationListRowLine2;
    private String stationListRowLine3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlternateAddress() {
        return alternateAddress;
    }

    public void setAlternateAddress(String alternateAddress) {
        this.alternateAddress = alternateAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDepartment() {
        return department;
    }

    public void setDepartment(int department) {
        this.department = department;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public List<FeatureFilter> getPriceTypes() {
        return priceTypes;
    }

    public void setPriceTypes(List<FeatureFilter> priceTypes) {
        this.priceTypes = priceTypes;
    }

    public List<String> getPriceDisclaimer() {
        return priceDisclaimer;
    }

    public void setPriceDisclaimer(List<String> priceDisclaimer) {
        this.priceDisclaimer = priceDisclaimer;
    }

    public List<Feature> getFuelTypes() {
        return fuelTypes;
    }

    public void setFuelTypes(List<Feature> fuelTypes) {
        this.fuelTypes = fuelTypes;
    }

    public List<Feature> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<Feature> amenities) {
        this.amenities = amenities;
    }

    public List<Feature> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<Feature> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public List<Code> getCodes() {
        return codes;
    }

    public void setCodes(List<Code> codes) {
        this.codes = codes;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Description> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<Description> descriptions) {
        this.descriptions = descriptions;
    }

    public List<String> getHours() {
        return hours;
    }

    public void setHours(List<String> hours) {
        this.hours = hours;
    }

    public List<MenuPayload> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuPayload> menus) {
        this.menus = menus;
    }

    public List<Integer> getIcons() {
        return icons;
    }

    public void setIcons(List<Integer> icons) {
        this.icons = icons;
    }

    public List<Integer> getAssociatedSocialMedia() {
        return associatedSocialMedia;
    }

    public void setAssociatedSocialMedia(List<Integer> associatedSocialMedia) {
        this.associatedSocialMedia = associatedSocialMedia;
    }

    public String getStationListRowLine1() {
        return stationListRowLine1;
    }

    public void setStationListRowLine1(String stationListRowLine1) {
        this.stationListRowLine1 = stationListRowLine1;
    }

    public String getStationListRowLine2() {
        return stationListRowLine2;
    }

    public void setStationListRowLine2(String stationListRowLine2) {
        this.stationListRowLine2 = stationListRowLine2;
    }

    public String getStationListRowLine3() {
        return stationListRowLine3;
    }

    public void setStationListRowLine3(String stationListRowLine3) {
        this.stationListRowLine3 = stationListRowLine3;
    }

    /**
     * Price text for the first price of the given fuel type; fuel type 0 means any fuel, so the
     * first price is used. Without a matching price the text is the "---" placeholder.
     */
    public Spanned getPriceString(int fuelType) {
        // Undiscounted form, using the same lookup as the two-argument overload.
        return getPriceString(fuelType, false);
    }

    /**
     * Returns text for the first price in list order whose fuel type equals fuelType, or for the
     * very first price when fuelType is 0. Example: prices with fuel types [2, 5, 5] and fuelType
     * 5 picks the second entry, fuelType 0 picks the first, and fuelType 7 finds nothing so
     * PriceUtils gets null. isDiscounted is passed to PriceUtils unchanged.
     */
    public Spanned getPriceString(int fuelType, boolean isDiscounted) {
        Price matchingPrice = null;

        if (prices != null) {
            for (Price price : prices) {
                if (fuelType == 0 || price.getFuelType() == fuelType) {
                    matchingPrice = price;
                    // Stopping at the first match lets earlier entries win; without the break the
                    // last matching price would be shown instead.
                    break;
                }
            }
        }
        // Here matchingPrice is still null when prices is null, empty or has no entry of that fuel
        // type.
        return PriceUtils.getPriceString(matchingPrice, isDiscounted);
    }

    /**
     * Groups the prices by the station's price types: the key is the price type's position in
     * getPriceTypes() (the prices pager page) and the value the prices of that type, in list
     * order. A price type with no prices gets an empty list.
     */
    public Map<Integer, List<Price>> getPricesByType() {
        // A HashMap keeps no key order, so callers should look pages up by index rather than
        // iterate the entries.
        Map<Integer, List<Price>> pricesByType = new HashMap<>();

        if (priceTypes != null) {
            // Example: priceTypes with feature ids [1, 2] and prices with price types [2, 1, 2]
            // give {0: [second price], 1: [first, third]}. A price whose type matches no entry is
            // left out of every bucket, and if two entries share a feature id both positions get
            // the same prices. The work grows as the number of types times the number of prices.
            for (int i = 0; i < priceTypes.size(); i++) {
                List<Price> pricesOfType = new ArrayList<>();
                if (prices != null) {
                    for (Price price : prices) {
                        if (price.getPriceType() == priceTypes.get(i).getFeatureId()) {
                            pricesOfType.add(price);
                        }
                    }
                }
                // Stored even when empty, so every key from 0 to priceTypes.size() - 1 is present;
                // a null priceTypes leaves the map empty.
                pricesByType.put(i, pricesOfType);
            }
        }
        return pricesByType;
    }

    /**
     * Joins the disclaimer lines and renders them as HTML, the same way as the station list's
     * disclaimer. A null or empty list yields empty text.
     */
    public Spanned getCombinedPriceDisclaimer() {
        StringBuilder priceDisclaimerString = new StringBuilder();

        if (priceDisclaimer != null) {
            for (int i = 0; i < priceDisclaimer.size(); i++) {
                // The separator goes only between entries, so ["A", "B"] becomes "A\nB" with no
                // trailing break.
                if (i > 0) {
                    priceDisclaimerString.append("\n");
                }
                priceDisclaimerString.append(priceDisclaimer.get(i));
            }
        }
        // Html.fromHtml treats a raw newline as ordinary whitespace, so each one is turned into
        // <br /> first and "A\nB" renders as two lines. replaceAll runs over the whole joined
        // string, so a newline inside a single entry also becomes a line break.
        return Html.fromHtml(priceDisclaimerString.toString().replaceAll("\n", "<br />"));
    }
}
