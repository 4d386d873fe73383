/*
 * Mutable bean for one promotion entry, holding its ids, image and name as strings. Every field
 * stays null until its setter runs, and nothing here checks the values.
 */
package com.dravano.freefullmovies.model;

public class PromotionApp {
	private String ID;
	private String PackageID;
	/**
	 * Kept apart from PackageID; the class never relates the two ids.
	 */
	private String PromotionPackageID;
	private String PromotionImage;
	private String PromotionName;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPackageID() {
		return PackageID;
	}
	public void setPackageID(String packageID) {
		PackageID = packageID;
	}
	public String getPromotionPackageID() {
		return PromotionPackageID;
	}
	public void setPromotionPackageID(String promotionPackageID) {
		PromotionPackageID = promotionPackageID;
	}
	public String getPromotionImage() {
		return PromotionImage;
	}
	public void setPromotionImage(String promotionImage) {
		PromotionImage = promotionImage;
	}
	public String getPromotionName() {
		return PromotionName;
	}
	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}
	
}
