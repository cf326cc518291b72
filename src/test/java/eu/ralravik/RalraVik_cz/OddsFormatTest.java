/*
 * Runs as plain JUnit without Robolectric, because the formats are pure string conversions.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import eu.ralravik.RalraVik_cz.utils.OddsFormater.Format;

import org.junit.Test;

/** The three odds formats the settings offer, from the decimal odds of the feeds. */
public class OddsFormatTest {

	@Test
	public void decimalFractionalAndAmericanForms() {
		// Each row holds the input, then the decimal, fractional and US forms. For example, 1.85
		// gives 17/20 from 0.85 and -118 from 100/0.85 rounded, while a dash passes through
		// unchanged.
		String[][] odds = {{"2.5", "2.50", "3/2", "+150"}, {"1.85", "1.85", "17/20", "-118"}, {"4.33", "4.33", "333/100", "+333"}, {"-", "-", "-", "-"}};
		for (String[] o : odds) {
			assertEquals(o[1], Format.EU.format(o[0]));
			assertEquals(o[2], Format.UK.format(o[0]));
			assertEquals(o[3], Format.US.format(o[0]));
		}
	}
}
