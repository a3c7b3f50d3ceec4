package com.solbetor.finder.entities.queries.requests;

/**
 * Asks for one message, named by its campaign GUID.
 */
public class MessageDetailsRequest extends BaseRequest {

	/**
	 * A GUID string, not a numeric id like those in MessagesIdsRequest.
	 */
	private String	campaignGuid;

	public void setCampaignGuid(final String campaignGuid) {
		this.campaignGuid = campaignGuid;
	}
}
