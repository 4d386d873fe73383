/*
 * Mutable bean for one top-banner entry, with string ids, a name, images, a sort order and an
 * active flag.
 */
package com.dravano.freefullmovies.model;

public class TopBanner {

	private String ID;
	private String AppPackageDetailID;
	private String Name;
	/**
	 * Spelled RedirectPackge in the field, getter and setter alike, so callers must use that exact
	 * spelling.
	 */
	private String RedirectPackgeID;
	private String Images;
	/**
	 * SortOrder and IsActive are strings like the rest, so numeric sorting or flag checks need
	 * conversion by the caller.
	 */
	private String SortOrder;
	private String IsActive;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getAppPackageDetailID() {
		return AppPackageDetailID;
	}
	public void setAppPackageDetailID(String appPackageDetailID) {
		AppPackageDetailID = appPackageDetailID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRedirectPackgeID() {
		return RedirectPackgeID;
	}
	public void setRedirectPackgeID(String redirectPackgeID) {
		RedirectPackgeID = redirectPackgeID;
	}
	public String getImages() {
		return Images;
	}
	public void setImages(String images) {
		Images = images;
	}
	public String getSortOrder() {
		return SortOrder;
	}
	public void setSortOrder(String sortOrder) {
		SortOrder = sortOrder;
	}
	public String getIsActive() {
		return IsActive;
	}
	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
	
	
	
}
