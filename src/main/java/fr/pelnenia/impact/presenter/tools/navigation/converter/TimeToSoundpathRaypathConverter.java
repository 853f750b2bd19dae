package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SoundpathDepthMilimeterUnit;

/**
 * Time to soundpath along a computed ray path: the distance travelled along the path, counted
 * from the point where it enters the specimen.
 */
public class TimeToSoundpathRaypathConverter extends ATimeToSoundpathConverter {

    private final SoundpathDepthMilimeterUnit unit;

    /**
     * @param path ray path, points of x, y, z and cumulated time
     * @param inputIndex index of the point where the path enters the specimen
     */
    public TimeToSoundpathRaypathConverter(final double[] path, final int inputIndex) {
        // The path is converted once, here. A changed path needs a new converter.
        this.unit = new SoundpathDepthMilimeterUnit(ImpactRaypathTools.convertTrajetToRayPath3D(path), inputIndex);
    }

    @Override
    public Double convertForward(final Double time) {
        // Forward gives the displayed soundpath, and reverse gives back the raw time.
        return unit.getDisplayed(time);
    }

    @Override
    public Double convertReverse(final Double soundpath) {
        return unit.getRaw(soundpath);
    }
}
