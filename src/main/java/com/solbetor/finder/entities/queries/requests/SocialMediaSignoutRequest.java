/*
 * Sign-out request listing social network ids, held by reference as given and null until set.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class SocialMediaSignoutRequest extends BaseRequest {

	private List<Integer> SocialMediaNetworks;

	public List<Integer> getSocialMediaNetworks() {
		return SocialMediaNetworks;
	}

	public void setSocialMediaNetworks(List<Integer> socialMediaNetworks) {
		SocialMediaNetworks = socialMediaNetworks;
	}

}
