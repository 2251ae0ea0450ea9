/*
 * Serializable record of one stored test result for a user. It is built empty or from a 9-column
 * row whose order is fixed by the constructor.
 */
package com.zenretra.data;

import java.io.Serializable;

public class HistoryData implements Serializable {

	private static final long serialVersionUID = 15910361111L;

	public int userId;// 用户ID
	public String userName;// 用户姓名

	public String mainTable;

	public int categoryId;
	public String categoryName;

	public int subId;
	public String subName;

	public String value;// 结果值
	public String time;// 检测时间

	public HistoryData() {
	}

	public HistoryData(String[] rowData) {
		// A row of any other length leaves every field at its default. Columns 0, 3 and 5 must be
		// integer text, or Integer.valueOf throws NumberFormatException.
		if (rowData.length == 9) {
			userId = Integer.valueOf(rowData[0]);
			userName = rowData[1];
			mainTable = rowData[2];
			categoryId = Integer.valueOf(rowData[3]);
			categoryName = rowData[4];
			subId = Integer.valueOf(rowData[5]);
			subName = rowData[6];
			value = rowData[7];
			time = rowData[8];
		}
	}
}
