package com.norsarel.conveniencego.congo.model.itemconfig;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One "message" element; its text is the headline shown above a menu page.
 */
@Root(name = "message")
public class Message {

    /**
     * Only the text is mapped; the page it heads comes from filter, which MenuDataHandler reads.
     */
    @Text(required = false)
    private String content;

    public String getContent() {
        return content;
    }
}
