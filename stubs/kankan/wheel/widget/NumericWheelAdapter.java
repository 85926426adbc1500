// Stand-in for android-wheel 1.x (kankan) NumericWheelAdapter: the numbers min..max, each shown
// through an optional String.format pattern (e.g. ".%d").
package kankan.wheel.widget;

public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	public int getValue(int index) {
		return minValue + index;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) return null;
		int value = getValue(index);
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
