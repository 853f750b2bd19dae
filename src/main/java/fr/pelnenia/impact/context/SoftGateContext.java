/*
 * Builds a graph of reactive nodes for the soft gate selected in gateNodeManager. The nodes expose
 * the gate's bounds in soundpath, true depth and 2D distance and depth, plus its threshold level,
 * its units and the raypath it is measured along; each bound is limited by the time window of the
 * selected gate and shot. Per-gate sources sit behind SwitchedRONode instances keyed by GateKey
 * and created empty, so any getter can run at any time, but those switches only get references
 * when entry() runs, and leave() removes or closes them. entry() also snapshots every soft gate;
 * undo() writes the snapshot back, and isModified() and needRebuild() compare it with the live
 * soft gate map.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.MaxNumberNode;
import fr.pelnenia.impact.core.node.MinNumberNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeUtil;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SoftGateMapNode;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.core.node.operators.SubtractionNode;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.SoftRaypathDirectListNode;
import fr.pelnenia.impact.presenter.controle.SynchronizedRaypathNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.converter.node.ImperialUnitConverterNode;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jdesktop.beansbinding.Converter;

/**
 * Each cached node field below stays null until its getter first runs and is then reused; leave()
 * never resets these fields, so the same graph serves every later entry() and leave() cycle.
 */
public class SoftGateContext implements IGateContext {

    /**
     * Source of the salvo ids, gate ids and first shot cursors that entry() turns into shot index
     * references.
     */
    private final CursorGrObjNodeManager cursorNodeManager;
    /**
     * Supplies the selected gate key, salvo id and gate node that the getters read, the per-gate
     * min and max time lists, and the salvo and gate ids that entry() and leave() both loop over.
     */
    private final GateGrObjNodeManager<SoftGate> gateNodeManager;
    /**
     * Activity passed to many of the nodes built here; switched and compute nodes also add
     * themselves to it through addActivityUpdate in their initializers.
     */
    private final IActivity activity;

    public SoftGateContext(CursorGrObjNodeManager cursorNodeManager, GateGrObjNodeManager<SoftGate> gateNodeManager, IActivity activity) {
        this.cursorNodeManager = cursorNodeManager;
        this.gateNodeManager = gateNodeManager;
        this.activity = activity;
    }

    @Override
    public PreferencesNode getPreferencesNode() {
        // Preferences come from the global context, not from this instance, so every context reads
        // the same preference units.
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }

    /**
     * Built on first use and shared by the threshold node.
     */
    private IRONode<? extends Converter<Double, Double>> ampConverterNode;
    private IRONode<? extends Converter<Double, Double>> getAmpConverterNode() {
        if (ampConverterNode == null) {
            // The converter follows the current salvo's amplitude unit from the global context,
            // paired with the factory's one constant node.
            AmplitudeImpactUnitNode ampImpactUnitNode = new AmplitudeImpactUnitNode(
                    DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode(),
                    NodeFactory.getInstance().getOneConstNode());
            ampConverterNode = new UnitConverterNode(ampImpactUnitNode);
        }
        return ampConverterNode;
    }

    /**
     * Cached because getRafaleNode() asks the factory for a property node on every call; this
     * keeps one raypath input node over the selected salvo.
     */
    private IRONode<Integer> raypathInputNode;
    private IRONode<Integer> getRaypathInputNode() {
        if (raypathInputNode == null) {
            raypathInputNode = new RaypathInputNode(getRafaleNode());
        }
        return raypathInputNode;
    }

    private IListRONode<RayPath3D> raypathListNode;
    private IListRONode<RayPath3D> getRaypathListNode() {
        if (raypathListNode == null) {
            // The raypath list comes from the selected gate's provider, resolved against the
            // parametric piece; the min and max distance and depth nodes scan the whole list.
            PieceParametriqueNode pieceNode = getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            raypathListNode = new SoftRaypathDirectListNode(getSelectedRaypathProviderNode(), pieceNode);
        }
        return raypathListNode;
    }

    /**
     * Starts with no references: entry() adds one external provider node per control and gate id,
     * and leave() removes them all.
     */
    private SwitchedRONode<GateKey, IRaypathProvider> selectedRaypathProviderNode;
    private SwitchedRONode<GateKey, IRaypathProvider> getSelectedRaypathProviderNode() {
        if (selectedRaypathProviderNode == null) {
            selectedRaypathProviderNode = new SwitchedRONode<GateKey, IRaypathProvider>(IRaypathProvider.class, gateNodeManager.getSelectedGateKeyNode(), activity) {
                {
                    // The anonymous subclass exists only to call addActivityUpdate at
                    // construction; the min time, max time and shot index switches use the same
                    // pattern.
                    SoftGateContext.this.activity.addActivityUpdate(this);
                }
            };
        }
        return selectedRaypathProviderNode;
    }

    private IRONode<RayPath3D> raypathNode;
    @Override
    public IRONode<RayPath3D> getRaypathNode() {
        // Picks the raypath at the selected gate's shot index in the raypath list.
        if (raypathNode == null) {
            raypathNode = new ListElementRONode<RayPath3D>(RayPath3D.class, getRaypathListNode(), getShotIndexNode());
        }
        return raypathNode;
    }

    /**
     * Pairs that raypath with the selected salvo's raypath input; the synchronized soundpath start
     * and end nodes use it in place of the plain raypath.
     */
    private IRONode<RayPath3D> synchronizedRaypathNode;
    @Override
    public IRONode<RayPath3D> getSynchronizedRaypathNode() {
        if (synchronizedRaypathNode == null) {
            synchronizedRaypathNode = new SynchronizedRaypathNode(getRaypathNode(), getRaypathInputNode());
        }
        return synchronizedRaypathNode;
    }

    private SwitchedRONode<GateKey, Double> minTimeNode;
    private SwitchedRONode<GateKey, Double> getMinTimeNode() {
        // Start time of the selected gate at the current shot; entry() registers, for each salvo
        // and gate, an element of that gate's min time list indexed by the shot index node.
        if (minTimeNode == null) {
            minTimeNode = new SwitchedRONode<GateKey, Double>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                }
            };
        }
        return minTimeNode;
    }

    private SwitchedRONode<GateKey, Double> maxTimeNode;
    private SwitchedRONode<GateKey, Double> getMaxTimeNode() {
        // Same scheme over the gate's max time list; together with the min time it forms the
        // window that bounds the gate.
        if (maxTimeNode == null) {
            maxTimeNode = new SwitchedRONode<GateKey, Double>(Double.class, gateNodeManager.getSelectedGateKeyNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                }
            };
        }
        return maxTimeNode;
    }

    private IRONode<Double> minDistanceNode;

    /**
     * Gives the smallest distance over all raypaths at the gate's min time, so a gate start is
     * compared against the nearest path.
     */
    @Override
    public IRONode<Double> getMinDistanceNode() {
        if (minDistanceNode == null) {
            minDistanceNode = new AComputeNode<Double>(Double.class, activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                    // The two dependencies make the value recompute when the raypath list or the
                    // min time changes.
                    addDependency(getRaypathListNode());
                    addDependency(getMinTimeNode());
                }

                @Override
                public Double computePropertyValue() {
                    List<RayPath3D> raypaths = getRaypathListNode().getValue();
                    Double time = getMinTimeNode().getValue();
                    // A missing min time gives null, so there is no bound rather than a distance.
                    if (time == null) {
                        return null;
                    }
                    // Because the scan starts at positive infinity, an empty list, or one holding
                    // only null raypaths, returns Double.POSITIVE_INFINITY, not null.
                    double minDistance = Double.POSITIVE_INFINITY;
                    for (RayPath3D raypath: raypaths) {
                        if (raypath != null) {
                            // Example: raypaths giving 12.0 and 8.5 at this time yield 8.5.
                            double distance = UVGateAlgo.computeCartesianDistance(raypath, time);
                            minDistance = Math.min(minDistance, distance);
                        }
                    }
                    return minDistance;
                }
            };
        }
        return minDistanceNode;
    }

    private IRONode<Double> maxDistanceNode;

    /**
     * Gives the largest distance over all raypaths, measured at the max time; paired with the min
     * distance, it spans the nearest point at the gate start to the farthest at its end.
     */
    @Override
    public IRONode<Double> getMaxDistanceNode() {
        if (maxDistanceNode == null) {
            maxDistanceNode = new AComputeNode<Double>(Double.class, activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                    addDependency(getRaypathListNode());
                    addDependency(getMaxTimeNode());
                }

                @Override
                public Double computePropertyValue() {
                    List<RayPath3D> raypaths = getRaypathListNode().getValue();
                    Double time = getMaxTimeNode().getValue();
                    // A missing max time gives null.
                    if (time == null) {
                        return null;
                    }
                    // An empty list, or one with only null raypaths, returns
                    // Double.NEGATIVE_INFINITY.
                    double maxDistance = Double.NEGATIVE_INFINITY;
                    for (RayPath3D raypath: raypaths) {
                        if (raypath != null) {
                            // Example: 12.0 and 8.5 give 12.0.
                            double distance = UVGateAlgo.computeCartesianDistance(raypath, time);
                            maxDistance = Math.max(maxDistance, distance);
                        }
                    }
                    return maxDistance;
                }
            };
        }
        return maxDistanceNode;
    }

    private IRONode<Double> minDepthNode;

    /**
     * Same scan as getMinDistanceNode, but measuring computeCartesianDepth at the min time and
     * keeping the smallest value.
     */
    @Override
    public IRONode<Double> getMinDepthNode() {
        if (minDepthNode == null) {
            minDepthNode = new AComputeNode<Double>(Double.class, activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                    addDependency(getRaypathListNode());
                    addDependency(getMinTimeNode());
                }

                @Override
                public Double computePropertyValue() {
                    List<RayPath3D> raypaths = getRaypathListNode().getValue();
                    Double time = getMinTimeNode().getValue();
                    if (time == null) {
                        return null;
                    }
                    // An empty list, or one with only nulls, returns positive infinity.
                    double minDepth = Double.POSITIVE_INFINITY;
                    for (RayPath3D raypath: raypaths) {
                        if (raypath != null) {
                            double depth = UVGateAlgo.computeCartesianDepth(raypath, time);
                            minDepth = Math.min(minDepth, depth);
                        }
                    }
                    return minDepth;
                }
            };
        }
        return minDepthNode;
    }

    private IRONode<Double> maxDepthNode;

    /**
     * Uses computeCartesianDepth at the max time and keeps the largest value.
     */
    @Override
    public IRONode<Double> getMaxDepthNode() {
        if (maxDepthNode == null) {
            maxDepthNode = new AComputeNode<Double>(Double.class, activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                    addDependency(getRaypathListNode());
                    addDependency(getMaxTimeNode());
                }

                @Override
                public Double computePropertyValue() {
                    List<RayPath3D> raypaths = getRaypathListNode().getValue();
                    Double time = getMaxTimeNode().getValue();
                    if (time == null) {
                        return null;
                    }
                    // An empty list, or one with only nulls, returns negative infinity.
                    double maxDepth = Double.NEGATIVE_INFINITY;
                    for (RayPath3D raypath: raypaths) {
                        if (raypath != null) {
                            double depth = UVGateAlgo.computeCartesianDepth(raypath, time);
                            maxDepth = Math.max(maxDepth, depth);
                        }
                    }
                    return maxDepth;
                }
            };
        }
        return maxDepthNode;
    }

    /**
     * Cache behind getSoundpathUnitNode despite its name; getDepthUnitNode does not use it.
     */
    private IRONode<EnumUnit> depthUnitNode;

    /**
     * The unit follows the selected gate's salvo. TFM salvos use the preference distance unit, and
     * salvos whose sweep is imported from CIVA laws use microseconds. Other salvos use the selected
     * salvo's distance unit, and the result is null when no gate is selected.
     */
    @Override
    public IRONode<EnumUnit> getSoundpathUnitNode() {
        if (depthUnitNode == null) {
            // Built without the activity, unlike its neighbours; it recomputes from three
            // dependencies: the current salvo's distance unit, the selected gate key and the
            // selected salvo id.
            depthUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class) {
                {
                    addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode().getDistanceUnitNode());
                    addDependency(gateNodeManager.getSelectedGateKeyNode());
                    addDependency(gateNodeManager.getSelectedSalvoIdNode());
                }

                @Override
                public EnumUnit computePropertyValue() {
                    // Only a non-null selected gate key leads to a salvo lookup.
                    if (gateNodeManager.getSelectedGateKeyNode().getValue() != null)
                    {
                        // The salvo is looked up by the selected salvo id in the calibration salvo
                        // list, not taken from getCurrentRafaleNode().
                        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                                .getNodeAt(Rafale.class, gateNodeManager.getSelectedSalvoIdNode().getValue());
                        // The TFM test runs first, so a TFM salvo uses the preference unit even if
                        // isBalayageImportCivaLaws would also hold.
                        if (rafaleNode.getIsTfmNode().getValue())
                        {
                            return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
                        } else {
                            if ((ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue()))) {
                                return EnumUnit.MICROSECONDS;
                            }
                            return rafaleNode.getDistanceUnitNode().getValue();
                        }
                    }
                    return null;
                }
            };
        }
        return depthUnitNode;
    }

    @Override
    public IRONode<EnumUnit> getDistanceUnitNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
    }

    @Override
    public IRONode<EnumUnit> getDepthUnitNode() {
        // Same node as getDistanceUnitNode.
        return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
    }

    private INumberNode<Double> soundpathStartNode;

    @Override
    public INumberNode<Double> getSoundpathStartNode() {
        if (soundpathStartNode == null) {
            // Unit in which the soundpath value is converted. It is chosen from the current salvo,
            // and the three constructor dependencies are the preference A-scan unit, the piece
            // geometry and the current salvo.
            AComputeNode<EnumAscanUnit> soundpathUnitNode;
            EnumUnitNode distanceUnitNode;
            soundpathUnitNode = new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class, getPreferencesNode().getEnumAScanUnitNode(), getPieceNode().getGeometrieNode(), DefaultContext.getGlobalContext().getCurrentRafaleNode()) {
                @Override
                public EnumAscanUnit computePropertyValue() {
                    RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
                    // TFM wins over every other test and gives TRUEDEPTH.
                    if(rafaleNode.getIsTfmNode().getValue()) {
                        return EnumAscanUnit.TRUEDEPTH;
                    } else {
                        // A salvo for which isBalayageImportCivaLaws or isTOFDMode holds gives
                        // TOF, whatever the piece or preference.
                        if((ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) || ImpactTools.isTOFDMode(rafaleNode.getValue())) {
                            return EnumAscanUnit.TOF;
                        }
                        // Si pièce est tube et en unité vraie prof on force en trajet sonore
                        if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && (getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)) {
                            // Example: a non-TFM, non-TOF salvo on a piece for which
                            // isCylinderLongi holds, with TRUEDEPTH preferred, gives SOUNDPATH;
                            // with SOUNDPATH preferred, the preference is returned unchanged.
                            return EnumAscanUnit.SOUNDPATH;
                        } else {
                            return getPreferencesNode().getEnumAScanUnitNode().getValue();
                        }
                    }
                }
            };
            distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            // Raw start and end as stored in the selected gate's soundpath range, before any limit
            // or unit conversion.
            INumberNode gateSoundpathStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getSoundpathRangeNode().getStartNode();
            INumberNode gateSoundpathEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getSoundpathRangeNode().getEndNode();
            // Calcul du mode non synchronisé.
            IRONode minTimeNode = getMinTimeNode();
            // Its upper limit is the smaller of the max time and the raw gate end minus the
            // getZeroZeroOneConstNode value, which ties the start to the end as well as to the
            // time window.
            MinNumberNode maxStartNode = new MinNumberNode<Double>(Double.class, getMaxTimeNode(), new SubtractionNode(gateSoundpathEndNode, NodeFactory.getInstance().getZeroZeroOneConstNode()));

            // The raw node, the A-scan and distance units, the plain raypath, the raypath input
            // and the two limits all go to createGateSoundpathNode, together with the activity.
            INumberNode unsynchronizedSoundpathStartNode = GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
                    gateSoundpathStartNode, soundpathUnitNode, distanceUnitNode, getRaypathNode(), getRaypathInputNode(), minTimeNode, maxStartNode, activity);

            // The synchronized variant uses the synchronized raypath, and its limits run from the
            // zero constant to the raw gate end instead of the time window.
            INumberNode synchronizedSoundpathStartNode = GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
                    gateSoundpathStartNode, soundpathUnitNode, distanceUnitNode, getSynchronizedRaypathNode(), getRaypathInputNode(), NodeFactory.getInstance().getZeroConstNode(), gateSoundpathEndNode, activity);

            // Chooses by the selected gate's synchronization: NON and SYNCHRONISANTE share the
            // unsynchronized node, and SYNCHRONISEE takes the synchronized one; both are built
            // once, here.
            soundpathStartNode = new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, gateNodeManager.getSelectedGateNode().getSynchronizationNode()) {
                {
                    addRefNode(EnumTypeSynchronisation.NON, unsynchronizedSoundpathStartNode);
                    addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsynchronizedSoundpathStartNode);
                    addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedSoundpathStartNode);
                }
            };
        }
        return soundpathStartNode;
    }

    private INumberNode<Double> soundpathEndNode;

    @Override
    public INumberNode<Double> getSoundpathEndNode() {
        if (soundpathEndNode == null) {

            AComputeNode<EnumAscanUnit> soundpathUnitNode;
            EnumUnitNode distanceUnitNode;
            // Same unit choice as in getSoundpathStartNode, built as a separate node instance for
            // the end.
            soundpathUnitNode = new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class, getPreferencesNode().getEnumAScanUnitNode(), getPieceNode().getGeometrieNode(), DefaultContext.getGlobalContext().getCurrentRafaleNode()) {
                @Override
                public EnumAscanUnit computePropertyValue() {
                    RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
                    if(rafaleNode.getIsTfmNode().getValue()) {
                        return EnumAscanUnit.TRUEDEPTH;
                    } else {
                        if((ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) || (ImpactTools.isTOFDMode(rafaleNode.getValue()))) {
                            return EnumAscanUnit.TOF;
                        }
                        // Si pièce est tube et en unité vraie prof on force en trajet sonore
                        if (ImpactTools.isCylinderLongi(getPieceNode().getValue()) && (getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)) {
                            return EnumAscanUnit.SOUNDPATH;
                        } else {
                            return getPreferencesNode().getEnumAScanUnitNode().getValue();
                        }
                    }
                }
            };
            distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            // Raw start and end of the selected gate's soundpath range; here the end is the value
            // being limited.
            INumberNode gateSoundpathStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getSoundpathRangeNode().getStartNode();
            INumberNode gateSoundpathEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getSoundpathRangeNode().getEndNode();

            // Calcul du mode non synchronisé.
            MaxNumberNode minStartNode = new MaxNumberNode<Double>(Double.class, getMinTimeNode(), new SummationNode(gateSoundpathStartNode, NodeFactory.getInstance().getZeroZeroOneConstNode()));
            // Unsynchronized end limits: the lower limit, built just above, is the larger of the
            // min time and the raw start plus the getZeroZeroOneConstNode value, and the upper
            // limit is the max time.
            SwitchedRONode maxTimeNode = getMaxTimeNode();

            // Same builder as the start, with the raw end as the value and the plain raypath.
            INumberNode unsynchronizedSoundpathEndNode = GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
                    gateSoundpathEndNode, soundpathUnitNode, distanceUnitNode, getRaypathNode(), getRaypathInputNode(), minStartNode, maxTimeNode, activity);
            // Calcul du mode synchronisé.
            IRONode<Double> synchrolockDurationNode = new AComputeNode<Double>(Double.class, activity) {
                {
                    // Depends on both time switches, so the duration follows the selected gate and
                    // its shot index.
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    addDependencies(getMinTimeNode());
                    addDependencies(getMaxTimeNode());
                }

                @Override
                public Double computePropertyValue() {
                    // Null when either time is missing; otherwise the window length, e.g. min 10
                    // and max 35 give 25.
                    if (getMaxTimeNode().getValue() == null || getMinTimeNode().getValue() == null) {
                        return null;
                    } else {
                        return getMaxTimeNode().getValue() - getMinTimeNode().getValue();
                    }
                }
            };
            // The synchronized end is limited between the raw gate start and the window length
            // from synchrolockDurationNode, not the absolute max time, and it uses the
            // synchronized raypath.
            INumberNode synchronizedSoundpathEndNode = GateNodeTools.createGateSoundpathNode(getPieceNode(), getRafaleNode(),
                    gateSoundpathEndNode, soundpathUnitNode, distanceUnitNode, getSynchronizedRaypathNode(), getRaypathInputNode(), gateSoundpathStartNode, synchrolockDurationNode, activity);

            // Mise en place du mode final.
            soundpathEndNode =  new SwitchedNumberNode<EnumTypeSynchronisation, Double>(Double.class, gateNodeManager.getSelectedGateNode().getSynchronizationNode()) {
                {
                    // Same mapping as the start: the two unsynchronized modes share one node.
                    addRefNode(EnumTypeSynchronisation.NON, unsynchronizedSoundpathEndNode);
                    addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, unsynchronizedSoundpathEndNode);
                    addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedSoundpathEndNode);
                }
            };
        }
        return soundpathEndNode;
    }

    private INumberNode<Double> depthStartNode;

    @Override
    public INumberNode<Double> getDepthStartNode() {
        // Depth bounds always convert as TRUEDEPTH through a fixed external node, whatever A-scan
        // unit the preferences hold.
        if (depthStartNode == null) {
            EnumUnitNode distanceUnitNode;
            ANode trueDepthNode;
            distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            trueDepthNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
            // Raw start and end come from the depth range of the selected gate, not from the
            // soundpath range.
            INumberNode gateDepthStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDepthRangeNode().getStartNode();
            INumberNode gateDepthEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDepthRangeNode().getEndNode();

            IRONode minDepthNode = getMinDepthNode();
            // Lower limit is the min depth; upper limit is the smaller of the max depth and the
            // raw depth end. No constant is taken off, so the start may reach the end; e.g. max
            // depth 50 and end 42 give 42.
            MinNumberNode maxStartNode = new MinNumberNode<Double>(Double.class, getMaxDepthNode(), gateDepthEndNode);

            // createGateDepthNode receives no piece or salvo node, unlike the soundpath builder.
            depthStartNode = GateNodeTools.createGateDepthNode(gateDepthStartNode,
                    trueDepthNode, distanceUnitNode, getRaypathNode(), getRaypathInputNode(), minDepthNode, maxStartNode, activity);
        }
        return depthStartNode;
    }

    private INumberNode<Double> depthEndNode;

    @Override
    public INumberNode<Double> getDepthEndNode() {
        // Mirror of getDepthStartNode for the end of the depth range.
        if (depthEndNode == null) {
            EnumUnitNode distanceUnitNode;
            ANode trueDepthNode;

            distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            trueDepthNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH);
            INumberNode gateDepthStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDepthRangeNode().getStartNode();
            INumberNode gateDepthEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDepthRangeNode().getEndNode();

            // Despite its name, this is the end's lower limit: the larger of the min depth and the
            // raw start, e.g. min depth 5 and start 8 give 8; the upper limit is the max depth.
            MaxNumberNode maxStartNode = new MaxNumberNode<Double>(Double.class, getMinDepthNode(), gateDepthStartNode);
            IRONode maxDepthNode = getMaxDepthNode();

            depthEndNode = GateNodeTools.createGateDepthNode(gateDepthEndNode,
                    trueDepthNode, distanceUnitNode, getRaypathNode(), getRaypathInputNode(), maxStartNode, maxDepthNode, activity);
        }
        return depthEndNode;
    }

    private INumberNode<Double> distance2DStartNode;

    @Override
    public INumberNode<Double> getDistance2DStartNode() {
        // Reads the start distance of the gate's DistanceAndDepthRange, limits it against the
        // raypaths' distance span and converts it with ImperialUnitConverterNode under the
        // preference distance unit.
        if (distance2DStartNode == null) {
            EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            INumberNode gateDistanceStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode();
            INumberNode gateDistanceEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode();
            IRONode minDistanceNode = getMinDistanceNode();
            // Upper candidate is the smaller of the raw end distance and the max distance; e.g.
            // end 70 and max distance 65 give 65.
            MinNumberNode borneSupNode = new MinNumberNode<Double>(Double.class, gateDistanceEndNode, getMaxDistanceNode());
            // The validator takes that limit first, the min distance second and the zero constant
            // third; it is registered and updated with the activity like the other compute nodes.
            DoubleValidatorNode radiusVNode = new DoubleValidatorNode(borneSupNode, minDistanceNode, NodeFactory.getInstance().getZeroConstNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                }
            };
            // The raw start is wrapped with the validator and then converted, so callers see the
            // converted value.
            NumberValidatedNode vGateDistanceStartNode = new NumberValidatedNode<Double>(gateDistanceStartNode, radiusVNode, activity);
            ImperialUnitConverterNode gateDistanceStartConv = new ImperialUnitConverterNode(distanceUnitNode);
            distance2DStartNode = new ConvertedNumberNode<>(Double.class, vGateDistanceStartNode, gateDistanceStartConv);
        }
        return distance2DStartNode;
    }

    private INumberNode<Double> distance2DEndNode;

    @Override
    public INumberNode<Double> getDistance2DEndNode() {
        // Mirror of getDistance2DStartNode for the end distance.
        if (distance2DEndNode == null) {
            EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            INumberNode gateDistanceStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode();
            INumberNode gateDistanceEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode();
            // Lower candidate is the larger of the raw start distance and the min distance; e.g.
            // start 20 and min distance 25 give 25.
            MaxNumberNode borneSupNode = new MaxNumberNode<Double>(Double.class, gateDistanceStartNode, getMinDistanceNode());
            IRONode maxDistanceNode = getMaxDistanceNode();
            // Max distance goes in the first position and the lower candidate in the second, the
            // same positions the start getter gives to its max-based and min-based limits.
            DoubleValidatorNode distEVNode = new DoubleValidatorNode(maxDistanceNode, borneSupNode, NodeFactory.getInstance().getZeroConstNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                }
            };
            // The raw end is wrapped with this validator, then converted by the preference
            // distance unit.
            NumberValidatedNode vGateDistanceEndNode = new NumberValidatedNode<Double>(gateDistanceEndNode, distEVNode, activity);
            ImperialUnitConverterNode gateDistanceEndConv = new ImperialUnitConverterNode(distanceUnitNode);
            distance2DEndNode = new ConvertedNumberNode<>(Double.class, vGateDistanceEndNode, gateDistanceEndConv);
        }
        return distance2DEndNode;
    }

    private INumberNode<Double> depth2DStartNode;

    @Override
    public INumberNode<Double> getDepth2DStartNode() {
        // Same construction as getDistance2DStartNode, applied to the start depth of the
        // DistanceAndDepthRange and limited by the min and max depth nodes.
        if (depth2DStartNode == null) {
            EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            INumberNode gateDepthStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode();
            INumberNode gateDepthEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode();
            IRONode minDepthNode = getMinDepthNode();
            // Upper candidate is the smaller of the raw end depth and the max depth; e.g. end 30
            // and max depth 28 give 28.
            MinNumberNode borneSupNode = new MinNumberNode<Double>(Double.class, gateDepthEndNode, getMaxDepthNode());
            DoubleValidatorNode radiusVNode = new DoubleValidatorNode(borneSupNode, minDepthNode, NodeFactory.getInstance().getZeroConstNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                }
            };
            NumberValidatedNode vGateDepthStartNode = new NumberValidatedNode<Double>(gateDepthStartNode, radiusVNode, activity);
            ImperialUnitConverterNode gateDepthStartConv = new ImperialUnitConverterNode(distanceUnitNode);
            depth2DStartNode = new ConvertedNumberNode<>(Double.class, vGateDepthStartNode, gateDepthStartConv);
        }
        return depth2DStartNode;
    }

    private INumberNode<Double> depth2DEndNode;

    @Override
    public INumberNode<Double> getDepth2DEndNode() {
        // Same construction as getDistance2DEndNode, applied to the end depth.
        if (depth2DEndNode == null) {
            EnumUnitNode distanceUnitNode = getPreferencesNode().getDistanceUnitNode();
            INumberNode gateDepthStartNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode();
            INumberNode gateDepthEndNode = gateNodeManager.getSelectedGateNode().getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode();
            // Lower candidate is the larger of the raw start depth and the min depth.
            MaxNumberNode borneSupNode = new MaxNumberNode<Double>(Double.class, gateDepthStartNode, getMinDepthNode());
            IRONode maxDepthNode = getMaxDepthNode();
            DoubleValidatorNode distEVNode = new DoubleValidatorNode(maxDepthNode, borneSupNode, NodeFactory.getInstance().getZeroConstNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                }
            };
            NumberValidatedNode vGateDepthEndNode = new NumberValidatedNode<Double>(gateDepthEndNode, distEVNode, activity);
            ImperialUnitConverterNode gateDepthEndConv = new ImperialUnitConverterNode(distanceUnitNode);
            depth2DEndNode = new ConvertedNumberNode<>(Double.class, vGateDepthEndNode, gateDepthEndConv);
        }
        return depth2DEndNode;
    }

    private INumberNode<Double> thresholdLevelNode;

    @Override
    public INumberNode<Double> getThresholdNode() {
        // The stored level of the selected gate's threshold is passed through
        // getAmpConverterNode(), which follows the current salvo's amplitude unit.
        if (thresholdLevelNode == null) {
            INumberNode thresholdNode = gateNodeManager.getSelectedGateNode().getThresholdNode().getLevelNode();
            thresholdLevelNode = new ConvertedDoubleNode(thresholdNode, getAmpConverterNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    update(SoftGateContext.this.activity);
                }
            };
        }
        return thresholdLevelNode;
    }

    @Override
    public IGateNode<?> getGateNode() {
        // Gate, salvo and gate id nodes are handed straight through from the gate node manager,
        // with no caching.
        return gateNodeManager.getSelectedGateNode();
    }

    @Override
    public INode<Integer> getSelectedSalvoIdNode() {
        return gateNodeManager.getSelectedSalvoIdNode();
    }

    @Override
    public INode<Integer> getSelectedGateIdNode() {
        return gateNodeManager.getSelectedGateIdNode();
    }

    @Override
    public INode<Integer> getSelectedSynchroGateIdNode() {
        // Reads the synchro id node of whichever gate node is selected.
        return gateNodeManager.getSelectedGateNode().getSynchroIdNode();
    }

    private IRONode<Set<Integer>> selectedSalvoGateIdSetNode;

    @Override
    public IRONode<Set<Integer>> getSelectedSalvoGateIdSetNode() {
        // Gate ids of the selected salvo, taken from the gate manager's current keys.
        if (selectedSalvoGateIdSetNode == null) {
            final INode<Integer> selectedSalvoIdNode = gateNodeManager.getSelectedSalvoIdNode();
            final IRONode<Set<GateKey>> currentGateKeysNode = gateNodeManager.getCurrentGateKeysNode();
            selectedSalvoGateIdSetNode = new AComputeNode<Set<Integer>>(null, activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                    addDependencies(selectedSalvoIdNode);
                    addDependencies(currentGateKeysNode);
                }

                @Override
                public Set<Integer> computePropertyValue() {
                    // A TreeSet keeps the ids sorted and merges repeats, so keys for the same gate
                    // at different shots add one id.
                    Set<Integer> ids = new TreeSet<Integer>();
                    Integer salvoId = selectedSalvoIdNode.getValue();
                    // No selected salvo gives an empty set, not null.
                    if (salvoId != null) {
                        for (GateKey key : currentGateKeysNode.getValue()) {
                            // Example: keys (1,0), (1,2) and (2,0) with salvo 1 selected give {0,
                            // 2}.
                            if (key.getSalvoId() == salvoId) {
                                ids.add(key.getGateId());
                            }
                        }
                    }
                    return ids;
                }
            };
        }
        return selectedSalvoGateIdSetNode;
    }

    @Override
    public Color getGateColor(int salvoId, int gateId) {
        // The color node holds a packed RGB integer; new Color(int) ignores the top byte and gives
        // an opaque color, e.g. 0xFF0000 is red, and a missing value gives black.
        IGateNode nodeAt = gateNodeManager.getGateNode(salvoId, gateId);
        if (nodeAt.getColorNode().getValue() != null) {
            return new Color((Integer) nodeAt.getColorNode().getValue());
        } else {
            return Color.black;
        }
    }

    public ImpactNode getImpactNode() {
        // This and the next accessors walk paths from the global impact node on every call;
        // nothing is cached.
        return DefaultContext.getGlobalContext().getImpactNode();
    }

    public PieceParametriqueNode getPieceNode() {
        return getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    public RafalesNode getRafalesNode() {
        return getImpactNode().getCalibrationNode().getRafalesNode();
    }

    @Override
    public RafaleNode getRafaleNode() {
        // Asks the factory for a property node over the calibration salvo list at the selected
        // salvo id; getRaypathInputNode and both soundpath builders take it.
        return (RafaleNode) NodeFactory.getInstance().createPropertyNode(getRafalesNode().getListRafaleNode(), getSelectedSalvoIdNode(), Rafale.class);
    }

    public PortesNode getPortesNode() {
        return getRafaleNode().getPortesNode();
    }

    public PorteNode getPorteSynchroNode() {
        return getPortesNode().getPorteSynchroNode();
    }

    public PorteNode getPorteNode(int porteId) {
        // SYNCHRO_GATE_ID selects the synchro porte node; any other id is looked up in the porte
        // list.
        if (porteId == ModelConstants.SYNCHRO_GATE_ID) {
            return getPortesNode().getPorteSynchroNode();
        } else {
            return (PorteNode) getPortesNode().getListPorteNode().getNodeAt(Porte.class, porteId);
        }
    }

    public ListPropertyNode<Double> getGainSoftListNode() {
        return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode();
    }

    public DoublePropertyNode getGainSoftNode() {
        // Gain soft value of the selected salvo, taken from the acquisition layout's gain soft
        // list.
        return (DoublePropertyNode)NodeFactory.getInstance().createPropertyNode(getGainSoftListNode(), getSelectedSalvoIdNode(), Double.class);
    }

    /**
     * Snapshot taken by entry(), keyed by salvo and gate id, that undo(), isModified() and
     * needRebuild() read, and that leave() clears.
     */
    private final Map<MapKey2<Integer, Integer>, SoftGate> savedGateMap = new HashMap<MapKey2<Integer, Integer>, SoftGate>();
    private SwitchedRONode<GateKey, Integer> shotIndexNode;

    /**
     * Shot index of the selected gate; its keys carry salvo, gate and shot index, unlike the
     * two-part keys of the time switches.
     */
    public SwitchedRONode<GateKey, Integer> getShotIndexNode() {
        if (shotIndexNode == null) {
            shotIndexNode = new SwitchedRONode<GateKey, Integer>(Integer.class, gateNodeManager.getSelectedGateKeyNode(), activity) {
                {
                    SoftGateContext.this.activity.addActivityUpdate(this);
                }
            };
        }
        return shotIndexNode;
    }

    /**
     * Fills the shot index, time and raypath provider switches in that order, then takes the soft
     * gate snapshot; leave() removes the references added here.
     */
    @Override
    public void entry() {

        for (int salvoId : cursorNodeManager.getContext().getSalvoIdSet()) {
            // buildListSkews gives the shot indexes of this salvo; each gate then gets at most one
            // reference per shot index.
            List<Integer> shotIndexList = GateTools.buildListSkews(
                    DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                    .getRafalesNode().getListRafaleNode().get(salvoId));
            for (int gateId : cursorNodeManager.getContext().getGateIdSet(salvoId)) {
                for (int shotIndex : shotIndexList) {
                    GateKey gateKey = new GateKey(salvoId, gateId, shotIndex);
                    ICursorNode firstCursorNode = cursorNodeManager.getFirstCursorNode(salvoId, gateId, shotIndex, EnumDimension.Shot);
                    // A reference is added only when the cursor manager has a first cursor for
                    // that salvo, gate and shot in the Shot dimension; otherwise that key has
                    // none.
                    if (firstCursorNode != null) {
                        getShotIndexNode().addRefNode(gateKey, firstCursorNode.getIndexNode());
                    }
                }
            }
        }

        // Time references use two-part keys over every gate the gate manager knows, not only gates
        // from the cursor context.
        for (int salvoId : gateNodeManager.getAllSalvoIds()) {
            for (int gateId : gateNodeManager.getAllGateIds(salvoId)) {
                GateKey gateKey = new GateKey(salvoId, gateId);
                IListRONode gateMinTimeListNode = gateNodeManager.getMinTimeListNode(salvoId, gateId);
                // Each time reference reads the gate's list at the shot index node, so the time
                // window follows the current shot.
                getMinTimeNode().addRefNode(gateKey, new ListElementRONode<Double>(Double.class, gateMinTimeListNode, getShotIndexNode()));
                IListRONode gateMaxTimeListNode = gateNodeManager.getMaxTimeListNode(salvoId, gateId);
                getMaxTimeNode().addRefNode(gateKey, new ListElementRONode<Double>(Double.class, gateMaxTimeListNode, getShotIndexNode()));
            }
        }

        RelectureViewUtilities utilities = RelectureViewProvider.getSingleton().getUtilities();
        // Provider references come from every control returned by the viewer utilities, keyed by
        // the control id in the first GateKey position and the gate id in the second.
        for (int controlId : MathUtil.count(utilities.getControlNumber())) {
            EmbeddedControlUS control = utilities.getControl(controlId);
            for (int gateId : control.getGateIds()) {
                IRaypathProvider raypathProvider = control.getApplication(gateId).getRaypathProvider();
                ANode raypathProviderNode = NodeFactory.getInstance().createExternalNode(raypathProvider);
                // Kept in raypathProviderNodeMap so leave() can close each external node later.
                raypathProviderNodeMap.put(new GateKey(controlId, gateId), raypathProviderNode);
                getSelectedRaypathProviderNode().addRefNode(new GateKey(controlId, gateId), raypathProviderNode);
            }
        }

        // GARDE DES PORTES SOFT
        for (SoftGate gate : getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode().getValue().getSoftGate()) {
            // Each live soft gate's deepClone result is stored under its salvo and gate id; a
            // later gate with the same pair replaces the earlier one.
            int saId = gate.getSalvoId();
            int gaId = gate.getGateId();
            savedGateMap.put(new MapKey2(saId, gaId), gate.deepClone());
        }
    }

    /**
     * External provider nodes created in entry(), held so that leave() can close them.
     */
    private final Map<GateKey, IRONode<IRaypathProvider>> raypathProviderNodeMap = new HashMap<GateKey, IRONode<IRaypathProvider>>();

    /**
     * Tears down what entry() built. The shot index and min/max time nodes only lose their
     * references: the gate nodes built on them stay bound and take the next entry()'s references.
     */
    public void leave() {
        // Once cleared, isModified() and needRebuild() return false and undo() does nothing until
        // the next entry().
        savedGateMap.clear();
        getShotIndexNode().removeAllRefNode();
        // Loops over the same gate manager ids as entry(); removeRefNode returns the
        // ListElementRONode added there, which is closed here.
        for (int salvoId : gateNodeManager.getAllSalvoIds()) {
            for (int gateId : gateNodeManager.getAllGateIds(salvoId)) {
                GateKey gateKey = new GateKey(salvoId, gateId);
                getMinTimeNode().removeRefNode(gateKey).close();
                getMaxTimeNode().removeRefNode(gateKey).close();
            }
        }
        // Provider references are removed from the switch before their external nodes are closed
        // and the map is emptied.
        selectedRaypathProviderNode.removeAllRefNode();
        for (IRONode node : raypathProviderNodeMap.values()) {
            node.close();
        }
        raypathProviderNodeMap.clear();
    }

    /**
     * True when the selected live soft gate differs, under deepEquals, from a default gate that
     * GateTools.buildSoftGate builds with the GATE_1 color; with no selection it is false.
     */
    public boolean isSelectedGateResetable() {
        GateKey gateKey = gateNodeManager.getSelectedGateKeyNode().getValue();
        if (gateKey != null) {
            int saId = gateKey.getSalvoId();
            int gaId = gateKey.getGateId();
            SoftGate selectedSoftGate = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode().getElementNodeAt(saId, gaId).getValue();
            SoftGate resetGate = GateTools.buildSoftGate(getImpactNode().getValue(), saId, gaId, UiColorFactory.General.Gate.GATE_1.getRGB());
            return !selectedSoftGate.deepEquals(resetGate);
        } else {
            return false;
        }
    }

    /**
     * Writes every field of a saved gate into a live gate node; range, threshold and floating gate
     * are set from deepClone results, while color, detection, synchro id and synchronization are
     * set directly.
     */
    private static void applyValues(SoftGateNode destination, SoftGate source) {
        destination.getColorNode().setValue(source.getColor());
        destination.getDetectionNode().setValue(source.getDetection());
        destination.getFloatingGateNode().setValue(source.getFloatingGate().deepClone());
        destination.getRangeNode().setValue(source.getRange().deepClone());
        destination.getSynchroIdNode().setValue(source.getSynchroId());
        destination.getSynchronizationNode().setValue(source.getSynchonization());
        destination.getThresholdNode().setValue(source.getThreshold().deepClone());
    }

    @Override
    public void undo() {
        // Only gates held in the snapshot are written back; live gates absent from it keep their
        // current values.
        SoftGateMapNode softGateMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();
        for (SoftGate gate : savedGateMap.values()) {
            applyValues(softGateMapNode.getElementNodeAt(gate.getSalvoId(), gate.getGateId()), gate);
        }
    }

    @Override
    public void validate() {
    }

    @Override
    public boolean isModified() {
        // Each saved gate is matched to the live gate at the same salvo and gate id; an empty
        // snapshot, as after leave(), gives false.
        SoftGateMapNode softGateMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();
        for (SoftGate savedGate : savedGateMap.values()) {
            SoftGate currentGate = softGateMapNode.getElementNodeAt(savedGate.getSalvoId(), savedGate.getGateId()).getValue();
            boolean equalsIgnoringColor = compareSoftGates(savedGate, currentGate);
            boolean sameColor = NodeUtil.isEqual(savedGate.getColor(), currentGate.getColor());
            if (!equalsIgnoringColor || sameColor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retourne true si des données ont été modifiées, autres que couleurs
     *
     * @return true si modified
     */
    public boolean needRebuild() {
        // Returns true at the first saved gate that compareSoftGates finds different from its live
        // gate; a color change alone gives false, and an empty snapshot gives false.
        SoftGateMapNode softGateMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();
        for (SoftGate savedGate : savedGateMap.values()) {
            SoftGate currentGate = softGateMapNode.getElementNodeAt(savedGate.getSalvoId(), savedGate.getGateId()).getValue();
            boolean equalsIgnoringColor = compareSoftGates(savedGate, currentGate);
            if (!equalsIgnoringColor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks range, threshold, detection, floating gate, then synchro id and synchronization,
     * stopping at the first difference; color is never compared here.
     */
    private boolean compareSoftGates(SoftGate gate1, SoftGate gate2) {
        if (!compareRanges(gate1.getRange(), gate2.getRange())) {
            return false;
        }
        if (!compareThresholds(gate1.getThreshold(), gate2.getThreshold())) {
            return false;
        }
        if (gate1.getDetection() != gate2.getDetection()) {
            return false;
        }
        if (!gate1.getFloatingGate().deepEquals(gate2.getFloatingGate())) {
            return false;
        }
        if (gate1.getSynchroId() != gate2.getSynchroId() || gate1.getSynchonization() != gate2.getSynchonization()) {
            return false;
        }
        return true;
    }

    /**
     * Both ranges must be of the same kind among soundpath, depth and distance-and-depth; a mixed
     * pair, such as a SoundpathRange against a DepthRange, any other kind, or a null range gives
     * false.
     */
    private boolean compareRanges(Range range1, Range range2) {
        if (range1 instanceof SoundpathRange && range2 instanceof SoundpathRange) // comparaison soundpath.
        {
            return compareSoundpathRanges((SoundpathRange) range1, (SoundpathRange) range2);
        }
        if (range1 instanceof DepthRange && range2 instanceof DepthRange) // comparaison depth.
        {
            return compareDepthRanges((DepthRange) range1, (DepthRange) range2);
        }
        if (range1 instanceof DistanceAndDepthRange && range2 instanceof DistanceAndDepthRange) // comparaison distanceAnddepth.
        {
            return compareDistanceAndDepthRanges((DistanceAndDepthRange) range1, (DistanceAndDepthRange) range2);
        }
        return false;
    }

    /**
     * Start is checked before end, and either difference gives false.
     */
    private boolean compareSoundpathRanges(SoundpathRange range1, SoundpathRange range2) {
        if (range1.getStart() != range2.getStart()) {
            return false;
        }
        if (range1.getEnd() != range2.getEnd()) {
            return false;
        }
        return true;
    }

    /**
     * Same endpoint checks as compareSoundpathRanges, for depth ranges.
     */
    private boolean compareDepthRanges(DepthRange range1, DepthRange range2) {
        if (range1.getStart() != range2.getStart()) {
            return false;
        }
        if (range1.getEnd() != range2.getEnd()) {
            return false;
        }
        return true;
    }

    /**
     * All four values, start and end distance and start and end depth, must match.
     */
    private boolean compareDistanceAndDepthRanges(DistanceAndDepthRange range1, DistanceAndDepthRange range2) {
        if (range1.getStartDistance() != range2.getStartDistance()) {
            return false;
        }
        if (range1.getEndDistance() != range2.getEndDistance()) {
            return false;
        }
        if (range1.getStartDepth() != range2.getStartDepth()) {
            return false;
        }
        if (range1.getEndDepth() != range2.getEndDepth()) {
            return false;
        }
        return true;
    }

    /**
     * Type is checked before level, and a difference in either gives false.
     */
    private boolean compareThresholds(Threshold threshold1, Threshold threshold2) {
        if (threshold1.getType() != threshold2.getType()) {
            return false;
        }
        if (threshold1.getLevel() != threshold2.getLevel()) {
            return false;
        }
        return true;
    }
}
