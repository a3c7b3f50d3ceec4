/*
 * Ordered list of MainScreenAdapterModel entries that make up one row, with methods to append,
 * count, read by index and replace. The list is created empty in the constructor and can be
 * swapped out as a whole.
 */
package com.solbetor.finder.objects.models;

import java.util.ArrayList;

public class MainScreenRowModel {
	
	private ArrayList<MainScreenAdapterModel> mainScreenAdapterModelList;

	public MainScreenRowModel() {
		// Initiate list
		mainScreenAdapterModelList = new ArrayList<MainScreenAdapterModel>();
	}

	public void addMainScreenAdapterModel(MainScreenAdapterModel mainScreenAdapterModel) {
		mainScreenAdapterModelList.add(mainScreenAdapterModel);
	}

	public int count() {
		return mainScreenAdapterModelList.size();
	}
	
	/**
	 * Only the upper bound is checked here, so an index of count() or more throws
	 * ArrayIndexOutOfBoundsException. A negative index is not caught here and goes on to
	 * ArrayList.get.
	 */
	public MainScreenAdapterModel getAdapterModel(int index) throws ArrayIndexOutOfBoundsException {
		if (index < mainScreenAdapterModelList.size()) {
			return mainScreenAdapterModelList.get(index);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * ArrayList.set only replaces an existing slot, so the index must already be below count();
	 * use addMainScreenAdapterModel to append.
	 */
	public void setAdapterModel(int index, MainScreenAdapterModel mainScreenAdapterModel) {
		mainScreenAdapterModelList.set(index, mainScreenAdapterModel);		
	}

	/**
	 * Returns the live list, not a copy, so any change made through it changes this row.
	 */
	public ArrayList<MainScreenAdapterModel> getMainScreenAdapterModelList() {
		return mainScreenAdapterModelList;
	}

	/**
	 * Replaces the whole list with the caller's list. Later calls to add, count and get act on
	 * that list.
	 */
	public void setMainScreenAdapterModelList(
			ArrayList<MainScreenAdapterModel> mainScreenAdapterModelList) {
		this.mainScreenAdapterModelList = mainScreenAdapterModelList;
	}
}
