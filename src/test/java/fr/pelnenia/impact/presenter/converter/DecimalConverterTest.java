/*
 * Checks that the two-decimal reverse conversion of 0.29 gives 29, so an error just under the
 * integer does not lose a unit.
 */
package fr.pelnenia.impact.presenter.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalConverterTest {

	@Test
	public void convertReverseKeepsTheEnteredValue() {
		// 0.29 * 100 is 28.999999999999996 in double arithmetic
		assertEquals(Integer.valueOf(29), new DecimalConverter(2).convertReverse(0.29));
	}
}
