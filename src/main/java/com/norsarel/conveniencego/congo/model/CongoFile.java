package com.norsarel.conveniencego.congo.model;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One File entry of the ContentManifest. The dates are read through the yyyy-MM-dd'T'HH:mm:ss
 * transform that CongoParserImpl registers; only the name has an accessor.
 */
@Root(name = "File")
public class CongoFile {

    @Element(name = "FileName", required = false)
    private String fileName;

    /**
     * A missing FileSize leaves 0, since an int field cannot be null.
     */
    @Element(name = "FileSize", required = false)
    private int fileSize;

    /**
     * A missing FileTime or UploadTime leaves its field null.
     */
    @Element(name = "FileTime", required = false)
    private Date fileTime;

    @Element(name = "UploadTime", required = false)
    private Date uploadTime;

    public String getFileName() {
        return fileName;
    }
}
