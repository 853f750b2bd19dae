package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.EnumTypeOndeNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds and caches the cursor nodes and their graphic providers. The caches are keyed by salvo,
 * gate, skew, dimension and cursor index, and all of them are released in uninstall.
 */
public class CursorGrObjNodeManager {

    /**
     * Editable node: true while the disable node is false
     */
    private static class EditableNode extends AComputeNode<Boolean> {

        private final IRONode<Boolean> disableNode;

        public EditableNode(IRONode<Boolean> disableNode) {
            super(Boolean.class, disableNode);
            this.disableNode = disableNode;
        }

        @Override
        public Boolean computePropertyValue() {
            return !disableNode.getValue();
        }
    }

    /**
     * Maps a salvo id to its skew ids. This map is public and is cleared on uninstall.
     */
    public final HashMap<Integer, List<Integer>> skews = new HashMap<Integer, List<Integer>>();

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startMap;

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> stopMap;

    private final Map<MapKey2<Integer, Integer>, IRONode<Double>> stepMap;

    private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;

    /**
     * map of cursor behaviours
     */
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;

    /**
     * disable node
     */
    private final RefRONode<Boolean> disableNode;

    /**
     * selected cursor salvo id
     */
    private final RefNode<Integer> selectedCursorSalvoIdRefNode;

    private final RefNode<Integer> selectedCursorGateIdRefNode;

    /**
     * Selected Cursor type referenceNode
     */
    private final RefNode<EnumDimension> selectedCursorTypeRefNode;

    /**
     * selected cursor index (0, 1 or 2)
     */
    private final RefNode<Integer> selectedCursorIndexRefNode;

    /**
     * Id of the skew of the selected cursor.
     */
    private final RefNode<Integer> selectedCursorSkewIdRefNode;

    /**
     * node of available cursor types
     */
    private final RefRONode<Set<EnumDimension>> cursorTypeAvailableSetRefNode;

    /**
     * node of the visible cursor count
     */
    private final RefNode<Integer> visibleCursorCountRefNode;

    /**
     * Visible cursor count used when the salvo is in TOFD mode.
     */
    private final RefNode<Integer> visibleCursorCountRefTOFDNode;

    /**
     * selected cursor key node
     */
    private final INode<CursorKey> selectedCursorKeyNode;

    /**
     * Scan raypath list node map
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathListNodeMap = new HashMap<MapKey2<Integer, Integer>, IListRONode<RayPath3D>>();

    /**
     * Direct Raypath node map
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathDirectListNodeMap = new HashMap<MapKey2<Integer, Integer>, IListRONode<RayPath3D>>();

    /**
     * cursor raw node map
     */
    private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;

    /**
     * map of node link
     */
    private final Map<CursorKey, NodeLink<Double>> nodeLinkMap;

    /**
     * cursor converter node map
     */
    private final Map<CursorKey, ICursorConverterNode<Double>> cursorConverterNodeMap;

    /**
     * cursor unit node map
     */
    private final Map<CursorKey, IImpactUnitNode> cursorUnitNodeMap;

    /**
     * cursor raw unit node map
     */
    private final Map<EnumDimension, EnumUnit> cursorRawUnitNodeMap;

    /**
     * converted cursor node map
     */
    private final Map<CursorKey, ConvertedCursorNode<Double, Double>> convertedCursorNodeMap;

    /**
     * selected cursor node
     */
    private final SwitchedCursorNode<CursorKey, Double> selectedCursorNode;
    /**
     * first cursor node
     */
    private final SwitchedCursorNode<CursorKey, Double> selectedFirstCursorNode;
    /**
     * second cursor node
     */
    private final SwitchedCursorNode<CursorKey, Double> selectedSecondCursorNode;
    /**
     * third cursor node
     */
    private final SwitchedCursorNode<CursorKey, Double> selectedThirdCursorNode;

    /**
     * selected cursor unit type node
     */
    private final SwitchedRONode<CursorKey, EnumUnit> selectedCursorUnitTypeNode;

    /**
     * cursor node provider map
     */
    private final Map<CursorKey, ICursorGrObjNodeProvider> cursorNodeProviderMap;

    /**
     * raypath cursor node provider map
     */
    private final Map<CursorKey, IRaypathCursorGrObjNodeProvider> raypathCursorNodeProviderMap;

    /**
     * tofd cursor node provider map
     */
    private final Map<CursorKey, ITofdCursorGrObjNodeProvider> tofdCursorNodeProviderMap;

    /**
     * projected raypath nodes
     */
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, ProjectedRaypathListNode> mapProjectedRayPath;

    /**
     * depth mode nodes
     */
    private final Map<Integer, IRONode<EnumAscanUnit>> mapDepthModeNode;

    /**
     * gate range type nodes
     */
    private final Map<Integer, IRONode<CaptureGateUtil.EGateRangeType>> mapRangeGateNode;

    /**
     * cursor link offset node map
     */
    private final Map<CursorKey, IRONode<Double>> cursorLinkOffsetNodeMap;

    /**
     * raypath node map
     */
    private final Map<CursorKey, IRONode<RayPath3D>> raypathNodeMap;

    /**
     * direct Raypath node
     */
    private final Map<CursorKey, IRONode<RayPath3D>> raypathDirectNodeMap;

    /**
     * Node of selected raypath input node
     */
    private final Map<CursorKey, IRONode<Integer>> raypathInputNodeMap;

    private final ICursorGrObjNodeContext context;

    /**
     * Unlinks all cursors and releases every node held by this manager
     */
    public void uninstall() {
        // Cursors are unlinked before the nodes they use are closed, so no link is left pointing
        // at a closed node.
        unlinkMecanicalCursors();
        unlinkGateCursors();
        unlinkShotCursors();
        unlinkDepthDistanceCursors();
        releaseAllViewContext();
        mapDepthModeNode.values().forEach(node -> node.close());
        mapDepthModeNode.clear();
        mapRangeGateNode.values().forEach(node -> node.close());
        mapRangeGateNode.clear();
        selectedCursorSalvoIdRefNode.resetRefNode();
        selectedCursorGateIdRefNode.resetRefNode();
        selectedCursorTypeRefNode.resetRefNode();
        selectedCursorIndexRefNode.resetRefNode();
        selectedCursorSkewIdRefNode.resetRefNode();
        cursorTypeAvailableSetRefNode.resetRefNode();
        visibleCursorCountRefNode.resetRefNode();
        visibleCursorCountRefTOFDNode.resetRefNode();
        context.release();
        // Node links are unlinked before the raw and converted cursor nodes they join are closed.
        for (NodeLink<Double> link : nodeLinkMap.values()) {
            link.unlink();
        }
        nodeLinkMap.clear();
        for (IImpactUnitNode node : cursorUnitNodeMap.values()) {
            node.close();
        }
        cursorUnitNodeMap.clear();
        for (PropertyCursorNode<Double> node : cursorNodeMap.values()) {
            // The bidirectional sibling bindings are dropped before close, so closed nodes stay
            // out of other cursors' index bindings.
            node.getPropertyIndexNode().unbindBidirectionalSiblings();
            node.close();
        }
        cursorNodeMap.clear();
        for (Map.Entry<CursorKey, ConvertedCursorNode<Double, Double>> entry : convertedCursorNodeMap.entrySet()) {
            CursorKey key = entry.getKey();
            ConvertedCursorNode<Double, Double> convertedNode = entry.getValue();
            // Each key is removed from every switched cursor node before its converted node is
            // closed. This keeps the selection nodes from resolving to a closed node.
            selectedCursorNode.removeRefNode(key);
            selectedFirstCursorNode.removeRefNode(key);
            selectedSecondCursorNode.removeRefNode(key);
            selectedThirdCursorNode.removeRefNode(key);
            selectedCursorUnitTypeNode.removeRefNode(key);
            convertedNode.close();
        }
        convertedCursorNodeMap.clear();
        for (ICursorConverterNode<Double> node : cursorConverterNodeMap.values()) {
            node.close();
        }
        cursorConverterNodeMap.clear();
        for (IRONode<Integer> node : raypathInputNodeMap.values()) {
            node.close();
        }
        raypathInputNodeMap.clear();
        for (IRONode<?> node : scanRaypathListNodeMap.values()) {
            node.close();
        }
        scanRaypathListNodeMap.clear();
        for (IRONode<?> node : scanRaypathDirectListNodeMap.values()) {
            node.close();
        }
        scanRaypathDirectListNodeMap.clear();
        for (IRONode<RayPath3D> node : raypathNodeMap.values()) {
            node.close();
        }
        raypathNodeMap.clear();
        for (IRONode<RayPath3D> node : raypathDirectNodeMap.values()) {
            node.close();
        }
        raypathDirectNodeMap.clear();
        // Selected nodes are closed in a separate pass before any provider releases its resources.
        for (ICursorGrObjNodeProvider provider : cursorNodeProviderMap.values()) {
            provider.getSelectedNode().close();
        }
        for (ICursorGrObjNodeProvider provider : cursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        cursorNodeProviderMap.clear();
        for (ITofdCursorGrObjNodeProvider provider : tofdCursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        tofdCursorNodeProviderMap.clear();
        for (IRaypathCursorGrObjNodeProvider provider : raypathCursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        raypathCursorNodeProviderMap.clear();
        disableNode.resetRefNode();
        for (IRONode<Double> node : cursorLinkOffsetNodeMap.values()) {
            node.close();
        }
        cursorLinkOffsetNodeMap.clear();
        for (CursorBehaviourUtil.ICursorBehaviour behaviour : mapCursorBehaviour.values()) {
            behaviour.release();
        }
        mapCursorBehaviour.clear();
        for (ProjectedRaypathListNode node : mapProjectedRayPath.values()) {
            node.close();
        }
        mapProjectedRayPath.clear();
        // View contexts were already released above, so only the map entries are dropped here.
        viewContextMap.clear();
        startMap.values().forEach(node -> node.close());
        startMap.clear();
        stopMap.values().forEach(node -> node.close());
        stopMap.clear();
        stepMap.values().forEach(node -> node.close());
        stepMap.clear();
        skews.clear();
    }

    public INode<CursorKey> getSelectedCursorKeyNode() {
        return selectedCursorKeyNode;
    }

    public INode<Integer> getSelectedCursorSalvoIdNode() {
        return selectedCursorSalvoIdRefNode;
    }

    public INode<Integer> getSelectedCursorGateIdNode() {
        return selectedCursorGateIdRefNode;
    }

    public INode<Integer> getSelectedCursorSkewIdNode() {
        return selectedCursorSkewIdRefNode;
    }

    public INode<EnumDimension> getSelectedCursorTypeNode() {
        return selectedCursorTypeRefNode;
    }

    public INode<Integer> getSelectedCursorIndexNode() {
        return selectedCursorIndexRefNode;
    }

    public IRONode<Set<EnumDimension>> getCursorTypeAvailableSetNode() {
        return cursorTypeAvailableSetRefNode;
    }

    public INode<Integer> getVisibleCursorCountNode() {
        return visibleCursorCountRefNode;
    }

    public INode<Integer> getVisibleCursorCountTOFDNode() {
        return visibleCursorCountRefTOFDNode;
    }

    /**
     * Index 0 is the first of the three cursors; null is returned when no cursor exists for the
     * key.
     */
    public ICursorNode<Double> getFirstRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        return cursorNodeMap.get(key);
    }

    public ICursorNode<Double> getSecondRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 1);
        return cursorNodeMap.get(key);
    }

    public ICursorNode<Double> getThirdRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 2);
        return cursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getFirstCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        return convertedCursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getSecondCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 1);
        return convertedCursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getThirdCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 2);
        return convertedCursorNodeMap.get(key);
    }

    /**
     * The unit node is looked up for index 0 only, so all three cursors of a dimension share the
     * first cursor's unit. Null is returned when no unit node exists.
     */
    public IRONode<EnumUnit> getCursorUnitTypeNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        if (cursorUnitNodeMap.get(key) != null) {
            return cursorUnitNodeMap.get(key).getUnitTypeNode();
        }
        return null;
    }

    public IRONode<EnumUnit> getCursorUnitTypeNode(int salvoId, int gateId, EnumDimension dimension) {
        // The skew used is the install skew of the salvo.
        return getCursorUnitTypeNode(salvoId, gateId, getInstallSkew(salvoId), dimension);
    }

    /**
     * Null when no raw unit is registered for the dimension.
     */
    public EnumUnit getCursorRawUnitType(EnumDimension dimension) {
        return cursorRawUnitNodeMap.get(dimension);
    }

    public ICursorNode<Double> getSelectedCursorNode() {
        return selectedCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedFirstCursorNode() {
        return selectedFirstCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedSecondCursorNode() {
        return selectedSecondCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedThirdCursorNode() {
        return selectedThirdCursorNode;
    }

    public SwitchedRONode<CursorKey, EnumUnit> getSelectedCursorUnitTypeNode() {
        return selectedCursorUnitTypeNode;
    }

    /**
     * Created on first request and cached from then on; see getCursorNodeProvider.
     */
    public ICursorGrObjNodeProvider getFirstCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 0);
    }

    public ICursorGrObjNodeProvider getSecondCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 1);
    }

    public ICursorGrObjNodeProvider getThirdCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 2);
    }

    /**
     * Returns the cursor node provider of the key, creating and caching it on first request
     */
    private ICursorGrObjNodeProvider getCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension, int index) {
        // Providers are cached per key, so later calls return the same instance. A new provider is
        // built only when none is cached for this exact salvo, gate, skew, dimension and index.
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
        ICursorGrObjNodeProvider provider = cursorNodeProviderMap.get(key);
        if (provider == null) {
            // This can be null when no raw cursor exists for the key. The provider is still built
            // and cached with the null node.
            IAdjustableNode<Double> cursorNode = cursorNodeMap.get(key);
            ANode dimensionNode = NodeFactory.getInstance().createExternalNode(dimension);
            IImpactUnitNode unitNode = cursorUnitNodeMap.get(key);
            CursorSelectedNode selectedNode = new CursorSelectedNode(selectedCursorKeyNode, key, context.getEditionModeNode());
            // Two separate editable nodes are built on the same disable node, so each can be
            // closed or listened to on its own. Both are true exactly while the disable node is
            // false.
            EditableNode editableNode = new EditableNode(disableNode);
            EditableNode safeEditableNode = new EditableNode(disableNode);
            ANode colorNode;
            ANode shadowColorNode;
            // The index picks the colour pair: 0 uses CURSOR_1, 1 uses CURSOR_2 and 2 uses
            // CURSOR_3. Any other index throws before anything is cached.
            switch (index) {
                case 0:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1_SHADOW);
                    break;
                case 1:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2_SHADOW);
                    break;
                case 2:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3_SHADOW);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // The TOFD flag is read once from the salvo's current value and passed to the visible
            // node as a fixed value. A provider cached earlier keeps the mode that held when it
            // was created.
            boolean tofdMode = ImpactTools.isTOFDMode(context.getRafaleNode(salvoId).getValue());
            // The visible node gets both the standard and the TOFD visible-count nodes, so it can
            // pick one according to the mode flag.
            VisibleNode visibleNode = new VisibleNode(index, visibleCursorCountRefNode, visibleCursorCountRefTOFDNode, tofdMode);
            provider = new CursorNodeProvider(cursorNode, dimensionNode, unitNode, selectedNode, editableNode, safeEditableNode, colorNode, shadowColorNode,
                    visibleNode);
            cursorNodeProviderMap.put(key, provider);
        }
        return provider;
    }

    public IRaypathCursorGrObjNodeProvider getFirstRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 0);
    }

    public IRaypathCursorGrObjNodeProvider getSecondRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 1);
    }

    public IRaypathCursorGrObjNodeProvider getThirdRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 2);
    }

    /**
     * Returns the TOFD cursor node provider of the key, creating and caching it on first request.
     * Calibration values come from the TOFD tools when they are set and calibrated, otherwise from the salvo calibration.
     */
    public ITofdCursorGrObjNodeProvider getTofdCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension,
            int index) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
        ITofdCursorGrObjNodeProvider provider = tofdCursorNodeProviderMap.get(key);
        // Everything below is wired only on first request for the key. The dependency graph
        // therefore stays tied to the salvo, gate and TOFD tools nodes that were current at that
        // time.
        if (provider == null) {
            RafaleNode rafaleNode = context.getRafaleNode(salvoId);
            CalibrationTofdConvNode calibTofdNode = rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
            TrajectoryAxisNode firstAxisNode = context.getMotionNode().getTrajectoryNode().getFirstAxisNode();
            AnalysisTransducerReferenceNode elementNode = context.getAnalysisOffsetNode()
                    .getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
            EnumTypeOndeNode typeOndeNode = rafaleNode.getTransducerEmissionNode().getSabotNode()
                    .getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode();
            MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
            TofdToolsNode tofdToolsNode = context.getTofdToolsNode(salvoId, gateId);
            // Calibration is valid only on an Encoded first trajectory axis. When TOFD tools are
            // set, their own calibrated flag decides. Otherwise the salvo's TOFD calibration flag
            // decides.
            AComputeNode<Boolean> calibrationValidNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    // The tools node itself is a dependency, so the result is recomputed when
                    // tools appear or vanish, as well as when a calibrated flag changes.
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getCalibratedNode());
                    addDependency(calibTofdNode.getCalibratedNode());
                    addDependency(firstAxisNode.getTypeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    if (tofdToolsNode.getValue() != null) {
                        return firstAxisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue();
                    }
                    return firstAxisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                            && calibTofdNode.getCalibratedNode().getValue().booleanValue();
                }
            };
            DoublePropertyNode orientationNode = elementNode.getOrientationNode();
            // The wave speed is switched on the wave type. A null type falls back to the
            // longitudinal speed, the same as ONDE_L.
            SwitchedRONode<EnumTypeOnde, Double> celerityNode = new SwitchedRONode<EnumTypeOnde, Double>(Double.class, typeOndeNode) {
                {
                    addRefNode(null, materiauNode.getVitesseOndeLNode());
                    addRefNode(EnumTypeOnde.ONDE_L, materiauNode.getVitesseOndeLNode());
                    addRefNode(EnumTypeOnde.ONDE_T, materiauNode.getVitesseOndeTNode());
                }
            };
            // PCS is taken from the TOFD tools only when tools are set and calibrated. Otherwise
            // the computed PCS of the salvo calibration is used. Note that the tools' calibrated
            // flag is not among the listed dependencies.
            AComputeNode<Double> pcsNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getPCSNode());
                    addDependency(calibTofdNode.getComputedPCSNode());
                }

                @Override
                public Double computePropertyValue() {
                    if (tofdToolsNode.getValue() != null
                            && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue()) {
                        return tofdToolsNode.getCalibrationNode().getPCSNode().getValue();
                    }
                    return calibTofdNode.getComputedPCSNode().getValue();
                }
            };
            // TD follows the same selection rule as PCS: tools values only when tools are set and
            // calibrated, otherwise the salvo calibration's computed TD.
            AComputeNode<Double> tdNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getTDNode());
                    addDependency(calibTofdNode.getComputedTDNode());
                }

                @Override
                public Double computePropertyValue() {
                    if (tofdToolsNode.getValue() != null
                            && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue()) {
                        return tofdToolsNode.getCalibrationNode().getTDNode().getValue();
                    }
                    return calibTofdNode.getComputedTDNode().getValue();
                }
            };
            ANode colorNode;
            // Only the plain colour is chosen here; TOFD cursors get no shadow colour. An index
            // outside 0 to 2 throws before anything is cached.
            switch (index) {
                case 0:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
                    break;
                case 1:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
                    break;
                case 2:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            provider = new TofdCursorNodeProvider(calibrationValidNode, orientationNode, tdNode, pcsNode, celerityNode, colorNode);
            tofdCursorNodeProviderMap.put(key, provider);
        }
        return provider;
    }
}
