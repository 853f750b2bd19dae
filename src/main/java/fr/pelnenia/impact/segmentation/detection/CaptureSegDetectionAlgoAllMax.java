package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.ArrayList;
import java.util.List;

public class CaptureSegDetectionAlgoAllMax extends ACaptureSegDetectionAlgo {
    public CaptureSegDetectionAlgoAllMax(CaptureSegDetectionConsign consign) {
        super(consign);
    }

    @Override
    public ICaptureSegDetectionResult computeDetection(CaptureSignalAcquisition acqSignal) {
        // rechercher dans le signal les points donc la valeur est plus grande que toutes les valeurs juste avant et juste après dans un tempo donnée
        List<CapturePointDetection> tempList = new ArrayList<CapturePointDetection>();
        
        // tempo exprimé en nombre d'échantillons
        int tempoEch = (int) (getConsign().getTempo() / acqSignal.dt);
        
        boolean isPlateau = false;
        int plateauStart = 0; // indice du début du plateau courant
        int lastOkEchIndice = -1; // indice du dernier max retenu, -1 si aucun
        
        int i = 0;
        
        List<? extends ISampleData> channelValues = acqSignal.signal.getSamples();
        
        // Starts at 2 so that samples i-2, i-1 and i form a window; the candidate peak is at i-1.
        for (i = 2; i < channelValues.size(); i++) {
            double amplitudePrecedent = channelValues.get(i - 2).getValue();
            double amplitudeInterm = channelValues.get(i - 1).getValue();
            double amplitudeSuivant = channelValues.get(i).getValue();
            if (amplitudeInterm == amplitudeSuivant){
                isPlateau = true;
                plateauStart = i;
                // Skips a run of equal samples so a flat top is judged by the first differing
                // sample after it; i stops at the last index.
                while (amplitudeInterm == amplitudeSuivant && i < channelValues.size() - 1){
                    i++;
                    amplitudeSuivant = channelValues.get(i).getValue();
                }
            }
            
            // Si le point intermediaire est un max
            if (isPeak(amplitudeInterm, amplitudePrecedent, amplitudeSuivant)){
                double nivSondeFiltre = amplitudeInterm;
                
                // si le point est dans le tempo du max précédent, il est fusionné avec la dernière détection
                if (lastOkEchIndice != -1 && ((i - 2) - (lastOkEchIndice - 1)) <= tempoEch){
                    CapturePointDetection detectDetail = tempList.get(tempList.size() - 1);
                    if (nivSondeFiltre > detectDetail.amplitude){
                        detectDetail.amplitude = nivSondeFiltre;
                        detectDetail.numEchCentral = i - 1;
                        detectDetail.numEchMax = i - 1;
                    }
                    else
                    {
                        detectDetail.numEchMax = i - 1;
                    }
                }
                else if (isPlateau)
                {
                    // A plateau peak is placed at the sample before the run of equal values.
                    tempList.add(new CapturePointDetection(nivSondeFiltre, plateauStart - 1, plateauStart - 1, i - 1));
                }
                else
                {
                    tempList.add(new CapturePointDetection(nivSondeFiltre, i - 1, i - 1, i - 1));
                }
                isPlateau = false;
                lastOkEchIndice = i - 1;
            }
            else
            {
                isPlateau = false;
            }
        }

        // filtre supp les succesions de points max proches (delta tempo) avec détection d'événements doubles et suppression du plus faible
        List<CapturePointDetection> computeList = new ArrayList<CapturePointDetection>();
        
        CapturePointDetection lastDataRef = null;
        for (CapturePointDetection data : tempList) {
            // Second pass: a detection starting within tempo samples of the previous one's end is
            // absorbed, keeping the higher amplitude.
            if (lastDataRef != null && (data.numEchMin - lastDataRef.numEchMax) <= tempoEch) {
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

    private boolean isPeak(double amplitudeInterm, double amplitudePrecedent, double amplitudeSuivant) {
        // Strict comparisons, so a peak at or below the noise threshold, or equal to a neighbour,
        // is never a peak.
        if ((amplitudeInterm > amplitudePrecedent) && (amplitudeInterm > amplitudeSuivant) && (amplitudeInterm > getConsign().getThresholdNoise())) {
            return true;
        }
        return false;
    }
    
}
