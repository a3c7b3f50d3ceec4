/*
 * Declares the operations that turn raw server response text into model objects. Each method takes
 * the full body and either returns a populated model or throws CongoException.
 */
package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.CompanyManifest;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.Transaction;
import com.norsarel.conveniencego.congo.model.itemconfig.StoreItemConfig;
import com.norsarel.conveniencego.congo.model.poll.PollResponse;

public interface ICongoParser {

    Store parseLookupQrCode( String xmlText ) throws CongoException;

    Company parseCompany( String dataString ) throws CongoException;

    CompanyManifest parseCompanyManifest( String xml ) throws CongoException;

    StoreItemConfig parseCongoItemConfig( final String xml ) throws CongoException;

    Transaction parseTransaction( String xml ) throws CongoException;

    /**
     * tag names the element whose Result attribute is checked; CongoParserImpl returns true or
     * throws, never false.
     */
    boolean parseSimpleResponse( String xml, String tag ) throws CongoException;

    PollResponse parsePoll( String xml ) throws CongoException;
}
