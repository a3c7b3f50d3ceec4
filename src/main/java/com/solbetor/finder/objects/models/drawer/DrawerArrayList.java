package com.solbetor.finder.objects.models.drawer;

import java.util.ArrayList;

/**
 * The drawer's rows, in display order.
 */
public class DrawerArrayList extends ArrayList<DrawerRowModel> {
	/**
	 * Set explicitly because ArrayList is Serializable; the default id would change whenever the
	 * class changes.
	 */
	private static final long serialVersionUID = 3320870712564290261L;
}
