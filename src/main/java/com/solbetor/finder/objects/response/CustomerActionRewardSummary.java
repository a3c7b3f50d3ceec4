/*
 * Reward summary parsed from a response map: after the base hook, useOtherValues copies RewardId,
 * RewardType and RewardData as strings and keeps the current value when a key is absent. The base
 * class calls this hook on the top-level map and again on a map payload, so a key present in the
 * payload overrides the top-level value.
 */
package com.solbetor.finder.objects.response;

import android.content.Context;

import java.util.Map;

public class CustomerActionRewardSummary extends StandardResponseEntry {

	private static final long serialVersionUID = 1063522079841093817L;

	private String rewardType;
	private String rewardData;
	private String rewardID;
	
	@Override
	public String JSONSerialize() {
		return null;
	}
	
	@Override
	public void useOtherValues(Map<String, Object> values, Context context) {
		super.useOtherValues(values, context);
		// rewardID has no accessor, so it is written directly rather than through a setter.
		rewardID = getString(values, "RewardId", rewardID);
		setRewardType(getString(values, "RewardType", getRewardType()));
		setRewardData(getString(values, "RewardData", getRewardData()));
	}
	
	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getRewardData() {
		return rewardData;
	}

	public void setRewardData(String rewardData) {
		this.rewardData = rewardData;
	}

}
