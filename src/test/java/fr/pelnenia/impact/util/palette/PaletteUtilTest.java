/*
 * Checks that a gradient palette whose first stop is above zero still gives an IndexColorModel.
 * The scale below that stop should come out transparent, and the top entry should take the last
 * stop's colour.
 */
package fr.pelnenia.impact.util.palette;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumColorMode;

import java.awt.image.IndexColorModel;

import org.junit.Test;

public class PaletteUtilTest {

    /**
     * Builds a fully opaque colour item, so any transparency found in the model comes from the
     * palette building, not from the input.
     */
    private static ColorItem color(int red, int green, int blue) {
        ColorItem item = new ColorItem();
        item.setRed(red);
        item.setGreen(green);
        item.setBlue(blue);
        item.setAlpha(1.0);
        return item;
    }

    @Test
    public void gradientNotStartingAtZeroBuildsColorModel() {
        // a valid gradient palette covering only the upper half of the scale
        ColorMap map = new ColorMap();
        map.setColorMode(EnumColorMode.GRADIENT);
        map.getColorItems().add(color(0, 0, 255));
        map.getColorItems().add(color(255, 0, 0));
        // With the stops at 0.5 and 1.0, the lower half of the scale has no colour of its own.
        map.getPositions().add(0.5);
        map.getPositions().add(1.0);

        IndexColorModel model = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(map));

        // The first entry after the special colours is expected to be fully transparent, because
        // it lies below the first stop.
        assertEquals(0, model.getAlpha(PaletteUtil.SPECIAL_COLOR_COUNT));
        assertEquals(255, model.getRed(PaletteUtil.TOTAL_COLOR_COUNT - 1));
    }
}
