package com.solbetor.finder.utils;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;

/**
 * Retrieves the appropriate menu xml to use for the ActionBar. Uses values set in the app settings about whether or
 * not icons are black.
 * 
 */
public class ActionBarIcon {

	/**
	 * Retrieves the menu xml id of the white icon version if the app settings don't have black ActionBar icons,
	 * otherwise the original id thats passed in as an argument
	 * 
	 * @param menuId
	 *            passed in original menu id to check against the app settings
	 * @return the options menu xml id, using the white version if necessary
	 */
	public static int get(int menuId) {
		// Black icons keep the passed id; otherwise known menus switch to their white variant.
		if (!GBApplication.getInstance().getAppSettings().getHasBlackActionBarIcons()) {
			if (menuId == R.menu.barcode_screen_menu)
				menuId = R.menu.barcode_screen_menu_white;
			else if (menuId == R.menu.default_menu)
				menuId = R.menu.default_menu_white;
			else if (menuId == R.menu.list_menu)
				menuId = R.menu.list_menu_white;
			else if (menuId == R.menu.ncr_menu)
				menuId = R.menu.ncr_menu_white;
			else if (menuId == R.menu.routing_menu)
				menuId = R.menu.routing_menu_white;
			else if (menuId == R.menu.map_screen_menu)
				menuId = R.menu.map_screen_menu_white;
			else if (menuId == R.menu.mode_screen_menu)
				menuId = R.menu.mode_screen_menu_white;
			else if (menuId == R.menu.about_menu)
				menuId = R.menu.about_menu_white;
			else if (menuId == R.menu.main_screen_menu)
				menuId = R.menu.main_screen_menu_white;
			else if (menuId == R.menu.messages_menu)
			    menuId = R.menu.messages_menu_white;
		}

		// Ids with no white variant come back unchanged.
		return menuId;
	}
}
