/*
 * ArrayList of SettingsModel whose clone returns the same subclass type.
 */
package com.solbetor.finder.objects.models.settings;

import java.util.ArrayList;

public class SettingsArrayList extends ArrayList<SettingsModel> {
	private static final long serialVersionUID = -8008503709753852465L;

	/**
	 * A shallow copy: the new list holds the same SettingsModel references in the same order, so
	 * editing an element is visible through both lists. super.clone is not called.
	 */
	@Override
	public SettingsArrayList clone() 
	{   
		SettingsArrayList list = new SettingsArrayList();
	    for (int i = 0; i < this.size(); i++) {
	    	list.add(this.get(i));
	    }

	    return list;

	}
}
