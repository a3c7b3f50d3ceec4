package com.solbetor.finder.entities.styledviewdata;

/**
 * The "Loyalty" setting (data type 210): what the rewards program offers and how its login fields
 * behave. The input types are android.text.InputType values; hash type 2 sends the password hashed.
 * It is stored among the styles, under the key that the drawer's "Loyalty" row is styled by, so it
 * is a (plain) StyledView.
 */
public class ExternalRewardsObject extends StyledView {

    private boolean hasDiscount;
    private boolean hasPoints;
    private boolean hasPassword;
    /**
     * A second password field, with its own input type in password2InputType.
     */
    private boolean hasPassword2;
    private boolean hasAdditionalAccountDetails;
    /**
     * These are android.text.InputType values, so they can be given straight to the login fields.
     */
    private int cardNumberInputType;
    private int passwordInputType;
    private int password2InputType;
    /**
     * Compare with 2 to decide whether the password is sent hashed.
     */
    private int hashType;

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public boolean isHasPoints() {
        return hasPoints;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public boolean isHasPassword2() {
        return hasPassword2;
    }

    public boolean isHasAdditionalAccountDetails() {
        return hasAdditionalAccountDetails;
    }

    public int getCardNumberInputType() {
        return cardNumberInputType;
    }

    public int getPasswordInputType() {
        return passwordInputType;
    }

    public int getPassword2InputType() {
        return password2InputType;
    }

    public int getHashType() {
        return hashType;
    }
}
