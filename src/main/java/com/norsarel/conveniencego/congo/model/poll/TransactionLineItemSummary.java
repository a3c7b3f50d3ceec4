/*
 * Holds a transaction's line items as parsed by Simple XML and derives fuel figures from them.
 * Items are classified by comparing their ItemType string with ItemType constant names. The first
 * Fuel item is the fuel line, and its discounts are the Discount items whose ParentLineItemNumber
 * equals its LineItemNumber. getFuelItem and getFuelDiscounts cache their results on first call,
 * and the formatting methods build on both, so the list must be set and contain a Fuel item before
 * those methods run.
 */
package com.norsarel.conveniencego.congo.model.poll;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TransactionLineItemSummary")
public class TransactionLineItemSummary {

    /**
     * Required by default, so a summary element without LineItems fails to parse.
     */
    @ElementList(name = "LineItems")
    private List<LineItem> lineItems;

    /**
     * Lazy caches that are filled on first use and never reset, not even by setLineItems.
     * transient keeps them out of Java serialization, and having no annotation keeps them out of
     * the XML.
     */
    private transient LineItem fuelItemHolder;
    private transient List<LineItem> fuelDiscountsHolder;

    public TransactionLineItemSummary() {
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<LineItem> lineItems) {
        this.lineItems = lineItems;
    }

    /**
     * Every attribute except ItemExternalID is required, so an item missing any of them aborts
     * parsing. Prices and quantity are boxed Doubles, and ParentLineItemNumber is a boxed Integer.
     */
    @Root(name = "LineItem")
    public static class LineItem {

        @Attribute(name = "ItemExternalID", required = false)
        private String itemExternalID;

        @Attribute(name = "ItemType")
        private String itemType;

        @Attribute(name = "MobileLineNumber")
        private int mobileLineNumber;

        @Attribute(name = "Name")
        private String name;

        @Attribute(name = "UnitPrice")
        private Double unitPrice;

        @Attribute(name = "OriginalUnitPrice")
        private Double originalUnitPrice;

        @Attribute(name = "Quantity")
        private Double quantity;

        @Attribute(name = "LineItemNumber")
        private int lineItemNumber;

        @Attribute(name = "ParentLineItemNumber")
        private Integer parentLineNumber;

        @Attribute(name = "AffectsTotal")
        private boolean affectsTotal;

        @Attribute(name = "ExtendedPrice")
        private Double extendedPrice;

        public int getLineItemNumber() {
            return lineItemNumber;
        }

        public void setLineItemNumber(int lineItemNumber) {
            this.lineItemNumber = lineItemNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getExtendedPrice() {
            return extendedPrice;
        }

        public void setExtendedPrice(Double extendedPrice) {
            this.extendedPrice = extendedPrice;
        }

        public Double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(Double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public int getMobileLineNumber() {
            return mobileLineNumber;
        }

        public void setMobileLineNumber(int mobileLineNumber) {
            this.mobileLineNumber = mobileLineNumber;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getItemExternalID() {
            return itemExternalID;
        }

        public void setItemExternalID(String itemExternalID) {
            this.itemExternalID = itemExternalID;
        }

        public Double getOriginalUnitPrice() {
            return originalUnitPrice;
        }

        public void setOriginalUnitPrice(Double originalUnitPrice) {
            this.originalUnitPrice = originalUnitPrice;
        }

        public Integer getParentLineNumber() {
            return parentLineNumber;
        }

        public void setParentLineNumber(Integer parentLineNumber) {
            this.parentLineNumber = parentLineNumber;
        }

        public boolean isAffectsTotal() {
            return affectsTotal;
        }

        public void setAffectsTotal(boolean affectsTotal) {
            this.affectsTotal = affectsTotal;
        }

    }

    /**
     * Only the constant names take part in the matching below, compared case-sensitively with the
     * ItemType string; this class never consults the numeric values.
     */
    public enum ItemType {
        Unknown(0),
        Fuel(1),
        Carwash(2),
        Merchandise(3),
        FuelOverrun(4),
        Tax(5),
        Discount(6),
        Fee(7);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

    }

    public boolean hasFuelDiscount() {

        if (lineItems != null && !lineItems.isEmpty() && getFuelItem() != null
                && getFuelItem().getLineItemNumber() != 0) for (LineItem li : lineItems) {
            if (ItemType.Discount.name().equals(li.getItemType())
                    && li.getLineItemNumber() != 0
                    && li.getParentLineNumber() != 0
                    && li.getParentLineNumber() == getFuelItem().getLineItemNumber()) {
                return true;
            }
        }
        return false;
    }


    public LineItem getFuelItem() {
        // A null result is not cached, so with no Fuel item every call rescans the list. The loop
        // expects lineItems to be non-null.
        if (fuelItemHolder == null) {
            for (LineItem li : lineItems) {
                if (ItemType.Fuel.name().equals(li.getItemType())) {
                    fuelItemHolder = li;
                    break;
                }
            }
        }
        return fuelItemHolder;
    }

    public List<LineItem> getFuelDiscounts() {
        // Returns null, not an empty list, when the list is null or empty. Otherwise it collects
        // the matches once and returns the same list object on later calls.
        if (fuelDiscountsHolder == null && lineItems != null && !lineItems.isEmpty()) {
            fuelDiscountsHolder = new ArrayList<>();
            for (LineItem li : lineItems) {
                if (ItemType.Discount.name().equals(li.getItemType())
                        && li.getLineItemNumber() != 0
                        && li.getParentLineNumber() != 0
                        && li.getParentLineNumber() == getFuelItem().getLineItemNumber()) {
                    fuelDiscountsHolder.add(li);
                }
            }
        }
        return fuelDiscountsHolder;
    }

    /**
     * Starts from the fuel unit price and subtracts each discount's unit price only when that
     * discount affects the total; for example, 3.499 minus 0.100 gives 3.399. The format uses the
     * default locale with grouping, so 1234.5 renders as 1,234.500 under an English locale.
     */
    public String getFuelPriceDiscounted() {
        Double price = getFuelItem().getUnitPrice();
        for (LineItem li : getFuelDiscounts()) {
            if (li.isAffectsTotal()) {
                price -= li.getUnitPrice();
            }
        }
        return String.format("%1$,.3f", price);
    }

    /**
     * Sums the unit price of every fuel discount, whether or not it affects the total, and
     * multiplies the sum by the fuel quantity. For example, discounts of 0.10 and 0.05 over 10.0
     * units give 1.50.
     */
    public String getFuelTotalSavings() {
        Double sumDiscount = 0d;
        for (LineItem li : getFuelDiscounts()) {
            sumDiscount += li.getUnitPrice();
        }

        Double savings = sumDiscount * getFuelItem().getQuantity();
        return String.format("%1$,.2f", savings);
    }



    /**
     * Computes the same per-unit sum as the savings figure but without the quantity factor, so
     * discounts of 0.10 and 0.05 format as 0.15.
     */
    public String getFuelDiscountTotal() {
        Double sumDiscount = 0d;
        for (LineItem li : getFuelDiscounts()) {
            sumDiscount += li.getUnitPrice();
        }
        return String.format("%1$,.2f", sumDiscount);
    }

}
