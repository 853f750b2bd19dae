package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.v3d.util.V3DColorRGBA;
import fr.pelnenia.v3d.util.V3DColorTable;

import java.awt.Color;

/**
 * Permet la génération d'une table de couleurs.
 */
public final class AlgoColorTable {

    /**
     * Génère une table de 256 couleurs.
     *
     * @param irampColor Table de couleur d'origine.
     * @param alpha      Degré de transparence des couleurs.
     * @return Une table de 256 couleurs.
     */
    public static V3DColorTable buildColorTable(IRampColorMap irampColor, double alpha) {
        // Table entry i samples the ramp at min + i/255 of its span, so entries 0 and 255 hit min
        // and max exactly.
        final double min = irampColor.getRamp().getMin();
        final double max = irampColor.getRamp().getMax();
        final double rampSize = max - min;
        final V3DColorRGBA[] colors = new V3DColorRGBA[256];

        for (int i = 0; i < 256; i++) {
            final double val = min + rampSize * ((double) i / 255);
            final Color color = new Color(irampColor.getPixel(val, 2));

            final float[] rgba = color.getComponents(null);

            if (irampColor.getRampShape() == IRampColorMap.RampShape.SYMETRIC) {
                // For a symmetric ramp this applies the given alpha to values between min and
                // -min; with min <= 0, that is the [min, -min] band around zero.
                if (val >= irampColor.getRamp().getMin() && val <= -irampColor.getRamp().getMin()) {
                    rgba[3] = (float) alpha;
                }
            }

            colors[i] = V3DColorRGBA.fromArray(rgba);
        }

        // The table keeps the ramp range so indices map back to ramp values.
        return new V3DColorTable(colors, min, max, 0.0);
    }
}


/* End of File */
