/*
 * ORMLite entity for the nation table: an id, a name in three language columns and an image kept
 * in a byte-array column. getName chooses a column from a locale string by the same rule as
 * District.getName. imageLink has no DatabaseField annotation, so it is never read from or written
 * to the table and holds only what setImageLink puts there.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="nation")
public class Nation {

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name_en;
	@DatabaseField
	private String name_zh_cn;
	@DatabaseField
	private String name_zh_tw;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] image;
	
	private String imageLink;
	
	public int getId() {
		return id;
	}
	/**
	 * Returns the stored array itself, so any change the caller makes to it also changes this
	 * object.
	 */
	public byte[] getImage() {
		return this.image;
	}
	public String getImageLink() {
		return imageLink;
	}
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
	public void setId(int id) {
		this.id = id;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
	public void setImageLink(String link) {
		this.imageLink = link;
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
	
}
