/*
 * Picks between a profile-backed DAO and a database-backed DAO on every call, using the
 * isUserProfileRequired flag in the config of the CongoContext singleton. Each call returns a new
 * instance. The database variants open their own writable database and are bound to the current
 * company code, so callers should close them when done.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;

import com.norsarel.conveniencego.application.CongoContext;

/**
 * Factory to provide instances of DAO types according to the current configuration "isUserProfileRequired"
 *
 */
public class DAOFactory {

    public static PaymentDAO getPaymentDAO(Context context) {
        CongoContext congoContext = CongoContext.getInstance();

        // The flag is read on each call, so a config change affects only DAOs created afterwards.
        return congoContext.getCongoConfig().isUserProfileRequired()
                ? new PaymentProfileDAO()
                : new PaymentDatabaseDAO(context, congoContext.getCompany().getCode());
    }

    public static RewardDAO getRewardDAO(Context context) {
        CongoContext congoContext = CongoContext.getInstance();

        return congoContext.getCongoConfig().isUserProfileRequired()
                ? new RewardProfileDAO()
                : new RewardDatabaseDAO(context, congoContext.getCompany().getCode());
    }

    public static UserInformationDAO getUserInformationDAO(Context context) {
        CongoContext congoContext = CongoContext.getInstance();

        return congoContext.getCongoConfig().isUserProfileRequired()
                ? new UserInformationProfileDAO()
                : new UserInformationDatabaseDAO(context, congoContext.getCompany().getCode());
    }
}
