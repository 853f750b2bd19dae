/*
 * Builds the view-1 navigation for relecture from the global context and the current rafale's
 * acquisition-parameter and reception-transducer nodes.
 */
package fr.pelnenia.impact.gui.controle.relecture;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.RafaleParamAcqNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.controle.navigation.UiNavigationSwitcherView1;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.swing.UiFactory;

/**
 * ui for view 1
 *
 */
public class UiNavigationSwitcherView1Relecture extends UiNavigationSwitcherView1
{
    /**
     * Constructeur
     *
     */
    public UiNavigationSwitcherView1Relecture()
    {
        // nothing to do
    }

    @Override
    public IUiNavigation createUiNavigation()
    {
        // Both nodes are read from the current rafale at this call, so the navigation matches the
        // rafale current when it is created.
        IUiNavigation uiNavigation = UiFactory.createUiNavigationRelectureParameters(
                new UiNavigationDefaultContext(GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext(), this.getRafaleParamAcqNode(), this.getTransducerNode()));
        return uiNavigation;
    }

    private RafaleParamAcqNode getRafaleParamAcqNode()
    {
        // If getCurrentRafaleNode() returns null, this chain throws NullPointerException.
        return GekkoUtil.getApplication().getImpactModelFacade()
                .getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode();
    }

    private TransducerNode getTransducerNode()
    {
        // Takes the reception transducer node, not any other transducer of the rafale.
        return GekkoUtil.getApplication().getImpactModelFacade()
                .getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }
}
