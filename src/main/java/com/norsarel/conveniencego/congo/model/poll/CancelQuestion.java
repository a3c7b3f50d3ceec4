/*
 * Binds the optional QuestionID attribute of a CancelQuestion element; without it the field stays
 * 0.
 */
package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "CancelQuestion")
public class CancelQuestion {

    @Attribute(name = "QuestionID", required = false)
    private int questionID;

}
