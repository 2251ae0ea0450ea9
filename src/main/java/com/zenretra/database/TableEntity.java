/*
 * Holds one record of eight fields: an int id, a name, two float values (lowValue and highValue),
 * a unit, and three text fields named normal, low and high. Each field has a getter and a setter
 * that share the field's capitalised name and differ only by parameter. Neither constructor nor
 * any setter validates input; for example, lowValue may exceed highValue.
 */
package com.zenretra.database;

public class TableEntity {
	private int id;
	private String name;
	private float lowValue;
	private float highValue;
	private String unit;
	private String normal;
	private String low;
	private String high;

	public int Id() {
		return id;
	}

	public void Id(int id) {
		this.id = id;
	}

	public String Name() {
		return name;
	}

	public void Name(String value) {
		this.name = value;
	}

	public float LowValue() {
		return lowValue;
	}

	public void LowValue(float value) {
		lowValue = value;
	}

	public float HighValue() {
		return highValue;
	}

	public void HighValue(float value) {
		highValue = value;
	}

	public String Unit() {
		return unit;
	}

	public void Unit(String value) {
		unit = value;
	}

	public String Normal() {
		return normal;
	}

	public void Normal(String value) {
		normal = value;
	}

	public String Low() {
		return low;
	}

	public void Low(String value) {
		low = value;
	}

	public String High() {
		return high;
	}

	public void High(String value) {
		high = value;
	}

	public TableEntity() {
		// A default instance starts with id -1, zero values and empty strings, so its getters
		// return no null until a setter stores one.
		id = -1;
		name = "";
		lowValue = 0;
		highValue = 0;
		unit = "";
		normal = "";
		low = "";
		high = "";
	}

	/**
	 * Arguments are stored exactly as given, nulls included.
	 */
	public TableEntity(int id, String name, float lowValue, float highValue, String unit,
	                   String normal, String low, String high) {
		this.id = id;
		this.name = name;
		this.lowValue = lowValue;
		this.highValue = highValue;
		this.unit = unit;
		this.normal = normal;
		this.low = low;
		this.high = high;
	}

}
