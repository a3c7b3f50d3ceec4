package com.solbetor.finder.entities.styledviewdata;

/**
 * The "Games" setting (data type 211).
 */
public class ExternalGamesObject {

    /**
     * A raw code; no names for its values are defined here.
     */
    private int loginType;

    public int getLoginType() {
        return loginType;
    }
}
