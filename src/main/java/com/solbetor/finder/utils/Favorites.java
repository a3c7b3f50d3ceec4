/*
 * Keeps the user's favorite stations in a static in-memory list that is loaded once from
 * preferences and written back in full after each add or remove. Lookups go through getIndex,
 * which loads the list first. Add and remove also persist through saveFavorites, which can start a
 * server store query and always posts a slides-dirty event. getFavorites does not load from
 * preferences, so calling it before anything has loaded the list gives an empty list.
 */
package com.solbetor.finder.utils;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.queries.requests.FavoritesStoreRequest;
import com.solbetor.finder.entities.stations.FavoriteStored;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.FavoritesStoreQuery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Favorites {

	/**
	 * Passed as the save argument to add and remove: true also sends the list to the server, and
	 * false only writes preferences.
	 */
	public static final boolean SAVE = true;
	public static final boolean DO_NOT_SAVE = !SAVE;

	/**
	 * Null until first loaded; initFavorites never reloads a non-null list, so after that the list
	 * is the source of truth for the process.
	 */
	private static List<FavoriteStored>	favoritesStored;
	/**
	 * Holds the last server store query so that a newer save can cancel it.
	 */
	private static FavoritesStoreQuery query;

	public static void initFavorites(Context context) {
		
		if (favoritesStored == null) {
			GBPreferenceManager prefs = new GBPreferenceManager(context);

			int length = prefs.getFavoritesLength();

			favoritesStored = new ArrayList<FavoriteStored>();
			
			// Reads entries 0 to length-1, the same layout that saveFavorites writes.
			for (int i = 0; i < length; i++) {
				FavoriteStored favorite = new FavoriteStored();
				favorite.setStaionId(prefs.getFavorite(i));
				favorite.setName(prefs.getFavoriteName(i));
				favoritesStored.add(favorite);
			}
		}
	}

	public static List<Integer> getFavorites() {
		
		if (favoritesStored == null) {
			favoritesStored = new ArrayList<FavoriteStored>();
		}
		
		List<Integer> favorites = new ArrayList<Integer>();
		
		for (FavoriteStored favorite : favoritesStored) {
			favorites.add(favorite.getStaionId());
		}
		
		return favorites;
	}

	public static int getIndex(int stationId, Context context) {
		
		initFavorites(context);
		
		// Linear scan that returns the first position with a matching id, or -1 if there is none.
		for (int i = 0; i < favoritesStored.size(); i ++) {
			if (favoritesStored.get(i).getStaionId() == stationId) {
				return i;
			}
		}
		
		return -1;
	}

	public static boolean isInFavorites(int stationId, Context context) {

		return getIndex(stationId, context) > -1;
	}

	public static void addToFavorites(int stationId, boolean save, String name, Context context) {

		initFavorites(context);
		int index = getIndex(stationId, context);
		// An id that is already present is left alone, with no name update, no save and no event.
		if (index < 0) {
			FavoriteStored favorite = new FavoriteStored();
			favorite.setStaionId(stationId);
			favorite.setName(name);
			favoritesStored.add(favorite);

			saveFavorites(save, context);
		}
	}

	public static void removeFromFavorites(int stationId, boolean save, Context context) {

		initFavorites(context);
		int pos = getIndex(stationId, context);

		if (pos > -1) {
			favoritesStored.remove(pos);
			saveFavorites(save, context);
		}
	}

	public static String getFavoritesName(int stationId, Context context) {
		String name = "";
		int pos = getIndex(stationId, context);

		if (pos >= 0) {
			name = favoritesStored.get(pos).getName();
		}

		return name;
	}

	private static void saveFavorites(boolean save, Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);

		// Only indexes below the new size are rewritten, so after a removal the stale last entry
		// stays in preferences but is never read, because initFavorites stops at the stored
		// length.
		prefs.setFavoritesLength(favoritesStored.size());

		for (int i = 0; i < favoritesStored.size(); i++) {
			FavoriteStored favorite = favoritesStored.get(i);
			prefs.setFavorite(i, favorite.getStaionId());
			prefs.setFavoriteName(i, favorite.getName());
		}

		if (save) {
			saveServerFavorites(context);
		}
		
		// Posted on every save, whether or not the server was updated.
		notifyEventBusOfDirtySlides();
	}
	
	public static void saveServerFavorites(Context context) {
		if (query != null) {
			query.cancel();
		}
		
		FavoritesStoreRequest request = new FavoritesStoreRequest();
		request.setStationIds(getFavorites());
		query = new FavoritesStoreQuery(context, null, request);
		query.start();
	}
	
	private static void notifyEventBusOfDirtySlides() {
		EventBus.getDefault().post(new SlidesDirtyDataEvent(SlideScheduleDependency.Type.Favorites));
	}
}
