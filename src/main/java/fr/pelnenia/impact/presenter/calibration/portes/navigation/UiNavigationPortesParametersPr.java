/*
 * Feeds the gate calibration navigation panel with nodes drawn from the rafale's PortesNode: gate
 * count, individual gates, the synchro gate, its soundpath start and end, their difference, and a
 * linearize flag. The linearize and length nodes are created on first call and cached in fields.
 * The length node also listens to the UiPortes presenter's activity. install() pins the
 * component's configVisibility property to a constant true.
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
import fr.pelnenia.impact.gui.calibration.portes.navigation.UiNavigationPortesParameters;
import fr.pelnenia.impact.presenter.calibration.portes.UiPortesPr;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationPAParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Optional;

public class UiNavigationPortesParametersPr extends UiNavigationCalibrationPAParametersPr<UiNavigationPortesParameters> {

    private IRONode<Boolean> linearizedNode;

    private IRONode<Double> synchroLengthNode;


    public UiNavigationPortesParametersPr(final IGlobalContext pContext, final UiNavigationPortesParameters pUIPresentable) {
        super(pContext, pUIPresentable);
    }

    @Override
    public void install() {
        super.install();
        // A one-way synchro from the shared true constant keeps configVisibility at true.
        addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_Porte;
    }

    @Override
    public IActivity getActivity() {
        return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiPortes(), UiPortesPr.class);
    }

    @Override
    public IRONode<Boolean> getLinearizedNode() {
        // The node is created once and captures the PortesNode found at that time. A missing
        // linearize value is reported as false.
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
     * This is not part of the overridden contract. It re-resolves the node chain from the current
     * rafale on each call.
     */
    public IRONode<Double> getSynchroEndNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
    }

    @Override
    public IRONode<Double> getSynchroLengthNode() {
        if (synchroLengthNode == null) {
            // The node recomputes from the activity and both range ends. Its initializer adds it
            // to the activity's updates and runs update with the activity once.
            synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode()) {
                {
                    getActivity().addActivityUpdate(this);
                    update(getActivity());
                }

                @Override
                public Double computePropertyValue() {
                    // Yields null if either end is missing; otherwise it yields end minus start.
                    // For example, start 4.0 and end 9.5 give 5.5.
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
        // Fetches the gate at the given index from the gate list, cast to PorteNode.
        return (PorteNode) getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, pIndex);
    }

    @Override
    public PorteNode getSynchroGateNode() {
        return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
    }
}
