/*
 * Plain holder for an int id, a version code string and a message in three language variants. It
 * has no ORMLite annotations and is absent from DatabaseConfigUtil's class list, so it is not
 * mapped to a table.
 */
package com.ralrinix.android.beans;

public class Version {
	
	private int id;
	private String version_code;
	private String message_en;
	private String message_zh_cn;
	private String message_zh_tw;
	
	public int getId() {
		return id;
	}
	
	public String getMessageEn() {
		return message_en;
	}
	
	public String getMessageZhCn() {
		return message_zh_cn;
	}
	
	public String getMessageZhTw() {
		return message_zh_tw;
	}
	
	public String getVersionCode() {
		return version_code;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMessageEn(String message_en) {
		this.message_en = message_en;
	}
	
	public void setMessageZhCn(String message_zh_cn) {
		this.message_zh_cn = message_zh_cn;
	}
	
	public void setMessageZhTw(String message_zh_tw) {
		this.message_zh_tw = message_zh_tw;
	}

	public void setVersionCode(String version_code) {
		this.version_code = version_code;
	}
	
}
