/*
 * Replaces the acquisition layout node list with the layouts of the analysis Application when the
 * transition terminates, then switches the acquisition scan type from the impact value. It uses
 * its own context type, whose init and release do nothing. It has no preparation or flush work.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * Transition antérieure à l'acquisition
 */
public class CaptureTransitionRelToAcqLayout extends ACaptureTransitionRelToAcq<CaptureTransitionRelToAcqLayout.ContextLayout> {

    public final ImpactNode impactNode;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public CaptureTransitionRelToAcqLayout(final ICaptureTransitionManager captureTransitionManager, ImpactNode impactNode, final Application applicationAnalyse) {
        super(captureTransitionManager, applicationAnalyse);
        this.impactNode = impactNode;
    }

    @Override
    public ContextLayout buildInternalContext() {
        return new ContextLayout();
    }

    /**
     * A context with no state: initContext and releaseContext are no-ops. The base class builds it
     * lazily only so that the prepare and terminate sequence has a context to call.
     */
    public static class ContextLayout implements ICaptureContextTransition {
        @Override
        public void initContext() { /* Rien à faire */ }
        @Override
        public void releaseContext() { /* Rien à faire */ }
    }

    @Override
    public void prepareInternalTransition() {
        /* Rien à préparer */
    }

    @Override
    public void flushTransition() {
        /* Rien à faire */
    }

    @Override
    public void terminateInternalTransition() {
        if (isApplicationAnalyseValid()) {
            /* Model */
            final List<Layout> layout = getApplicationAnalyse().get().getFamilleApp().getLayoutAcquisition().getLayouts();
            /* Node */
            final ListPropertyNode layoutNodes = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
            /* Nettoyage */
            layoutNodes.clear();
            // Because the list is cleared first, it ends holding exactly the model layouts, in
            // model order, with no entries left from before.
            for (final Layout l : layout) {
                layoutNodes.add(l);
            }
        }
        // This call sits outside the validity check, so the scan type change runs even when no
        // analysis Application was given.
        ImpactTools.changeAcquisitionScanType(impactNode.getValue());
    }
}
