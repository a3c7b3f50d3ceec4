package com.norsarel.conveniencego.congo.model.itemconfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One "item" element; id is the sellid that menu cells (and scanned product codes) refer to.
 */
@Root(name = "item")
public class Item {

    /**
     * Kept as text, so leading zeros in an id survive.
     */
    @Attribute(name = "id", required = false)
    private String id;

    public String getId() {
        return id;
    }
}
