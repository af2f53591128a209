/*
 * ORMLite entity for the currency table, with id as the primary key and each annotated field
 * mapped to a column of the same name. buy, sell and multiply are floats and buy_id and sell_id
 * plain ints. The class does no arithmetic or range checks on them and returns each value as
 * stored.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="currency")
public class Currency {
	
	@DatabaseField(id=true)
	private int id;
	@DatabaseField
	private String symbol;
	@DatabaseField
	private float buy;
	@DatabaseField
	private float sell;
	@DatabaseField
	private int buy_id;
	@DatabaseField
	private int sell_id;
	@DatabaseField
	private float multiply;	
	
	public float getBuy() {
		return buy;
	}
	public int getBuyId() {
		return buy_id;
	}
	public int getId() {
		return id;
	}
	public float getMultiply() {
		return multiply;
	}
	public float getSell() {
		return sell;
	}
	public int getSellId() {
		return sell_id;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setBuy(float buy) {
		this.buy = buy;
	}
	public void setBuyId(int buy_id) {
		this.buy_id = buy_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMultiply(float multiply) {
		this.multiply = multiply;
	}
	public void setSell(float sell) {
		this.sell = sell;
	}
	public void setSellId(int sell_id) {
		this.sell_id = sell_id;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

}
