/*
 * Reports true only for a brand list with at least three entries of which more than two are
 * filterable. For example, four brands with three filterable give true, and four with two
 * filterable give false.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.entities.unsorted.Brand;

import java.util.List;

public abstract class GasNetworkUtils {

	public static boolean hasMultipleFilterableBrands(List<Brand> brandsList) {
		boolean hasMultiple = false;
		int numberOfFilterableBrands = 0;

		// Needs to be greater than 2 brands
		if (ListUtils.isNullOrEmpty(brandsList) || brandsList.size() < 3) {
			return hasMultiple;
		}
		
		for (Brand brand: brandsList){
			if (brand.isFilterable()) {
				numberOfFilterableBrands = numberOfFilterableBrands + 1;
			}
		}
		
		if (numberOfFilterableBrands > 2) {
			hasMultiple = true;
		}
		
		return hasMultiple;

	}
}
