package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import java.util.Optional;

/**
 * Gestionnaire des calculs AVG, un par salve.
 */
public interface ICaptureAvgManager {

    /**
     * Both lookups are keyed by salvo id; an empty Optional means there is no computation for that
     * salvo.
     */
    Optional<ICaptureAvg> buildCaptureAvgBasic(int salvoId);

    Optional<ICaptureAvg> getCaptureAvg(int salvoId);

    void releaseManager();
}
