/*
 * ORMLite entity for the district table: an id, a name in three language columns and a region
 * string. MapOverlay keeps these in a map keyed by getId and inserts one before each run of
 * annotations that share that district_id.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="district")
public class District {
	
	@DatabaseField(id=true)
	private int id;
	@DatabaseField
	private String name_en;
	@DatabaseField
	private String name_zh_cn;
	@DatabaseField
	private String name_zh_tw;
	@DatabaseField
	private String region;
	
	public int getId() {
		return id;
	}
	/**
	 * Same rule as Annotation.getAddress: exact "en", "zh_CN", or "zh_TW"/"zh_HK". Any other
	 * string returns "", and a null locale throws NullPointerException.
	 */
	public String getName(String locale) {
		String name = "";
		if (locale.equals("en")) {
			name = name_en;
		}
		else if(locale.equals("zh_CN")) {
			name = name_zh_cn;
		}
		else if (locale.equals("zh_TW") || locale.equals("zh_HK")) {
			name = name_zh_tw;
		}
		return name;
	}
	public String getNameEn() {
		return name_en;
	}
	public String getNameZhCn() {
		return name_zh_cn;
	}
	public String getNameZhTw() {
		return name_zh_tw;
	}
	public String getRegion() {
		return region;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNameEn(String nameEn) {
		this.name_en = nameEn;
	}
	public void setNameZhCn(String nameZhCn) {
		this.name_zh_cn = nameZhCn;
	}
	public void setNameZhTw(String nameZhTw) {
		this.name_zh_tw = nameZhTw;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	
	
}
