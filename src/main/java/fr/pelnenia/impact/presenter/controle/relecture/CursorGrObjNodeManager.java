package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gestionnaire des noeuds associes a la presentation des curseurs.
 *
 */
public class CursorGrObjNodeManager {
    // Context
    private final ICursorGrObjNodeContext context;

    // Contextes specifiques
    private final INode<ModelMode> modelModeNode;

    // Technique
    private final RefRONode<Boolean> disableNode;

     // Cursor keys
    private final RefNode<Integer> selectedCursorSalvoIdRefNode;
    private final RefNode<Integer> selectedCursorGateIdRefNode;
    private final RefNode<EnumDimension> selectedCursorTypeRefNode;
    private final RefNode<Integer> selectedCursorIndexRefNode;
    private final RefNode<Integer> selectedCursorSkewIdRefNode;

    // Cursor types
    private final RefRONode<Set<EnumDimension>> cursorTypeAvailableSetRefNode;
    private final RefNode<Integer> visibleCursorCountRefNode;
    private final RefNode<Integer> visibleCursorCountRefTOFDNode;

    private final INode<CursorKey> selectedCursorKeyNode;
    private final IRONode<CursorKey> selectedFirstCursorKeyNode;
    private final IRONode<CursorKey> selectedSecondCursorKeyNode;
    private final IRONode<CursorKey> selectedThirdCursorKeyNode;

    private final Map<CursorKey, IRONode<Integer>> raypathInputNodeMap;
    private final Map<CursorKey, IRONode<RayPath3D>> raypathNodeMap;
    private final Map<CursorKey, IRONode<RayPath3D>> raypathDirectNodeMap;
    // Cursors
    private final Map<CursorKey, IRONode<Double>> cursorLinkOffsetNodeMap;
    private final Map<CursorKey, ICursorConverterNode<Double>> cursorConverterNodeMap;
    private final Map<MapKey2<EnumDimension, Integer>, IPropertyValueNode<Double>> cursorRefNodeMap;
    private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
    private final Map<CursorKey, IImpactUnitNode> cursorUnitNodeMap;
    private final Map<EnumDimension, EnumUnit> cursorRawUnitNodeMap;
    private final Map<CursorKey, ConvertedCursorNode<Double, Double>> convertedCursorNodeMap;

    // Cursor priority
    private final IRONode<Integer> firstCursorPriorityNode;
    private final IRONode<Integer> firstRaypathCursorPriorityNode;
    private final IRONode<Integer> secondCursorPriorityNode;
    private final IRONode<Integer> thirdCursorPriorityNode;

    // TOFD
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startMap;
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> stopMap;
    private final Map<MapKey2<Integer, Integer>, IRONode<Double>> stepMap;
    private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
    private final Map<Integer, IRONode<EnumAscanUnit>> mapDepthModeNode;
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, ProjectedRaypathListNode> mapProjectedRayPath;
    private final Map<Integer, IRONode<CaptureGateUtil.EGateRangeType>> mapRangeGateNode;
    // SelectedCursor
    private final SwitchedCursorNode<CursorKey, Double> selectedCursorNode;
    private final SwitchedCursorNode<CursorKey, Double> selectedFirstCursorNode;
    private final SwitchedCursorNode<CursorKey, Double> selectedSecondCursorNode;
    private final SwitchedCursorNode<CursorKey, Double> selectedThirdCursorNode;
    private final SwitchedRONode<CursorKey, EnumUnit> selectedCursorUnitTypeNode;

    // Model
    private final Map<CursorKey, ICursorGrObjNodeProvider> cursorNodeProviderMap;
    private final Map<CursorKey, ITofdCursorGrObjNodeProvider> tofdCursorNodeProviderMap;
    private final Map<CursorKey, IRaypathCursorGrObjNodeProvider> raypathCursorNodeProviderMap;
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathListNodeMap = new HashMap<>();
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathDirectListNodeMap = new HashMap<>();

    // Contextes
    private final Set<IIbstViewContext> viewContextSet;

    // Technique
    private EnumMecaLinkType mecanicalCursorLinkType = EnumMecaLinkType.WITH_OFFSET;
    private boolean gateCursorLinked;
    private boolean shotCursorLinked;
    private boolean depthCursorLinked;

    // Trigger
    private final AMultiInvalidationTrigger cursorTypeTrigger;
    private final Map<CursorKey, NodeLink<Double>> nodeLinkMap;

    /**
     * Constructeur par defaut.
     */
    public CursorGrObjNodeManager() {
        this.context = CursorGrObjNodeContext.get();

        selectedCursorSalvoIdRefNode = new RefNode<>(Integer.class);

        selectedCursorGateIdRefNode = new RefNode<>(Integer.class);
        selectedCursorSkewIdRefNode = new RefNode<>(Integer.class);
        selectedCursorTypeRefNode = new RefNode<>(EnumDimension.class);
        selectedCursorIndexRefNode = new RefNode<>(Integer.class);
        cursorTypeAvailableSetRefNode = new RefRONode<>(null);
        visibleCursorCountRefNode = new RefNode<>(Integer.class);
        visibleCursorCountRefTOFDNode = new RefNode<>(Integer.class);

        mapDepthModeNode = new HashMap<>();
        mapCursorBehaviour = new HashMap<>();
        mapProjectedRayPath = new HashMap<>();
        mapRangeGateNode = new HashMap<>();
        cursorTypeTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                // Runs whenever the set of available cursor types changes. If the set is null or
                // empty, the selected type is left as it is.
                Set<EnumDimension> cursorSet = cursorTypeAvailableSetRefNode.getValue();
                if (null != cursorSet && !cursorSet.isEmpty()) {
                    if (!cursorSet.contains(selectedCursorTypeRefNode.getValue())) {
                        // When the current type is no longer offered, the set's first element
                        // becomes the new type. For a HashSet that choice does not follow the enum
                        // order.
                        EnumDimension dimension = cursorSet.iterator().next();
                        selectedCursorTypeRefNode.setValue(dimension);
                    }
                }

            }
        };
        cursorTypeTrigger.addDependencies(new INodeBinding[]{cursorTypeAvailableSetRefNode});

        selectedCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, selectedCursorIndexRefNode);
        // The first, second and third cursor keys share the salvo, gate, skew and type nodes with
        // the selected key. They differ only in the fixed index 0, 1 or 2, so they follow every
        // change of salvo, gate, skew or type.
        selectedFirstCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(0));
        selectedSecondCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(1));
        selectedThirdCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(2));
        raypathInputNodeMap = new HashMap<>();
        raypathNodeMap = new HashMap<>();
        raypathDirectNodeMap = new HashMap<>();

        cursorLinkOffsetNodeMap = new HashMap<>();
        cursorConverterNodeMap = new HashMap<>();
        cursorRefNodeMap = new HashMap<>();
        cursorNodeMap = new HashMap<>();
        cursorUnitNodeMap = new HashMap<>();
        cursorRawUnitNodeMap = new HashMap<>();
        convertedCursorNodeMap = new HashMap<>();

        // The three numbers passed to createPriorityNode differ only for the raypath variant (0,
        // 1, 2 versus 0, 0, 1). Keep these arguments matched with the cursor index they target.
        firstCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 0, 0, 1);
        firstRaypathCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 0, 1, 2);
        secondCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 1, 0, 1);
        thirdCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 2, 0, 1);

        startMap = new HashMap<>();
        stopMap = new HashMap<>();
        stepMap = new HashMap<>();
        viewContextMap = new HashMap<>();

        // Each switched node looks up the cursor for whatever key its key node currently yields,
        // so it follows the selection without being rebuilt.
        selectedCursorNode = new SwitchedCursorNode<>(Double.class, selectedCursorKeyNode);
        selectedFirstCursorNode = new SwitchedCursorNode<>(Double.class, selectedFirstCursorKeyNode);
        selectedSecondCursorNode = new SwitchedCursorNode<>(Double.class, selectedSecondCursorKeyNode);
        selectedThirdCursorNode = new SwitchedCursorNode<>(Double.class, selectedThirdCursorKeyNode);
        selectedCursorUnitTypeNode = new SwitchedRONode<>(EnumUnit.class, selectedCursorKeyNode);

        cursorNodeProviderMap = new HashMap<>();
        tofdCursorNodeProviderMap = new HashMap<>();
        raypathCursorNodeProviderMap = new HashMap<>();
        viewContextSet = new HashSet<>();
        nodeLinkMap = new HashMap<>();

        // The mode starts as Relecture until setModelMode is called. This matters for
        // getTransducerReferenceNode, which picks its source from this value.
        modelModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.Relecture);
        disableNode = new RefRONode<>(Boolean.class);

        // Raw unit
        CursorGrObjNodeManager.installRawUnit(this.cursorRawUnitNodeMap);
    }

    /**
     * Fills in the raw unit for every EnumDimension. Adding a dimension without a case here makes
     * the constructor throw, which keeps the map complete.
     */
    private static void installRawUnit(Map<EnumDimension, EnumUnit> cursorRawUnitNodeMap) {
        for (EnumDimension dimension : EnumDimension.values()) {
            switch (dimension) {
                case Channel:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Scan:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Increment:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Shot:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case ShotAngle:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Soundpath:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MICROSECONDS);
                    break;
                case Distance:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MILIMETER);
                    break;
                case Depth:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MILIMETER);
                    break;
                case X:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Y:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Z:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Amplitude:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Frequency:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MEGAHERZ);
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }

    public void resetCursor() {
        this.cursorTypeTrigger.invalidate();
    }

    /**
     * Renvoies le context associe.
     *
     * @return le context.
     */
    public ICursorGrObjNodeContext getContext() {
        return context;
    }

    public INode<EditionMode> getEditionModeNode() {
        return getContext().getEditionModeNode();
    }

    public void setModelMode(ModelMode modelMode) {
        modelModeNode.setValue(modelMode);
        context.setModelMode(modelMode);
    }

    public void setDisableNode(IRONode<Boolean> disableNode) {
        this.disableNode.setRefNode(disableNode);
    }

    public RefRONode<Boolean> getDisableNode() {
        return disableNode;
    }

    /**
     * Installe les noeuds associes a la presentation des curseurs.
     */
    public void install(IIbstViewContext context, int skewId) {

        // Everything installed before is torn down first, so calling install a second time
        // replaces the nodes rather than adding to them.
        uninstall();
        // init
        this.disableNode.setRefNode(NodeFactory.getInstance().getFalseConstNode());
        // rafales
        for (Integer salvoId : this.context.getSalvoIdSet()) {
            // portes
            for (Integer gateId : this.context.getGateIdSet(salvoId)) {
                // One install is done per (salvo, gate) pair known to the context, all with the
                // same skew.
                install(context, salvoId, gateId, skewId);
            }
        }
        // The skew is published only after every gate is installed, and the links below run last
        // because they need every cursor node to exist.
        this.context.getSelectedSkewIdNode().setValue(skewId);
        // mecanical link
        linkMecanicalCursorsWithOffset();
        // gate cursor link
        linkGateCursors();
        // shot cursor link
        linkShotCursors();
        linkDepthDistanceCursors();
    }
    public final HashMap<Integer, List<Integer>> skews = new HashMap<>();


    /**
     * Keeps the skews of each salvo in insertion order with no duplicates. The first skew recorded
     * is the one getInstallSkew returns.
     */
    private void setInstallSkew(int salvoId, int skewId ) {
        if (!skews.containsKey(salvoId)) {
            List<Integer> liste = new ArrayList<>();
            liste.add(skewId);
            skews.put(salvoId, liste);
        }else {
            List<Integer> liste = skews.get(salvoId);
            if(!liste.contains(skewId)) {
                liste.add(skewId);
            }
        }
    }

    private int getInstallSkew(int salvoId) {
        List<Integer> liste = skews.get(salvoId);
        // A salvo with no recorded skew falls back to skew 0.
        return null != liste ? liste.get(0) : 0;
    }


    private IRONode<EnumAscanUnit> buildDepthModeNode(RafaleNode rafaleNode) {
        return new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class,
                DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode(), // Ajout de la preference (ascan mouse mode)
                modelModeNode,
                rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {
            @Override
            public EnumAscanUnit computePropertyValue() {
                ModelMode currentModelMode = modelModeNode.getValue();
                // TFM salvos are handled first. In PrepVerif modes they give TOF or SOUNDPATH,
                // following the preference. In any other mode they give TRUEDEPTH, whatever the
                // preference.
                if (rafaleNode.getIsTfmNode().getValue()) {
                    if (currentModelMode.isPrepVerif()) {
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                            return EnumAscanUnit.TOF;
                        } else {
                            return EnumAscanUnit.SOUNDPATH;
                        }
                    } else {
                        return EnumAscanUnit.TRUEDEPTH;
                    }
                } else {
                    // Salvos imported with CIVA laws always give TOF. They skip the TOFD and mode
                    // rules below.
                    if (ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                        return EnumAscanUnit.TOF;
                    }
                }
                // TOFD mode only allows TOF or SOUNDPATH. A TRUEDEPTH preference is reported as
                // SOUNDPATH.
                if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
                    if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                        return EnumAscanUnit.TOF;
                    } else {
                        return EnumAscanUnit.SOUNDPATH;
                    }
                }
                switch (currentModelMode) {
                    case Calibration_Bart_Conv:
                    case Calibration_Bart_ExRy:
                    case Calibration_Bart_IO:
                    case Calibration_Bart_PA:
                        return EnumAscanUnit.TOF;
                    // These modes cannot show depth. Any preference other than TOF becomes
                    // SOUNDPATH.
                    case PrepVerif_Equilibrage:
                    case PrepVerif_VerificationCaleVitesse:
                    case PrepVerif_VerificationSabotVitesse:
                    case PrepVerif_VerificationSabotAngleHauteur:
                    case Calibration_BeamBalancing:
                    case Calibration_AmplitudeManual:
                    case Calibration_AmplitudeMultiTCG:
                    case Calibration_AmplitudeMultiAVG:
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                            return EnumAscanUnit.TOF;
                        } else {
                            return EnumAscanUnit.SOUNDPATH;
                        }
                    case PrepVerif_ZeroCalibration:
                        // Zero calibration turns a TRUEDEPTH preference into SOUNDPATH. Any other
                        // preference is kept.
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH) {
                            return EnumAscanUnit.SOUNDPATH;
                        } else {
                            return DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
                        }
                    default:
                        return DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
                }
            }
        };
    }

    private ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(int index) {
        RafaleNode rafaleNode = context.getRafaleNode(index);

        // In Relecture mode the transducer reference comes from the analysis offsets. In any other
        // mode it comes from the motion references.
        if (modelModeNode.getValue().isRelecture()) {
            return context.getAnalysisOffsetNode()
                    .getMapTransducerReferenceNode()
                    .getElementNode(rafaleNode.getTransducerEmissionNode());
        }

        return context.getMotionNode().getReferencesNode()
                .getMapTransducerReferenceNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode());
    }

    public void install(IIbstViewContext context, int salvoId, int gateId) {
        // This overload always uses skew 0.
        install(context, salvoId, gateId, 0);
    }

}
