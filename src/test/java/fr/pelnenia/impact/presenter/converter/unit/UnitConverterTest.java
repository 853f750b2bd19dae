/*
 * Checks UnitConverter wrapping a TOFD depth unit, where forward turns a time into a depth and
 * reverse a depth into a time. It also checks the radial and linear converters, which map between
 * arc length and angle on a circle.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.imagerie.ibst.unit.depth.TofdDepthMilimeterUnit;

import org.junit.Test;

public class UnitConverterTest {

    @Test
    public void aTimeIsShownAsTheDepthOfItsUnitAndADepthEnteredGivesBackTheTime() {
        // td 4 µs, pcs 60 mm, 5900 m/s: an echo at 25 mm comes 78.1 mm of path after the delay
        UnitConverter converter = new UnitConverter(new TofdDepthMilimeterUnit(4., 60., 5900.));
        // Sixty squared plus four times 25 squared is 6100, and its root over 5.9 mm/µs is 13.24
        // µs, so the echo time is about 17.24 µs.
        double time = 4. + Math.sqrt(60. * 60. + 4. * 25. * 25.) / 5.9;
        assertEquals(25., converter.convertForward(time), 1e-9);
        assertEquals(time, converter.convertReverse(25.), 1e-9);
    }

    @Test
    public void anArcOfTheCircleIsItsAngleAndBack() {
        // Both take 200 as the radius. An arc of 100π is a quarter of the 400π circumference,
        // which is 90°, and 50π is an eighth, which is 45°.
        RadialConverter radial = new RadialConverter(200.);
        LinearConverter linear = new LinearConverter(200.);
        assertEquals(90., radial.convertForward(100. * Math.PI), 1e-9);
        assertEquals(100. * Math.PI, radial.convertReverse(90.), 1e-9);
        assertEquals(100. * Math.PI, linear.convertForward(90.), 1e-9);
        assertEquals(45., linear.convertReverse(50. * Math.PI), 1e-9);
    }
}
