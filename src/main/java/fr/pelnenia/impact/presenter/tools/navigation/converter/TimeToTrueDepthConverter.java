package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CartesianDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CylinderDepthMilimeterUnit;
import fr.pelnenia.impact.presenter.converter.ADoubleConverter;

/**
 * Time to true depth along a computed ray path: the depth of the point reached, below a plane
 * surface, or below the surface of a cylinder of the given radius (radius &gt; 0).
 */
public class TimeToTrueDepthConverter extends ADoubleConverter {

    private final AImpactUnit unit;
    private final int inputIndex;

    /**
     * @param path ray path, points of x, y, z and cumulated time
     * @param inputIndex index of the point where the path enters the specimen
     * @param radius radius of the cylinder, 0 for a plane surface
     */
    public TimeToTrueDepthConverter(final double[] path, final int inputIndex, final double radius) {
        final RayPath3D raypath = ImpactRaypathTools.convertTrajetToRayPath3D(path);
        // Only a strictly positive radius picks the cylinder. Zero, a negative radius or NaN all
        // fall to the plane surface.
        this.unit = radius > 0. ? new CylinderDepthMilimeterUnit(raypath, radius) : new CartesianDepthMilimeterUnit(raypath);
        // The input index is kept for callers only. It is not given to the depth unit.
        this.inputIndex = inputIndex;
    }

    /**
     * @return index of the point where the path enters the specimen
     */
    public int getInputIndex() {
        return inputIndex;
    }

    @Override
    public Double convertForward(final Double time) {
        // Forward gives the displayed depth, and reverse turns a depth back into the raw time.
        return unit.getDisplayed(time);
    }

    @Override
    public Double convertReverse(final Double depth) {
        return unit.getRaw(depth);
    }
}
