package com.zenretra.wheelview;

/**
 * The whole numbers from min to max as wheel items. The format "plus-minus" shows 0 and 1 as
 * 阴性 and 阳性; "add_zero" pads each number with zeros to the width of max.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	/** How many zeros "add_zero" put before the item it formatted last. */
	public int zeroCount = 0;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public String getItem(int index) {
		int value = minValue + index;
		if ("plus-minus".equals(format)) {
			return value == 0 ? "阴性" : "阳性";
		}
		String text = Integer.toString(value);
		if ("add_zero".equals(format)) {
			zeroCount = Math.max(0, Integer.toString(maxValue).length() - text.length());
			for (int i = 0; i < zeroCount; i++) {
				text = "0" + text;
			}
		}
		return text;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
