/*
 * Serializable, read-only view of a saved payment card: its number, name and integer id.
 */
package com.norsarel.conveniencego.userpref;

import java.io.Serializable;

public interface ICongoPayment extends Serializable {


	public String getCardNumber();
	public String getName();
	public int getId();
}
