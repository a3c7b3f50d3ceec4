package com.norsarel.conveniencego.congo.model.poll;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A yes/no question from the pump; QuestionType 1 asks about payment (debit), 2 about applying a
 * reward. With no accessors the fields are reached only through the parser.
 */
@Root(name = "AskYesNoQuestion")
public class AskYesNoQuestion {

    @Attribute(name = "Question", required = false)
    private String question;

    /**
     * An absent QuestionType leaves 0, which is neither the payment (1) nor the reward (2) kind.
     */
    @Attribute(name = "QuestionType", required = false)
    private int questionType;

    @Attribute(name = "QuestionID", required = false)
    private int questionID;

}
