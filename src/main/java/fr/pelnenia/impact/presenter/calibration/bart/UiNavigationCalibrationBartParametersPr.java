/*
 * Navigation parameters presenter for Bart calibration. It gives the base navigation presenter
 * fixed nodes: zero for the start minimum and the synchro values, false for linearised, zero
 * gates, and one shared empty gate for any index and for the synchro gate. The sampling frequency
 * comes from the current transducer's hardware settings, and the soundpath unit is always
 * microseconds. Its activity is the Bart calibration presenter. install hides the gain adjustment
 * and binds four visibility properties to one node, which is false only in Calibration_Bart_IO
 * mode.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.bart.UiNavigationCalibrationBartParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Porte;

/**
 * The Class UiNavigationCalibrationBartParametersPr.
 */
public class UiNavigationCalibrationBartParametersPr extends UiNavigationParametersPr<UiNavigationCalibrationBartParameters> {

    /* (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
     */
    @Override
    public final void preInitModel() {
        // nothing
    }

    @Override
    public ModelMode getCurrentMode() {
        // The reported mode is fixed to Calibration_Bart_PA, while the visibility node reads the
        // context's model mode node.
        return ModelMode.Calibration_Bart_PA;
    }

    /**
     * Constructeur
     */
    public UiNavigationCalibrationBartParametersPr(IGlobalContext gc, UiNavigationCalibrationBartParameters component) {
        super(gc, component);
    }

    @Override
    public IActivity getActivity() {
        // Uses the Bart calibration screen's presenter as the activity, so nodes built with
        // getActivity() update with that screen.
        return this.getUiPresenter(getApplication().getFrame().getUiCalibration().getUiCalibrationBart(), UiCalibrationBartPr.class);
    }    


    @Override
    public IRONode<Double> buildTimeStartMinNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    @Override
    public IRONode<Double> getSamplingFrequencyNode() {
        return getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }

    @Override
    public IRONode<Boolean> getLinearizedNode() {
        return NodeFactory.getInstance().getFalseConstNode();
    }

    private IRONode<Boolean> navigationParamtersVisibilityNode;
    private INode<EnumUnit> soundpathUnitNode;

    private IRONode<Boolean> getNavigationParamtersVisibilityNode() {
        // Depends on the context's model mode node, so it recomputes when the mode changes; it is
        // true for every mode except Calibration_Bart_IO.
        if ( navigationParamtersVisibilityNode == null ) navigationParamtersVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getModelModeNode()) {
            {
                addActivityUpdate(this);
            } 
            @Override
            public Boolean computePropertyValue() {
                return getContext().getModelModeNode().getValue() !=  ModelMode.Calibration_Bart_IO;
            }
        };
        return navigationParamtersVisibilityNode;
    }

    @Override
    public IRONode<Double> getSynchroStartNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }
    /**
     * Returns the same zero constant as the other synchro getters.
     */
    public IRONode<Double> getSynchroEndNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }
    @Override
    public IRONode<Double> getSynchroLengthNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    /**
     * The gate count is always 0, and getGateNode returns the same empty gate for any index.
     */
    private final IRONode<Integer> emptyGateCountNode = NodeFactory.getInstance().createExternalNode(0);
    @Override
    public IRONode<Integer> getGateCountNode() {
        return emptyGateCountNode;
    }
    /**
     * A single PorteNode with null arguments is shared by getGateNode and getSynchroGateNode.
     */
    private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
    @Override
    public PorteNode getGateNode(int index) {
        return emptyGateNode;
    }
    @Override
    public PorteNode getSynchroGateNode() {
        return emptyGateNode;
    }
    @Override
    public INode<EnumUnit> getSoundpathUnitNode() {
        if ( soundpathUnitNode == null ) {
            // Created lazily once, with the Bart presenter as its activity; it is also registered
            // for updates with this presenter below.
            AComputeNode<EnumUnit> node = new AComputeNode<EnumUnit>(EnumUnit.class, getActivity()) {
                {
                    getActivity().addActivityUpdate(this);
                } 
                @Override
                public EnumUnit computePropertyValue() {
                    // Always MICROSECONDS: the preference unit dependencies added below trigger
                    // recomputation, but the value never changes.
                    return EnumUnit.MICROSECONDS;
                }
            };
            node.addDependency(getContext().getPreferencesNode().getDistanceUnitNode());
            node.addDependency(getContext().getPreferencesNode().getEnumUnitNode());
            addActivityUpdate(node);
            soundpathUnitNode = node;
        }
        return soundpathUnitNode;
    }

    /**
     * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
     */
    @Override
    public void install() {
        super.install();
        // Gain adjustment is hidden once at install time and is not bound to any node.
        getComponent().setGainAdjVisibility(false);
        // All four properties share one node, so the config, delay, depth and gain reference parts
        // are shown or hidden together.
        addSynchro(getNavigationParamtersVisibilityNode().createUniSynchro(getComponent(), "configVisibility"));
        addSynchro(getNavigationParamtersVisibilityNode().createUniSynchro(getComponent(), "delayVisibility"));
        addSynchro(getNavigationParamtersVisibilityNode().createUniSynchro(getComponent(), "depthVisibility"));
        addSynchro(getNavigationParamtersVisibilityNode().createUniSynchro(getComponent(), "gainRefVisibility"));
    }
}
