/*
 * Gson deserializer that picks a slide model class from each JSON object's integer EnumType member
 * and lets the deserialization context do the field mapping. Unknown values yield an empty
 * placeholder layout instead of an error.
 */
package com.solbetor.finder.queries;

import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SlidesHomeDeserializer implements JsonDeserializer<Object> {

	private static final String ENUM_TYPE = "EnumType";

	@Override
	public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
		final JsonObject jsonObject = json.getAsJsonObject();
		// The element must be a JSON object with an EnumType member; otherwise getAsJsonObject
		// throws, or get returns null and getAsInt throws.
		final int enumType = jsonObject.get(ENUM_TYPE).getAsInt();

		Object model = null;
		switch (enumType) {
			// Types 1 and 2 both map to SlideLayout.
			case 1:
				model = context.deserialize(jsonObject, SlideLayout.class);
				break;
			case 2:
				model = context.deserialize(jsonObject, SlideLayout.class);
				break;
			case 3:
				model = context.deserialize(jsonObject, SlideImage.class);
				break;
			case 4:
				model = context.deserialize(jsonObject, SlideLabel.class);
				break;
			case 5:
				model = context.deserialize(jsonObject, SlideDivider.class);
				break;
			default:
				model = this.getEmptySlideLayout();
				break;
		}

		return model;
	}

	private SlideLayout getEmptySlideLayout() {
		// For example, EnumType 9 returns this layout: no cells, direction 1, enum type 1 and
		// style key Empty.
		final SlideLayout emptyModel = new SlideLayout();
		emptyModel.setCells(new ArrayList<>());
		emptyModel.setDirection(1);
		emptyModel.setEnumType(1);
		emptyModel.setStyleKey("Empty");

		return emptyModel;
	}
}
