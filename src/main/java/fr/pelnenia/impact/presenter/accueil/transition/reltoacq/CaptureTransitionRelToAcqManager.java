/*
 * Holds the ordered list of pre-acquisition transitions and acts both as their manager and as the
 * callback that drives them. The constructor builds one transition per domain: gates, TOFD,
 * specimen, layouts, offsets, indicators, palettes, recording, signal form and view tools. All of
 * them share one Application, taken from the global application node, and the global impact node.
 * prepareTransition, flushTransition and terminateTransition then call the same method on each
 * listed transition in insertion order.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.accueil.transition.CaptureTransitionManagerEdt;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureCallBackTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager Relatif à l'acquisition
 */
public class CaptureTransitionRelToAcqManager implements ICaptureTransitionManager, ICaptureCallBackTransition {

    /**
     * Construction du manager rel à l'acquisition, encapsulé pour n'être appelé que depuis l'EDT
     * @param impactFileReaderEx
     * @return
     */
    public static ICaptureTransitionManager buildManagerRelToAcq(final InspectionImpactDataFile impactFileReaderEx) {
        // The EDT wrapper checks the thread only for build, add, remove and release.
        // buildCallBackTransition returns this unwrapped instance, so prepare, flush and terminate
        // calls made through the callback are not thread-checked.
        return new CaptureTransitionManagerEdt(new CaptureTransitionRelToAcqManager(impactFileReaderEx));
    }

    private final List<ICaptureTransition> listTransitions;

    /**
     * Constructeur
     * @param impactFileReaderEx
     */
    public CaptureTransitionRelToAcqManager(final InspectionImpactDataFile impactFileReaderEx) {
        listTransitions = new ArrayList<>();
        // Fetched once here, so all ten transitions read the same Application object returned by
        // cloneValue.
        final Application applicationAnalyse = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().cloneValue();

        // The list order sets the order of every fan-out below. The gate transition is handled
        // first and the view tools transition last, for prepare, flush and terminate alike.
        listTransitions.add(new CaptureTransitionRelToAcqGate(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqTOFD(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqSpecimen(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqLayout(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqOffset(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqIndicator(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqPalette(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqRecording(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqSignalForm(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
        listTransitions.add(new CaptureTransitionRelToAcqViewTools(this, DefaultContext.getGlobalContext().getImpactNode(), applicationAnalyse));
    }

    @Override
    public ICaptureCallBackTransition buildCallBackTransition() {
        // The manager is its own callback, so the object handed out drives the same list that add
        // and remove edit.
        return this;
    }

    @Override
    public void addCaptureTransition(ICaptureTransition captureTransition) {
        listTransitions.add(captureTransition);
    }

    @Override
    public void removeCaptureTransition(ICaptureTransition captureTransition) {
        // Removes the first entry equal to the argument; if the transition is not in the list, the
        // list is unchanged.
        listTransitions.remove(captureTransition);
    }

    @Override
    public void prepareTransition() {
        for(final ICaptureTransition t : listTransitions) {
            t.prepareTransition();
        }
    }

    @Override
    public void terminateTransition() {
        // Terminates in the same order as preparation, not in reverse.
        for(final ICaptureTransition t : listTransitions) {
            t.terminateTransition();
        }
    }

    @Override
    public void flushTransition() {
        for(final ICaptureTransition t : listTransitions) {
            t.flushTransition();
        }
    }

    @Override
    public boolean isDefaultTransition() {
        return false;
    }

    @Override
    public void releaseRessources() {
        // Only empties the list; no transition is terminated or flushed here. Any later call on
        // the callback has nothing to iterate.
        listTransitions.clear();
    }
}
