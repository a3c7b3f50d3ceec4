/*
 * Response for SDK registration that carries only the inherited response code, with no extra
 * payload.
 */
package com.norsarel.conveniencego.responses;

public class CongoSDKRegistrationResponse extends CongoResponseStatus {

    public CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse responseCode) {
        super(responseCode);
    }
}
