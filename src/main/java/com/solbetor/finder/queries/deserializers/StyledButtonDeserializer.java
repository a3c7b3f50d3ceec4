package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Builds a StyledButton from JSON that keeps the visual properties in a nested View object and the
 * text in Label. Each property is delegated to the context, so the deserializers registered for
 * StateColor, Padding and the rest apply. The View is optional: without it, only the label is
 * filled in.
 */
public class StyledButtonDeserializer implements JsonDeserializer<StyledButton> {

    private static final String LABEL = "Label";
    private static final String VIEW = "View";
    private static final String PADDING = "Padding";
    private static final String BACKGROUND_COLOR = "BackGroundColor";
    private static final String ARRAY_OF_COLORS = "ArrayOfColors";
    private static final String BORDER = "Border";
    private static final String ROUNDED_CORNERS = "RoundedCorner";

    @Override
    public StyledButton deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        StyledButton gbButton = new StyledButton();

        JsonObject jsonView = jsonObject.getAsJsonObject(VIEW);
        // List<StateColor> cannot be written as a class literal, so a TypeToken carries the full
        // generic type for the ArrayOfColors list.
        Type listOfTestObject = new TypeToken<List<StateColor>>() {
        }.getType();

        // getAsJsonObject returns null for a missing View, and throws a ClassCastException if View
        // is present but not an object.
        if(jsonView != null){
            gbButton.setPadding(context.deserialize(jsonView.get(PADDING), Padding.class));
            gbButton.setBackgroundColor(context.deserialize(jsonView.get(BACKGROUND_COLOR), StateColor.class));
            // The cast is unchecked, and it relies on the context building a list of StateColor
            // for the type given.
            gbButton.setColours((List<StateColor>)context.deserialize(jsonView.get(ARRAY_OF_COLORS), listOfTestObject));
            gbButton.setBorder(context.deserialize(jsonView.get(BORDER), Border.class));
            gbButton.setRoundedCorner(context.deserialize(jsonView.get(ROUNDED_CORNERS), RoundedCorner.class));
        }

        // The label is read outside the View check, so it is set even when the View is absent. A
        // missing Label key is passed to the context as null.
        gbButton.setLabel(context.deserialize(jsonObject.get(LABEL), StyledLabel.class));

        return gbButton;
    }
}
