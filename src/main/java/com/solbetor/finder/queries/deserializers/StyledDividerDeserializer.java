/*
 * Builds a StyledDivider from JSON with a nested View object, which holds padding, colours, border
 * and alignment, plus top-level LineStyle and Thickness. Nested values are delegated to the
 * context, so registered deserializers such as the one for StateColor apply.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StyledDividerDeserializer implements JsonDeserializer<StyledView> {

    private static final String LINE_STYLE = "LineStyle";
    private static final String THICKNESS = "Thickness";
    private static final String VIEW = "View";
    private static final String PADDING = "Padding";
    private static final String BACKGROUND_COLOR = "BackGroundColor";
    private static final String ARRAY_OF_COLORS = "ArrayOfColors";
    private static final String BORDER = "Border";
    private static final String VIEW_ALIGNMENT = "ViewAlignment";

    /**
     * The return type narrows the interface's StyledView to StyledDivider, which Java allows for
     * overriding methods.
     */
    @Override
    public StyledDivider deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        StyledDivider styledDivider = new StyledDivider();

        // View is required here: with no null check, a missing View makes the next jsonView.get
        // throw a NullPointerException.
        JsonObject jsonView = jsonObject.getAsJsonObject(VIEW);
        // The TypeToken keeps the element type of the colour list, which a class literal cannot
        // express.
        Type listOfTestObject = new TypeToken<List<StateColor>>() {
        }.getType();

        styledDivider.setPadding(context.deserialize(jsonView.get(PADDING), Padding.class));
        styledDivider.setBackgroundColor(context.deserialize(jsonView.get(BACKGROUND_COLOR), StateColor.class));
        styledDivider.setColours((List<StateColor>)context.deserialize(jsonView.get(ARRAY_OF_COLORS), listOfTestObject));
        styledDivider.setBorder(context.deserialize(jsonView.get(BORDER), Border.class));
        // The alignment is read from inside View, while LineStyle and Thickness come from the top
        // level.
        styledDivider.setViewAlignment(context.deserialize(jsonView.get(VIEW_ALIGNMENT), StyleAlignment.class));
        styledDivider.setLineStyle(context.deserialize(jsonObject.get(LINE_STYLE), LineStyle.class));
        // Thickness must be present and numeric; a missing key throws a NullPointerException, and
        // a JSON null value throws on getAsInt.
        styledDivider.setThickness(jsonObject.get(THICKNESS).getAsInt());

        return styledDivider;
    }
}
