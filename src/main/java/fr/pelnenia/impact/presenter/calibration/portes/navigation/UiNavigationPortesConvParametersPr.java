/*
 * Supplies the mono-gate calibration navigation panel with the nodes it displays, taken from the
 * rafale's PortesNode. These are the gate count, each gate, the synchro gate, the synchro
 * soundpath range and its length, and a linearize flag. The derived nodes are built lazily on
 * first request and then reused. The length node is also driven by the UiPortesMono presenter's
 * activity. install() additionally binds a constant true to the component's configVisibility
 * property.
 */
package fr.pelnenia.impact.presenter.calibration.portes.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesConvParameters;
import fr.pelnenia.impact.presenter.calibration.portes.UiPortesMonoPr;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationConvParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Optional;

public class UiNavigationPortesConvParametersPr extends UiNavigationCalibrationConvParametersPr<UiNavigationPortesConvParameters> {

    private IRONode<Boolean> linearizedNode;

    private IRONode<Double> synchroLengthNode;

    public UiNavigationPortesConvParametersPr(final IGlobalContext pContext, final UiNavigationPortesConvParameters pUIPresentable) {
        super(pContext, pUIPresentable);
    }

    @Override
    public void install() {
        super.install();
        // Binds the shared constant-true node one way to the component property, so
        // configVisibility is held at true.
        addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
    }

    @Override
    public IActivity getActivity() {
        return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiPortesMono(), UiPortesMonoPr.class);
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_PorteMono;
    }

    @Override
    public IRONode<Boolean> getLinearizedNode() {
        // The node is built only once. The PortesNode is captured at that moment, and a null
        // linearize value reads as false.
        if (linearizedNode == null) {
            final PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
            linearizedNode = new AComputeNode<Boolean>(Boolean.class, portesNode.getLinearizeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return Optional.ofNullable(portesNode.getLinearizeNode().getValue()).orElse(false);
                }
            };
        }
        return linearizedNode;
    }

    @Override
    public IRONode<Double> getSynchroStartNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
    }

    /**
     * Unlike the start getter, this is not an override. It walks the node chain again on every
     * call instead of caching the result.
     */
    public IRONode<Double> getSynchroEndNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
    }

    @Override
    public IRONode<Double> getSynchroLengthNode() {
        if (synchroLengthNode == null) {
            // The node depends on the activity and both range ends. Its initializer registers it
            // with the activity and then calls update with that activity once.
            synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode()) {
                {
                    getActivity().addActivityUpdate(this);
                    update(getActivity());
                }

                @Override
                public Double computePropertyValue() {
                    // Returns null when either end is null; otherwise it returns end minus start.
                    // For example, start 2.5 and end 10.0 give 7.5.
                    return (getSynchroEndNode().getValue() != null) && (getSynchroStartNode().getValue() != null) ? getSynchroEndNode().getValue() - getSynchroStartNode().getValue() : null;
                }
            };
        }
        return synchroLengthNode;
    }

    @Override
    public IRONode<Integer> getGateCountNode() {
        return getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode();
    }

    @Override
    public PorteNode getGateNode(final int pIndex) {
        // Looks up a gate by index in the gate list and casts the result to PorteNode.
        return (PorteNode) getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, pIndex);
    }

    @Override
    public PorteNode getSynchroGateNode() {
        return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
    }
}
