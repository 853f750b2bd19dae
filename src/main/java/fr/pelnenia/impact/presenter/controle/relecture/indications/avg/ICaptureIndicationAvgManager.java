package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import java.util.Optional;

/**
 * Gestionnaire AVG qui sait aussi retrouver le calcul d'une indication.
 */
public interface ICaptureIndicationAvgManager extends ICaptureAvgManager {

    /**
     * Overloads the salvo-id lookup and finds the computation from an indication instead.
     */
    Optional<ICaptureAvg> getCaptureAvg(ICaptureIndication captureIndication);
}
