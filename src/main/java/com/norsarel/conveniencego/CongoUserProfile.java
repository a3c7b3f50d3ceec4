/*
 * Abstract, serializable base for a user profile: an email address with an auto-email flag, and
 * lists of reward and payment cards. Subclasses decide how email and accounts are accepted and
 * which cards are the defaults. The getters hand back the live lists.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class CongoUserProfile implements Serializable {
	
	private static final long serialVersionUID = 2653308878863672754L;
	
	public enum CobrandedBehavior {
		None, ForceNo, ForceYes, Ask;
	}

    /**
     * Start empty and are protected, so subclasses can add entries or replace a list outright.
     */
    protected List<ICard> rewardCards = new ArrayList<ICard>();
    protected List<ICard> paymentCards = new ArrayList<ICard>();
	protected String userEmail;
	protected boolean autoEmail;
	

	/**
	 * The boolean result tells the caller whether the input was accepted.
	 */
	public abstract boolean setUserEmail(String customerEmail, boolean isCoBranded);
	public abstract boolean addPaymentAccount(String nickName, String accountNumber, String creditCardID, boolean isdefault);
	public abstract boolean addLoyaltyAccount(String nickName, String accountNumber, boolean useForPayment, boolean isdefault);
	public abstract ICard getDefaultPaymentCard();
	public abstract ICard getDefaultRewardCard();
	
	public String getUserEmail() {
		return userEmail;
	}
	
	public boolean isAutoEmail() {
		return autoEmail;
	}

	public List<ICard> getRewardCards() {
		return rewardCards;
	}

	public List<ICard> getPaymentCards() {
		return paymentCards;
	}

	
}
