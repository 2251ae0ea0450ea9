/*
 * Serializable reference entry for one test item. It holds the normal range limits, the unit, the
 * result texts for normal, low and high values, and a target population code. It is filled either
 * from explicit values or from an 11-column row in the same field order.
 */
package com.zenretra.data;

import java.io.Serializable;

public class ReportData implements Serializable {

	private static final long serialVersionUID = 15910361110L;

	public int categoryId;
	public String categoryName;

	public int subId;
	public String subName;

	public int PIN;// 适用人群

	public double lowValue;// 最低
	public double highValue;// 最高

	public String unit;// 单位

	public String normalResult;// 正常结果
	public String lowResult;// 偏低结果
	public String highResult;// 偏高结果

	public ReportData() {

	}

	public ReportData(int categoryId, String categoryName, int subId,
			String subName, int PIN, double lowValue, double highValue,
			String unit, String normalResult, String lowResult, String highResult) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.subId = subId;
		this.subName = subName;
		this.PIN = PIN;
		this.lowValue = lowValue;
		this.highValue = highValue;
		this.unit = unit;
		this.normalResult = normalResult;
		this.lowResult = lowResult;
		this.highResult = highResult;
	}

	public ReportData(String[] rowData) {
		// Only an 11-column row is read, and any other length leaves all fields at 0 or null.
		// Columns 0, 2 and 4 are parsed as integers, and columns 5 and 6 as doubles. Non-numeric
		// text in these columns throws NumberFormatException.
		if (rowData.length == 11) {
			categoryId = Integer.valueOf(rowData[0]);
			categoryName = rowData[1];
			subId = Integer.valueOf(rowData[2]);
			subName = rowData[3];
			PIN = Integer.valueOf(rowData[4]);
			lowValue = Double.valueOf(rowData[5]);
			highValue = Double.valueOf(rowData[6]);
			unit = rowData[7];
			normalResult = rowData[8];
			lowResult = rowData[9];
			highResult = rowData[10];
		}
	}

}
