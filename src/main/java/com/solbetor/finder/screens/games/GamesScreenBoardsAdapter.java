/*
 * Supplies an infinite pager with one boards page per game, each built fresh for
 * games.get(position). The pager index is not used, and the page count is the list size.
 */
package com.solbetor.finder.screens.games;

import android.app.Fragment;
import android.app.FragmentManager;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;

import java.util.List;

public class GamesScreenBoardsAdapter extends InfinitePagerAdapter{
	List<GameEntry> games;
	
	public GamesScreenBoardsAdapter(List<GameEntry> g, FragmentManager fm) {
		super(fm);
		games = g;
	}

	@Override
	public Fragment getSpecificItem(int position, int index) {
		GamesScreenBoardsPage fragment = new GamesScreenBoardsPage();
		fragment.setOutsideVariables(games.get(position));
		return fragment;
	}

	@Override
	public int getSpecificCount() {
		return games.size();
	}
}
