/*
 * Holds a user's internal ID, email address and automatic-email preference as a serializable bean.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class UserInformation implements Serializable {
    private static final long serialVersionUID = -9154483072595853150L;

    private long internalId;

    private String email;

    private boolean autoEmail;

    public UserInformation() {

    }

    /**
     * Takes the ID as an int and widens it into the long field, while setInternalId accepts the
     * full long range.
     */
    public UserInformation(int internalId, String email, boolean autoEmail) {
        this.internalId = internalId;
        this.email = email;
        this.autoEmail = autoEmail;

    }

    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAutoEmail() {
        return autoEmail;
    }

    public void setAutoEmail(boolean autoEmail) {
        this.autoEmail = autoEmail;
    }

}
