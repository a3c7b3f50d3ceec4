package com.solbetor.finder.entities.styledviewdata;

/**
 * A server enumeration (configuration data type 11). Only its numeric value is used; what each
 * number means depends on the setting it is stored under.
 */
public class SFEnum {

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Equal by number alone, so a LineStyle equals another SFEnum with the same value.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof SFEnum) {
            SFEnum object = (SFEnum) o;
            equals = object.getValue() == value;
        }
        return equals;
    }
}
