/*
 * ORMLite entity for the master table, with id as the primary key and columns named after the
 * fields. update_date is a String, so no date parsing or comparison happens here. cnt, tablename
 * and the two subfields are likewise returned as stored. MapOverlay holds one instance through
 * setMaster and hands it back unchanged from getMaster.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "master")
public class Master {
	
	@DatabaseField(id=true)	//  this is the ID field
	private int id;	
	@DatabaseField
	private int cnt;
	@DatabaseField
	private String update_date;	
	@DatabaseField
	private String subfield1;
	@DatabaseField
	private String subfield2;
	@DatabaseField
	private String tablename;
	
	public int getCnt() {
		return cnt;
	}
	public int getId() {
		return id;
	}
	public String getSubfield1() {
		return subfield1;
	}
	public String getSubfield2() {
		return subfield2;
	}
	public String getTablename() {
		return tablename;
	}
	public String getUpdateDate() {
		return update_date;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSubfield1(String subfield1) {
		this.subfield1 = subfield1;
	}
	public void setSubfield2(String subfield2) {
		this.subfield2 = subfield2;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
	public void setUpdateDate(String updateDate) {
		this.update_date = updateDate;
	}
	
}
