package fr.pelnenia.impact.segmentation.detection;

import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.ArrayList;
import java.util.List;

public class CaptureSegDetectionAlgoNormal extends ACaptureSegDetectionAlgo {
    public CaptureSegDetectionAlgoNormal(CaptureSegDetectionConsign consign) {
        super(consign);
    }

    @Override
    public ICaptureSegDetectionResult computeDetection(CaptureSignalAcquisition acqSignal) {
        // rechercher dans le signal les points donc la valeur est plus grande que toutes les valeurs juste avant et juste après dans un tempo donnée
        int tempo = (int) (getConsign().getTempo() / acqSignal.dt);

        // -1 with rupTempEch at -1 means no event is open.
        double amplitudeMax = -1;
        // Détection en cour d'exécution d'un signal (entre le début et la fin = arrêt à la courbe en dessous du seuil de gate logiciel
        boolean isCalling = true;
        boolean isLeadingTimeMax = false; // Si le dernier mesure état un max
                                        
        List<CapturePointDetection> tempList = new ArrayList<CapturePointDetection>();
        int rupTempEch = -1;
        int rupTempTemp = -1; 

        List<? extends ISampleData> channelValues = acqSignal.signal.getSamples();
        for (int np = 0; np < channelValues.size(); np++) {
            // Le premier niveau est le point d'index   0                                 
            double common_levelFiltre = channelValues.get(np).getValue();
            
            // Falling to or below the noise threshold closes the event; if its maximum was not
            // recorded yet, it is added now.
            if (common_levelFiltre <= getConsign().getThresholdNoise() ) {
                if (!isLeadingTimeMax && (rupTempEch != -1)) { // détection d'un niveau inférieur au seuil
                    // Indices are stored shifted by one, so they are one-based relative to the
                    // samples.
                    tempList.add(new CapturePointDetection(amplitudeMax, (rupTempEch + 1), (rupTempEch + 1), (rupTempTemp + 1)));
                }

                rupTempEch = -1;
                amplitudeMax = -1;
                rupTempTemp = -1;
                isLeadingTimeMax = false;
                isCalling = true;
            } else if (isCalling) {
                // Appel d'un événement détecté
                if (rupTempEch == -1 && (common_levelFiltre > getConsign().getThresholdNoise())) {
                    // premier échantillon au-dessus du seuil
                    rupTempEch = np;
                    rupTempTemp = np; // l'échantillon de départ est temporelement est le même que l'échantillon du point
                    amplitudeMax = common_levelFiltre;
                } else // tmp_recherche temporelle du max / balayage du signal
                {
                    double tempoMaxi = amplitudeMax;
                    if (!isLeadingTimeMax) {
                        // First drop below the running maximum records it.
                        if (common_levelFiltre < tempoMaxi) {
                            tempList.add(new CapturePointDetection(amplitudeMax, rupTempEch + 1, rupTempEch + 1, rupTempTemp + 1));
                            isLeadingTimeMax = true;
                            continue;
                        } else if (common_levelFiltre > tempoMaxi) {
                            rupTempEch = np;
                            rupTempTemp = np;
                            amplitudeMax = common_levelFiltre;
                            isLeadingTimeMax = false;
                            continue;
                        } else if (common_levelFiltre == tempoMaxi) {
                            rupTempTemp = np;
                            isLeadingTimeMax = false;
                            continue;
                        }
                    } else if (isLeadingTimeMax && ((np - rupTempEch) <= tempo) && (common_levelFiltre > tempoMaxi)) {
                        // Cas d'un temps mort
                        CapturePointDetection detectDetail = tempList.get(tempList.size() - 1);
                        detectDetail.amplitude = common_levelFiltre;
                        detectDetail.numEchCentral = np + 1;
                        detectDetail.numEchMax = np + 1;
                        rupTempEch = np;
                        amplitudeMax = common_levelFiltre;
                        rupTempTemp = np;
                        // Not add a new detection entry in tempList
                    } else {
                        // Once the maximum is recorded and no higher one follows within tempo
                        // samples, the event is ignored until the signal falls under the threshold.
                        isCalling = false;
                    }
                }
            }
        }
        // filtre supp les succesions de points max proches (delta tempo) avec détection d'événements doubles et suppression du plus faible
        List<CapturePointDetection> computeList = new ArrayList<CapturePointDetection>();
        CapturePointDetection lastDataRef = null;
        for (CapturePointDetection data : tempList) {
            // Same merging pass as the other algorithms: events closer than tempo samples keep
            // only the strongest.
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
            @Override public List<CapturePointDetection> getList() {return result;}
            @Override public boolean valid() { return !result.isEmpty();}
        };
    }
    

    
}
