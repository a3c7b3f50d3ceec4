/*
 * Binds the optional attributes of a FuelingComplete element to primitive fields with plain
 * accessors. Each missing attribute reads as 0 or 0.0, which cannot be told apart from a real
 * zero.
 */
package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "FuelingComplete")
public class FuelingComplete {

    @Attribute(name = "FuelProduct", required = false)
    private int fuelProduct;

    /**
     * The unit price arrives both as this int and as the double below. The class never relates or
     * cross-checks the two, so callers choose which one to read.
     */
    @Attribute(name = "FuelUnitPrice3Dec", required = false)
    private int fuelUnitPrice3Dec;

    @Attribute(name = "FuelUnitPrice", required = false)
    private double fuelUnitPrice;

    /**
     * The XML name TotalFuelInCents differs from the field and accessor name fuelTotalInCents.
     * Parsing matches the annotation name, so renaming the field leaves the XML format unchanged.
     */
    @Attribute(name = "TotalFuelInCents", required = false)
    private int fuelTotalInCents;

    @Attribute(name = "FuelTotal", required = false)
    private double fuelTotal;

    /**
     * The same pattern applies here: the XML attribute TotalFuelVolume3Dec binds to
     * fuelVolume3Dec, alongside the double volume below.
     */
    @Attribute(name = "TotalFuelVolume3Dec", required = false)
    private int fuelVolume3Dec;

    @Attribute(name = "FuelVolume", required = false)
    private double fuelVolume;

    /**
     * The value is stored as given; nothing here applies a unit or a default beyond 0.
     */
    @Attribute(name = "AutoFinalizeTimeout", required = false)
    private int autoFinalizeTimeout;

    public int getFuelProduct() {
        return fuelProduct;
    }

    public void setFuelProduct(int fuelProduct) {
        this.fuelProduct = fuelProduct;
    }

    public int getFuelUnitPrice3Dec() {
        return fuelUnitPrice3Dec;
    }

    public void setFuelUnitPrice3Dec(int fuelUnitPrice3Dec) {
        this.fuelUnitPrice3Dec = fuelUnitPrice3Dec;
    }

    public double getFuelUnitPrice() {
        return fuelUnitPrice;
    }

    public void setFuelUnitPrice(double fuelUnitPrice) {
        this.fuelUnitPrice = fuelUnitPrice;
    }

    public int getFuelTotalInCents() {
        return fuelTotalInCents;
    }

    public void setFuelTotalInCents(int fuelTotalInCents) {
        this.fuelTotalInCents = fuelTotalInCents;
    }

    public double getFuelTotal() {
        return fuelTotal;
    }

    public void setFuelTotal(double fuelTotal) {
        this.fuelTotal = fuelTotal;
    }

    public int getFuelVolume3Dec() {
        return fuelVolume3Dec;
    }

    public void setFuelVolume3Dec(int fuelVolume3Dec) {
        this.fuelVolume3Dec = fuelVolume3Dec;
    }

    public double getFuelVolume() {
        return fuelVolume;
    }

    public void setFuelVolume(double fuelVolume) {
        this.fuelVolume = fuelVolume;
    }

    public int getAutoFinalizeTimeout() {
        return autoFinalizeTimeout;
    }

    public void setAutoFinalizeTimeout(int autoFinalizeTimeout) {
        this.autoFinalizeTimeout = autoFinalizeTimeout;
    }
}
