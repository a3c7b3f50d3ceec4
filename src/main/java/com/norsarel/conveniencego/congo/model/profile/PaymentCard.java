/*
 * Holds one stored payment method as a serializable bean that implements ICard. getId and
 * getInternalId both return the same internalId, and toString joins the card type name with the
 * masked number. The surrogate secure ID is not set by either constructor and must be supplied
 * through setPaymentSecureID.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class PaymentCard implements ICard, Serializable {
    private static final long serialVersionUID = 2168665864905066135L;

    private long internalId;

    private int paymentId;

    private int paymentType;

    private String cardTypeName;

    private String nickname;

    private String cardNumber;

    private String paymentSecureID;


    public PaymentCard() {

    }

    /**
     * Leaves paymentSecureID null.
     */
    public PaymentCard(long internalId, int paymentId, int paymentType,
                       String cardTypeName, String nickname, String cardNumber) {
        this.internalId = internalId;
        this.paymentId = paymentId;
        this.paymentType = paymentType;
        this.cardTypeName = cardTypeName;
        this.nickname = nickname;
        this.cardNumber = cardNumber;
    }
    
	
	@Override
	public String toString() {
		return cardTypeName + " " + this.getMaskedCard();
	}
	@Override
	public long getId() {
		return internalId;
	}
	@Override
	public String getMaskedCard() {
		String maskedCard = "xxxx";
		try {
			maskedCard = "x" + this.cardNumber.substring(this.cardNumber.length() - 4);
		} catch (Exception e) {		
		}
		return maskedCard;
	}
	
    @Override
    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Not part of the constructor; call this after construction when a secure ID is available.
     */
    public void setPaymentSecureID(String paymentSecureID){
        this.paymentSecureID = paymentSecureID;
    }

    public String getPaymentSecureID(){
        return paymentSecureID;
    }
}
