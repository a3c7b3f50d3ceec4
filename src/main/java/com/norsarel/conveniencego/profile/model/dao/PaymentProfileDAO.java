/*
 * Serves payment cards from the user profile held by the CongoContext session, captured when the
 * DAO is constructed. Lookups walk the profile's payment card list. The write and image methods
 * return null or do nothing, and no database is opened.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.util.ArrayList;
import java.util.List;

/**
 * CRUD interface implementation for User Profile Service
 *
 */
public class PaymentProfileDAO extends CongoProfileGenericDAO implements PaymentDAO {

    @Override
    public PaymentCard save(PaymentCard paymentCard) {
        return null;
    }

    @Override
    public void delete(PaymentCard paymentCard) {

    }

    @Override
    public PaymentCard update(PaymentCard paymentCard) {
        return null;
    }

    @Override
    public List<PaymentCard> findAll() {
        List<PaymentCard> paymentCardList = new ArrayList<>();
        // Entries in the list that are not PaymentCard instances are left out of the result.
        for (ICard iCard : congoProfile.getPaymentCards()) {
            if (iCard instanceof PaymentCard) {
                PaymentCard paymentCard = (PaymentCard) iCard;
                paymentCardList.add(paymentCard);
            }
        }
        return paymentCardList;
    }

    @Override
    public PaymentCard findById(Long id) {
        for (ICard iCard : congoProfile.getPaymentCards()) {
            // Returns the first card whose internal id matches, or null when none does.
            if (iCard.getInternalId() == id) {
                return (PaymentCard) iCard;
            }
        }
        return null;
    }

    @Override
    public void savePaymentImage(long internalId, byte[] paymentImage) {

    }

    @Override
    public byte[] findImage(long internalId) {
        return null;
    }



    @Override
    public String getCompany() {
        CongoContext congoContext = CongoContext.getInstance();
        // The company comes from the context at call time, not from a constructor argument as in
        // the database variant.
        return congoContext.getCompanyCode();
    }


    @Override
    public boolean isCardNumberEncrypted() {
        return false;
    }
}
