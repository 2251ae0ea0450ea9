/*
 * Mutable holder for a user's name, sex code and birth date, with the date kept as separate year,
 * month and day ints. The date can also be set and read as "year-month-day" text.
 */
package com.zenretra.data;

public class UserInfo {

	String m_Name;
	int m_Sex;
	int m_Year;
	int m_Month;
	int m_Day;

	public UserInfo() {

	}

	public UserInfo(String name, int sex, int year, int month, int day) {
		this.m_Name = name;
		this.m_Sex = sex;
		this.m_Year = year;
		this.m_Month = month;
		this.m_Day = day;
	}

	/**
	 * Copies each field from another instance. The name string is shared rather than duplicated.
	 */
	public UserInfo(UserInfo userInfo) {
		this.m_Name = userInfo.m_Name;
		this.m_Sex = userInfo.m_Sex;
		this.m_Year = userInfo.m_Year;
		this.m_Month = userInfo.m_Month;
		this.m_Day = userInfo.m_Day;
	}

	public void SetName(String name) {
		m_Name = name;
	}

	public void SetSex(int sex) {
		m_Sex = sex;
	}

	public void SetYear(int year) {
		m_Year = year;
	}

	public void SetMonth(int month) {
		m_Month = month;
	}

	public void SetDay(int day) {
		m_Day = day;
	}

	/**
	 * The text must split on "-" into exactly three parts, or nothing changes. Any non-numeric
	 * part throws NumberFormatException, and parts parsed before it are already stored.
	 */
	public void SetDate(String date) {
		String[] strSplit = date.split("-");
		if (strSplit.length == 3) {
			m_Year = Integer.valueOf(strSplit[0]);
			m_Month = Integer.valueOf(strSplit[1]);
			m_Day = Integer.valueOf(strSplit[2]);
		}
	}

	public String GetName() {
		return m_Name;
	}

	public int GetSex() {
		return m_Sex;
	}

	public int GetYear() {
		return m_Year;
	}

	public int GetMonth() {
		return m_Month;
	}

	public int GetDay() {
		return m_Day;
	}

	/**
	 * Parts are not zero-padded, so a month read from "05" comes back as "5".
	 */
	public String GetDate() {
		return m_Year + "-" + m_Month + "-" + m_Day;
	}
}
