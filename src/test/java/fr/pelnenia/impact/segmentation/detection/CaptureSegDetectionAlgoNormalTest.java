/*
 * Feeds a hand-built acquisition to CaptureSegDetectionAlgoNormal and checks how two peaks within
 * the tempo merge. The signal helper turns the given values into samples at times 0, 1, 2 and so
 * on, with dt 1. Its signal object's limit returns the signal itself, and its neighbour-sample
 * lookups return null. The test then reads the detection list returned by computeDetection.
 */
package fr.pelnenia.impact.segmentation.detection;

import static org.junit.Assert.assertEquals;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.impact.uimodel.EnumProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CaptureSegDetectionAlgoNormalTest {

    private static CaptureSignalAcquisition signal(double... values) {
        final List<ISampleData> samples = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Final locals let each anonymous sample capture its own time and value.
            final float time = i;
            final float value = (float) values[i];
            samples.add(new ISampleData() {
                @Override public float getTime() { return time; }
                @Override public float getValue() { return value; }
            });
        }
        final CaptureSignalAcquisition acquisition = new CaptureSignalAcquisition();
        acquisition.dt = 1;
        acquisition.signal = new ISignalData() {
            @Override public float getStartTime() { return 0; }
            // The end time is the last index, for example 6 for seven values.
            @Override public float getEndTime() { return values.length - 1; }
            @Override public List<ISampleData> getSamples() { return samples; }
            // limit ignores its bounds and always returns the whole signal.
            @Override public ISignalData limit(double startTime, double endTime) { return this; }
            @Override public ISampleData getPreviousSample(double time) { return null; }
            @Override public ISampleData getNextSample(double time) { return null; }
        };
        return acquisition;
    }

    @Test
    public void aHigherPeakAfterADipWithinTheTempoReplacesTheFirstOne() {
        // reference 100 %: a noise threshold of -20 dB is 0.1; a tempo of 5 samples
        CaptureSegDetectionConsign consign = new CaptureSegDetectionConsign(100, 0, 0, -20, 0, EnumProcessingType.SMOOTH, null, 5, false);
        // above the threshold throughout: a peak 0.8 (sample 2), a dip, a higher peak 0.9 (sample 4)
        List<CapturePointDetection> detections = new CaptureSegDetectionAlgoNormal(consign)
                .computeDetection(signal(0, 0.5, 0.8, 0.6, 0.9, 0.7, 0)).getList();

        // One detection is expected. The 0.8 at index 2 and the 0.9 at index 4 are two samples
        // apart, within the tempo of 5, and the dip to 0.6 stays above 0.1, so the higher peak
        // replaces the first. The 0.9 sits at zero-based index 4, which gives numEchCentral 5.
        assertEquals(1, detections.size());
        assertEquals(0.9, detections.get(0).amplitude, 1e-6);
        // one-based sample index
        assertEquals(5, detections.get(0).numEchCentral);
    }
}
