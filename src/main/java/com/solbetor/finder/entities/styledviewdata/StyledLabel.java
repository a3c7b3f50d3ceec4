/*
 * Holds the label styling read through Gson (font, shadow, alignment, colours, text, HTML flag,
 * line count and stroke) on top of the shared view styling in StyledView. Text is stored raw and
 * passed through TranslationsController on every read. mergeLabels lays another view's values over
 * this one, and equals checks every label field before handing over to the base comparison.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.controllers.TranslationsController;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

public class StyledLabel extends StyledView {

	@SerializedName("AndroidFont")
	private StyleFont font;
	@SerializedName("AndroidShadow")
	private StateShadow shadow;
	private StyleAlignment alignment;
	private StateColor textColor;
	@SerializedName("BackgroundColor")
	private StateColor backgroundColor;
	private String text;
	private boolean html;
	private int numberOfLines;
	private Stroke stroke;

	public StateShadow getShadow() {
		return shadow;
	}

	public void setShadow(StateShadow shadow) {
		this.shadow = shadow;
	}

	public StyleFont getFont() {
		return font;
	}

	public void setFont(StyleFont font) {
		this.font = font;
	}

	public StateColor getTextColor() {
		return textColor;
	}

	public void setTextColor(StateColor textColor) {
		this.textColor = textColor;
	}

	public String getText() {
		return TranslationsController.translate(text);
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}
	
	/**
	 * The label keeps its own background colour, read from the "BackgroundColor" key. StyledView's
	 * merge goes through these accessors, so on a label it reads and writes this field rather than
	 * the base one.
	 */
	@Override
	public StateColor getBackgroundColor() {
		return backgroundColor;
	}
	
	@Override
	public void setBackgroundColor(StateColor backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public StyleAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(StyleAlignment alignment) {
		this.alignment = alignment;
	}

	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}
	
	public Stroke getStroke() {
		return stroke;
	}
	
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 * Each object field of the other label replaces this one's only when it is non-null.
	 * numberOfLines is always copied, so a 0 on the other side overwrites any value here. The HTML
	 * flag is copied only together with non-null text. For a StyledButton argument the call is
	 * turned around: the button merges this label and that result is returned. Any other view goes
	 * on to the base merge, which returns this.
	 */
	@Override
	protected StyledView mergeLabels(StyledView styledView) {
		if (styledView instanceof StyledLabel){
			StyledLabel otherStyledLabel = (StyledLabel)styledView;
			if (otherStyledLabel.getText() != null) {
				setText(otherStyledLabel.getText());
				setHtml(otherStyledLabel.isHtml());;
			}
			if (otherStyledLabel.getFont() != null) {
				setFont(otherStyledLabel.getFont());;
			}
			if (otherStyledLabel.getShadow() != null) {
				setShadow(otherStyledLabel.getShadow());
			}
			if (otherStyledLabel.getTextColor() != null) {
				setTextColor(otherStyledLabel.getTextColor());
			}
			if (otherStyledLabel.getBackgroundColor() != null) {
				setBackgroundColor(otherStyledLabel.getBackgroundColor());
			}
			if (otherStyledLabel.getAlignment() != null) {
				setAlignment(otherStyledLabel.getAlignment());
			}
			if (otherStyledLabel.getStroke() != null) {
				setStroke(otherStyledLabel.getStroke());
			}
			if (otherStyledLabel.getAlignment() != null) {
				setAlignment(otherStyledLabel.getAlignment());
			}
			setNumberOfLines(otherStyledLabel.getNumberOfLines());
			
		}
		return (styledView instanceof StyledButton) ? styledView.merge(this) : super.mergeLabels(styledView);
	}


	/**
	 * Compares the translated text of both labels, and needs
	 * super.equals to hold as well.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof StyledLabel) {
			StyledLabel styledLabel = (StyledLabel)o;
			 // The checks are joined with && from left to right, so the first mismatch ends the
			 // comparison and super.equals runs only when every label field matches. numberOfLines
			 // and html are compared by value, the rest through UIUtils.equals.
			 equals = (UIUtils.equals(styledLabel.getShadow(), shadow) &&
					 UIUtils.equals(styledLabel.getFont(), font) &&
					 UIUtils.equals(styledLabel.getTextColor(), textColor) &&
					 UIUtils.equals(styledLabel.getBackgroundColor(), backgroundColor) &&
					 UIUtils.equals(styledLabel.getAlignment(), alignment) &&
					 styledLabel.getNumberOfLines() == numberOfLines &&
					 UIUtils.equals(styledLabel.getStroke(), stroke) &&
					 UIUtils.equals(styledLabel.getText(), getText()) == true &&
					 styledLabel.isHtml() == html &&
					 super.equals(o));

		}
		return equals;
	}
}
