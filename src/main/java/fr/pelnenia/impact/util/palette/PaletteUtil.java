/*
 * Builds 256-entry palettes from ColorMap definitions and turns them into 8-bit IndexColorModels.
 * Indices 0 to 5 are reserved for special states, and indices 6 to 255 hold 250 gradient slots
 * into which each map position in [0,1] is scaled. checkValidColorMap defines the list sizes the
 * filling code relies on. A GRADIENT map has one position per colour, and a DISCRETE map has one
 * more position than it has colours.
 */
package fr.pelnenia.impact.util.palette;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.ColorItem;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumColorMode;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.List;

public final class PaletteUtil {

    public static final int SPECIAL_COLOR_COUNT = 6;
    public static final int GRADIENT_COLOR_COUNT = 256 - SPECIAL_COLOR_COUNT;
    public static final int TOTAL_COLOR_COUNT = 256;
    public static final int NO_DATA_COLOR_INDEX = 0;
    public static final int NO_DETECTION_COLOR_INDEX = 1;
    public static final int SYNCHRO_LOSS_COLOR_INDEX = 2;
    public static final int SATURATION_COLOR_INDEX = 3;
    public static final int BELOW_MIN_COLOR_INDEX = 4;
    public static final int ABOVE_MAX_COLOR_INDEX = 5;

    /**
     * Entries past colors.length keep all-zero bytes, which is transparent black. More than 256
     * colours would overflow the byte arrays.
     */
    public static IndexColorModel getIndexColorModelFromPalette(Color[] colors) {
        if (null == colors) {
            return null;
        }

        byte[] r = new byte[TOTAL_COLOR_COUNT];
        byte[] g = new byte[TOTAL_COLOR_COUNT];
        byte[] b = new byte[TOTAL_COLOR_COUNT];
        byte[] a = new byte[TOTAL_COLOR_COUNT];

        for (int i = 0; i < colors.length; i++) {
            // The cast keeps the low 8 bits, so values from 128 to 255 become negative bytes,
            // which IndexColorModel reads back as unsigned.
            r[i] = (byte) (255 & colors[i].getRed());
            g[i] = (byte) (255 & colors[i].getGreen());
            b[i] = (byte) (255 & colors[i].getBlue());
	    a[i] = (byte) (255 & colors[i].getAlpha());
        }
        return new IndexColorModel(8, TOTAL_COLOR_COUNT, r, g, b, a);
    }

    public static Color[] getPaletteFromColorMap(ColorMap map) {
        if (null == map) {
            return null;
        }

        // Gradient slots not covered by positions are transparent black.
        Color[] palette = new Color[TOTAL_COLOR_COUNT];

        List<ColorItem> colors = map.getColorItems();
        List<Double> positions = map.getPositions();

	// Without explicit below-min or above-max colours, the first and last colour items are used,
	// so the colour list must not be empty.
	if(map.getBelowMinColor() != null){
		palette[BELOW_MIN_COLOR_INDEX] = ImpactTools.colorItemToColor(map.getBelowMinColor());
	}else{
		palette[BELOW_MIN_COLOR_INDEX] = ImpactTools.colorItemToColor(map.getColorItems().get(0));
	}
	if(map.getAboveMaxColor() != null){
		palette[ABOVE_MAX_COLOR_INDEX] = ImpactTools.colorItemToColor(map.getAboveMaxColor());
	}else{
		palette[ABOVE_MAX_COLOR_INDEX] = ImpactTools.colorItemToColor(map.getColorItems().get(map.getColorItems().size()-1));
	}

	palette[NO_DATA_COLOR_INDEX] = new Color(0, 0, 0, 0);
	palette[NO_DETECTION_COLOR_INDEX] = UiColorFactory.General.View.NO_DETECTION;
	palette[SYNCHRO_LOSS_COLOR_INDEX] = UiColorFactory.General.View.SYNCHRO_LOSS;
	// Saturation copies the above-max colour with its alpha, because hasalpha is true.
	palette[SATURATION_COLOR_INDEX] = new Color(palette[ABOVE_MAX_COLOR_INDEX].getRGB(), true);

        switch (map.getColorMode()) {
            case DISCRETE:
                for (int k = 0; k < colors.size(); k++) {
                    // positions.get(k + 1) needs one more position than colours, the DISCRETE size
                    // that checkValidColorMap accepts.
                    double first = MathUtil.clamp(positions.get(k), 0.0, 1.0);
                    double last = MathUtil.clamp(positions.get(k + 1), 0.0, 1.0);
                    Color currentColor = ImpactTools.colorItemToColor(colors.get(k));
                    fillPaletteDiscrete(currentColor, first, last, palette);
                }
                break;

            case GRADIENT:
                // Colour k blends into colour k + 1 across the slots between positions k and k +
                // 1.
                for (int k = 0; k < colors.size() - 1; k++) {
                    double first = MathUtil.clamp(positions.get(k), 0.0, 1.0);
                    double last = MathUtil.clamp(positions.get(k + 1), 0.0, 1.0);
                    Color currentColor = ImpactTools.colorItemToColor(colors.get(k));
                    Color colorAfter = ImpactTools.colorItemToColor(colors.get(k + 1));
                    fillPaletteGradient(currentColor, colorAfter, first, last, palette);
                }
                break;
        }
        // Gradient slots that no band covered become transparent black. Special slots 0 to 5 were
        // all set above.
        for (int k = SPECIAL_COLOR_COUNT; k < TOTAL_COLOR_COUNT; k++) {
            if (null == palette[k]) {
                palette[k] = new Color(0, 0, 0, 0);
            }
        }
        return palette;
    }

    public static boolean checkValidColorMap(ColorMap map) {
        boolean result = true;
        if ((map.getColorMode() != EnumColorMode.GRADIENT
                || map.getColorItems().size() != map.getPositions().size())
                && (map.getColorMode() != EnumColorMode.DISCRETE
                || map.getColorItems().size() + 1 != map.getPositions().size())) {
            result = false;
        }
        return result;
    }

    private static void fillPaletteDiscrete(Color color, double first, double last, Color[] array) {
        // Maps a position in [0,1] to slots 6 to 255. Example: 0.5 gives 6 + (int)(0.5 × 249) =
        // 130, 0 gives 6, and 1 gives 255.
        int f = SPECIAL_COLOR_COUNT + (int) (first * (GRADIENT_COLOR_COUNT - 1));
        int l = SPECIAL_COLOR_COUNT + (int) (last * (GRADIENT_COLOR_COUNT - 1));
        // Both ends are inclusive, so adjacent bands share a boundary slot and the later band
        // overwrites it.
        for (int k = f; k <= l; k++) {
            array[k] = color;
        }
    }

    private static void fillPaletteGradient(Color color1, Color color2, double first, double last, Color[] array) {
        int f = SPECIAL_COLOR_COUNT + (int) (first * (GRADIENT_COLOR_COUNT - 1));
        int l = SPECIAL_COLOR_COUNT + (int) (last * (GRADIENT_COLOR_COUNT - 1));
        for (int k = f; k <= l; k++) {
            array[k] = buildPalettePixel(k, f, l, color1, color2);
        }
    }

    private static Color buildPalettePixel(int pixelPosition, int n, int n1, Color color1, Color color2) {
        // The proportion is 1 at slot n, giving color1, and 0 at n1, giving color2. Example: n =
        // 6, n1 = 10, slot 8 gives 0.5, the rounded average. When n equals n1, 0.0 / 0 is NaN and
        // the int casts make every channel 0.
        double proportion = ((double) (n1 - pixelPosition)) / (n1 - n);
        double r = proportion * color1.getRed() + (1.0 - proportion) * color2.getRed();
        double g = proportion * color1.getGreen() + (1.0 - proportion) * color2.getGreen();
        double b = proportion * color1.getBlue() + (1.0 - proportion) * color2.getBlue();
	double al = proportion * color1.getAlpha() + (1.0 - proportion) * color2.getAlpha();
        return new Color((int)(r+0.5), (int)(g+0.5), (int)(b+0.5), (int)(al+0.5));
    }
}
