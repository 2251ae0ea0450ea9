/*
 * Holds shared constants: preference keys, tab labels paired with table names, and hepatitis B
 * marker labels. It also derives a population category from the birth year and sex stored in the
 * "user" SharedPreferences. GetCurrentTime formats the current local time as text.
 */
package com.zenretra.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class CommonData {

	public static String DATA_KEY = "Data_Key";
	public static String MAIN_TABLE = "MainTable";
	public static String USER_NAME_HISTORY = "userName_history";

	/**
	 * 人群类别
	 * */
	public enum PIN {
		ALL, MAN, WOMAN, ADULT, CHILD, BABY, OLD
	};

	/**
	 * 标签主页名字和对应的表名
	 * */
	public static final String[] mMainItem = { "常规体检", "女性体检", "男性体检", "感染疾病检测",
			"肿瘤检测", "糖尿病检测", "微量元素", "其他检测" };

	/**
	 * Index i here names the table for the label mMainItem[i], so both arrays must keep the same
	 * order and length of 8.
	 */
	public static final String[] mMainTable = { "general", "women", "men",
			"infect", "tumour", "diabetic", "microelement", "other" };

	public static final String[] mHBV = { "HBsAg-乙肝病毒表面抗原",
			"HBsAb-乙肝病毒表面抗体", "HBeAg-乙肝病毒e抗原", "HBeAb-乙肝病毒e抗体",
			"HBcAb-乙肝病毒核心抗体" };

	/**
	 * 根据生日和性别判断是BABY，CHILD，MAN,WOMAN,OLD
	 */
	public static PIN getAgeType(Context context) {
		PIN pin = PIN.ALL;

		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// A missing birthYear defaults to 0, which makes age equal to the current year and so
		// yields OLD.
		int birthYear = sp.getInt("birthYear", 0);
		int sex = sp.getInt("sex", 0);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Age uses the year only, ignoring month and day.
		int age = year - birthYear;

		// Checks run from the oldest band down. Over 60 gives OLD whatever the sex. Ages 19 to 60
		// give MAN for sex 1 and WOMAN for sex 2, and any other sex leaves ALL. Ages 5 to 18 give
		// CHILD, and 4 or below gives BABY.
		if (age > 60) {
			pin = PIN.OLD;
		} else if (age > 18) {
			if (sex == 1) {
				pin = PIN.MAN;
			} else if (sex == 2) {
				pin = PIN.WOMAN;
			}
		} else if (age > 4) {
			pin = PIN.CHILD;
		} else {
			pin = PIN.BABY;
		}

		return pin;
	}

	/**
	 * 获取时间
	 */
	public static String GetCurrentTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so minute 7 prints
		// as ":7".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return year + "-" + month + "-" + day + " " + hour + ":"
				+ minute;
	}

}
