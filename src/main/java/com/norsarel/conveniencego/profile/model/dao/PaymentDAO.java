/*
 * Payment card DAO contract: CRUD keyed by Long, plus per-card image storage, a company code and
 * an encryption flag.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

public interface PaymentDAO extends GenericDAO<PaymentCard, Long> {

    void savePaymentImage(long internalId, byte[] paymentImage);

    byte[] findImage(long internalId);

    String getCompany();

    boolean isCardNumberEncrypted();

}
