/*
 * Splits a flat list of main-screen button models into rows of numberOfColumns, padding one row
 * with placeholder copies so that every row fills the grid. The app setting
 * getMainScreenStretchButton chooses where the padding goes. Value 0 puts the leftover buttons
 * alone in the first row and fills its remaining cells with GONE placeholders, recording their
 * count in the static topOffsetColumns. Values 1 and 2 pad the last row, with GONE or INVISIBLE
 * placeholders. When the list divides evenly, or the setting has any other value, no padding is
 * added and the last row may be short.
 */
package com.solbetor.finder.controllers;

import android.content.Context;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.utils.MainScreenUtility;

import java.util.ArrayList;

public abstract class MainScreenListFactory {
	/**
	 * Written by createListOfRowModels. It is reset to 0 at the start of each call and holds the
	 * number of placeholders in the first row only in stretch mode 0.
	 */
	public static int topOffsetColumns = 0;

    public static ArrayList<MainScreenRowModel> createListOfRowModels(ArrayList<MainScreenAdapterModel> mainScreenAdapterModelList, int numberOfColumns, Context context) {
        GBApplication app = GBApplication.getInstance();
		ArrayList<MainScreenRowModel> mainScreenRowModelList = new ArrayList<MainScreenRowModel>();
		int numberOfButtons = mainScreenAdapterModelList.size();
		// The remainder uses MainScreenUtility's column count for this list size, not the
		// numberOfColumns argument.
		int numberOfUnevenButtons = getNumberOfUnevenButtons(mainScreenAdapterModelList.size(), context);
		topOffsetColumns = 0;
		for (int i = 0; i < numberOfButtons; i += numberOfColumns) {
			MainScreenRowModel mainScreenRowModel = new MainScreenRowModel();
			for (int j = 0; j < numberOfColumns; j++) {
				int indexOfButton = i + j;
				// Stops filling the final row when the list runs out before the row is full.
				if (indexOfButton > numberOfButtons - 1) {
					break;
				} else {
					// A remainder of 0 means every row is full, so no padding branch runs.
					if (numberOfUnevenButtons != 0) {
						if(app.getAppSettings().getMainScreenStretchButton() == 0) {
							if (isFirstButton(indexOfButton, numberOfUnevenButtons, numberOfColumns)) {
								// Shifts the outer index so the next row starts right after this
								// button. Example: with 7 buttons, 3 columns and a remainder of 1,
								// i becomes -2, and after the outer step the next row starts at 1,
								// giving rows [0, p, p], [1, 2, 3] and [4, 5, 6].
								i -= numberOfColumns - numberOfUnevenButtons;
								mainScreenRowModel.addMainScreenAdapterModel(mainScreenAdapterModelList.get(indexOfButton));
								// Create fake unclickable/invisible buttons to
								// make button line up properly in a row
								int placeHolderVisibility = View.GONE;
								topOffsetColumns = numberOfColumns - numberOfUnevenButtons;
								fillRowWithPlaceHolders(numberOfColumns, numberOfUnevenButtons, mainScreenRowModel, mainScreenAdapterModelList.get(indexOfButton), placeHolderVisibility);
								break;
							}
						} else if(app.getAppSettings().getMainScreenStretchButton() == 1) {
							if (isLastButton(indexOfButton, numberOfButtons)) {
								mainScreenRowModel.addMainScreenAdapterModel(mainScreenAdapterModelList.get(indexOfButton));
								// Create fake unclickable/invisible buttons to
								// make button line up properly in a row
								int placeHolderVisibility = View.GONE;
								// (indexOfButton + 1) % numberOfColumns is the count of real
								// buttons in the last row. Example: with 7 buttons in 3 columns
								// the last index is 6, so one button stays in the row and two
								// placeholders fill columns 1 and 2.
								fillRowWithPlaceHolders(numberOfColumns, (indexOfButton+1)%numberOfColumns, mainScreenRowModel, mainScreenAdapterModelList.get(indexOfButton), placeHolderVisibility);
								break;
							}
						} else if(app.getAppSettings().getMainScreenStretchButton() == 2) {
							if (isLastButton(indexOfButton, numberOfButtons)) {
								mainScreenRowModel.addMainScreenAdapterModel(mainScreenAdapterModelList.get(indexOfButton));
								// Create fake unclickable/invisible buttons to
								// make button line up properly in a row
								int placeHolderVisibility = View.INVISIBLE;
								fillRowWithPlaceHolders(numberOfColumns, (indexOfButton+1)%numberOfColumns, mainScreenRowModel, mainScreenAdapterModelList.get(indexOfButton), placeHolderVisibility);
								break;
							}	
						}
					}
					// The normal path, reached for every button that does not end a padded row.
					mainScreenRowModel.addMainScreenAdapterModel(mainScreenAdapterModelList.get(indexOfButton));
				}
			}
			
			mainScreenRowModelList.add(mainScreenRowModel);
		}
		
		return mainScreenRowModelList;
	}
	
	public static int getNumberOfUnevenButtons(int listSize, Context context) {
		// A column count of 0 from MainScreenUtility would make this throw ArithmeticException.
		return listSize % MainScreenUtility.getNumberOfColumnsInGrid(listSize, context);
	}

	/**
	 * With the positive remainder it is always called with, this is true only at index
	 * numberOfUnevenButtons - 1 in the first row. Example: with a remainder of 2 and 3 columns,
	 * index 1 closes the first row as [0, 1, p].
	 */
	private static boolean isFirstButton(int indexOfButton, int numberOfUnevenButtons, int numberOfColumns) {
		if (numberOfUnevenButtons > 0 && indexOfButton < numberOfColumns) {
			if (indexOfButton == numberOfUnevenButtons - 1) {
				return true;
			}
		} else {
			if (indexOfButton == 0) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean isLastButton(int indexOfButton, int numberOfButtons) {
		if (indexOfButton == numberOfButtons - 1) {
			return true;
		}
		return false;
	}
	
	private static void fillRowWithPlaceHolders(int numberOfColumns, int startPosition, MainScreenRowModel mainScreenRowModel, MainScreenAdapterModel mainScreenAdapterModel, int visibility) {
		// Adds numberOfColumns - startPosition placeholders, and none when startPosition is
		// already at or past the column count.
		for (int x = startPosition; x < numberOfColumns; x++) {
			mainScreenRowModel.addMainScreenAdapterModel(createPlaceHolderModel(mainScreenAdapterModel, visibility));
		}
	}
	
	/**
	 * The placeholder copies the neighbouring button's style, title, icon and id, so it takes up
	 * the same space as that button and is kept apart only by its placeholder flag and visibility.
	 */
	private static MainScreenAdapterModel createPlaceHolderModel(MainScreenAdapterModel modelToCopy, int visibility) {
		MainScreenAdapterModel placeHolderModel = new MainScreenAdapterModel();
		placeHolderModel.setStyleId(modelToCopy.getStyleId());
		placeHolderModel.setTitle(modelToCopy.getTitle());
		placeHolderModel.setIcon(modelToCopy.getIcon());
		placeHolderModel.setButtonId(modelToCopy.getButtonId());
		placeHolderModel.setVisibility(visibility);
		placeHolderModel.setPlaceholder(true);
		return placeHolderModel;
	}
}
