/*
 * ORMLite entity for the annotation table: a located point whose address, title and description
 * are each kept in English, simplified Chinese and traditional Chinese columns. The getters that
 * take a locale string pick one of those columns. compareTo sets the order in which
 * MapOverlay.getListItems sorts annotations before grouping them by district_id. MapOverlay also
 * keys its annotationsById lookup on id.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="annotation")
public class Annotation implements Comparable {

	public static final String SDB = "SDB";
	public static final String BRANCH = "Branch";
	public static final String ATM = "ATM";
	
	/**
	 * id=true makes id the primary key, and every annotated field becomes a column named after the
	 * field.
	 */
	@DatabaseField(id=true)
	private int id;
	/**
	 * Second sort key in compareTo, and the key MapOverlay uses to find the District entry placed
	 * before a run of annotations.
	 */
	@DatabaseField
	private int district_id;
	@DatabaseField
	private float latitude;
	@DatabaseField
	private float longitude;
	@DatabaseField
	private String address_en;
	@DatabaseField
	private String address_zh_cn;
	@DatabaseField
	private String address_zh_tw;
	@DatabaseField
	private String title_en;
	@DatabaseField
	private String title_zh_cn;
	@DatabaseField
	private String title_zh_tw;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String type;	
	@DatabaseField
	private String region;
	@DatabaseField
	private int reference_id;
	@DatabaseField
	private String description_en;
	@DatabaseField
	private String description_zh_cn;
	@DatabaseField
	private String description_zh_tw;
	/**
	 * Primary sort key in compareTo, checked before district_id and title_en.
	 */
	@DatabaseField
	private int ordering;
	
	/**
	 * Sorts by ordering, then district_id, then title_en. For example (ordering 1, district 4)
	 * comes before (1, 7), which comes before (2, 1). A non-Annotation argument throws
	 * ClassCastException. A tie on both ints with a null title_en on this object throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Object another) {
		if (!(another instanceof Annotation)) {
      throw new ClassCastException();
    }
		Annotation other = (Annotation) another;
		int retValue = this.ordering - other.ordering;
		if (retValue == 0) {
			retValue = this.district_id - other.district_id;
			if (retValue == 0) {
				retValue = this.title_en.compareTo(other.title_en);
			}			
		}
		return retValue;
	}
	
	/**
	 * Picks a column by exact, case-sensitive match: "en", "zh_CN", or "zh_TW"/"zh_HK" for the
	 * traditional column. Any other value, such as "en_US" or "fr", returns the empty string. A
	 * matched but unset column returns null, and a null locale throws NullPointerException.
	 */
	public String getAddress(String locale) {
		String description = "";
		if (locale.equals("en")) {
			description = address_en;
		}
		else if (locale.equals("zh_CN")) {
			description = address_zh_cn;
		}
		else if (locale.equals("zh_TW") || locale.equals("zh_HK"))	{
			description = address_zh_tw;
		}
		return description;
	}
	public String getAddressEn() {
		return address_en;
	}
	public String getAddressZhCn() {
		return address_zh_cn;
	}
	public String getAddressZhTw() {
		return address_zh_tw;
	}
	public String getDescriptionEn() {
		return description_en;
	}
	/**
	 * Same locale rule as getAddress, applied to the description columns.
	 */
	public String getDescription(String locale) {
		String description = "";
		if (locale.equals("en")) {
			description = description_en;
		}
		else if (locale.equals("zh_CN")) {
			description = description_zh_cn;
		}
		else if (locale.equals("zh_TW") || locale.equals("zh_HK"))	{
			description = description_zh_tw;
		}
		return description;
	}
	public String getDescriptionZhCn() {
		return description_zh_cn;
	}
	public String getDescriptionZhTw() {
		return description_zh_tw;
	}
	public int getDistrictId() {
		return district_id;
	}
	public int getId() {
		return id;
	}
	public float getLatitude() {
		return latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public int getOrdering() {
		return ordering;
	}
	public int getReferenceId() {
		return reference_id;
	}
	public String getRegion() {
		return region;
	}
	public String getTelephone() {
		return telephone;
	}
	/**
	 * Same locale rule as getAddress, applied to the title columns; title_en is also the last
	 * tie-breaker in compareTo.
	 */
	public String getTitle(String locale) {
		String title = "";
		if (locale.equals("en")) {
			title = title_en;
		}
		else if (locale.equals("zh_CN")) {
			title = title_zh_cn;
		}
		else if (locale.equals("zh_TW") || locale.equals("zh_HK"))	{
			title = title_zh_tw;
		}
		return title;
	}
	public String getTitleEn() {
		return title_en;
	}
	public String getTitleZhCn() {
		return title_zh_cn;
	}
	public String getTitleZhTw() {
		return title_zh_tw;
	}
	public String getType() {
		return type;
	}
	public void setAddressEn(String address_en) {
		this.address_en = address_en;
	}
	public void setAddressZhCn(String address_zh_cn) {
		this.address_zh_cn = address_zh_cn;
	}
	public void setAddressZhTw(String address_zh_tw) {
		this.address_zh_tw = address_zh_tw;
	}

	public void setDescriptionEn(String desc) {
		this.description_en = desc;
	}

	public void setDescriptionZhCn(String argDescription_zh_cn) {
		this.description_zh_cn = argDescription_zh_cn;
	}

	public void setDescriptionZhTw(String argDescription_zh_tw) {
		this.description_zh_tw = argDescription_zh_tw;
	}

	public void setDistrictId(int argDistrict_id) {
		this.district_id = argDistrict_id;
	}
	public void setId(int argId) {
		this.id = argId;
	}
	public void setLatitude(float argLatitude) {
		this.latitude = argLatitude;
	}
	public void setLongitude(float argLongitude) {
		this.longitude = argLongitude;
	}
	public void setOrdering(int argOrdering) {
		this.ordering = argOrdering;
	}
	public void setReferenceId(int argReference_id) {
		this.reference_id = argReference_id;
	}
	public void setRegion(String argRegion) {
		this.region = argRegion;
	}
	public void setTelephone(String argTelephone) {
		this.telephone = argTelephone;
	}
	public void setTitleEn(String argTitle_en) {
		this.title_en = argTitle_en;
	}
	public void setTitleZhCn(String argTitle_zh_cn) {
		this.title_zh_cn = argTitle_zh_cn;
	}
	public void setTitleZhTw(String argTitle_zh_tw) {
		this.title_zh_tw = argTitle_zh_tw;
	}
	public void setType(String argType) {
		this.type = argType;
	}
	
	
}
