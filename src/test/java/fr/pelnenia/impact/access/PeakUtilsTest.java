/*
 * Checks PeakUtils.computePeakData on one fixed signal of three lobes, covering the window, the
 * gain, each detection mode and each threshold type. Every call passes a threshold of 25 and a
 * reference of 100, as the helper gives them.
 */
package fr.pelnenia.impact.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.pelnenia.impact.access.dataAccess.data.ARegularSignalData;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;

import org.junit.Test;

public class PeakUtilsTest {

    // one sample a µs from 0: three lobes over 25 % of 100 (absolute): 30 60, -50 -95, 80 40
    private static final float[] VALUES = { 0, 30, 60, 20, 0, -50, -95, 0, 80, 40, 0 };

    private final ARegularSignalData signal = new ARegularSignalData(0f, 1f, VALUES.length) {
        @Override
        public float getSampleValue(int sampleIndex) {
            return VALUES[sampleIndex];
        }
    };

    private ISampleData peak(EnumModeDetection mode, EnumThresholdType type, float start, float end, float gain) {
        return PeakUtils.computePeakData(signal, mode, start, end, 25f, type, gain, 100f);
    }

    private float time(EnumModeDetection mode) {
        return peak(mode, EnumThresholdType.ABSOLUTE, 0f, 10f, 1f).getTime();
    }

    @Test
    public void theGateDetectsTheMaximumOfItsWindowSignedAndWithTheGain() {
        ISampleData max = peak(EnumModeDetection.PIC_MAX, EnumThresholdType.ABSOLUTE, 0f, 10f, 2f);
        // The largest magnitude is -95 at 6 µs; the gain of 2 gives -190 and keeps its sign.
        assertEquals(6f, max.getTime(), 0f);
        assertEquals(-190f, max.getValue(), 0f);
        // From 7 µs on, only the last lobe lies in the window, so its top, 80 at 8 µs, is taken.
        assertEquals(8f, peak(EnumModeDetection.PIC_MAX, EnumThresholdType.ABSOLUTE, 7f, 10f, 1f).getTime(), 0f);
    }

    @Test
    public void eachDetectionModeTakesItsSample() {
        // On the samples: the first crossing is 30 at 1, the first top is 60 at 2, the last top is
        // 80 at 8, the largest lobe starts at 5, the first lobe ends at the zero at 4, and the
        // largest lobe ends at the zero at 7.
        assertEquals(1f, time(EnumModeDetection.PREMIER_FRONT), 0f);
        assertEquals(2f, time(EnumModeDetection.PREMIER_PIC), 0f);
        assertEquals(8f, time(EnumModeDetection.DERNIER_PIC), 0f);
        assertEquals(5f, time(EnumModeDetection.FRONT_MAX), 0f);
        assertEquals(4f, time(EnumModeDetection.PREMIER_ZERO), 0f);
        assertEquals(7f, time(EnumModeDetection.ZERO_MAX), 0f);
    }

    @Test
    public void theThresholdTypeRectifiesAndNothingOverTheThresholdGivesNoSample() {
        // POSITIVE keeps only the positive values, so 80 at 8 wins over -95.
        assertEquals(8f, peak(EnumModeDetection.PIC_MAX, EnumThresholdType.POSITIVE, 0f, 10f, 1f).getTime(), 0f);
        assertEquals(5f, peak(EnumModeDetection.PREMIER_FRONT, EnumThresholdType.NEGATIVE, 0f, 10f, 1f).getTime(), 0f);
        // With a gain of 0.2, the top value of 80 becomes 16, under 25, so both time and value are
        // NaN.
        ISampleData none = peak(EnumModeDetection.PIC_MAX, EnumThresholdType.POSITIVE, 0f, 10f, 0.2f);
        assertTrue(Float.isNaN(none.getTime()) && Float.isNaN(none.getValue()));
    }
}
