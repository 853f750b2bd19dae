/*
 * Balances channel amplitudes. For each channel it scales a gain coefficient so the measured
 * absolute amplitude would reach the target. It also flags channels whose amplitude is zero or
 * lies more than 12 dB from the mean of the channels in use. Excluded and flagged channels end
 * with a coefficient of 1. computeOffsetGain separately gives the dB gain that brings the largest
 * absolute amplitude to the target.
 */
package fr.pelnenia.impact.util.equilibrage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AlgoEquilibrage {

    public static class Result {

        private final Set<Integer> numVoiesDefectueuses;
        private final double[] coeffAmp;

        /**
         * Stores the given array and set as they are; getters return those same instances.
         */
        private Result(double[] coeffAmp, Set<Integer> numVoiesDefectueuses) {
            this.coeffAmp = coeffAmp;
            this.numVoiesDefectueuses = numVoiesDefectueuses;
        }

        public Set<Integer> getNumVoiesDefectueuses() {
            return numVoiesDefectueuses;
        }

        public double[] getCoeffAmp() {
            return coeffAmp;
        }
    }

    private AlgoEquilibrage() {
        super();
    }

    /**
     * pExcludelist must be non-null whenever pAmps is non-null, since it is queried in both loops.
     * A null pAmps gives an empty result.
     */
    public static Result compute(float[] pAmps, float ampCible, double[] pGain, List<Integer> pExcludelist) {
        if (pAmps != null) {
            int bsNumVoies = pAmps.length;
            float[] ampsbuf = pAmps.clone();
            for (int iCh = 0; iCh < ampsbuf.length; ++iCh) {
                ampsbuf[iCh] = Math.abs(ampsbuf[iCh]);
            }
            double coeffAmp[];
            // Supplied gains are used only when there is exactly one per channel; otherwise every
            // channel starts at 1.
            if ((pGain == null) || (pGain.length != bsNumVoies)) {
                coeffAmp = new double[bsNumVoies];
                Arrays.fill(coeffAmp, 1.);
            } else {
                coeffAmp = Arrays.copyOf(pGain, pGain.length);
            }
            for (int i = 0; i < bsNumVoies; i++) {
                // Example: gain 2, target 100, amplitude 50 gives 2 × 100 / 50 = 4. Zero-amplitude
                // channels keep their starting gain here and are flagged below.
                if (ampsbuf[i] != 0.0f) {
                    coeffAmp[i] *= ((double) ampCible / ampsbuf[i]);
                }
            }
            Set<Integer> numVoiesDefectueuses = new HashSet<Integer>();
            double moyenneDB = 0.0;
            int nbVoiesUtilisees = 0;
            // The mean is taken over linear absolute amplitudes of the non-zero, non-excluded
            // channels.
            for (int i = 0; i < ampsbuf.length; i++) {
                if (Double.compare(ampsbuf[i], 0) == 0) {
                    numVoiesDefectueuses.add(i);
                } else if (!pExcludelist.contains(i)) {
                    nbVoiesUtilisees++;
                    moyenneDB += ampsbuf[i];
                }
            }
            if (nbVoiesUtilisees != 0) {
                moyenneDB /= nbVoiesUtilisees;
            }
            // When every channel is zero or excluded, the mean stays 0 and no 12 dB check runs, so
            // coefficients stay as scaled above.
            if (Double.compare(moyenneDB, 0) != 0) {
                for (int i = 0; i < ampsbuf.length; ++i) {
                    if (pExcludelist.contains(i)) {
                        coeffAmp[i] = 1.0000;
                    } else if (Math.abs(20 * Math.log10(ampsbuf[i] / moyenneDB)) > 12) {
                        numVoiesDefectueuses.add(i);
                        coeffAmp[i] = 1.0000;
                    }
                }
            }
            return new Result(coeffAmp, numVoiesDefectueuses);
        } else {
            return new Result(new double[0], new HashSet<Integer>());
        }
    }

    /**
     * Example: target 100 and largest absolute amplitude 10 give 20·log10(10) = 20 dB. Null or
     * all-zero input returns 0.
     */
    public static double computeOffsetGain(float[] pAmps, double pCibleAmp) {
        if (pAmps != null) {
            float ampAbsMax = 0;
            float ampAbs;
            for (float amp : pAmps) {
                ampAbs = Math.abs(amp);
                if (ampAbs > ampAbsMax) {
                    ampAbsMax = ampAbs;
                }
            }
            if (ampAbsMax != 0) {
                return 20 * Math.log10(pCibleAmp / ampAbsMax);
            }
        }
        return 0;
    }

}
