/*
 * Checks StandardUtils.comparsionWithStandard, which returns a min and max weight gain for a
 * pregnancy week and a pre-pregnancy BMI. By week 14 the range is 0 to 2 kg. Each later week adds
 * the weekly min and max rates of the BMI group.
 */
package com.norvavan.duola.meng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recommended weight gain by week and pre-pregnancy BMI; callers mark a gain below min / above max. */
@RunWith(RobolectricTestRunner.class)
public class WeightStandardTest {
	private static final double E = 1e-9;

	private static StandardUtils.Standard at(int week, double bmi) {
		return StandardUtils.comparsionWithStandard(RuntimeEnvironment.getApplication(), week, bmi);
	}

	@Test
	public void earlyWeeksEndAtTwoKilosThenWeeklyRatesAdd() {
		// At week 14 the range is 0 to 2.0. Week 15 adds one week at the normal rates: 0.26 for
		// min, and 2.0 + 0.48 = 2.48 for max.
		assertEquals(0, at(14, 20).getMin(), E);
		assertEquals(2.0, at(14, 20).getMax(), E);
		assertEquals(1.0, at(7, 20).getMax(), E);
		assertEquals(0.26, at(15, 20).getMin(), E);
		assertEquals(2.48, at(15, 20).getMax(), E);
	}

	@Test
	public void bmiBoundariesPickTheHigherGroupAtTheLimit() {
		// week 24: 10 weeks past the early stage
		assertEquals(3.7, at(24, 18.49).getMin(), E);   // underweight 0.37-0.56
		assertEquals(2.6, at(24, 18.5).getMin(), E);    // normal 0.26-0.48
		// 23.99 is still normal, max 2 + 0.48 × 10 = 6.8; at 24.0 the overweight group gives 2 +
		// 0.37 × 10 = 5.7.
		assertEquals(6.8, at(24, 23.99).getMax(), E);
		assertEquals(5.7, at(24, 24.0).getMax(), E);    // overweight 0.22-0.37
		assertEquals(1.5, at(24, 28.0).getMin(), E);    // obese 0.15-0.30
	}

	@Test
	public void missingProfileGivesNoStandardAndLateWeeksStayCapped() {
		// A week or BMI of zero gives null instead of a range.
		assertNull(at(0, 20));
		assertNull(at(20, 0));
		// Weeks past 42 give the same max as week 42.
		assertEquals(at(42, 20).getMax(), at(3000, 20).getMax(), E);
	}
}
