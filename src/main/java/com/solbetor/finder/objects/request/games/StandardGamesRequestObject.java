/*
 * Base for games requests. The constructor reads the stored games id through
 * GamesController.getId, with "0" as the fallback, and parses it into GameUserId. getSpecificNames
 * joins "GameUserId" with whatever names a subclass returns from getGamesSpecificNames, using
 * StringUtils.concatenateStringArray.
 */
package com.solbetor.finder.objects.request.games;

import android.content.Context;

import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.objects.request.StandardRequestObject;
import com.solbetor.finder.utils.StringUtils;

public class StandardGamesRequestObject extends StandardRequestObject {

	private static final String[] names = {"GameUserId"};
	
	public int GameUserId = 0;
	
	public StandardGamesRequestObject(Context context) {
		super(context);
		// Integer.parseInt throws NumberFormatException if the stored id text is not a plain
		// integer, so the constructor fails in that case.
		GameUserId = Integer.parseInt(GamesController.getId(context, "0"));
	}

	@Override
	public String [] getSpecificNames() {
		return StringUtils.concatenateStringArray(names, getGamesSpecificNames());
	}
	
	public String [] getGamesSpecificNames() {
		return new String[0];
	}
}
