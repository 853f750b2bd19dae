/*
 * Builds "selected" TOFD tool nodes that follow the chosen salvo and gate, and supplies cached
 * gate graphics for TOFD calibration and straightening. For every salvo and gate key it registers
 * that gate's tool mode, straightening and calibration sub-nodes as reference nodes of
 * SwitchedNodes that all share one key node. Writing a GateKey into that key node therefore
 * repoints every selected node at the same gate's settings. A listener on the selected salvo and
 * gate ids writes that key, but on a property change it does so only when the salvo is in TOFD
 * mode. Visibility nodes and gate providers for A-scan and D-scan drawing are built on first
 * request for a key and cached; their time bounds come from the gate's soundpath range, or from
 * the salvo's acquisition start and end for gate 32.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SoundpathRangeNode;
import fr.pelnenia.impact.core.node.model.ThresholdNode;
import fr.pelnenia.impact.core.node.model.TofdToolsMapNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDScanGateGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.pos.AxisPositionCountNode;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-key caches and the selection listener for the life of the instance; none of its
 * maps has entries removed here.
 */
public class TofdToolsGrObjNodeManager {
    private final RafalesNode rafalesNode;
    private final MotionTrajectoryNode trajectoryNode;
    private final TofdToolsMapNode tofdToolsMapNode;

    private final IRONode<Integer> selectedSalvoIdNode;
    private final IRONode<Integer> selectedGateIdNode;
    /**
     * Switch key shared by every SwitchedNode below; its value is written only by the selection
     * listener, and by any caller of getSelectedTofdToolsKeyNode, since that getter returns it
     * writable.
     */
    private final INode<GateKey> selectedTofdToolsKeyNode;

    /**
     * One integer node per key, created in the constructor with value 0; SelectedNode reads 0 as
     * calibration gate 1 selected and 1 as calibration gate 2 selected.
     */
    private final Map<GateKey, INode<Integer>> tofdCalibrationGateIndexNodeMap = new HashMap<>();

    /**
     * Each switched node forwards reads and writes to the reference node registered for the
     * current key, so all of them move together when selectedTofdToolsKeyNode changes.
     */
    private final SwitchedNode<GateKey, EnumTofdToolMode> selectedTofdToolsModeNode;
    private final SwitchedNode<GateKey, EnumTofdStraighteningType> selectedTofdStraighteningTypeNode;
    private final SwitchedNode<GateKey, Boolean> selectedTofdStraighteningActivatedNode;
    private final SwitchedNode<GateKey, EnumModeDetection> selectedTofdStraighteningDetectionModeNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdStraighteningStartNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdStraighteningEndNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdStraighteningThresholdLevelNode;
    private final SwitchedNode<GateKey, EnumThresholdType> selectedTofdStraighteningThresholdTypeNode;

    private final SwitchedNode<GateKey, EnumTofdCalibrationType> selectedTofdCalibrationTypeNode;
    private final SwitchedNode<GateKey, Boolean> selectedTofdCalibrationCalibratedNode;
    private final SwitchedNode<GateKey, EnumModeDetection> selectedTofdCalibrationDetectionModeNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationStart1Node;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationEnd1Node;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationStart2Node;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationEnd2Node;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationThreshold1LevelNode;
    private final SwitchedNode<GateKey, EnumThresholdType> selectedTofdCalibrationThreshold1TypeNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationThreshold2LevelNode;
    private final SwitchedNode<GateKey, EnumThresholdType> selectedTofdCalibrationThreshold2TypeNode;
    private final SwitchedNumberNode<GateKey, Double> selectedTofdCalibrationPcsNode;

    /**
     * Switched view over tofdCalibrationGateIndexNodeMap, giving the calibration gate index of
     * whichever key is currently selected.
     */
    private final SwitchedNode<GateKey, Integer> selectedTofdCalibrationGateIndexNode;

    /**
     * Scan position accessors cached by salvo index and built on first use by
     * getScanPositionAccessorNode.
     */
    private final Map<Integer, IRONode<IAxisPositionAccessor>> scanPositionAccessorNodeMap = new HashMap<>();
    /**
     * The visibility and provider maps below are filled on first request for a key and then
     * reused, so repeated calls for one salvo and gate return the same node or provider.
     */
    private final Map<GateKey, INode<Boolean>> tofdCalibrationGate1VisibleNodeMap = new HashMap<>();
    private final Map<GateKey, TofdToolsGateNodeProvider> tofdCalibrationGate1NodeProviderMap = new HashMap<>();
    private final Map<GateKey, INode<Boolean>> tofdCalibrationGate2VisibleNodeMap = new HashMap<>();
    private final Map<GateKey, TofdToolsGateNodeProvider> tofdCalibrationGate2NodeProviderMap = new HashMap<>();
    private final Map<GateKey, INode<Boolean>> tofdStraighteningGateVisibleNodeMap = new HashMap<>();
    private final Map<GateKey, TofdToolsGateNodeProvider> tofdStraighteningGateNodeProviderMap = new HashMap<>();

    /**
     * Kept as a field so the same listener instance is added to both id nodes and to the activity.
     */
    private final PresenterPropertyChangeListener selectionListener;

    /**
     * Registration needs a TofdToolsNode from tofdToolsMapNode for every key built below, since
     * each one's sub-nodes are read immediately.
     */
    public TofdToolsGrObjNodeManager(RafalesNode rafalesNode, MotionTrajectoryNode trajectoryNode,IRONode<Integer> selectedSalvoIdNode, IRONode<Integer> selectedGateIdNode,TofdToolsMapNode tofdToolsMapNode, IActivity activity) {
        this.rafalesNode = rafalesNode;
        this.trajectoryNode = trajectoryNode;
        this.tofdToolsMapNode = tofdToolsMapNode;

        this.selectedSalvoIdNode = selectedSalvoIdNode;
        this.selectedGateIdNode = selectedGateIdNode;
        // Built from the type alone; the selection listener sets its value from the selected salvo
        // and gate ids.
        selectedTofdToolsKeyNode = NodeFactory.getInstance().createExternalNode(GateKey.class);

        // Every switched node is built on the same key node and activity, which is what makes them
        // switch as a group.
        selectedTofdToolsModeNode = new SwitchedNode<>(EnumTofdToolMode.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningTypeNode = new SwitchedNode<>(EnumTofdStraighteningType.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningActivatedNode = new SwitchedNode<>(Boolean.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningDetectionModeNode = new SwitchedNode<>(EnumModeDetection.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningStartNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningEndNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningThresholdLevelNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdStraighteningThresholdTypeNode = new SwitchedNode<>(EnumThresholdType.class, selectedTofdToolsKeyNode, activity);

        selectedTofdCalibrationTypeNode = new SwitchedNode<>(EnumTofdCalibrationType.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationCalibratedNode = new SwitchedNode<>(Boolean.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationDetectionModeNode = new SwitchedNode<>(EnumModeDetection.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationStart1Node = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationEnd1Node = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationStart2Node = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationEnd2Node = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationThreshold1LevelNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationThreshold1TypeNode = new SwitchedNode<>(EnumThresholdType.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationThreshold2LevelNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationThreshold2TypeNode = new SwitchedNode<>(EnumThresholdType.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationPcsNode = new SwitchedNumberNode<>(Double.class, selectedTofdToolsKeyNode, activity);
        selectedTofdCalibrationGateIndexNode = new SwitchedNode<>(Integer.class, selectedTofdToolsKeyNode, activity);

        // Visits each salvo index from 0 up to the application's maximum salvo count.
        for (final int salvoIndex : MathUtil.count(GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax())) {
            // Gate indices are 0 to the hardware gate maximum minus one, then 32, then
            // ModelConstants.SYNCHRO_GATE_ID; with a maximum of 8 that is 0..7, 32 and the synchro
            // id, ten keys per salvo.
            for (final int gateIndex : CollectionUtil.join(MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()), Collections.singleton(32), Collections.singleton(ModelConstants.SYNCHRO_GATE_ID))) {
                final GateKey key = new GateKey(salvoIndex, gateIndex);
                // Looked up once per key so all the addRefNode calls below register sub-nodes of
                // the same tool.
                final TofdToolsNode elementNodeAt = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);
                // Straightening registrations: type, activated flag, detection mode, range start
                // and end, threshold level and type.
                selectedTofdToolsModeNode.addRefNode(key, elementNodeAt.getModeNode());
                selectedTofdStraighteningTypeNode.addRefNode(key,elementNodeAt.getStraighteningNode().getTypeNode());
                selectedTofdStraighteningActivatedNode.addRefNode(key,elementNodeAt.getStraighteningNode().getActivatedNode());
                selectedTofdStraighteningDetectionModeNode.addRefNode(key,elementNodeAt.getStraighteningNode().getDetectionModeNode());
                selectedTofdStraighteningStartNode.addRefNode(key,elementNodeAt.getStraighteningNode().getRangeNode().getStartNode());
                selectedTofdStraighteningEndNode.addRefNode(key,elementNodeAt.getStraighteningNode().getRangeNode().getEndNode());
                selectedTofdStraighteningThresholdLevelNode.addRefNode(key,elementNodeAt.getStraighteningNode().getThresholdNode().getLevelNode());
                selectedTofdStraighteningThresholdTypeNode.addRefNode(key,elementNodeAt.getStraighteningNode().getThresholdNode().getTypeNode());

                // Calibration registrations: type, calibrated flag, detection mode, both ranges,
                // both thresholds and the PCS value.
                selectedTofdCalibrationTypeNode.addRefNode(key, elementNodeAt.getCalibrationNode().getTypeNode());
                selectedTofdCalibrationCalibratedNode.addRefNode(key,elementNodeAt.getCalibrationNode().getCalibratedNode());
                selectedTofdCalibrationDetectionModeNode.addRefNode(key,elementNodeAt.getCalibrationNode().getDetectionModeNode());
                selectedTofdCalibrationStart1Node.addRefNode(key,elementNodeAt.getCalibrationNode().getRange1Node().getStartNode());
                selectedTofdCalibrationEnd1Node.addRefNode(key,elementNodeAt.getCalibrationNode().getRange1Node().getEndNode());
                selectedTofdCalibrationStart2Node.addRefNode(key,elementNodeAt.getCalibrationNode().getRange2Node().getStartNode());
                selectedTofdCalibrationEnd2Node.addRefNode(key,elementNodeAt.getCalibrationNode().getRange2Node().getEndNode());
                selectedTofdCalibrationThreshold1LevelNode.addRefNode(key, elementNodeAt.getCalibrationNode().getThreshold1Node().getLevelNode());
                selectedTofdCalibrationThreshold1TypeNode.addRefNode(key, elementNodeAt.getCalibrationNode().getThreshold1Node().getTypeNode());
                selectedTofdCalibrationThreshold2LevelNode.addRefNode(key, elementNodeAt.getCalibrationNode().getThreshold2Node().getLevelNode());
                selectedTofdCalibrationThreshold2TypeNode.addRefNode(key, elementNodeAt.getCalibrationNode().getThreshold2Node().getTypeNode());
                selectedTofdCalibrationPcsNode.addRefNode(key, elementNodeAt.getCalibrationNode().getPCSNode());


                // The gate index node is owned here rather than by the tool node; it starts at 0
                // so calibration gate 1 is the selected one for every key.
                final INode<Integer> node = NodeFactory.getInstance().createExternalNode(0);
                tofdCalibrationGateIndexNodeMap.put(key, node);
                selectedTofdCalibrationGateIndexNode.addRefNode(key, node);
            }
        }

        // Keeps the key in step with the selected salvo and gate ids; both routines unbox the ids
        // to int, so those nodes must hold non-null values whenever a routine runs.
        selectionListener = new PresenterPropertyChangeListener(activity) {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent event) {
                int  salvoId = selectedSalvoIdNode.getValue();
                int gateId = selectedGateIdNode.getValue();
                // The salvo id is used as an index into the rafale list, so it must be a valid
                // position there.
                Rafale rafale = rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoId).getValue();
                // For a salvo that is not in TOFD mode the key is left as it was, so the switched
                // nodes keep showing the last TOFD gate.
                if (ImpactTools.isTOFDMode(rafale)) {
                    GateKey key = new GateKey(salvoId, gateId);
                    selectedTofdToolsKeyNode.setValue(key);
                }
            }

            @Override
            public void entryRoutine() {
                // Unlike the change routine, entry sets the key without checking the TOFD mode of
                // the salvo.
                int  salvoId = selectedSalvoIdNode.getValue();
                int gateId = selectedGateIdNode.getValue();
                GateKey key = new GateKey(salvoId, gateId);
                selectedTofdToolsKeyNode.setValue(key);
            }
        };
        // Both ids trigger the same listener, so a change to either one recomputes the whole key.
        selectedSalvoIdNode.addPropertyChangeListener("value", selectionListener);
        selectedGateIdNode.addPropertyChangeListener("value", selectionListener);
        // Registered with the activity, then run once against it straight away so the listener
        // starts from the current selection instead of waiting for a change.
        activity.addActivityUpdate(selectionListener);
        selectionListener.update(activity);
    }

    public IRONode<Integer> getSelectedSalvoIdNode() {
        return selectedSalvoIdNode;
    }

    public IRONode<Integer> getSelectedGateIdNode() {
        return selectedGateIdNode;
    }

    /**
     * Writable: setting this node directly switches every selected node to the given key.
     */
    public INode<GateKey> getSelectedTofdToolsKeyNode() {
        return selectedTofdToolsKeyNode;
    }

    public INode<EnumTofdToolMode> getSelectedTofdToolsModeNode() {
        return selectedTofdToolsModeNode;
    }

    public INode<EnumTofdStraighteningType> getSelectedTofdStraighteningTypeNode() {
        return selectedTofdStraighteningTypeNode;
    }

    public INode<Boolean> getSelectedTofdStraighteningActivatedNode() {
        return selectedTofdStraighteningActivatedNode;
    }

    public INode<EnumModeDetection> getSelectedTofdStraighteningDetectionModeNode() {
        return selectedTofdStraighteningDetectionModeNode;
    }

    public INumberNode<Double> getSelectedTofdStraighteningStartNode() {
        return selectedTofdStraighteningStartNode;
    }

    public INumberNode<Double> getSelectedTofdStraighteningEndNode() {
        return selectedTofdStraighteningEndNode;
    }

    public INumberNode<Double> getSelectedTofdStraighteningThresholdLevelNode() {
        return selectedTofdStraighteningThresholdLevelNode;
    }

    public INode<EnumThresholdType> getSelectedTofdStraighteningThresholdTypeNode() {
        return selectedTofdStraighteningThresholdTypeNode;
    }

    public INode<EnumTofdCalibrationType> getSelectedTofdCalibrationTypeNode() {
        return selectedTofdCalibrationTypeNode;
    }

    public INode<Boolean> getSelectedTofdCalibrationCalibratedNode() {
        return selectedTofdCalibrationCalibratedNode;
    }

    public INode<EnumModeDetection> getSelectedTofdCalibrationDetectionModeNode() {
        return selectedTofdCalibrationDetectionModeNode;
    }

    /**
     * Returned as the concrete SwitchedNode type rather than as INode, unlike the other getters
     * here.
     */
    public SwitchedNode<GateKey, Integer> getSelectedTofdCalibrationGateIndexNode() {
        return selectedTofdCalibrationGateIndexNode;
    }

    public INumberNode<Double> getSelectedTofdCalibrationStart1Node() {
        return selectedTofdCalibrationStart1Node;
    }

    public INumberNode<Double> getSelectedTofdCalibrationEnd1Node() {
        return selectedTofdCalibrationEnd1Node;
    }

    public INumberNode<Double> getSelectedTofdCalibrationStart2Node() {
        return selectedTofdCalibrationStart2Node;
    }

    public INumberNode<Double> getSelectedTofdCalibrationEnd2Node() {
        return selectedTofdCalibrationEnd2Node;
    }

    public INumberNode<Double> getSelectedTofdCalibrationThreshold1LevelNode() {
        return selectedTofdCalibrationThreshold1LevelNode;
    }

    public INode<EnumThresholdType> getSelectedTofdCalibrationThreshold1TypeNode() {
        return selectedTofdCalibrationThreshold1TypeNode;
    }

    public INumberNode<Double> getSelectedTofdCalibrationThreshold2LevelNode() {
        return selectedTofdCalibrationThreshold2LevelNode;
    }

    public INode<EnumThresholdType> getSelectedTofdCalibrationThreshold2TypeNode() {
        return selectedTofdCalibrationThreshold2TypeNode;
    }

    public INumberNode<Double> getSelectedTofdCalibrationPcsNode() {
        return selectedTofdCalibrationPcsNode;
    }

    /**
     * The accessor is built from the shared trajectory node only; the salvo index serves purely as
     * the cache key, so each salvo reuses one accessor across all three provider kinds.
     */
    private IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoIndex) {
        IRONode<IAxisPositionAccessor> node = scanPositionAccessorNodeMap.get(salvoIndex);
        if (node == null) {
            node = new ScanningPositionAccessorNode(trajectoryNode);
            scanPositionAccessorNodeMap.put(salvoIndex, node);
        }
        return node;
    }


    /**
     * Visible when the edition mode is TofdTools, the tool mode is CALIBRATION and a detection
     * mode has been set; the computation reruns whenever any of those three nodes changes.
     */
    public INode<Boolean> getTofdCalibrationGate1VisibleNode(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        INode<Boolean> node = tofdCalibrationGate1VisibleNodeMap.get(key);
        if (node == null) {
            INode<EditionMode> editionModeNode = DefaultContext.getGlobalContext().getEditionModeNode();
            TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);

            // The dependency list passed to the constructor has to name every node read in
            // computePropertyValue, or a change to an unlisted one would leave the flag stale.
            node = new AComputeNode<Boolean>(Boolean.class, editionModeNode, tofdToolsNode.getModeNode(), tofdToolsNode.getCalibrationNode().getDetectionModeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    EditionMode editionMode = editionModeNode.getValue();
                    EnumTofdToolMode mode = tofdToolsNode.getModeNode().getValue();
                    EnumModeDetection detectionMode = tofdToolsNode.getCalibrationNode().getDetectionModeNode().getValue();
                    return editionMode == EditionMode.TofdTools && mode == EnumTofdToolMode.CALIBRATION && detectionMode != null;
                }
            };

            tofdCalibrationGate1VisibleNodeMap.put(key, node);
        }
        return node;
    }

    /**
     * Draws calibration range 1 with threshold 1 in the GATE_2 colour; the gate is always
     * selectable, and its selected and editable states are both the SelectedNode for index 0.
     */
    public TofdToolsGateNodeProvider getTofdCalibrationGate1NodeProvider(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        TofdToolsGateNodeProvider provider = tofdCalibrationGate1NodeProviderMap.get(key);

        if (provider == null) {
            IRONode<Double> minNode = getMinGateBoundNode(salvoIndex, gateIndex);
            IRONode<Double> maxNode = getMaxGateBoundNode(salvoIndex, gateIndex);

            final TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);
            IRONode<Boolean> selectableNode = NodeFactory.getInstance().getTrueConstNode();
            // The key must be one of those built in the constructor, since the index node is taken
            // from tofdCalibrationGateIndexNodeMap and SelectedNode reads it on every access.
            INode<Boolean> selectedNode = new SelectedNode(tofdCalibrationGateIndexNodeMap.get(key), 0);
            ANode<Color> colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.GATE_2);
            // Start and end time nodes of the provider are the tool's own range nodes, so dragging
            // the gate writes straight into the calibration settings.
            provider = new TofdToolsGateNodeProvider(tofdToolsNode.getCalibrationNode().getRange1Node(),
                    tofdToolsNode.getCalibrationNode().getThreshold1Node(),
                    colorNode,
                    selectableNode,
                    selectedNode,
                    selectedNode,
                    getScanPositionAccessorNode(salvoIndex),
                    minNode,
                    maxNode);
            tofdCalibrationGate1NodeProviderMap.put(key, provider);
        }
        return provider;
    }

    /**
     * Same conditions as gate 1, and additionally the calibration type must be
     * WEDGE_DELAY_AND_PCS, so the second gate only appears for that type.
     */
    public INode<Boolean> getTofdCalibrationGate2VisibleNode(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        INode<Boolean> node = tofdCalibrationGate2VisibleNodeMap.get(key);
        if (node == null) {
            INode<EditionMode> editionModeNode = DefaultContext.getGlobalContext().getEditionModeNode();
            TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);

            // The calibration type node is added to the dependencies because the type check below
            // reads it.
            node = new AComputeNode<Boolean>(Boolean.class, editionModeNode, tofdToolsNode.getModeNode(), tofdToolsNode.getCalibrationNode().getDetectionModeNode(), tofdToolsNode.getCalibrationNode().getTypeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    EditionMode editionMode = editionModeNode.getValue();
                    EnumTofdToolMode mode = tofdToolsNode.getModeNode().getValue();
                    EnumModeDetection detectionMode = tofdToolsNode.getCalibrationNode().getDetectionModeNode().getValue();
                    EnumTofdCalibrationType topologyType = tofdToolsNode.getCalibrationNode().getTypeNode().getValue();
                    return editionMode == EditionMode.TofdTools && mode == EnumTofdToolMode.CALIBRATION && detectionMode != null && topologyType == EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS;
                }
            };
            tofdCalibrationGate2VisibleNodeMap.put(key, node);
        }
        return node;
    }

    /**
     * Mirror of the gate 1 provider using range 2, threshold 2, the GATE_3 colour and selection
     * index 1.
     */
    public TofdToolsGateNodeProvider getTofdCalibrationGate2NodeProvider(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        TofdToolsGateNodeProvider provider = tofdCalibrationGate2NodeProviderMap.get(key);

        if (provider == null) {
            IRONode<Double> minNode = getMinGateBoundNode(salvoIndex, gateIndex);
            IRONode<Double> maxNode = getMaxGateBoundNode(salvoIndex, gateIndex);
            final TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);
            IRONode<Boolean> selectableNode = NodeFactory.getInstance().getTrueConstNode();
            // Shares the index node with the gate 1 provider: selecting this gate writes 1, which
            // turns gate 1's SelectedNode false.
            INode<Boolean> selectedNode = new SelectedNode(tofdCalibrationGateIndexNodeMap.get(key), 1);
            ANode<Color> colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.GATE_3);
            provider = new TofdToolsGateNodeProvider(tofdToolsNode.getCalibrationNode().getRange2Node(),
                    tofdToolsNode.getCalibrationNode().getThreshold2Node(),
                    colorNode,
                    selectableNode,
                    selectedNode,
                    selectedNode,
                    getScanPositionAccessorNode(salvoIndex),
                    minNode,
                    maxNode);
            tofdCalibrationGate2NodeProviderMap.put(key, provider);
        }
        return provider;
    }

    /**
     * Visible when the edition mode is TofdTools, the tool mode is STRAIGHTENING and straightening
     * is not yet activated; the activated flag is unboxed, so it must be non-null.
     */
    public INode<Boolean> getTofdStraighteningGateVisibleNode(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        INode<Boolean> node = tofdStraighteningGateVisibleNodeMap.get(key);
        if (node == null) {
            INode<EditionMode> editionModeNode = DefaultContext.getGlobalContext().getEditionModeNode();
            TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);

            node = new AComputeNode<Boolean>(Boolean.class, editionModeNode, tofdToolsNode.getModeNode(), tofdToolsNode.getStraighteningNode().getActivatedNode()) {
                @Override
                public Boolean computePropertyValue() {
                    EditionMode editionMode = editionModeNode.getValue();
                    EnumTofdToolMode mode = tofdToolsNode.getModeNode().getValue();
                    Boolean active = tofdToolsNode.getStraighteningNode().getActivatedNode().getValue();
                    return editionMode == EditionMode.TofdTools && mode == EnumTofdToolMode.STRAIGHTENING && !active;
                }
            };
            tofdStraighteningGateVisibleNodeMap.put(key, node);
        }
        return node;
    }

    /**
     * Draws the straightening range and threshold in the GATE_5 colour; the gate cannot be
     * selected, and its selected and editable states are a node holding true.
     */
    public TofdToolsGateNodeProvider getTofdStraighteningGateNodeProvider(int salvoIndex, int gateIndex) {
        final GateKey key = new GateKey(salvoIndex, gateIndex);
        TofdToolsGateNodeProvider provider = tofdStraighteningGateNodeProviderMap.get(key);

        if (provider == null) {
            IRONode<Double> minNode = getMinGateBoundNode(salvoIndex, gateIndex);
            IRONode<Double> maxNode = getMaxGateBoundNode(salvoIndex, gateIndex);

            final TofdToolsNode tofdToolsNode = tofdToolsMapNode.getElementNodeAt(salvoIndex, gateIndex);
            // The false constant makes this gate non-selectable, while the true node below keeps
            // it drawn as selected and editable.
            IRONode<Boolean> selectableNode = NodeFactory.getInstance().getFalseConstNode();
            // A writable external node rather than a shared constant, because the provider's
            // selected node must be an INode.
            INode<Boolean> trueNode = NodeFactory.getInstance().createExternalNode(true);
            ANode<Color> colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.GATE_5);
            provider = new TofdToolsGateNodeProvider(tofdToolsNode.getStraighteningNode().getRangeNode(),
                    tofdToolsNode.getStraighteningNode().getThresholdNode(),
                    colorNode, selectableNode,
                    trueNode,
                    trueNode,
                    getScanPositionAccessorNode(salvoIndex),
                    minNode,
                    maxNode);

            tofdStraighteningGateNodeProviderMap.put(key, provider);
        }
        return provider;
    }



    /**
     * Boolean view over a shared integer index: it reads true only when the index equals this
     * node's gateIndex, and writing true stores gateIndex. For example, with the index at 0, the
     * index-0 node reads true and the index-1 node false; setting the index-1 node true stores 1
     * and both readings flip.
     */
    public static class SelectedNode extends ANode<Boolean> {
        private final INode<Integer> selectedGateIndexNode;
        private final int gateIndex;

        public SelectedNode(INode<Integer> selectedGateIndexNode, int gateIndex) {
            super(Boolean.class);
            this.selectedGateIndexNode = selectedGateIndexNode;
            this.gateIndex = gateIndex;
            // Registers the index node as a dependency so listeners on this boolean are told when
            // the index changes.
            addDependency(selectedGateIndexNode);
        }

        @Override
        public IPropertyManager<Boolean> createPropertyManager() {
            return new IPropertyManager<Boolean>() {
                @Override
                public Boolean getPropertyValue() {
                    // Unboxes the index, so the index node must be non-null and hold a value.
                    return selectedGateIndexNode.getValue().intValue() == gateIndex;
                }

                @Override
                public void setPropertyValue(Boolean value) {
                    // Writing false does nothing; a gate becomes unselected only when another gate
                    // writes its own index.
                    if (value) {
                        selectedGateIndexNode.setValue(gateIndex);
                    }
                }
            };
        }
    }

    /**
     * Lower time bound of a gate: for gate 32 it is the salvo acquisition start node; otherwise it
     * is the start of that gate's soundpath range. The casts require the list to hold RafaleNode
     * and PorteNode instances.
     */
    private IRONode<Double> getMinGateBoundNode(int salvoIndex, int gateIndex) {
        final RafaleNode rafaleNode = (RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoIndex);
        if (gateIndex == 32) {
            return rafaleNode.getRafaleParamAcqNode().getDepartNode();
        } else {
            return ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateIndex)).getRangeNode().getSoundpathRangeNode().getStartNode();
        }
    }

    /**
     * Upper time bound, chosen the same way as the lower one: acquisition end node for gate 32,
     * otherwise the end of the gate's soundpath range.
     */
    private IRONode<Double> getMaxGateBoundNode(int salvoIndex, int gateIndex) {
        final RafaleNode rafaleNode = (RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoIndex);
        if (gateIndex == 32) {
            return rafaleNode.getRafaleParamAcqNode().getFinNode();
        } else {
            return ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateIndex)).getRangeNode().getSoundpathRangeNode().getEndNode();
        }
    }

    /**
     * Snapshot of a gate's bounds as {start, end} values rather than live nodes. For gate 32 the
     * end is start plus depth: a start of 10 with a depth of 40 gives {10, 50}.
     */
    private double[] buildGateBounds(int salvoIndex, int gateIndex) {
        final RafaleNode rafaleNode = (RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoIndex);
        if (gateIndex == 32) {
            final RafaleParamAcq rpa = rafaleNode.getRafaleParamAcqNode().getValue();
            return new double[]{rpa.getDepart(), rpa.getDepart() + rpa.getProfondeur()};
        } else {
            // For any other gate both values are read from that gate's soundpath range at call
            // time.
            final PorteNode porteNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateIndex);
            final double start = porteNode.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
            final double end = porteNode.getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
            return new double[]{start, end};
        }
    }

    /**
     * Adapts one soundpath range and one threshold to both the A-scan and D-scan gate provider
     * interfaces; time and threshold values are the tool's own nodes, while per-scan lists and
     * visibility nodes are built on first request.
     */
    static class TofdToolsGateNodeProvider implements IAScanGateGrObjNodeProvider, IDScanGateGrObjNodeProvider {
        private final SoundpathRangeNode rangeNode;
        private final ThresholdNode thresholdNode;

        private final IRONode<Color> colorNode;
        private final IRONode<Boolean> selectableNode;
        private final INode<Boolean> selectedNode;
        private final IRONode<Boolean> editableNode;
        private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
        private final IRONode<Double> startBoundNode;
        private final IRONode<Double> endBoundNode;

        /**
         * These stay null until their getter is first called; releaseResources checks for null
         * before closing the ones it handles.
         */
        private IListNode<Double> scanStartListNode;
        private IListNode<Double> scanEndListNode;
        private IRONode<Boolean> positiveThresholdVisibilityNode;
        private IRONode<Boolean> negativeThresholdVisibilityNode;
        private IRONode<Double> minRangeNode;
        private IRONode<Double> maxRangeNode;
        private IListRONode<Double> scanMinTimeListNode;
        private IListRONode<Double> scanMaxTimeListNode;

        /**
         * editableNode serves as the time editable, threshold editable and general editable node.
         */
        public TofdToolsGateNodeProvider(SoundpathRangeNode rangeNode, ThresholdNode thresholdNode, IRONode<Color> colorNode, IRONode<Boolean> selectableNode, INode<Boolean> selectedNode, IRONode<Boolean> editableNode, IRONode<IAxisPositionAccessor> scanPositionAccessorNode, IRONode<Double> startBoundNode, IRONode<Double> endBoundNode) {
            this.rangeNode = rangeNode;
            this.thresholdNode = thresholdNode;
            this.colorNode = colorNode;
            this.selectableNode = selectableNode;
            this.selectedNode = selectedNode;
            this.editableNode = editableNode;
            this.scanPositionAccessorNode = scanPositionAccessorNode;
            this.startBoundNode = startBoundNode;
            this.endBoundNode = endBoundNode;
        }

        @Override
        public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode() {
            return scanPositionAccessorNode;
        }

        /**
         * Min and max time are the gate bound nodes chosen by getMinGateBoundNode and
         * getMaxGateBoundNode, so they track later edits of the gate or acquisition range.
         */
        @Override
        public IRONode<Double> getMinTimeNode() {
            return startBoundNode;
        }

        @Override
        public IRONode<Double> getMaxTimeNode() {
            return endBoundNode;
        }

        @Override
        public IRONode<Boolean> getTimeEditableNode() {
            return editableNode;
        }

        @Override
        public INode<Double> getStartTimeNode() {
            return rangeNode.getStartNode();
        }

        @Override
        public INode<Double> getEndTimeNode() {
            return rangeNode.getEndNode();
        }

        /**
         * A list that repeats the current start time once per scan position, with the count taken
         * from the accessor; 200 positions give 200 equal entries that all change when the start
         * changes.
         */
        @Override
        public IListNode<Double> getScanStartTimeListNode() {
            if (scanStartListNode == null) {
                final AxisPositionCountNode scanPositionCountNode = new AxisPositionCountNode(scanPositionAccessorNode);
                // Each list gets its own count node, added to that list's internal nodes by the
                // instance initializer.
                scanStartListNode = new NCopyListNode<Double>(getStartTimeNode(), scanPositionCountNode) {
                    {
                        addToInternal(scanPositionCountNode);
                    }
                };
            }
            return scanStartListNode;
        }

        @Override
        public IListNode<Double> getScanEndTimeListNode() {
            // Same construction as the start list, repeating the end time instead.
            if (scanEndListNode == null) {
                final AxisPositionCountNode scanPositionCountNode = new AxisPositionCountNode(scanPositionAccessorNode);
                scanEndListNode = new NCopyListNode<Double>(getEndTimeNode(), scanPositionCountNode) {
                    {
                        addToInternal(scanPositionCountNode);
                    }
                };
            }
            return scanEndListNode;
        }

        @Override
        public IRONode<Double> getMinTimeRangeNode() {
            // Both time range limits are single nodes created on first call: 0 for the minimum and
            // positive infinity for the maximum.
            if (minRangeNode == null) {
                minRangeNode = NodeFactory.getInstance().createExternalNode(0.0);
            }
            return minRangeNode;
        }

        @Override
        public IRONode<Double> getMaxTimeRangeNode() {
            if (maxRangeNode == null) {
                maxRangeNode = NodeFactory.getInstance().createExternalNode(Double.POSITIVE_INFINITY);
            }
            return maxRangeNode;
        }

        @Override
        public IListRONode<Double> getScanMinTimeListNode() {
            // Read-only per-scan copies of the min and max time bounds, built the same way as the
            // start and end lists.
            if (scanMinTimeListNode == null) {
                final AxisPositionCountNode scanPositionCountNode = new AxisPositionCountNode(scanPositionAccessorNode);
                scanMinTimeListNode = new NCopyListRONode<Double>(getMinTimeNode(), scanPositionCountNode) {
                    {
                        addToInternal(scanPositionCountNode);
                    }
                };
            }
            return scanMinTimeListNode;
        }

        @Override
        public IListRONode<Double> getScanMaxTimeListNode() {
            if (scanMaxTimeListNode == null) {
                final AxisPositionCountNode scanPositionCountNode = new AxisPositionCountNode(scanPositionAccessorNode);
                scanMaxTimeListNode = new NCopyListRONode<Double>(getMaxTimeNode(), scanPositionCountNode) {
                    {
                        addToInternal(scanPositionCountNode);
                    }
                };
            }
            return scanMaxTimeListNode;
        }

        @Override
        public IRONode<Double> getMinThresholdNode() {
            // The threshold level is bounded below by the shared zero constant and above by the
            // shared one constant.
            return NodeFactory.getInstance().getZeroConstNode();
        }

        @Override
        public IRONode<Double> getMaxThresholdNode() {
            return NodeFactory.getInstance().getOneConstNode();
        }

        /**
         * The threshold edit flag is the same node as the time edit flag.
         */
        @Override
        public IRONode<Boolean> getThresoldEditableNode() {
            return editableNode;
        }

        @Override
        public INode<Double> getThresholdNode() {
            return thresholdNode.getLevelNode();
        }

        /**
         * ABSOLUTE and POSITIVE show the positive threshold line and NEGATIVE hides it; any other
         * enum value throws, and the type must be non-null for the switch to run.
         */
        @Override
        public IRONode<Boolean> getPositiveThresholdVisibilityNode() {
            if (positiveThresholdVisibilityNode == null) {
                positiveThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, thresholdNode.getTypeNode()) {
                    @Override
                    public Boolean computePropertyValue() {
                        final EnumThresholdType thresholdType = thresholdNode.getTypeNode().getValue();
                        switch (thresholdType) {
                            case ABSOLUTE:
                            case POSITIVE:
                                return true;
                            case NEGATIVE:
                                return false;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    }
                };
            }
            return positiveThresholdVisibilityNode;
        }

        /**
         * Mirror of the positive case: ABSOLUTE and NEGATIVE show the negative line and POSITIVE
         * hides it.
         */
        @Override
        public IRONode<Boolean> getNegativeThresholdVisibilityNode() {
            if (negativeThresholdVisibilityNode == null) {
                negativeThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class, thresholdNode.getTypeNode()) {
                    @Override
                    public Boolean computePropertyValue() {
                        final EnumThresholdType thresholdType = thresholdNode.getTypeNode().getValue();
                        switch (thresholdType) {
                            case ABSOLUTE:
                            case NEGATIVE:
                                return true;
                            case POSITIVE:
                                return false;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    }
                };
            }
            return negativeThresholdVisibilityNode;
        }

        /**
         * Each call returns a new typed external node created from the class alone.
         */
        @Override
        public IRONode<Double> getMinFloatingThresholdNode() {
            return NodeFactory.getInstance().createExternalNode(Double.class);
        }

        @Override
        public INode<Boolean> getSelectedNode() {
            return selectedNode;
        }

        @Override
        public IRONode<Boolean> getSelectableNode() {
            return selectableNode;
        }

        @Override
        public IRONode<Boolean> getEditableNode() {
            return editableNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        /**
         * Peak and unit formatter lookups throw, so callers must not request them from these TOFD
         * gates.
         */
        @Override
        public IRONode<IPeak> getPeakNode() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IUnitFormatter getAmpUnitFormatter() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IUnitFormatter getTofUnitFormatter() {
            throw new UnsupportedOperationException();
        }

        /**
         * Closes the start and end lists and the two visibility nodes if they were built; ones
         * never requested are still null and are skipped.
         */
        @Override
        public void releaseResources() {
            if (scanStartListNode != null) {
                scanStartListNode.close();
            }
            if (scanEndListNode != null) {
                scanEndListNode.close();
            }
            if (positiveThresholdVisibilityNode != null) {
                positiveThresholdVisibilityNode.close();
            }
            if (negativeThresholdVisibilityNode != null) {
                negativeThresholdVisibilityNode.close();
            }
        }
    }
}
