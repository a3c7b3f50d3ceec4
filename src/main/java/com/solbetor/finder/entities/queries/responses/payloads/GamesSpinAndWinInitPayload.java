package com.solbetor.finder.entities.queries.responses.payloads;

import java.util.List;

/**
 * Set-up of a spin and win game: the reel and legend images, the prizes and the user's credits.
 * The terms and help fields have the same meaning as in GamesPopBubbleInitPayload.
 */
public class GamesSpinAndWinInitPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * Compared against GamesPopBubbleInitPayload's TERMS_AND_CONDITIONS_STATUS_* values.
     */
    private int termsAndConditionsStatus;
    private int termsAndConditionsVersion;
    private String termsAndConditionsWebViewUrl;
    private String helpWebViewUrl;
    /**
     * This is the only field with a setter, so the credit count can change after parsing while the
     * rest stay as parsed.
     */
    private int baseCredits;
    private String prizeSetId;
    private String reel1ImageUrl;
    private String reel2ImageUrl;
    private String reel3ImageUrl;
    private String legendImageUrl;
    /**
     * Prize image URLs; prize slot n is at index n - 1.
     */
    private List<String> prizeUrls;

    public int getTermsAndConditionsStatus() {
        return termsAndConditionsStatus;
    }

    public int getTermsAndConditionsVersion() {
        return termsAndConditionsVersion;
    }

    public String getTermsAndConditionsWebViewUrl() {
        return termsAndConditionsWebViewUrl;
    }

    public String getHelpWebViewUrl() {
        return helpWebViewUrl;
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

    public String getReel1ImageUrl() {
        return reel1ImageUrl;
    }

    public String getReel2ImageUrl() {
        return reel2ImageUrl;
    }

    public String getReel3ImageUrl() {
        return reel3ImageUrl;
    }

    public String getLegendImageUrl() {
        return legendImageUrl;
    }

    /**
     * A won slot 3 reads get(2). Slot 0 means no prize and must not be looked up, since it would
     * give index -1.
     */
    public List<String> getPrizeUrls() {
        return prizeUrls;
    }
}
