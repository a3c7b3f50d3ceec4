package com.solbetor.finder.entities.stations;

import com.solbetor.finder.utils.VerifyFields;

import java.io.Serializable;

/**
 * A station contact. Phone numbers become call buttons; the value is what gets dialled.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * What a call button dials; use it rather than toString, which may put the name in front.
     */
    private String value;
    private boolean phoneNumber;

    public String getValue() {
        return value;
    }

    /**
     * Only when this is true does the value become a call button.
     */
    public boolean isPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The text shown for the contact: "name: value", or the value alone when there is no name.
     */
    @Override
    public String toString() {
        return VerifyFields.isNull(name) ? value : name + ": " + value;
    }
}
