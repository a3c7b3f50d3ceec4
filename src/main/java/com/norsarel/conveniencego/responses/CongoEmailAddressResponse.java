/*
 * Pairs a response code with an email address, both set once in the constructor and only read
 * afterwards.
 */
package com.norsarel.conveniencego.responses;

public class CongoEmailAddressResponse extends CongoResponseStatus {

    private String emailAddress;

    public CongoEmailAddressResponse(CongoResponse responseCode, String emailAddress) {
        super(responseCode);
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
