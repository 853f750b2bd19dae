/*
 * Base for the transitions that run before acquisition. It stores the Application given at
 * construction, which may be null, and exposes it as an Optional and as a null check. Subclasses
 * guard their terminate step with isApplicationAnalyseValid and only then call
 * getApplicationAnalyse().get().
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.presenter.accueil.transition.ACaptureTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;

import java.util.Optional;

/**
 * Transition antérieure à l'acquisition
 */
public abstract class ACaptureTransitionRelToAcq<_C_ extends ICaptureContextTransition> extends ACaptureTransition<_C_> {

    /**
     * May be null; getApplicationAnalyse wraps it in an Optional and isApplicationAnalyseValid
     * tests it against null.
     */
    public final Application applicationAnalyse;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public ACaptureTransitionRelToAcq(final ICaptureTransitionManager captureTransitionManager, final Application applicationAnalyse) {
        super(captureTransitionManager);
        this.applicationAnalyse = applicationAnalyse;
    }

    public Optional<Application> getApplicationAnalyse() {
        return Optional.ofNullable(applicationAnalyse);
    }

    /**
     * Vérifier la validité de l'application fille
     * @return
     */
    public boolean isApplicationAnalyseValid() {
        return applicationAnalyse != null;
    }

}
