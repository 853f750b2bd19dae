/*
 * Declares AVG support: a configuration check, the computation of reference parameters and of an
 * EFBH value, and a release call.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.AVGParamsRef;

public interface IServicesCivaAVGSupport {
    boolean checkConfigAVG();

    AVGParamsRef computeAVG_Ref(int prof, int proddi, double frequency, double elemstepx, double bpp, double cycles);

    double computeAVG_EFBH(int N, int D, NativeAvgParamsRef refCoefficient, double v, double elemstepx, double bpp);

    void releaseModsAvg();
}
