/*
 * Presents the global context pinned to one indicator, chosen by index at construction. Almost
 * every method forwards straight to the wrapped parent context; only the indicator, rafale and
 * porte accessors differ. The indicator node is looked up by index on every call. The rafale and
 * porte property nodes are built lazily from that indicator and then cached. The porte node is
 * built from the rafale node, so its first call also builds the rafale node, and the rafale and
 * porte cursor accessors throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.presenter.controle.navigation;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.activation.home.CaptureHomeActivationNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.prepverif.sonde.TransducerChannelValidatyNode;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.m2m.capture.authentification.UserNode;

public class UiIndicatorDisplayContext implements IIndicatorContext {

    /**
     * Context that all shared nodes are delegated to; beyond it this class keeps only the index
     * and the two caches.
     */
    private final IGlobalContext parent;
    /**
     * Position of the indicator among the Indicator children, fixed for the life of this object.
     */
    private final int index;
    /**
     * Set on the first getCurrentRafaleNode call and never reassigned afterwards.
     */
    private RafaleNode currentRafaleNode;
    /**
     * Set on the first getCurrentPorteNode call and never reassigned afterwards.
     */
    private PorteNode currentPorteNode;

    public UiIndicatorDisplayContext(IGlobalContext context, int currentIndicatorIndex) {
        this.parent = context;
        this.index = currentIndicatorIndex;
    }

    @Override
    public ImpactNode getImpactNode() {
        return parent.getImpactNode();
    }

    @Override
    public CaptureHomeActivationNode getCaptureHomeActivationNode() {
        return parent.getCaptureHomeActivationNode();
    }

    @Override
    public PreferencesNode getPreferencesNode() {
        return parent.getPreferencesNode();
    }

    @Override
    public HardwareInfoNode getHardwareInfoNode() {
        return parent.getHardwareInfoNode();
    }

    @Override
    public IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider() {
        return parent.getPlatformPropertyNodesProvider();
    }

    @Override
    public IndicatorNode getCurrentIndicatorNode() {
        // Looked up again on each call at the fixed index in the layout acquisition's indicators
        // node, so it returns whatever Indicator currently sits at that position.
        return (IndicatorNode) getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode().getNodeAt(Indicator.class,index);
    }

    @Override
    public int getCurrentIndicatorIndex() {
        // Returns the constructor value without checking it against the number of available
        // indicators.
        return index;
    }

    @Override
    public TransducerNode getCurrentTransducerNode() {
        // Transducer and coder axis state does not depend on the indicator, so these and the
        // remaining accessors return the parent's nodes unchanged.
        return parent.getCurrentTransducerNode();
    }

    @Override
    public ContextCursor getCurrentTransducerIndexProperty() {
        return parent.getCurrentTransducerIndexProperty();
    }

    @Override
    public RafaleNode getCurrentRafaleNode() {
        if(currentRafaleNode==null){
            // Builds a property node from the calibration's rafale list and the current
            // indicator's salvo node, typed to Rafale; later calls return this cached node.
            currentRafaleNode = (RafaleNode) NodeFactory.getInstance().createPropertyNode(getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(),getCurrentIndicatorNode().getSalvoNode(),Rafale.class);
        }
        return currentRafaleNode;
    }

    @Override
    public ContextCursor getCurrentRafaleIndexProperty() {
        // Not supported: the rafale here comes from the indicator rather than a context cursor, so
        // any caller asking for the cursor gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public PorteNode getCurrentPorteNode() {
        if(currentPorteNode==null){
            // Uses the porte list of the current rafale node, so calling this first also builds
            // and caches the rafale node; the indicator's gate node supplies the other input.
            currentPorteNode = (PorteNode) NodeFactory.getInstance().createPropertyNode(getCurrentRafaleNode().getPortesNode().getListPorteNode(),getCurrentIndicatorNode().getGateNode(),Porte.class);
        }
        return currentPorteNode;
    }

    @Override
    public ContextCursor getCurrentPorteIndexProperty() {
        // Not supported for the same reason as the rafale cursor, and throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public ContextCursor getCurrentCoderAxisNodeProperty() {
        return parent.getCurrentCoderAxisNodeProperty();
    }

    @Override
    public AxeCodeurNode getCurrentCoderAxisNode() {
        return parent.getCurrentCoderAxisNode();
    }

    @Override
    public int getCurrentNbTirs() {
        return parent.getCurrentNbTirs();
    }

    /**
     * This index is a coder position index, unrelated to the indicator index field, and is passed
     * to the parent unchanged.
     */
    @Override
    public INode<Double> getCoderPositionNode(Integer index) {
        return parent.getCoderPositionNode(index);
    }

    @Override
    public INode<Double> getAxisPositionNode(Integer index) {
        return parent.getAxisPositionNode(index);
    }

    @Override
    public INode<Double> getAxisSpeedNode(Integer index) {
        return parent.getAxisSpeedNode(index);
    }

    @Override
    public INode<Boolean> getMdrInProgressNode() {
        return parent.getMdrInProgressNode();
    }

    @Override
    public INode<Double> getTimerNode() {
        return parent.getTimerNode();
    }

    @Override
    public INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode() {
        return parent.getApplicationImpactDataFileNode();
    }

    @Override
    public INode<InspectionImpactDataFile> getInspectionImpactDataFileNode() {
        return parent.getInspectionImpactDataFileNode();
    }

    @Override
    public INode<Boolean> getIsFirmwareSelectedNode() {
        return parent.getIsFirmwareSelectedNode();
    }

    @Override
    public AcquisitionInformationNode getAcquisitionInformationNode() {
        return parent.getAcquisitionInformationNode();
    }

    @Override
    public UserNode getCurrentUserNode() {
        return parent.getCurrentUserNode();
    }

    @Override
    public INode<Boolean> getLoggedInNode() {
        return parent.getLoggedInNode();
    }

    @Override
    public INode<EditionMode> getEditionModeNode() {
        return parent.getEditionModeNode();
    }

    @Override
    public INode<ModelMode> getModelModeNode() {
        return parent.getModelModeNode();
    }

    @Override
    public INode<Boolean> getDisplaySignalsNode() {
        return parent.getDisplaySignalsNode();
    }

    @Override
    public INode<Boolean> getDisplayBeamsNode() {
        return parent.getDisplayBeamsNode();
    }

    @Override
    public INode<Integer> getCountIndicatorAvailableNode() {
        return parent.getCountIndicatorAvailableNode();
    }

    @Override
    public INode<Boolean> get3DAllPASelectedNode() {
        return parent.get3DAllPASelectedNode();
    }

    @Override
    public INode<Boolean> getGatesDisplayNode() {
        return parent.getGatesDisplayNode();
    }

    @Override
    public INode<Boolean> getCursorInfoDisplayNode() {
        return parent.getCursorInfoDisplayNode();
    }

    @Override
    public INode<Boolean> getAssistantAVGDisplayNode() {
        return parent.getAssistantAVGDisplayNode();
    }

    @Override
    public INode<Boolean> getCursorLabelDisplayNode() {
        return parent.getCursorLabelDisplayNode();
    }

    @Override
    public EnumSignalFormNode getPrepVerifSignalFormNode() {
        return parent.getPrepVerifSignalFormNode();
    }

    @Override
    public INode<GateKey> getCurrentGateKeyNode() {
        return parent.getCurrentGateKeyNode();
    }

    @Override
    public TransducerChannelValidatyNode getTransducerChannelValidatyNode() {
        return parent.getTransducerChannelValidatyNode();
    }

    @Override
    public INode<Boolean> getTransducerChannelWarningVisibilityNode() {
        return parent.getTransducerChannelWarningVisibilityNode();
    }

    @Override
    public INode<NodeStatus> getSEEComputingStatusNode() {
        return parent.getSEEComputingStatusNode();
    }
}
