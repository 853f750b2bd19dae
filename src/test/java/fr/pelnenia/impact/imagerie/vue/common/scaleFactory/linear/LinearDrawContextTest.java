/*
 * Checks that the step and the number format a linear draw context picks from a value range and a
 * pixel length can write and read back every multiple of the step.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.common.util.units.IUnit;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LinearDrawContextTest {

    /**
     * Identity unit: raw and displayed values are the same, so the context sees the range exactly
     * as given.
     */
    private static final IUnit MM = new IUnit() {
        public String getName() { return "mm"; }
        public double getDisplayed(double raw) { return raw; }
        public double getRaw(double displayed) { return displayed; }
    };

    /** A 0 to 1 scale on 1000 pixels steps by 0.25: its labels need two decimals. */
    @Test
    public void quarterStepLabelsKeepTheirDigits() throws Exception {
        // Font metrics taken from an offscreen image, so no window is needed.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics();
        LinearDrawContext ctx = new LinearDrawContext(MM, fm, 0, 1, 1000, 30);
        assertEquals(0.25, ctx.pas, 1e-12);
        // A format and parse round trip only gives back 0.75 if the format keeps at least two
        // decimals.
        assertEquals(0.75, ctx.fmt.parse(ctx.fmt.format(3 * ctx.pas)).doubleValue(), 1e-12);
    }
}
