package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfile;
import com.norsarel.conveniencego.application.CongoContext;

/**
 * Abstract class to extend of DAO
 *
 * Gives subclasses access to the user profile held by the current session
 *
 */
public abstract class CongoProfileGenericDAO {

    protected CongoUserProfile congoProfile;

    /**
     * Takes the profile once at construction; a later session change is not seen by this instance.
     */
    public CongoProfileGenericDAO() {
        this.congoProfile = CongoContext.getInstance().getCongoProfile();
    }
}
