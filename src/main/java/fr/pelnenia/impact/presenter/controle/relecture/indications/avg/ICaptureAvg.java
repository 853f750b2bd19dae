/*
 * Declares one salvo's AVG computation. It exposes a native parameter reference, and
 * computeAVG_EFBH reports its result through an IAvgTaskResult callback instead of returning it.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvg.IAvgTaskResult;

/**
 * Calcul AVG (taille équivalente de défaut) d'une salve.
 */
public interface ICaptureAvg {

    NativeAvgParamsRef getNativeAvgParamsRef();

    void computeAVG_EFBH(int seq, int tir, double gain, double amp, double tof, IAvgTaskResult avgTaskResult);
}
