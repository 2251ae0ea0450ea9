package com.zenretra.listadapter;

/**
 * One row of a DetailAdapter list: layoutID picks the row layout, which shows name, date and text.
 */
public class DetailEntity {

	private String name;
	private String date;
	private String text;
	private int layoutID;

	public DetailEntity(String name, String date, String text, int layoutID) {
		this.name = name;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}
}
