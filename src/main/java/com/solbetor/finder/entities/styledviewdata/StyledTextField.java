/*
 * Adds an input type and a character limit to label styling, with the limit read from the
 * "CharacterLimit" key. Both are merged ahead of the label and base values.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.google.gson.annotations.SerializedName;

public class StyledTextField extends StyledLabel {

	@SerializedName("CharacterLimit")
	private int maxLength;
	private SFEnum inputType;

	public StyledTextField() {
	}

	/**
	 * Copies the given label's styling. Number of lines, border, rounded corner, view alignment
	 * and height keep their defaults.
	 */
	public StyledTextField(StyledLabel label) {
		setAlignment(label.getAlignment());
		setBackgroundColor(label.getBackgroundColor());
		setColours(label.getColours());
		setFont(label.getFont());
		setHtml(label.isHtml());
		setMasterKey(label.getMasterKey());
		setPadding(label.getPadding());
		setShadow(label.getShadow());
		setText(label.getText());
		setTextColor(label.getTextColor());
		setStroke(label.getStroke());
	}

	public SFEnum getInputType() {
		return inputType;
	}
	
	public void setInputType(SFEnum inputType) {
		this.inputType = inputType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	
	/**
	 * Input type is replaced only by a non-null value, but maxLength is always taken, so a 0 on
	 * the other side replaces any limit here.
	 */
	@Override
	protected StyledView mergeLabels(StyledView styledView) {
		if (styledView instanceof StyledTextField){
			StyledTextField otherStyledTextField = (StyledTextField)styledView;
			if (otherStyledTextField.getInputType() != null) {
				setInputType(otherStyledTextField.getInputType());
			}
			setMaxLength(otherStyledTextField.getMaxLength());
		}
		return super.mergeLabels(styledView);
	}
}
