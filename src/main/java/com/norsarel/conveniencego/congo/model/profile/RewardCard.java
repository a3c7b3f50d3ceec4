/*
 * Holds one loyalty account card as a serializable bean that implements both ICard and CongoCard.
 * The loyalty account name serves as getType, getCardTypeName and the prefix of toString. Two
 * RewardCards are equal exactly when their internal IDs match, and hashCode is built from that ID
 * alone, so they behave as keys in hash-based collections. The reward image is kept as a raw byte
 * array.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class RewardCard implements ICard, CongoCard, Serializable {
    private static final long serialVersionUID = -6381675921549321761L;

    private long internalId;

    private String nickname;

    private String loyaltyAccountName;

    private int loyaltyAccountId;

    private int loyaltyIdentifierId;

    private String loyaltyIdType;

    private String cardNumber;

    private boolean isSetupPayment;

    private String paymentSecureID;

    private byte[] rewardImage;
    /**
     * Flag specific to how cobranded cards are to be used.
     */
    public enum CobrandedBehavior {
        /**
         * getValue returns these explicit codes, not ordinals: ForceYes has ordinal 1 but value 2,
         * and no constant carries 1.
         */
        None(0),
        ForceYes(2),
        DefaultPayment(3),
        Ask(4);

        private int value;

        CobrandedBehavior(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    };


    public RewardCard() {

    }

    /**
     * loyaltyIdentifierId, paymentSecureID and rewardImage keep their defaults (0, null, null)
     * until their setters are called.
     */
    public RewardCard(long internalId, String nickname,
                      String loyaltyAccountName, int loyaltyAccountId,
                      String loyaltyIdType, String cardNumber,
                      boolean isSetupPayment) {

        this.internalId = internalId;
        this.nickname = nickname;
        this.loyaltyAccountName = loyaltyAccountName;
        this.loyaltyAccountId = loyaltyAccountId;
        this.loyaltyIdType = loyaltyIdType;
        this.cardNumber = cardNumber;
        this.isSetupPayment = isSetupPayment;
    }
    public String toString(){
        return loyaltyAccountName + " " + this.getMaskedCard();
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
    /**
     * Returns the same value as getCardTypeName, which satisfies both interfaces from one field.
     */
    public String getType() {
        return loyaltyAccountName;
    }
    @Override
    public String getCardTypeName(){
        return loyaltyAccountName;
    }
    @Override
    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLoyaltyAccountName() {
        return loyaltyAccountName;
    }

    public void setLoyaltyAccountName(String loyaltyAccountName) {
        this.loyaltyAccountName = loyaltyAccountName;
    }

    public int getLoyaltyAccountId() {
        return loyaltyAccountId;
    }

    public void setLoyaltyAccountId(int loyaltyAccountId) {
        this.loyaltyAccountId = loyaltyAccountId;
    }

    public int getLoyaltyIdentifierId() {
        return loyaltyIdentifierId;
    }

    public void setLoyaltyIdentifierId(int loyaltyIdentifierId) {
        this.loyaltyIdentifierId = loyaltyIdentifierId;
    }

    public String getLoyaltyIdType() {
        return loyaltyIdType;
    }

    public void setLoyaltyIdType(String loyaltyIdType) {
        this.loyaltyIdType = loyaltyIdType;
    }

    @Override
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isSetupPayment() {
        return isSetupPayment;
    }

    public void setSetupPayment(boolean isSetupPayment) {
        this.isSetupPayment = isSetupPayment;
    }

    public void setPaymentSecureID(String paymentSecureID){
        this.paymentSecureID = paymentSecureID;
    }

    /**
     * Returns the stored array reference itself, so changes by a caller show up in this card.
     */
    public byte[] getRewardImage() {
        return rewardImage;
    }

    /**
     * Keeps the caller's array reference without copying it.
     */
    public void setRewardImage(byte[] rewardImage) {
        this.rewardImage = rewardImage;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof RewardCard) {
            RewardCard anotherCard = (RewardCard) obj;
            result = anotherCard.getId() == this.getId();
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    /**
     * Matches equals by hashing only the ID; Long.hashCode folds the high and low 32 bits, so ID 5
     * hashes to 5.
     */
    public int hashCode() {
        return new Long(this.getId()).hashCode();
    }

    @Override
    public String getPaymentSecureID(){
        return paymentSecureID;
    }
}
