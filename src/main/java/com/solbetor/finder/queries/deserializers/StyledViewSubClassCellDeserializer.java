/*
 * Turns a JSON object into a StyledView for a table cell. Every style property (padding,
 * background colour, colour list, border, alignment, rounded corner) is read from the nested View
 * object and handed to the Gson context for conversion, while the cell height is read from the
 * outer object. The deserializer keeps no state between calls; the key constants are the exact
 * JSON member names it looks up.
 */
package com.solbetor.finder.queries.deserializers;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleAlignment;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StyledViewSubClassCellDeserializer implements JsonDeserializer<StyledView>
{
	private static final String ARRAY_OF_COLORS = "ArrayOfColors";
	private static final String BACKGROUND_COLOR = "BackGroundColor";
	private static final String BORDER = "Border";
	private static final String HEIGHT = "Height";
	private static final String PADDING = "Padding";
	private static final String ROUNDED_CORNERS = "RoundedCorner";
	private static final String VIEW = "View";
	private static final String VIEW_ALIGNMENT = "ViewAlignment";
	
	public StyledViewSubClassCellDeserializer()
	{
		
	}
	
	@Override
	public StyledView deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException 
	{
		JsonObject jsonObject = json.getAsJsonObject();
		StyledView styledView = new StyledView();
		// The input must carry a View member holding an object, because every style field below is
		// looked up inside it.
		JsonObject jsonView = jsonObject.getAsJsonObject(VIEW);
		
		// A TypeToken keeps the List<StateColor> element type at runtime, so the context builds
		// StateColor items rather than generic maps.
		Type typeColors = new TypeToken<List<StateColor>>(){}.getType();
		styledView.setPadding((Padding) context.deserialize(jsonView.get(PADDING),Padding.class));
		styledView.setBackgroundColor((StateColor) context.deserialize(jsonView.get(BACKGROUND_COLOR), StateColor.class));
		styledView.setColours((List<StateColor>) context.deserialize(jsonView.get(ARRAY_OF_COLORS), typeColors));
		styledView.setBorder((Border) context.deserialize(jsonView.get(BORDER),Border.class));
		styledView.setViewAlignment((StyleAlignment) context.deserialize(jsonView.get(VIEW_ALIGNMENT), StyleAlignment.class));
		styledView.setRoundedCorner((RoundedCorner) context.deserialize(jsonView.get(ROUNDED_CORNERS), RoundedCorner.class));
		setTableCellHeight(jsonObject, styledView, context);
		
		return styledView;
	}

	private void setTableCellHeight(JsonObject jsonObject,
			StyledView styledView, JsonDeserializationContext context) {
		if(jsonObject.has(HEIGHT))
		{
			styledView.setHeight((Integer)context.deserialize(jsonObject.get(HEIGHT), Integer.class));
		}
		else
		{
			// Integer.MIN_VALUE marks a missing Height and keeps it distinct from any real height,
			// including 0; for example, a cell object with only a View member ends up with height
			// Integer.MIN_VALUE.
			styledView.setHeight(Integer.MIN_VALUE);
		}
	}

}
