/*
 * Holds one cell element's six optional string attributes, which Simple XML reads and writes
 * through the annotated fields rather than the accessors; any attribute missing from the XML
 * leaves its field null.
 */
package com.norsarel.conveniencego.congo.model.itemconfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "cell")
public class Cell {

    /**
     * The name in each annotation, not the field name, is what must match the XML attribute.
     */
    @Attribute(name = "filter", required = false)
    private String filter;

    @Attribute(name = "gotofilter", required = false)
    private String gotofilter;

    @Attribute(name = "img", required = false)
    private String img;

    @Attribute(name = "headline", required = false)
    private String headline;

    @Attribute(name = "body", required = false)
    private String body;

    @Attribute(name = "sellid", required = false)
    private String sellid;

    /**
     * The empty constructor lets the framework create an instance before it fills the fields from
     * the attributes.
     */
    public Cell() {
    }

    /**
     * The arguments follow field order: filter, gotofilter, img, headline, body, sellid. All six
     * are strings, so swapping two of them still compiles.
     */
    public Cell(String filter, String gotofilter, String img, String headline, String body, String sellid) {
        this.filter = filter;
        this.gotofilter = gotofilter;
        this.img = img;
        this.headline = headline;
        this.body = body;
        this.sellid = sellid;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getGotofilter() {
        return gotofilter;
    }

    public void setGotofilter(String gotofilter) {
        this.gotofilter = gotofilter;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
