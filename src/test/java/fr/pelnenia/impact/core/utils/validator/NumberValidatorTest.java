/*
 * Checks the number validators: bounds, clamping and rounding to a resolution step for doubles and
 * integers, with an optional offset for the steps. It also checks the automatic validator that a
 * node builds from its bound and resolution nodes.
 */
package fr.pelnenia.impact.core.utils.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.TrueActivity;

import org.junit.Test;

public class NumberValidatorTest {

    @Test
    public void aDoubleIsValidBetweenItsBoundsAndFormattedToTheResolutionInsideThem() {
        // The arguments are the maximum 80, the minimum 0 and the resolution 0.5.
        BasicDoubleValidator gain = new BasicDoubleValidator(80., 0., 0.5);
        assertTrue(gain.verify(0.) && gain.verify(80.));
        assertFalse(gain.verify(80.1) || gain.verify(-0.1));
        // 3.7 goes to the nearest step, 3.5; 92 and −3 are clamped to 80 and 0, and null passes
        // through as null.
        assertEquals(3.5, gain.formatValue(3.7), 1e-12);
        assertEquals(80., gain.formatValue(92.), 0.);
        assertEquals(0., gain.formatValue(-3.), 0.);
        assertNull(gain.formatValue(null));
        assertEquals("12.5", gain.getDecimalFormat().format(12.5));
    }

    @Test
    public void withAnOffsetTheStepsAreCountedFromTheOffsetAsTheSliderCountsThem() {
        // With steps of 1 counted from the offset 0.25, 4.4 goes to 4.25; 1.0 would go to 1.25,
        // which is below the minimum 1.5 and so becomes 1.5.
        BasicDoubleValidator shifted = new BasicDoubleValidator(10., 1.5, 1., 0.25);
        assertEquals(4.25, shifted.formatValue(4.4), 1e-12);
        assertEquals(1.5, shifted.formatValue(1.), 1e-12);
        // without bound, as the carto offsets have
        assertEquals(-3.75, new BasicDoubleValidator(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 1., 0.25).formatValue(-3.9), 1e-12);
    }

    @Test
    public void anIntegerIsRoundedToItsStepAndClamped() {
        // With a maximum of 64, a minimum of 8 and a step of 8, 27 goes to 24 (3 away versus 5
        // away from 32), 2 goes to 0 and is clamped to 8, and 100 is clamped to 64.
        BasicIntegerValidator count = new BasicIntegerValidator(64, 8, 8);
        assertEquals(Integer.valueOf(24), count.formatValue(27));
        assertEquals(Integer.valueOf(8), count.formatValue(2));
        assertEquals(Integer.valueOf(64), count.formatValue(100));
        // The default validator rounds the double 2.6 to the integer 3.
        assertEquals(Integer.valueOf(3), BasicIntegerValidator.defaultValidator.formatValue(2.6));
        assertFalse(count.verify(65));
    }

    @Test
    public void theAutomaticValidatorTakesItsBoundsMaxFirstAsItsNodeHandsThemAndNeedsThemToFormat() {
        // The node is given the maximum node (10) first, then the minimum (zero) and the
        // resolution (0.5).
        AutoDoubleValidator auto = new AutoDoubleValidatorNode(NodeFactory.getInstance().createExternalNode(10.),
                NodeFactory.getInstance().getZeroConstNode(), NodeFactory.getInstance().createExternalNode(0.5), TrueActivity.get()).getValue();
        assertEquals(0., auto.getMinValue(), 0.);
        assertEquals(3.5, auto.formatValue(3.7), 1e-12);
        assertEquals(10., auto.formatValue(12.), 0.);
        // Built directly with null as its first argument, the validator formats nothing and
        // accepts 99, which is beyond 10.
        assertNull(new AutoDoubleValidator(null, 10., 0.5).formatValue(3.7));
        assertTrue(new AutoDoubleValidator(null, 10., 0.5).verify(99.));
    }
}
