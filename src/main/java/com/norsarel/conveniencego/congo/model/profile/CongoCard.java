/*
 * Defines the two accessors, type and card number, shared by loyalty card models.
 */
package com.norsarel.conveniencego.congo.model.profile;

public interface CongoCard {
	public String getType();
	public String getCardNumber();
}
