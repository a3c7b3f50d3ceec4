/*
 * Read-only pair of a Row and a button; without setters or a constructor the fields stay null
 * unless set reflectively.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.unsorted.CommandButtonData;

public class GameFields {
	private Row data;
	private CommandButtonData button;
	public Row getData() {
		return data;
	}
	public CommandButtonData getButton() {
		return button;
	}
}
