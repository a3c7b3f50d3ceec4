package com.solbetor.finder.entities.queries.requests;

/**
 * Asks for one promotion, by promo id or by campaign GUID.
 */
public class PromotionDetailsRequest extends BaseRequest {

	/**
	 * Either field may name the promotion. promoId reads 0 when only the GUID is set.
	 */
	private int	promoId;
	private String	campaignGuid;

	public void setPromoId(final int promoId) {
		this.promoId = promoId;
	}

	public void setCampaignGuid(final String campaignGuid) {
		this.campaignGuid = campaignGuid;
	}
}
