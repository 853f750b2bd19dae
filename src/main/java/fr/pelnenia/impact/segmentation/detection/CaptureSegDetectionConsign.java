/*
 * Holds the parameters a detection algorithm reads, built from a SegmentConsign or given directly.
 * Thresholds given in dB are turned into raw amplitudes once, at construction, relative to the
 * reference amplitude percentage. Each field is final, and the getters return the stored values.
 */
package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.pelnenia.impact.uimodel.EnumProcessingType;
import fr.pelnenia.impact.uimodel.SegmentConsign;

public final class CaptureSegDetectionConsign {
    private final EnumProcessingType typeProcessing;
    private final EnumProcessingSignalType typeSignal;
    private final double tempo;
    private final double thresholdDetection;
    private final double thresholdCaracterisation;
    private final double thresholdMin;
    private final double thresholdNoise;
    private final boolean segment1Point;
    
    public static CaptureSegDetectionConsign build(SegmentConsign consign) {
        // Passes false for segment1Point. Reference amplitude, the thresholds, minimum value,
        // processing type, signal type and tempo are the only fields read from the SegmentConsign.
        return new CaptureSegDetectionConsign(
            consign.getAmpRefPct(), consign.getDetectionThreshold(), consign.getCharacterizationThreshold(), consign.getNoiseThreshold(), 
            consign.getValueMinimum(), consign.getProcessingType(), consign.getProcessingSignalType(), consign.getTempo(), false
        );
    }

    public CaptureSegDetectionConsign(double ampRefPct, double detectionThreshold, double characterisationThreshold, double noiseThreshold, 
        double valueMinimum, EnumProcessingType typeProcessing, EnumProcessingSignalType typeSignal, double tempo, boolean segment1Point) {
        this.typeProcessing = typeProcessing;
        this.typeSignal = typeSignal;
        // Tempo is stored as given; the algorithms divide it by the signal's dt to turn it into
        // samples.
        this.tempo = tempo;
        // Each dB threshold goes through the decibel unit referenced to ampRefPct, and that result
        // goes through a percent unit with reference 1, giving the raw value compared against
        // samples.
        AmpDecibelUnit decibelUnit = new AmpDecibelUnit(ampRefPct);
        AmpPercentUnit percentUnit = new AmpPercentUnit(1d);
        thresholdDetection = percentUnit.getRaw(decibelUnit.getRaw(detectionThreshold));
        thresholdCaracterisation = percentUnit.getRaw(decibelUnit.getRaw(characterisationThreshold));
        thresholdNoise = percentUnit.getRaw(decibelUnit.getRaw(noiseThreshold));
        // The minimum threshold is the converted noise threshold, so getThresholdMin and
        // getThresholdNoise always return the same value.
        thresholdMin = thresholdNoise;
        this.segment1Point = segment1Point;
    }

    public boolean isSegement1Point() { return segment1Point; }
    public EnumProcessingType getTypeProcessing() { return typeProcessing; }
    public EnumProcessingSignalType getTypeSignal() { return typeSignal; }
    public double getTempo() { return tempo;  }
    public double getThresholdDetection() { return thresholdDetection;  }
    public double getThresholdCaracterisation() { return thresholdCaracterisation; }
    public double getThresholdMin() { return thresholdMin; }
    public double getThresholdNoise() { return thresholdNoise; }
}
