/*
 * Collects the transverse wave speed and a probe centre frequency for the analysis model. The
 * build method takes the centre frequency of the last calibration salvo whose index is in the
 * given list, defaulting to 100 when none is. It takes the transverse speed from the prep verif
 * material, defaulting to 3200 when no material is set.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureAssistModelInput {

    private final double speedWaveT;
    private final double freqTrad;
    
    public static CaptureAssistModelInput build(List<Integer> id) {

        List<Rafale> salvos = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();
        double freq = 100;
        for (int i = 0; i < salvos.size(); i++) {
            // For example, ids [0, 2] yield salvo 2's frequency; ids beyond the list size are
            // never reached and change nothing.
            if (id.contains(i)) { 
                freq = salvos.get(i).getTransducerEmission().getSonde().getFreqCentrale();
            }
        }
        
        Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();

        double speedT = 3200;
        if (mat != null) {
            speedT = ImpactTools.getSpecimenSpeed(mat, EnumTypeOnde.ONDE_T);
        }

        return new CaptureAssistModelInput(speedT, freq);
    }

    public CaptureAssistModelInput(double speedWaveT, double freqTrad) {
        this.speedWaveT = speedWaveT;
        this.freqTrad = freqTrad;
    }

    public double getFreqTrad() {
        return freqTrad;
    }

    public double getSpeedWaveT() {
        return speedWaveT;
    }
}
