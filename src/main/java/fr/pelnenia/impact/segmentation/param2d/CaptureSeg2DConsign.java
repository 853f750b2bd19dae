/*
 * Holds the segmentation settings read by the 2D algorithm and converts the amplitude thresholds
 * once, at construction.
 */
package fr.pelnenia.impact.segmentation.param2d;

import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.uimodel.SegmentConsign;

public class CaptureSeg2DConsign {

    private final double dt;
    /**
     * Used both as the largest allowed jump in capture number and as the bound on countDt for
     * projections that are kept.
     */
    private final int dx;
    private final double detectionThreshold;
    private final double characterizationThreshold;
    private final double ampRefPct;

    /**
     * Copies a SegmentConsign's values in constructor order, with ampRefPct first.
     */
    public static CaptureSeg2DConsign build(SegmentConsign segmentConsign) {
        return new CaptureSeg2DConsign(segmentConsign.getAmpRefPct(),
                                       segmentConsign.getDt(),
                                       segmentConsign.getDx(),
                                       segmentConsign.getDetectionThreshold(),
                                       segmentConsign.getCharacterizationThreshold()
        );
    }

    public CaptureSeg2DConsign(double ampRefPct, double dt, int dx, double detectionThreshold, double characterizationThreshold) {
        this.dt = dt;
        this.dx = dx;
        this.ampRefPct = ampRefPct;

        final AmpDecibelUnit decibelUnit = new AmpDecibelUnit(this.ampRefPct);
        final AmpPercentUnit percentUnit = new AmpPercentUnit(1d);

        // Each threshold passes through an AmpDecibelUnit built on ampRefPct, then an
        // AmpPercentUnit built on 1, giving the value that isValidSegment compares with the
        // absolute peak amplitude.
        this.detectionThreshold = percentUnit.getRaw(decibelUnit.getRaw(detectionThreshold));
        this.characterizationThreshold = percentUnit.getRaw(decibelUnit.getRaw(characterizationThreshold));
    }

    public double getAmpRefPct() {
        return ampRefPct;
    }

    public double getDt() {
        return dt;
    }

    public int getDx() {
        return dx;
    }

    public double getDetectionThreshold() {
        return detectionThreshold;
    }

    public double getCharacterizationThreshold() {
        return characterizationThreshold;
    }
}
