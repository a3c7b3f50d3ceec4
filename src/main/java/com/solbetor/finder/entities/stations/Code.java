package com.solbetor.finder.entities.stations;

import com.solbetor.finder.utils.VerifyFields;

import java.io.Serializable;

/**
 * A named code of a station, such as its store number.
 */
public class Code implements Serializable {

    /**
     * Kept fixed so serialized Codes stay readable; changing it breaks reading those written
     * before.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    /**
     * The text shown for the code: "name: value", or the value alone when there is no name.
     */
    @Override
    public String toString() {
        // With no name the result is the value itself, which is null when no value was set.
        return VerifyFields.isNull(name) ? value : name + ": " + value;
    }
}
