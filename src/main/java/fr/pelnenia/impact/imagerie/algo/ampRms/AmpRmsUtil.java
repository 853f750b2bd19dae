/*
 * Computes the root mean square of a list of float samples.
 */
package fr.pelnenia.impact.imagerie.algo.ampRms;

import fr.m2m.capture.collection.list.FloatList;

public final class AmpRmsUtil {
    public static double computeAmpRms(FloatList samples) {
        double result = 0.;
        int len = samples.size();
        // An empty list returns 0 instead of dividing by zero; samples 3 and 4 give sqrt((9 + 16)
        // / 2) ≈ 3.54.
        if (len > 0) {
            double sum = 0.;
            for (int i = 0; i < len; i++)
                sum += Math.pow(samples.get(i), 2.);

            result = Math.sqrt(sum / len);
        }
        return result;
    }
}
