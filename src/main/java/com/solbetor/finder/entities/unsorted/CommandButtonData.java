/*
 * Pairs a button's text with a command URI string, exposed through getCommand and setCommand.
 */
package com.solbetor.finder.entities.unsorted;

public class CommandButtonData {

	private String commandUri;
	
	private String text;
	
	public String getCommand() {
		return commandUri;
	}
	
	public void setCommand(String commandUri) {
		this.commandUri = commandUri;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
