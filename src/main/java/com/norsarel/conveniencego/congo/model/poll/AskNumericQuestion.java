package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A numeric question from the pump (e.g. ZIP code or PIN) answered with MinDigits to MaxDigits
 * digits; Masked hides the digits while typing. With no accessors the fields are reached only
 * through the parser.
 */
@Root(name = "AskNumericQuestion")
public class AskNumericQuestion {

    @Attribute(name = "Question", required = false)
    private String question;

    @Attribute(name = "QuestionType", required = false)
    private int questionType;

    @Attribute(name = "QuestionID", required = false)
    private int questionID;

    /**
     * Missing digit limits leave 0 in both fields, so such a question reads as 0 to 0 digits.
     */
    @Attribute(name = "MinDigits", required = false)
    private int minDigits;

    @Attribute(name = "MaxDigits", required = false)
    private int maxDigits;

    /**
     * An absent Masked leaves false, so the digits show.
     */
    @Attribute(name = "Masked", required = false)
    private boolean masked;

}
