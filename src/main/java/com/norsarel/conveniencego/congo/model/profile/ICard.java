/*
 * Declares the identity, display and number accessors shared by the payment and reward card
 * models.
 */
package com.norsarel.conveniencego.congo.model.profile;

public interface ICard {
	public long getId();
	public String getNickname();
	public String getMaskedCard();
	public long getInternalId();
	public String getCardTypeName();
	public String getCardNumber();
	public String getPaymentSecureID();

}
