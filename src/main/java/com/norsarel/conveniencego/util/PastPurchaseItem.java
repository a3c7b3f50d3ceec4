/*
 * Reads one past purchase record from a JSON object into string fields and exposes them through
 * getters and setters. The address is grouped as a four-part array headed by the brand.
 */
package com.norsarel.conveniencego.util;

import org.json.JSONException;
import org.json.JSONObject;

public class PastPurchaseItem {
	
	private final String TAG = PastPurchaseItem.class.getSimpleName();
	private String address1;
	private String address2;
	private String address3;
	private String amount; 
	private String brand;
	private String receiptText;
	private String transactionId;
	private String customerId;
	private String storeKey;
	private String date;
	private String carwashText;
	
	public PastPurchaseItem(JSONObject obj){
		// One try covers every read, so if any getString throws, the fields after it stay null and
		// the exception is dropped.
		try {
			
			// Keys absent from the JSON leave their field null.
			if (obj.has("date"))
				this.date = obj.getString("date");
			if (obj.has("brand"))
				this.brand = obj.getString("brand");
			if (obj.has("address1"))
				this.address1 = obj.getString("address1");
			if (obj.has("address2"))
				this.address2 = obj.getString("address2");
			if (obj.has("address3"))
				this.address3 = obj.getString("address3");
			if (obj.has("amount"))
				this.amount = obj.getString("amount");
			if (obj.has("receiptText"))
				this.receiptText = obj.getString("receiptText");
			if (obj.has("transactionId"))
				this.transactionId = obj.getString("transactionId");
			if (obj.has("customerId"))
				this.customerId = obj.getString("customerId");
			if (obj.has("storeKey"))
				this.storeKey = obj.getString("storeKey");

			// carwash fields
			if (obj.has("carwashText"))
				this.carwashText = obj.getString("carwashText");
		} catch (JSONException e) {
		}
		
	}

	public String getCarwashText() {
		return carwashText;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String[] getAddress() {
		String[] address = {brand,address1, address2,address3};
		return address;
	}

	public void setAddress(String[] address) {
		// Arrays with fewer than four entries are ignored and leave all four fields as they were;
		// entries after the fourth are ignored.
		if (address.length >= 4){
			this.brand = address[0]; 
			this.address1 = address[1]; 
			this.address2 = address[2]; 
			this.address3 = address[3]; 
		}
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getStoreKey() {
		return storeKey;
	}

	public void setStoreKey(String storeKey) {
		this.storeKey = storeKey;
	}
}
