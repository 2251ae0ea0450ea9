/*
 * Plain holder pairing a numeric id and two strings with a bitmap.
 */
package com.zenretra.util;

import android.graphics.Bitmap;

public class Info {
     public  int 	id;	
	 public String 	name;	
	 public String 	nameAbbr;
	 public Bitmap 	bitmap;
}
