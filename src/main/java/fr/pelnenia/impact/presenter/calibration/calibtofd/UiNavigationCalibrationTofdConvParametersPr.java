/*
 * Configures the navigation parameter panel for TOFD convergent calibration by answering the
 * parent presenter's queries with fixed choices. Exactly two gates are exposed: index 0 maps to
 * the lateral-wave gate and index 1 to the backwall gate of the current salvo's calibration node.
 * Any other index, and the synchronisation gate, yields one shared empty gate. Linearisation is
 * reported off, and synchronisation start, end and length are all zero constants. The activity is
 * the TOFD convergent calibration presenter found through the application frame.
 */
package fr.pelnenia.impact.presenter.calibration.calibtofd;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiNavigationCalibrationTofdConvParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationConvParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

/**
 * Le presenter du UiNavigationCalibrationTofdConvParameters
 */
public class UiNavigationCalibrationTofdConvParametersPr extends UiNavigationCalibrationConvParametersPr<UiNavigationCalibrationTofdConvParameters>
{
    /**
     * Constructeur du presenter
     * @param context : le contexte global
     * @param component : la vue
     */
    public UiNavigationCalibrationTofdConvParametersPr(IGlobalContext context, UiNavigationCalibrationTofdConvParameters component)
    {
        super(context, component);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void install()
    {
        super.install();
        // The view's configVisibility property is fed from the shared true constant node through
        // createUniSynchro.
        this.addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IActivity getActivity()
    {
        // Looked up from the TOFD convergent calibration view held by the frame, so the activity
        // is the presenter attached to that view.
        return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiCalibrationTofdConv(), UiCalibrationTofdConvPr.class);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ModelMode getCurrentMode()
    {
        return ModelMode.Calibration_TofdConv;
    }

    @Override
    public IRONode<Boolean> getLinearizedNode()
    {
        // Linearisation is never enabled in this mode.
        return NodeFactory.getInstance().getFalseConstNode();
    }
    
    @Override
    public IRONode<Double> getSynchroStartNode()
    {
        // Start, end and length of synchronisation all return the same zero constant node.
        return NodeFactory.getInstance().getZeroConstNode();
    }

    
    public IRONode<Double> getSynchroEndNode()
    {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> getSynchroLengthNode()
    {
        return NodeFactory.getInstance().getZeroConstNode();
    }
    
    /**
     * Fixed at 2 to match the two indices that getGateNode maps to real gates.
     */
    private final IRONode<Integer> twoGateCountNode = NodeFactory.getInstance().createExternalNode(2);
    
    @Override
    public IRONode<Integer> getGateCountNode()
    {
        return this.twoGateCountNode;
    }
    
    @Override
    public PorteNode getGateNode(int index)
    {
        CalibrationTofdConvNode calibrationTofdConvNode = 
                this.getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
        // The gate is fetched through the current salvo on every call; for example index 1 gives
        // the backwall gate, while index 2 or -1 gives the empty gate.
        switch(index)
        {
            case 0 :
                return calibrationTofdConvNode.getGateLateralNode();
            case 1 :
                return calibrationTofdConvNode.getGateBackwallNode();
            default :
                return this.emptyGateNode;
        }
    }

    /**
     * Built with null arguments and shared between out-of-range indices and getSynchroGateNode.
     */
    private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
    
    @Override
    public PorteNode getSynchroGateNode()
    {
        return this.emptyGateNode;
    }
}
