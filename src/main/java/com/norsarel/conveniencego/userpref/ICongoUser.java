/*
 * Serializable user profile view: payment list with a settable default, loyalty data, email
 * settings, user id and read-only flag.
 */
package com.norsarel.conveniencego.userpref;

import java.io.Serializable;
import java.util.List;

public interface ICongoUser extends Serializable {
   
	public ICongoPayment getDefaultPayment();
    public void setDefaultPayment(ICongoPayment payment);
    public List<ICongoPayment> getPayments();
    public String getUserId();
    public ICongoLoyalty getLoyalty();
    public boolean isAutoEmail();
    public String getEmail();
    public boolean isReadOnly();
}
