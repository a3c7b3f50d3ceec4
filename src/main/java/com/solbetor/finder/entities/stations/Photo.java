package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/**
 * A station photo. PhotoDeserializer turns the relative FileName the server sends into a full URL.
 */
public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the full URL once PhotoDeserializer has run, not the relative name that was sent.
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
