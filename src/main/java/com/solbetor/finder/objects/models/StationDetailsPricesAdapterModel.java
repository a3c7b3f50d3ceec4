/*
 * A station details row that also carries styled discount and price text, and a flag telling
 * whether a discount applies. Text, icon and id are passed up to the parent constructor.
 */
package com.solbetor.finder.objects.models;

import android.text.Spanned;

public class StationDetailsPricesAdapterModel extends StationDetailsAdapterModel {

	private Spanned discount;
	private Spanned price;
	/**
	 * Stored boxed. The constructor boxes the primitive, so the value is non-null after
	 * construction, but setHasDiscount(null) is allowed and unboxing a null getHasDiscount()
	 * throws NullPointerException.
	 */
	private Boolean hasDiscount;
	
	public StationDetailsPricesAdapterModel(String text,int iconResource, String id, Spanned discount, Spanned price, boolean hasDiscount) {
		super(text,iconResource,id);
		
		this.discount = discount;
		this.price = price;
		this.hasDiscount = hasDiscount;
	}
	
	public Spanned getDiscount() {
		return discount;
	}
	public void setDiscount(Spanned discount) {
		this.discount = discount;
	}
	public Spanned getPrice() {
		return price;
	}
	public void setPrice(Spanned price) {
		this.price = price;
	}
	public Boolean getHasDiscount() {
		return hasDiscount;
	}
	public void setHasDiscount(Boolean hasDiscount) {
		this.hasDiscount = hasDiscount;
	}
	
	
	
}
