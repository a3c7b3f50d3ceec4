package com.solbetor.finder.entities.promotions;

import java.io.Serializable;

/**
 * Settings the promotions list carries beside its deals. The app reads none of them; the class
 * keeps the payload Serializable.
 */
public class DealsSettings implements Serializable {

    /**
     * Changing it makes settings serialized with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

}
