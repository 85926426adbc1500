/*
 * Computes the recommended cumulative weight gain up to a given pregnancy week, picking the RATE
 * row by pre-pregnancy BMI. The context parameter is not read.
 */
package com.norvavan.duola.meng.utils;

import android.content.Context;

/**
 * 孕期体重增长的推荐范围（WS/T 801—2022《妊娠期妇女体重增长推荐值标准》）：
 * 孕早期（前14周，即13+6周以内）共增 0~2 kg，之后每周按孕前BMI分组的推荐增长速度累加
 */
public class StandardUtils {
	/** 每组：BMI上限（不含）、每周增长下限、每周增长上限(kg) */
	private static final double[][] RATE = { { 18.5, 0.37, 0.56 }, { 24.0, 0.26, 0.48 }, { 28.0, 0.22, 0.37 },
			{ Double.MAX_VALUE, 0.15, 0.30 } };
	private static final int EARLY_WEEKS = 14, LAST_WEEK = 42;

	/**
	 * @param week 孕周（从1起）
	 * @param bmi  孕前BMI
	 * @return 到该周为止体重增长（kg）的推荐范围；孕周或BMI无效时为 null
	 */
	public static Standard comparsionWithStandard(Context context, int week, double bmi) {
		if (week < 1 || bmi <= 0) return null;
		// Weeks after 42 are capped, so the range stops growing there.
		week = Math.min(week, LAST_WEEK);
		// Early weeks scale linearly up to 2 kg; week 7 gives 0 to 1.0 kg.
		if (week <= EARLY_WEEKS) return new Standard(0, 2.0 * week / EARLY_WEEKS);
		int i = 0;
		while (bmi >= RATE[i][0]) i++;
		int w = week - EARLY_WEEKS;
		// Week 20 at BMI 22 gives w = 6, a minimum of 6 × 0.26 = 1.56 kg and a maximum of 2 + 6 ×
		// 0.48 = 4.88 kg.
		return new Standard(w * RATE[i][1], 2.0 + w * RATE[i][2]);
	}

	public static class Standard {
		private double min, max;

		public Standard(double min, double max) {
			this.min = min;
			this.max = max;
		}

		public double getMin() { return min; }
		public void setMin(double min) { this.min = min; }
		public double getMax() { return max; }
		public void setMax(double max) { this.max = max; }
	}
}
