package com.zenretra.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of one flow add themselves to its list, so that the home and return buttons can close
 * them all at once.
 */
public class ActivityList {

	public static List<Activity> activityListItemAll = new ArrayList<Activity>();
	public static List<Activity> activityListHBV = new ArrayList<Activity>();
	public static List<Activity> activityListBMI = new ArrayList<Activity>();
	public static List<Activity> activityListItemSelect = new ArrayList<Activity>();

	/** Finishes every activity in the list and empties it. */
	public static void killall(List<Activity> list) {
		for (Activity activity : list) {
			activity.finish();
		}
		list.clear();
	}
}
