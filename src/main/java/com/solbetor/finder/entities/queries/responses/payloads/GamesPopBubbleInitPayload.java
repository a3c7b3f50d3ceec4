/*
 * Carries the data a pop-bubble game starts from: a terms-and-conditions status and version, a
 * base credit count, a prize set id with its prizes, and two web view URLs. Beyond plain
 * accessors, its one piece of logic maps an awarded card back to the prize whose slot matches the
 * card's awarded slot.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.Prize;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GamesPopBubbleInitPayload extends BasePayload {

    /**
     * These are the expected values of termsAndConditionsStatus. The field itself is a plain int,
     * so nothing here checks that a stored value is one of these three.
     */
    public static final int TERMS_AND_CONDITIONS_STATUS_NO_RECORD_FOUND = 1;
    public static final int TERMS_AND_CONDITIONS_STATUS_AGREED_TO_CURRENT_TERMS = 2;
    public static final int TERMS_AND_CONDITIONS_STATUS_NEW_TERMS_EXIST = 3;

    private int termsAndConditionsStatus;
    private int termsAndConditionsVersion;
    private int baseCredits;
    private String prizeSetId;
    private List<Prize> prizes;
    /**
     * The two URL fields carry explicit JSON names through Gson's SerializedName, so renaming the
     * Java fields leaves the wire names unchanged.
     */
    @SerializedName("HelpWebViewUrl")
    private String helpWebViewUrl;
    @SerializedName("TermsAndConditionsWebViewUrl")
    private String termsAndConditionsWebViewUrl;

    public int getTermsAndConditionsStatus() {
        return termsAndConditionsStatus;
    }

    public void setTermsAndConditionsStatus(int termsAndConditionsStatus) {
        this.termsAndConditionsStatus = termsAndConditionsStatus;
    }

    public int getTermsAndConditionsVersion() {
        return termsAndConditionsVersion;
    }

    public void setTermsAndConditionsVersion(int termsAndConditionsVersion) {
        this.termsAndConditionsVersion = termsAndConditionsVersion;
    }

    public int getBaseCredits() {
        return baseCredits;
    }

    public void setBaseCredits(int baseCredits) {
        this.baseCredits = baseCredits;
    }

    public String getPrizeSetId() {
        return prizeSetId;
    }

    public void setPrizeSetId(String prizeSetId) {
        this.prizeSetId = prizeSetId;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    public String getHelpWebViewUrl() {
        return helpWebViewUrl;
    }

    public void setHelpWebViewUrl(String helpWebViewUrl) {
        this.helpWebViewUrl = helpWebViewUrl;
    }

    public String getTermsAndConditionsWebViewUrl() {
        return termsAndConditionsWebViewUrl;
    }

    public void setTermsAndConditionsWebViewUrl(String termsAndConditionsWebViewUrl) {
        this.termsAndConditionsWebViewUrl = termsAndConditionsWebViewUrl;
    }

    /**
     * A linear scan returns the first prize whose slot compares == to the card's awarded slot, or
     * null when none matches. With duplicate slots, the earliest prize in the list wins. The
     * method dereferences both prizes and the card, so neither may be null. For prizes with slots
     * 1, 2 and 3 and a card awarded slot 2, the second prize is returned.
     */
    public Prize getPrizeForACard(GamesPopBubbleCardPayload prizeAwardedCard) {
        Prize prize = null;

        for (int i = 0; i < prizes.size(); i++) {
            prize = prizes.get(i);
            if (prize.getSlot() == prizeAwardedCard.getAwardedPrizeSlot()) {
                return prize;
            }
        }

        return null;
    }
}
