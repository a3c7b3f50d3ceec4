/*
 * Builds a user profile in memory. Email and card entries are checked on entry and return false
 * rather than throwing. Each payment or reward card gets the next number in its own per-profile
 * sequence. After cards are added, filterCards prunes them against the company held by
 * CongoContext, copies merchant data onto the cards that survive, and clears defaults that no
 * longer match.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.util.PCIValidator;
import com.norsarel.conveniencego.util.SDKUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CongoUserProfileImpl extends CongoUserProfile {
	
	private static final long serialVersionUID = 8360000432168534772L;

	/**
	 * Pre-incremented by nextPaymentId and nextRewardId, so the first id in each sequence is 1.
	 * The counters belong to this instance only.
	 */
	private long PAYMENT_ID = 0L;
	private long REWARD_ID = 0L;
	private ICard defaultPaymentCard;
	private ICard defaultRewardCard;
	
	protected CongoUserProfileImpl() {
	}
	
	@Override
	public final boolean setUserEmail(String customerEmail, boolean receiveMerchantEmails) {
		// Requires a non-blank address that passes SDKUtils validation; on rejection the earlier
		// email and flag are left untouched.
		if(customerEmail!=null && !customerEmail.trim().equals("") && SDKUtils.validateEmailAddress(customerEmail)){
			this.userEmail = customerEmail;
			this.autoEmail = receiveMerchantEmails;
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean addPaymentAccount(String nickName, String accountNumber, String creditCardID, boolean isdefault) {
		// The nickname also serves as the card type name until filterPaymentCards replaces it with
		// the merchant's payment name.
		if(!validCard(accountNumber) || nickName == null || nickName.trim().equals("")){
			return false;
		}
		PaymentCard p = new PaymentCard();
		p.setInternalId(nextPaymentId());
		p.setNickname(nickName);
		p.setCardTypeName(nickName);
		p.setCardNumber(accountNumber);
		p.setPaymentSecureID(creditCardID);
		this.paymentCards.add(p);
		// The last card added with isdefault true becomes the default; passing false keeps any
		// earlier default.
		if(isdefault){
			this.defaultPaymentCard = p;
		}
		return true;
	}
	
	@Override
	public final boolean addLoyaltyAccount(String nickName, String accountNumber, boolean useForPayment, boolean isdefault) {
		if(!validCard(accountNumber) || nickName == null || nickName.trim().equals("")){
			return false;
		}
		RewardCard r = new RewardCard();
		r.setInternalId(nextRewardId());
		r.setLoyaltyAccountName(nickName);
		r.setNickname(nickName);
		r.setCardNumber(accountNumber);
		r.setSetupPayment(useForPayment);
		this.rewardCards.add(r);
		if(isdefault){
			this.defaultRewardCard = r;
		}
		return true;
	}

	/**
	 * Valid means non-empty and accepted by Long.parseLong. "1234" passes, "12 34" fails, and a
	 * 20-digit number fails because it exceeds the long range.
	 */
	private boolean validCard(String cardAccountNumber) {
		if(cardAccountNumber==null || cardAccountNumber.equals(""))
			return false;
		try {
			Long.parseLong(cardAccountNumber);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public String getUserEmail() {
		return this.userEmail;
	}
	
	public boolean isAutoEmail() {
		return this.autoEmail;
	}

	long nextPaymentId() {
		return ++PAYMENT_ID;
	}
	
	long nextRewardId() {
		return ++REWARD_ID;
	}

	/**
	 * Payments are filtered before rewards. Both read the company from CongoContext, which must
	 * already hold one.
	 */
	public void filterCards() {
		filterPaymentCards();
		filterRewardCards();
	}

	private void filterPaymentCards() {
		CongoContext congoCtx = CongoContext.getInstance();
		Company company = congoCtx.getCompany();
		// A null payments list drops all payment cards and the default.
		if (company.getPayments() != null) {
			// check if default card is valid for this merchant
			if (this.defaultPaymentCard != null) {
				boolean foundDefaultValid = false;
				// The default survives only if some payment accepts its number and PCIValidator
				// does not flag it.
				for (Payment payment : company.getPayments()) {
					if (payment.isValidCardNumber(this.defaultPaymentCard.getCardNumber())
							&& !PCIValidator.isPCICard(this.defaultPaymentCard.getCardNumber())) {
						foundDefaultValid = true;
						break;
					}
				}
				if (!foundDefaultValid) {
					// if it is not, set default to null
					this.defaultPaymentCard = null;
				}
			}
			// check if saved cards are valid for this merchant
			List<ICard> validCards = new ArrayList<ICard>();
			Iterator<ICard> iterator = this.paymentCards.iterator();
			for (; iterator.hasNext();) {
				// The cast requires every entry to be a PaymentCard. The first payment that
				// accepts the number wins and stamps its type, id and name onto the card.
				PaymentCard card = (PaymentCard) iterator.next();
				boolean foundValid = false;
				for (Payment payment : company.getPayments()) {
					if (payment.isValidCardNumber(card.getCardNumber()) && !PCIValidator.isPCICard(card.getCardNumber())) {
						// mark card as valid
						foundValid = true;
						card.setPaymentType(payment.getType());
						card.setPaymentId(payment.getId());
						card.setCardTypeName(payment.getName());
						validCards.add(card);
						break;
					}
				}
				if (!foundValid) {
					iterator.remove();
				}
			}
			// Cards keep their original relative order in the new list.
			this.paymentCards = validCards;
		} else {
			this.paymentCards = new ArrayList<ICard>();
			this.defaultPaymentCard = null;
		}
	}
	
	private void filterRewardCards() {
		CongoContext congoCtx = CongoContext.getInstance();
		Company company = congoCtx.getCompany();
		if (company.getLoyaltyAccounts() != null) {
			// check if default card is valid for this merchant
			if (this.defaultRewardCard != null) {
				boolean foundDefaultValid = false;
				for (LoyaltyAccount la : company.getLoyaltyAccounts()) {
					// Matching depends on both the card number and the card's setup-payment flag.
					LoyaltyIdentifier lidentifier = la.getFirstValidIdentifier(this.defaultRewardCard.getCardNumber(), 
							((RewardCard) this.defaultRewardCard).isSetupPayment());
					if (lidentifier != null && !PCIValidator.isPCICard(this.defaultRewardCard.getCardNumber())) {
						foundDefaultValid = true;
					}
				}
				if (!foundDefaultValid) {
					// if it is not, set default to null
					this.defaultRewardCard = null;
				}
			}
			// check if saved cards are valid for this merchant
			List<ICard> validCards = new ArrayList<ICard>();
			Iterator<ICard> iterator = this.rewardCards.iterator();
			for (; iterator.hasNext();) {
				RewardCard card = (RewardCard) iterator.next();
				boolean foundValid = false;
				for (LoyaltyAccount la : company.getLoyaltyAccounts()) {
					// The first loyalty account that yields an identifier wins. Its name and id,
					// plus that identifier's id and type, are copied onto the card.
					LoyaltyIdentifier lidentifier = la.getFirstValidIdentifier(card.getCardNumber(),
							card.isSetupPayment());
					if (lidentifier != null && !PCIValidator.isPCICard(card.getCardNumber())) {
						// mark card as valid
						foundValid = true;
						card.setLoyaltyAccountName(la.getName());
						card.setLoyaltyAccountId(la.getAccountId());
						card.setLoyaltyIdentifierId(lidentifier.getLoyaltyIdentifierId());
						card.setLoyaltyIdType(lidentifier.getLoyaltyIdType());
						validCards.add(card);
						break;
					}
				}
				if (!foundValid) {
					iterator.remove();
				}
			}
			this.rewardCards = validCards;
		} else {
			// A null loyalty list drops all reward cards and the default.
			this.rewardCards = new ArrayList<ICard>();
			this.defaultRewardCard = null;
		}
	}

	@Override
	public ICard getDefaultPaymentCard() {
	    return this.defaultPaymentCard;
	}

	@Override
	public ICard getDefaultRewardCard() {
	    return this.defaultRewardCard;
	}
	
}
