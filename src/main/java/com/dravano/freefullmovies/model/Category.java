/*
 * Mutable bean for one category record, with one private String field for each property and a
 * plain getter and setter for each; it does no parsing or checking.
 */
package com.dravano.freefullmovies.model;

public class Category {

	private String ID;
	private String Name;
	private String Keyword;
	private String PackageId;
	private String Image;
	private String IsActive;
	private String PlayListCode;
	/**
	 * Flag and number fields such as IsPlayList, IsActive, SortOrder and LimitCount are raw
	 * strings and start as null, so callers must convert them and handle null themselves.
	 */
	private String IsPlayList;
	private String SortOrder;
	private String IsRedirect;
	private String RedirectPackageID;
	private String LimitCount;
	private String LimitActivate;
	private String YoutubeAPI;
	private String ShortDesc;
	private String RedirectLink;
	
	

	

	public String getRedirectLink() {
		return RedirectLink;
	}

	public void setRedirectLink(String redirectLink) {
		RedirectLink = redirectLink;
	}

	public String getShortDesc() {
		return ShortDesc;
	}

	public void setShortDesc(String shortDesc) {
		ShortDesc = shortDesc;
	}

	public String getYoutubeAPI() {
		return YoutubeAPI;
	}

	public void setYoutubeAPI(String youtubeAPI) {
		YoutubeAPI = youtubeAPI;
	}

	public String getLimitActivate() {
		return LimitActivate;
	}

	public void setLimitActivate(String limitActivate) {
		LimitActivate = limitActivate;
	}

	public String getLimitCount() {
		return LimitCount;
	}

	public void setLimitCount(String limitCount) {
		LimitCount = limitCount;
	}

	public String getIsRedirect() {
		return IsRedirect;
	}

	public void setIsRedirect(String isRedirect) {
		IsRedirect = isRedirect;
	}

	public String getRedirectPackageID() {
		return RedirectPackageID;
	}

	public void setRedirectPackageID(String redirectPackageID) {
		RedirectPackageID = redirectPackageID;
	}

	public String getID() {
		return ID;
	}

	/**
	 * The parameter name differs from the field only in letter case, so this assignment reaches
	 * the field without this; the other setters follow the same pattern.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public String getPackageId() {
		return PackageId;
	}

	public void setPackageId(String packageId) {
		PackageId = packageId;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

	public String getPlayListCode() {
		return PlayListCode;
	}

	public void setPlayListCode(String playListCode) {
		PlayListCode = playListCode;
	}

	public String getIsPlayList() {
		return IsPlayList;
	}

	public void setIsPlayList(String isPlayList) {
		IsPlayList = isPlayList;
	}

	public String getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(String sortOrder) {
		SortOrder = sortOrder;
	}

}
