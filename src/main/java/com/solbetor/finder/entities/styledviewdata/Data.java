package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/**
 * One configuration value and the setting keys it is stored under. The value's Java type follows
 * dataType (see ConfigurationsDataValueDeserializer); it is a List when the server sends an array.
 */
public class Data {

    private String masterKey;
    private int dataType;
    /**
     * Every key listed here is given the same value.
     */
    private List<String> keys;
    /**
     * Its Java type depends on dataType, so cast only after checking dataType; arrays arrive as a
     * List.
     */
    private Object value;

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
