package fr.pelnenia.impact.presenter.controle.navigation;

import fr.m2m.capture.authentification.UserNode;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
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
import fr.pelnenia.impact.util.GateKey;

/**
 * Contexte des indicateurs affichés : indicateur courant et noeuds du modèle lus par les indicateurs.
 */
public interface IIndicatorContext extends IGlobalContext {

    ImpactNode getImpactNode();

    CaptureHomeActivationNode getCaptureHomeActivationNode();

    PreferencesNode getPreferencesNode();

    HardwareInfoNode getHardwareInfoNode();

    IPlatformPropertyNodesProvider getPlatformPropertyNodesProvider();

    IndicatorNode getCurrentIndicatorNode();

    int getCurrentIndicatorIndex();

    TransducerNode getCurrentTransducerNode();

    ContextCursor getCurrentTransducerIndexProperty();

    RafaleNode getCurrentRafaleNode();

    ContextCursor getCurrentRafaleIndexProperty();

    PorteNode getCurrentPorteNode();

    ContextCursor getCurrentPorteIndexProperty();

    ContextCursor getCurrentCoderAxisNodeProperty();

    AxeCodeurNode getCurrentCoderAxisNode();

    int getCurrentNbTirs();

    INode<Double> getCoderPositionNode(Integer index);

    INode<Double> getAxisPositionNode(Integer index);

    INode<Double> getAxisSpeedNode(Integer index);

    INode<Boolean> getMdrInProgressNode();

    INode<Double> getTimerNode();

    INode<ApplicationImpactDataFile> getApplicationImpactDataFileNode();

    INode<InspectionImpactDataFile> getInspectionImpactDataFileNode();

    INode<Boolean> getIsFirmwareSelectedNode();

    AcquisitionInformationNode getAcquisitionInformationNode();

    UserNode getCurrentUserNode();

    INode<Boolean> getLoggedInNode();

    INode<EditionMode> getEditionModeNode();

    INode<ModelMode> getModelModeNode();

    INode<Boolean> getDisplaySignalsNode();

    INode<Boolean> getDisplayBeamsNode();

    INode<Integer> getCountIndicatorAvailableNode();

    INode<Boolean> get3DAllPASelectedNode();

    INode<Boolean> getGatesDisplayNode();

    INode<Boolean> getCursorInfoDisplayNode();

    INode<Boolean> getAssistantAVGDisplayNode();

    INode<Boolean> getCursorLabelDisplayNode();

    EnumSignalFormNode getPrepVerifSignalFormNode();

    INode<GateKey> getCurrentGateKeyNode();

    TransducerChannelValidatyNode getTransducerChannelValidatyNode();

    INode<Boolean> getTransducerChannelWarningVisibilityNode();

    INode<NodeStatus> getSEEComputingStatusNode();
}
