package com.solbetor.finder.objects.response;

import android.content.Context;

import java.util.Map;

/**
 * The "Dialog" object of a response: a prompt with a title, a text and the labels of its two
 * buttons, read from the keys Title, Text, YesText and NoText.
 */
public class DialogEntry extends StandardResponseEntry {

	private static final long serialVersionUID = 7390461925811842105L;

	private String text;
	private String yesText;
	private String noText;

	@Override
	protected void useOtherValues(Map<String, Object> values, Context context) {
		// The base values are read first, so Title below is applied after anything the base sets.
		super.useOtherValues(values, context);

		// Each key falls back to the field's current value, so a key missing from the map leaves
		// that field unchanged.
		setTitle(getString(values, "Title", getTitle()));
		text = getString(values, "Text", text);
		yesText = getString(values, "YesText", yesText);
		noText = getString(values, "NoText", noText);
	}

	public String getText() {
		return text;
	}

	public String getYesText() {
		return yesText;
	}

	public String getNoText() {
		return noText;
	}
}
