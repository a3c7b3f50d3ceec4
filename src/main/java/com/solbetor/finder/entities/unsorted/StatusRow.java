package com.solbetor.finder.entities.unsorted;

import java.util.ArrayList;

/**
 * A section of the status screen. This section may optionally have a title,
 * and holds a list of FieldEntries.
 * 
 */
public class StatusRow {
	private String title;
	private ArrayList<FieldEntry> fields;

	public StatusRow() {
		fields = new ArrayList<FieldEntry>();
	}

	/**
	 * Adds an entry to this section. The new entry gets the ID 0.
	 * 
	 * @param name
	 *            The name of the entry to add (what the field represents)
	 * @param value
	 *            The value of the entry being added (its contents)
	 */
	public void addEntry(String name, String value) {
		// Every entry added this way gets ID 0, so several can share it.
		addEntry(name, value, 0);
	}

	/**
	 * This adds an entry to this section with the given ID.
	 * 
	 * @param name
	 *            The name of the entry
	 * @param value
	 *            The value of the entry
	 * @param id
	 *            The Integer ID of the entry (obtained from StatusSections)
	 */
	public void addEntry(String name, String value, int id) {
		FieldEntry newEntry = new FieldEntry();
		newEntry.setName(name);
		newEntry.setValue(value);
		newEntry.setId(id);
		fields.add(newEntry);
	}

	/**
	 * Just gets the title of this section. This is allowed to be null.
	 * 
	 * @return the title of this section
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return always the same as getFields
	 */
	public ArrayList<FieldEntry> getRows() {
		return fields;
	}

	public ArrayList<FieldEntry> getFields()
	{
		return fields;
	}
	
	/**
	 * Replaces the list without copying; a null value makes the next addEntry throw.
	 */
	public void setFields(ArrayList<FieldEntry> value)
	{
		fields = value;
	}
	
	public void setTitle(String value)
	{
		title = value;
	}

}
