/*
 * Supplies the navigation parameters used in equilibrage mode. The activity is the equilibrage
 * presenter, and the sampling frequency comes from the current transducer's hardware settings.
 * Every other value is a fixed constant: not linearized, zero synchro start, end and length, a
 * gate count of 0, and one shared gate node.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.prepverif.sonde.UiNavigationEquilibrageParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationEquipmentParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationEquilibrageParametersPr extends UiNavigationEquipmentParametersPr<UiNavigationEquilibrageParameters>
{
    public UiNavigationEquilibrageParametersPr(IGlobalContext context, UiNavigationEquilibrageParameters component)
    {
        super(context,component);
    }

    @Override
    public ModelMode getCurrentMode()
    {
        return ModelMode.PrepVerif_Equilibrage;
    }

    @Override
    public IActivity getActivity()
    {
        // Looked up through the application frame on each call rather than cached.
        return getUiPresenter((getApplication().getFrame().getUiPrepVerif().getUiEquilibrage()),UiEquilibragePr.class);
    }

    @Override
    public IRONode<Double> getSamplingFrequencyNode()
    {
        // Read from whichever transducer is current when the call is made.
        return getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }

    @Override
    public IRONode<Boolean> getLinearizedNode()
    {
        // false
        return NodeFactory.getInstance().getFalseConstNode();
    }

    @Override
    public IRONode<Double> getSynchroStartNode()
    {
        // 0
        return NodeFactory.getInstance().getZeroConstNode();
    }

    public IRONode<Double> getSynchroEndNode()
    {
        // 0
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> getSynchroLengthNode()
    {
        // 0
        return NodeFactory.getInstance().getZeroConstNode();
    }

    /**
     * Fixed at 0 and never changed, so navigation sees no gates here.
     */
    private final IRONode<Integer> emptyGateCountNode=NodeFactory.getInstance().createExternalNode(0);
    @Override
    public IRONode<Integer> getGateCountNode()
    {
        return emptyGateCountNode;
    }

    /**
     * Returns the same node for any index, even though the reported gate count is 0.
     */
    @Override
    public PorteNode getGateNode(int aIndex)
    {
        return emptyGateNode;
    }

    /**
     * Built with null arguments and the Porte class, and shared by getGateNode and
     * getSynchroGateNode. Like emptyGateCountNode, it is assigned only after the superclass
     * constructor returns.
     */
    private final PorteNode emptyGateNode=new PorteNode(null,null, Porte.class);
    @Override
    public PorteNode getSynchroGateNode()
    {
        return emptyGateNode;
    }
}
