/*
 * Serves reward cards from the user profile held by the CongoContext session, captured when the
 * DAO is constructed. Lookups walk the profile's reward card list. The write and image methods
 * return null or do nothing, and no database is opened.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.ArrayList;
import java.util.List;

/**
 * CRUD interface implementation for User Profile Service
 *
 */
public class RewardProfileDAO extends CongoProfileGenericDAO implements RewardDAO {

    @Override
    public RewardCard save(RewardCard rewardCard) {
        return null;
    }

    @Override
    public void delete(RewardCard rewardCard) {

    }

    @Override
    public RewardCard update(RewardCard rewardCard) {
        return null;
    }

    @Override
    public List<RewardCard> findAll() {
        List<RewardCard> rewardCardList = new ArrayList<>();
        // Entries in the list that are not RewardCard instances are skipped, so the result may be
        // shorter than the profile's list.
        for (ICard iCard : congoProfile.getRewardCards()) {
            if (iCard instanceof RewardCard) {
                RewardCard rewardCard = (RewardCard) iCard;
                rewardCardList.add(rewardCard);
            }
        }
        return rewardCardList;
    }

    @Override
    public RewardCard findById(Long id) {
        for (ICard iCard : congoProfile.getRewardCards()) {
            // Returns the first card whose internal id matches, or null after checking the whole
            // list.
            if (iCard.getInternalId() == id) {
                return (RewardCard) iCard;
            }
        }
        return null;
    }

    @Override
    public String getCompany() {
        CongoContext congoContext = CongoContext.getInstance();
        // The company is read from the context at call time, not fixed by a constructor argument
        // as in the database variant.
        return congoContext.getCompanyCode();
    }

    @Override
    public byte[] findImage(long id) {
        return null;
    }

    @Override
    public void saveRewardImage(long id, byte[] rewardImage) {

    }


    @Override
    public boolean isCardNumberEncrypted() {
        return false;
    }
}
