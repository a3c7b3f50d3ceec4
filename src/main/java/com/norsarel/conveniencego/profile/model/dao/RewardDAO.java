/*
 * Reward card DAO contract: CRUD keyed by Long, plus per-card image storage, a company code and an
 * encryption flag.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

public interface RewardDAO extends GenericDAO<RewardCard, Long> {

    void saveRewardImage(long internalId, byte[] rewardImage);

    byte[] findImage(long internalId);

    String getCompany();

    boolean isCardNumberEncrypted();

}
