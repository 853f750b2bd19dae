/*
 * Declares the shared session state as observable nodes: the loaded application and inspection
 * data files, the model and preference nodes, current selections, live coder and axis values, user
 * and login state, and display toggles. Most selections come in pairs: a node for the current
 * transducer, coder axis, rafale or porte, together with a ContextCursor property for it.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.activation.home.CaptureHomeActivationNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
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

public interface IGlobalContext {

    INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode();

    INode<InspectionImpactDataFile> getInspectionImpactDataFileNode();

    ImpactNode getImpactNode();

    CaptureHomeActivationNode getCaptureHomeActivationNode();

    PreferencesNode getPreferencesNode();

    HardwareInfoNode getHardwareInfoNode();

    IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider();

    TransducerNode getCurrentTransducerNode();

    /**
     * Cursor counterpart of getCurrentTransducerNode; the same node-plus-cursor pairing repeats
     * below for the coder axis, rafale and porte.
     */
    ContextCursor getCurrentTransducerIndexProperty();

    ContextCursor getCurrentCoderAxisNodeProperty();

    AxeCodeurNode getCurrentCoderAxisNode();

    RafaleNode getCurrentRafaleNode();

    ContextCursor getCurrentRafaleIndexProperty();

    PorteNode getCurrentPorteNode();

    ContextCursor getCurrentPorteIndexProperty();

    INode<GateKey> getCurrentGateKeyNode();

    /**
     * These are per-index live value nodes. Coder and axis indices are passed as Integer, and each
     * axis has separate nodes for position and speed.
     */
    INode<Double> getCoderPositionNode(Integer indiceCodeur);

    INode<Double> getAxisPositionNode(Integer indiceAxe);

    INode<Double> getAxisSpeedNode(Integer indiceAxe);

    INode<Double> getTimerNode();

    INode<Boolean> getMdrInProgressNode();

    /**
     * Returns a plain int rather than a node, so callers get a snapshot with no change
     * notification.
     */
    int getCurrentNbTirs();

    AcquisitionInformationNode getAcquisitionInformationNode();

    INode<Boolean> getIsFirmwareSelectedNode();

    UserNode getCurrentUserNode();

    INode<Boolean> getLoggedInNode();

    INode<EditionMode> getEditionModeNode();

    INode<ModelMode> getModelModeNode();

    /**
     * From here on, the display toggles are Boolean nodes; the signal form is the exception, with
     * its own node type.
     */
    INode<Boolean> getDisplaySignalsNode();

    INode<Boolean> getDisplayBeamsNode();

    INode<Integer> getCountIndicatorAvailableNode();

    INode<Boolean> get3DAllPASelectedNode();

    INode<Boolean> getGatesDisplayNode();

    INode<Boolean> getCursorInfoDisplayNode();

    INode<Boolean> getAssistantAVGDisplayNode();

    INode<Boolean> getCursorLabelDisplayNode();

    EnumSignalFormNode getPrepVerifSignalFormNode();

    TransducerChannelValidatyNode getTransducerChannelValidatyNode();

    INode<Boolean> getTransducerChannelWarningVisibilityNode();

    /**
     * Has the same INode<NodeStatus> type that IServicesCivaModelImpact.computeSEE takes as its
     * computing status node.
     */
    INode<NodeStatus> getSEEComputingStatusNode();
}
