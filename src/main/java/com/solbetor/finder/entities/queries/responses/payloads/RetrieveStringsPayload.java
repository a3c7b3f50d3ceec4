/*
 * Holds the translated strings as MobileAppConfiguration entries, the same type as other app
 * configuration; the list is read-only here and filled by parsing.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;

import java.util.List;

/**
 * The app's translated strings, as string configurations.
 */
public class RetrieveStringsPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private List<MobileAppConfiguration> strings;

    public List<MobileAppConfiguration> getStrings() {
        return strings;
    }
}
