/*
 * Builds the acquisition-parameters navigation panel for the first view. It wraps the global
 * context, the current rafale's acquisition-parameter node and its reception transducer node in a
 * UiNavigationDefaultContext and hands that to UiFactory.
 */
package fr.pelnenia.impact.gui.controle.acquisition;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.RafaleParamAcqNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView1;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.swing.UiFactory;

public class UiNavigationSwitcherView1AcquisitionDepart extends UiNavigationSwitcherView1 {
    public UiNavigationSwitcherView1AcquisitionDepart() {
        super();
    }

    @Override
    public UiNavigationAcquisitionParameters createUiNavigation() {
        // The helpers below are evaluated here, so the nodes are the ones current on the rafale at
        // the moment the panel is created.
        return UiFactory.createUiNavigationAcquisitionParameters(new UiNavigationDefaultContext(
                GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext(), getRafaleParamAcqNode(), getTransducerNode()));
    }

    /**
     * Walks from the running application to the current rafale node on each call, so it reflects
     * whichever rafale is current at that moment.
     */
    private RafaleParamAcqNode getRafaleParamAcqNode() {
        return GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode();
    }

    /**
     * Returns the reception transducer, not an emission one, from the current rafale.
     */
    private TransducerNode getTransducerNode() {
        return GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }
}
