package com.norsarel.conveniencego.congo.model.itemconfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One "ad" element; img is the file name of the ad image in the company's content.
 */
@Root(name = "ad")
public class Advertisement {

    /**
     * Null when the ad has no img attribute; the ad still parses.
     */
    @Attribute(name = "img", required = false)
    private String img;

    public String getImg() {
        return img;
    }
}
