/*
 * Checks the TOFD calibration helpers against a 25 mm plate seen with a 4 µs delay, 60 mm probe
 * spacing and 5.9 mm/µs. Two echo times give back the delay, then one echo gives the spacing.
 * TofdDepthMilimeterUnit built from them must map times and depths both ways.
 */
package fr.pelnenia.impact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.imagerie.ibst.unit.depth.TofdDepthMilimeterUnit;

import org.junit.Test;

public class TofdCalibrationToolsTest {

    private static final double SPEED = 5900.; // m/s, 5.9 mm/µs
    /**
     * 60 / 5.9 is 10.17 µs, so with the delay the lateral time is 14.17 µs.
     */
    private static final double LATERAL_TIME = 4. + 60. / 5.9; // td 4 µs, pcs 60 mm
    private static final double BACKWALL_TIME = 4. + Math.sqrt(60. * 60. + 4. * 25. * 25.) / 5.9; // 25 mm thick

    @Test
    public void bothEchoesGiveTheDelayAndSpacingThatPutTheBackwallAtItsDepth() {
        double td = TofdCalibrationTools.computeTDFromTwoEcho(0., 25., SPEED, LATERAL_TIME, BACKWALL_TIME);
        double pcs = TofdCalibrationTools.computePCSFromOneEcho(td, 0., SPEED, LATERAL_TIME);
        assertEquals(4., td, 1e-9);
        assertEquals(60., pcs, 1e-9);

        TofdDepthMilimeterUnit depth = new TofdDepthMilimeterUnit(td, pcs, SPEED);
        assertEquals(25., depth.getDisplayed(BACKWALL_TIME), 1e-9);
        assertEquals(BACKWALL_TIME, depth.getRaw(25.), 1e-9);
        // A round trip at 12 mm checks a depth between the two calibration echoes.
        assertEquals(12., depth.getDisplayed(depth.getRaw(12.)), 1e-9);
    }

    @Test
    public void oneEchoGivesTheDelayAndAnEchoTooEarlyForItsDepthGivesNoSpacing() {
        assertEquals(4., TofdCalibrationTools.computeTDFromOneEcho(60., 25., SPEED, BACKWALL_TIME), 1e-9);
        assertEquals(4., TofdCalibrationTools.computeTDFromOneEcho(60., 0., SPEED, LATERAL_TIME), 1e-9);
        // With a 4 µs delay, an echo at 5 µs has 1 µs of path, which is 5.9 mm. That is less than
        // the 50 mm a 25 mm depth needs even at zero spacing, so NaN is expected.
        assertTrue(Double.isNaN(TofdCalibrationTools.computePCSFromOneEcho(4., 25., SPEED, 5.)));
    }
}
