package com.solbetor.finder.entities.stations;

import java.io.Serializable;
import java.util.List;

/**
 * One fuel price of a station. fuelType is the fuel filter id and priceType the price type filter
 * id (cash, credit...). A price of zero or less means no price.
 */
public class Price implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A fuel filter id, matched against the filters, not a position in any list.
     */
    private int fuelType;
    private int priceType;
    private String fuelName;
    /**
     * Zero or less means no price, so check this before formatting or comparing prices.
     */
    private double price;
    /**
     * When set, price is in cents per litre and is formatted that way.
     */
    private boolean inCentsPerLiter;
    /**
     * Digits shown raised after the price, e.g. "9" for 3.49 and 9/10.
     */
    private String superScriptAmount;
    private String lastUpdated;
    private List<Blend> blends;

    public int getFuelType() {
        return fuelType;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getFuelName() {
        return fuelName;
    }

    public double getPrice() {
        return price;
    }

    public boolean isInCentsPerLiter() {
        return inCentsPerLiter;
    }

    public String getSuperScriptAmount() {
        return superScriptAmount;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<Blend> getBlends() {
        return blends;
    }
}
