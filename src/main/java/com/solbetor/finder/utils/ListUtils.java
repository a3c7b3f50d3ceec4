package com.solbetor.finder.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListUtils {

	/** Merges multiple same-type arrays into a single array */
	@SafeVarargs
	@SuppressWarnings({ "unchecked" })
	public static <T> T[] mergeArrays(T[]... arrays) {
		int size = 0;
		// Every array must be non-null; a null one throws before anything is allocated.
		for (int i = 0; i < arrays.length; i++)
			size += arrays[i].length;

		// The component type comes from the first array, so an empty varargs call fails here, and
		// a later array of an incompatible subtype fails on store.
		T[] returnArray = (T[]) Array.newInstance(arrays[0].getClass().getComponentType(), size);
		int index = 0;
		for (int i = 0; i < arrays.length; i++) {
			for (int j = 0; j < arrays[i].length; j++) {
				returnArray[index] = arrays[i][j];
				index++;
			}
		}
		return returnArray;
	}

	/** Creates a shallow copy of the given list */
	public static <T> List<T> deepCopyList(List<T> sourceList) {
		ArrayList<T> copiedList = new ArrayList<T>();
		for (int i = 0; i < sourceList.size(); i++) {
			// NOTE: does NOT deep copy (only copies references)
			copiedList.add(sourceList.get(i));
		}
		return copiedList;
	}

	/**
	 * Compares the elements of two lists of integers to see if they are the same. Note that this method does NOT preserve ordering, so it will return 'true' if the lists have the same values in different orderings
	 */
	public static boolean equals(List<Integer> list1, List<Integer> list2) {
		boolean equals = false;

		// Two null lists, or one null list, compare as not equal.
		if (list1 != null && list2 != null && list1.size() == list2.size()) {
			equals = true;

			// sort the lists
			Collections.sort(list1);
			Collections.sort(list2);

			for (int i = 0; i < list1.size(); i++) {
				if (!list1.get(i).equals(list2.get(i))) {
					equals = false;
					break;
				}
			}
		}
		return equals;
	}

	/**
	 * Removes the set intersection of list1 and list2. In English: elements contained in both list1 and list2 will be removed from the returned list, all other elements will be added (and/or retained). Note that this method preserves the elements of whichever list is longer and does NOT necessarily preserve ordering or deal with duplicates.
	 */
	public static <T> ArrayList<T> difference(List<T> list1, List<T> list2) {
		ArrayList<T> newList = new ArrayList<T>();
		if (list1 == null) {
			// If both lists are null, addAll throws.
			newList.addAll(list2);
		} else if (list2 == null) {
			newList.addAll(list1);
		} else if (list1.size() > list2.size()) {
			newList.addAll(list1);
			newList.removeAll(list2);
		} else {
			newList.addAll(list2);
			newList.removeAll(list1);
		}
		return newList;
	}

	/** Adds the given value to the given list if it isn't already in the list. */
	public static void addWithoutDuplication(List<Integer> list, Integer value) {
		if (!list.contains(value))
			list.add(value);
	}

	/**
	 * Checks to see if every value in the given list is zero (a null list counts as all zeros)
	 */
	public static boolean isEveryValueZero(List<Integer> list) {
		boolean isEveryValueZero = true;
		if (list != null) {
			for (Integer i : list) {
				// A null element throws when it is unboxed for the comparison.
				if (i != 0) {
					isEveryValueZero = false;
					break;
				}
			}
		}
		return isEveryValueZero;
	}

	/**
	 * Checks if the given list is null, or if the list contains no elements. True IFF list is null or list.isEmpty()
	 */
	public static <T> boolean isNullOrEmpty(List<T> list) {
		return list == null || list.isEmpty() ? true : false;
	}

	/**
	 * Checks if the given list contains any elements
	 */
	public static <T> boolean hasElements(List<T> list) {
		return list == null || list.isEmpty() ? false : true;
	}

	/**
	* Adds together the sizes of all lists passed in. Ignores null lists.
	*/

	@SafeVarargs
	public static int getCombinedSize(List<?>... lists) {
		int size = 0;
		if (lists != null) {
			for (List<?> list : lists) {
				if (list != null) {
					size += list.size();
				}
			}
		}

		return size;
	}

}
