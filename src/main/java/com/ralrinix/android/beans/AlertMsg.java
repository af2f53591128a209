/*
 * Plain holder for an alert's title and message text in three language variants, each stored and
 * returned exactly as set, with no locale selection or fallback between them. It has no ORMLite
 * annotations and is absent from DatabaseConfigUtil's class list, so it is not mapped to a table.
 */
package com.ralrinix.android.beans;

public class AlertMsg {
	
	private String title_en;
	private String title_zh_cn;
	private String title_zh_tw;
	private String message_en;
	private String message_zh_cn;
	private String message_zh_tw;
	
	public String getMessageEn() {
		return message_en;
	}
	public String getMessageZhCn() {
		return message_zh_cn;
	}
	public String getMessageZhTw() {
		return message_zh_tw;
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
	public void setMessageEn(String message_en) {
		this.message_en = message_en;
	}
	public void setMessageZhCn(String message_zh_cn) {
		this.message_zh_cn = message_zh_cn;
	}
	public void setMessageZhTw(String message_zh_tw) {
		this.message_zh_tw = message_zh_tw;
	}
	public void setTitleEn(String title_en) {
		this.title_en = title_en;
	}
	public void setTitleZhCn(String title_zh_cn) {
		this.title_zh_cn = title_zh_cn;
	}
	public void setTitleZhTw(String title_zh_tw) {
		this.title_zh_tw = title_zh_tw;
	}
	
}
