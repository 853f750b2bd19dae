/*
 * Combines a full global context with a separate source of navigation parameters into one object
 * that implements both interfaces. The getDepartNode, getProfondeurNode, getGainNode and
 * getPRFNode results come from the navigation source. The current transducer is the node fixed at
 * construction, and the transducer index cursor is not supported. Every other getter forwards
 * unchanged to the wrapped global context. Code expecting an IGlobalContext therefore sees these
 * navigation nodes and the pinned transducer while sharing all other state, such as preferences,
 * user, edition mode and display flags, with the underlying context.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.activation.home.CaptureHomeActivationNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.prepverif.sonde.TransducerChannelValidatyNode;
import fr.pelnenia.impact.util.GateKey;
import fr.m2m.capture.authentification.UserNode;

/**
 * Holds no state beyond the three references below. Each getter returns whatever node its source
 * returns, so listeners attached through this object attach to those same nodes.
 */
public class UiNavigationDefaultContext implements IGlobalContext, INavigationParameterNodes {
    /**
     * Receives every IGlobalContext call except getCurrentTransducerNode and
     * getCurrentTransducerIndexProperty.
     */
    private final IGlobalContext defaultContext;
    /**
     * Supplies only the four INavigationParameterNodes getters, so their values can differ from
     * those of the wrapped context.
     */
    private final INavigationParameterNodes navigationNode;
    /**
     * Returned as the current transducer whichever transducer the wrapped context currently points
     * at.
     */
    private final TransducerNode transducerNode;

    /**
     * No argument is checked for null; a null source only fails, with a NullPointerException, when
     * a getter that uses it is called.
     */
    public UiNavigationDefaultContext(final IGlobalContext defaultContext, final INavigationParameterNodes navigationNode, final TransducerNode transducerNode) {
        this.defaultContext = defaultContext;
        this.navigationNode = navigationNode;
        this.transducerNode = transducerNode;
    }

    /**
     * These four overrides read from navigationNode rather than defaultContext.
     */
    @Override
    public INumberNode<Double> getDepartNode() {
        return navigationNode.getDepartNode();
    }

    @Override
    public INumberNode<Double> getProfondeurNode() {
        return navigationNode.getProfondeurNode();
    }

    @Override
    public GainNode getGainNode() {
        return navigationNode.getGainNode();
    }

    @Override
    public INumberNode<Double> getPRFNode() {
        return navigationNode.getPRFNode();
    }

    @Override
    public ImpactNode getImpactNode() {
        return defaultContext.getImpactNode();
    }

    @Override
    public CaptureHomeActivationNode getCaptureHomeActivationNode() {
        return defaultContext.getCaptureHomeActivationNode();
    }

    @Override
    public HardwareInfoNode getHardwareInfoNode() {
        return defaultContext.getHardwareInfoNode();
    }

    @Override
    public IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider() {
        return defaultContext.getPlatformPropertyNodesProvider();
    }

    /**
     * Ignores the wrapped context's current transducer and returns the one given to the
     * constructor.
     */
    @Override
    public TransducerNode getCurrentTransducerNode() {
        return this.transducerNode;
    }

    /**
     * Always throws, since this wrapper pins the transducer and offers no index cursor; code that
     * needs to move the transducer cursor has to use the wrapped context instead.
     */
    @Override
    public ContextCursor getCurrentTransducerIndexProperty() {
        throw new UnsupportedOperationException();
    }

    /**
     * From here on every getter forwards to defaultContext, so coder axis, rafale, porte and
     * display state follow the wrapped context even though the transducer is pinned.
     */
    @Override
    public ContextCursor getCurrentCoderAxisNodeProperty() {
        return defaultContext.getCurrentCoderAxisNodeProperty();
    }

    @Override
    public AxeCodeurNode getCurrentCoderAxisNode() {
        return defaultContext.getCurrentCoderAxisNode();
    }

    @Override
    public RafaleNode getCurrentRafaleNode() {
        return defaultContext.getCurrentRafaleNode();
    }

    @Override
    public ContextCursor getCurrentRafaleIndexProperty() {
        return defaultContext.getCurrentRafaleIndexProperty();
    }

    @Override
    public PorteNode getCurrentPorteNode() {
        return defaultContext.getCurrentPorteNode();
    }

    @Override
    public ContextCursor getCurrentPorteIndexProperty() {
        return defaultContext.getCurrentPorteIndexProperty();
    }

    @Override
    public int getCurrentNbTirs() {
        return defaultContext.getCurrentNbTirs();
    }

    @Override
    public PreferencesNode getPreferencesNode() {
        return defaultContext.getPreferencesNode();
    }

    /**
     * The index is passed through untouched, null included, so its range and meaning are whatever
     * the wrapped context applies.
     */
    @Override
    public INode<Double> getCoderPositionNode(Integer index) {
        return defaultContext.getCoderPositionNode(index);
    }

    @Override
    public INode<Double> getAxisPositionNode(Integer index) {
        return defaultContext.getAxisPositionNode(index);
    }

    @Override
    public INode<Double> getAxisSpeedNode(Integer index) {
        return defaultContext.getAxisSpeedNode(index);
    }

    @Override
    public INode<Boolean> getMdrInProgressNode() {
        return defaultContext.getMdrInProgressNode();
    }

    @Override
    public INode<Double> getTimerNode() {
        return defaultContext.getTimerNode();
    }

    @Override
    public INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode() {
        return defaultContext.getApplicationImpactDataFileNode();
    }

    @Override
    public INode<InspectionImpactDataFile> getInspectionImpactDataFileNode() {
        return defaultContext.getInspectionImpactDataFileNode();
    }

    @Override
    public INode<Boolean> getIsFirmwareSelectedNode() {
        return defaultContext.getIsFirmwareSelectedNode();
    }

    @Override
    public AcquisitionInformationNode getAcquisitionInformationNode() {
        return defaultContext.getAcquisitionInformationNode();
    }

    @Override
    public UserNode getCurrentUserNode() {
        return defaultContext.getCurrentUserNode();
    }

    @Override
    public INode<Boolean> getLoggedInNode() {
        return defaultContext.getLoggedInNode();
    }

    @Override
    public INode<EditionMode> getEditionModeNode() {
        return defaultContext.getEditionModeNode();
    }

    @Override
    public INode<ModelMode> getModelModeNode() {
        return defaultContext.getModelModeNode();
    }

    @Override
    public INode<Boolean> getDisplaySignalsNode() {
        return defaultContext.getDisplaySignalsNode();
    }

    @Override
    public INode<Boolean> getDisplayBeamsNode() {
        return defaultContext.getDisplayBeamsNode();
    }

    @Override
    public INode<Integer> getCountIndicatorAvailableNode() {
        return defaultContext.getCountIndicatorAvailableNode();
    }

    @Override
    public INode<Boolean> get3DAllPASelectedNode() {
        return defaultContext.get3DAllPASelectedNode();
    }

    @Override
    public INode<Boolean> getGatesDisplayNode() {
        return defaultContext.getGatesDisplayNode();
    }

    @Override
    public INode<Boolean> getCursorInfoDisplayNode() {
        return defaultContext.getCursorInfoDisplayNode();
    }

    @Override
    public INode<Boolean> getAssistantAVGDisplayNode() {
        return defaultContext.getAssistantAVGDisplayNode();
    }

    @Override
    public INode<Boolean> getCursorLabelDisplayNode() {
        return defaultContext.getCursorLabelDisplayNode();
    }

    @Override
    public EnumSignalFormNode getPrepVerifSignalFormNode() {
        return defaultContext.getPrepVerifSignalFormNode();
    }

    @Override
    public INode<GateKey> getCurrentGateKeyNode() {
        return defaultContext.getCurrentGateKeyNode();
    }

    @Override
    public TransducerChannelValidatyNode getTransducerChannelValidatyNode() {
        return defaultContext.getTransducerChannelValidatyNode();
    }

    @Override
    public INode<Boolean> getTransducerChannelWarningVisibilityNode() {
        return defaultContext.getTransducerChannelWarningVisibilityNode();
    }

    @Override
    public INode<NodeStatus> getSEEComputingStatusNode() {
        return defaultContext.getSEEComputingStatusNode();
    }
}
