/*
 * Detects rising crossings of the noise threshold in an acquired signal: each sample above the
 * threshold whose predecessor is at or below it. A crossing that comes within tempo samples of the
 * previous crossing updates the last detection instead of adding one. A second pass then merges
 * detections that lie within tempo of each other. The result carries a clone of the signal, or
 * null when nothing was detected.
 */
package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.ArrayList;
import java.util.List;

public class CaptureSegDetectionAlgoWaveFront extends ACaptureSegDetectionAlgo {
    public CaptureSegDetectionAlgoWaveFront(CaptureSegDetectionConsign consign) {
        super(consign);
    }

    /**
     * Tempo is converted to a whole number of samples by truncation: a tempo of 0.21 with dt 0.1
     * gives 2.
     */
    @Override
    public ICaptureSegDetectionResult computeDetection(CaptureSignalAcquisition acqSignal) {
        // rechercher dans le signal les fronts montants au-dessus du seuil plancher dans un tempo donné
        int tempo = (int) (getConsign().getTempo() / acqSignal.dt);

        List<CapturePointDetection> tempList = new ArrayList<CapturePointDetection>();

        List<? extends ISampleData> channelValues = acqSignal.signal.getSamples();
        // Integer.MIN_VALUE marks that no front has been seen yet, so the first front always
        // starts a new detection.
        int numEchFrontOnde = Integer.MIN_VALUE; // aucun front d'onde détecté
        for (int np = 1; np < channelValues.size(); np++) {
            // Le premier niveau est le point d'index   0                                 
            double common_levelFiltre_previous = channelValues.get(np - 1).getValue();
            double common_levelFiltre = channelValues.get(np).getValue();
            
            if (isWaveFront(common_levelFiltre, common_levelFiltre_previous)) {
                // With tempo 10, fronts at np 5 and 12 give one detection: the second sets its
                // amplitude and sets numEchMax to 13, while numEchMin stays 6.
                if (numEchFrontOnde != Integer.MIN_VALUE && (np - numEchFrontOnde) <= tempo) {
                    CapturePointDetection detectDetail = tempList.get(tempList.size() - 1);
                    detectDetail.amplitude = common_levelFiltre;
                    detectDetail.numEchMax = np + 1; 
                } else {
                    tempList.add(new CapturePointDetection(common_levelFiltre, (np + 1), (np + 1), (np + 1)));
                }
                // Updated on every front, so a chain of fronts, each within tempo of the one
                // before it, keeps extending the same detection.
                numEchFrontOnde = np;
            }
        }
        
        // filtre supp les succesions de points max proches (delta tempo) avec détection d'événements doubles et suppression du plus faible
        List<CapturePointDetection> computeList = new ArrayList<CapturePointDetection>();
        CapturePointDetection lastDataRef = null;
        for (CapturePointDetection data : tempList) {
            // When a detection starts within tempo samples of the last kept one, it is absorbed.
            // The kept detection takes the louder amplitude with its central and max indices, but
            // keeps its own start.
            if (lastDataRef != null && (data.numEchMin - lastDataRef.numEchMax) <= tempo) {
                if (data.amplitude > lastDataRef.amplitude) {
                    lastDataRef.amplitude = data.amplitude;
                    lastDataRef.numEchCentral = data.numEchCentral;
                    lastDataRef.numEchMax = data.numEchMax;
                }
            } else {
                computeList.add(data);
                lastDataRef = data;
            }
        }
        
        // Si l'image est vide alors on met à "null"
        CaptureSignalAcquisition acqSignalCloneFinal = computeList.isEmpty() ? null : acqSignal.cloneSignal();
        final CaptureSignalAcquisition signalAcquisitionFinal = acqSignalCloneFinal;
        final List<CapturePointDetection> result = computeList;
        return new ICaptureSegDetectionResult() {
            @Override public CaptureSignalAcquisition getSignal() { return signalAcquisitionFinal;}
            @Override public List<CapturePointDetection> getList() { return result;}
            @Override public boolean valid() { return !result.isEmpty();}
        };
    }
    
    private boolean isWaveFront(double u, double u_prev) {
        // The current sample must be strictly above the threshold and the previous one at or below
        // it, so a signal that starts above the threshold gives no front at index 0.
        return u > getConsign().getThresholdNoise() && u_prev <= getConsign().getThresholdNoise();
    }
}
