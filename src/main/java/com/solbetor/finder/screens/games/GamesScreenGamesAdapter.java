/*
 * Supplies an infinite pager with one game page per entry in games, each built fresh for
 * games.get(position). Each page also gets its pager index and the pager itself, so a tap on the
 * page can scroll the pager to that index.
 */
package com.solbetor.finder.screens.games;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;

import java.util.List;

public class GamesScreenGamesAdapter extends InfinitePagerAdapter {
	private List<GameEntry> games;
	private ViewPager pager;
	
	public GamesScreenGamesAdapter(List<GameEntry> g, FragmentManager fm, ViewPager viewPager) {
		super(fm);
		games = g;
		pager = viewPager;
	}

	@Override
	public Fragment getSpecificItem(int position, int index) {
		GamesScreenGamesPage fragment = new GamesScreenGamesPage(index, pager);
		fragment.setOutsideVariables(games.get(position));
		return fragment;
	}

	@Override
	public int getSpecificCount() {
		return games.size();
	}
}
