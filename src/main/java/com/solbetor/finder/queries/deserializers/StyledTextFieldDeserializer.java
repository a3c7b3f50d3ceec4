/*
 * Builds a StyledTextField around a StyledLabel read from the Label object, then sets the input
 * type from InputType and the maximum length from CharacterLimit.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StyledTextFieldDeserializer implements JsonDeserializer<StyledTextField> {

    private static final String LABEL = "Label";
    private static final String INPUT_TYPE = "InputType";
    private static final String CHARACTER_LIMIT = "CharacterLimit";

    @Override
    public StyledTextField deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        // The field created here is replaced a few lines later by the one built around the
        // deserialized label.
        StyledTextField gbTextField = new StyledTextField();

        // A missing Label gives null, which goes to the context as is. A non-object Label throws a
        // ClassCastException.
        JsonObject jsonLabel = jsonObject.getAsJsonObject(LABEL);
        StyledLabel styledLabel = context.deserialize(jsonLabel, StyledLabel.class);
        gbTextField = new StyledTextField(styledLabel);

        gbTextField.setInputType(context.deserialize(jsonObject.get(INPUT_TYPE), SFEnum.class));
        // CharacterLimit is required and must be numeric. For example, a value of 40 sets a
        // maximum length of 40.
        gbTextField.setMaxLength(jsonObject.get(CHARACTER_LIMIT).getAsInt());

        return gbTextField;
    }
}
