/*
 * Holds a brand's display name, numeric id and whether it may be filtered on, with that flag read
 * from the "IsFilterable" key.
 */
package com.solbetor.finder.entities.unsorted;

import com.google.gson.annotations.SerializedName;

public class Brand
{
	private String displayName;
	
	private int brandId;
	
	@SerializedName("IsFilterable")
	private boolean filterable;
	
	/**
	 * A brand built through this constructor starts filterable; setFilterable turns that off.
	 */
	public Brand(String name, int id)
	{
		displayName = name;
		brandId = id;
		filterable = true;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}
}
