/*
 * Supplies the review screens' soft-gate context: for each salvo and gate it hands out nodes for
 * raypaths, peak lists, frame ids, unit formatters and gate settings, drawing on the piece, salvo
 * list and acquisition layout given at construction. Source nodes are created lazily and cached in
 * maps keyed by salvo and gate (raypath lists by salvo alone), so callers can obtain them before
 * any data is loaded. setControls later fills those same cached nodes from the embedded controls,
 * and resetControls empties them again, so derived nodes such as the peak lists recompute without
 * being rebuilt. Salvo and gate selection are exposed as shared nodes, the salvo one taken from
 * the global context.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.DataIndexer;
import fr.pelnenia.impact.access.indexer.IDataIndexer;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.SoftRaypathListNode;
import fr.pelnenia.impact.presenter.controle.SynchronizedRaypathListNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Soft-gate context built on AGateNodeContext; one instance serves every salvo and gate of the
 * layout.
 */
public class SoftGateNodeContext extends AGateNodeContext<SoftGate>
{

    private final PieceParametriqueNode pieceNode;

    private final RafalesNode rafalesNode;

    private final LayoutAcquisitionNode layoutAcquisitionNode;

    private final CursorGrObjNodeManager cursorNodeManager;

    private final INode<AcquisitionInfoProperties> acqPropertiesNode;

    private final INode<HardwareInfoProperties> hwPropertiesNode;

    private final INode<Integer> selectedSalvoIdNode;

    private final INode<Integer> selectedGateIdNode;

    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;

    /**
     * Source nodes filled by setControls and cleared by resetControls. Each map holds one node per
     * (salvo id, gate id) pair, created on first request and kept afterwards, so nodes already
     * handed to consumers stay wired.
     */
    private final Map<MapKey2<Integer, Integer>, INode<IRaypathProvider>> raypathProviderNodeMap = new HashMap<>();

    private final Map<MapKey2<Integer, Integer>, INode<IDataAccess>> dataAccessNodeMap = new HashMap<>();

    /**
     * Frame-id and reset-data nodes are reference nodes: setControls points them at other nodes
     * rather than copying a value into them.
     */
    private final Map<MapKey2<Integer, Integer>, RefRONode<Integer>> frameIdNodeMap = new HashMap<>();

    private final Map<MapKey2<Integer, Integer>, RefRONode<Object>> resetDataNodeMap = new HashMap<>();

    /**
     * Keyed by salvo id only; see getRaypathListNode for what that implies about the gate.
     */
    private final Map<Integer, IListRONode<RayPath3D>> raypathListNodeMap = new HashMap<>();

    private final Map<Integer, IListRONode<RayPath3D>> synchronizedRaypathListNodeMap = new HashMap<>();

    /**
     * Peak lists, one per (salvo, gate), built on first request from the cached source nodes
     * above.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<IPeak>> peakListNodeMap
            = new HashMap<>();

    public SoftGateNodeContext(PieceParametriqueNode pieceNode,
                               RafalesNode rafalesNode,
                               LayoutAcquisitionNode layoutAcquisitionNode,
                               CursorGrObjNodeManager cursorNodeManager)
    {
        this.pieceNode = pieceNode;
        this.rafalesNode = rafalesNode;
        this.layoutAcquisitionNode = layoutAcquisitionNode;
        this.cursorNodeManager = cursorNodeManager;
        // Salvo selection is the global current-salvo index, so a change made here or elsewhere in
        // the application moves both.
        selectedSalvoIdNode = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
        // Gate selection, by contrast, is a node local to this context.
        selectedGateIdNode = NodeFactory.getInstance().createExternalNode(Integer.class);
        acqPropertiesNode = NodeFactory.getInstance().createExternalNode(AcquisitionInfoProperties.class);
        hwPropertiesNode = NodeFactory.getInstance().createExternalNode(HardwareInfoProperties.class);
        // A single scan-position accessor, built from the layout's trajectory node, is shared by
        // every salvo and gate.
        this.scanPositionAccessorNode = new ScanningPositionAccessorNode(layoutAcquisitionNode.getOffsetNode().getTrajectoryNode());
    }

    /**
     * Returns the cached provider node for the pair, creating an empty external node on first use;
     * the next three getters follow the same lazy pattern.
     */
    private INode<IRaypathProvider> getRaypathProviderNode(int salvoId,
                                                           int gateId)
    {
        return raypathProviderNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), mapKey
                -> NodeFactory.getInstance().createExternalNode(IRaypathProvider.class));
    }

    private INode<IDataAccess> getDataAccessNode(int salvoId,
                                                 int gateId)
    {
        return dataAccessNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), mapKey
                -> NodeFactory.getInstance().createExternalNode(IDataAccess.class));
    }

    private RefRONode<Integer> getFrameIdNode(int salvoId,
                                              int gateId)
    {
        return frameIdNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), mapKey
                -> new RefRONode<>(Integer.class));
    }

    private RefRONode<Object> getResetDataNode(int salvoId,
                                               int gateId)
    {
        return resetDataNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), mapKey
                -> new RefRONode<>(Object.class));
    }

    public void setControls(EmbeddedControlUS[] embeddedControlUSs,
                            AcquisitionInfoProperties acqProperty,
                            HardwareInfoProperties hardwareInfoProperties)
    {
        acqPropertiesNode.setValue(acqProperty);
        hwPropertiesNode.setValue(hardwareInfoProperties);
        // The array index of each embedded control doubles as the salvo id under which its nodes
        // are stored and later looked up.
        for (int iUS : MathUtil.count(embeddedControlUSs.length))
        {
            final EmbeddedControlUS embeddedCtrlUS = embeddedControlUSs[iUS];
            for (int gateId : embeddedCtrlUS.getGateIds())
            {
                final CaptureIbstApplication application = embeddedCtrlUS.getApplication(gateId);
                // Values are set on the already cached nodes, so any peak or raypath node created
                // earlier picks up the new provider and data access.
                getRaypathProviderNode(iUS, gateId).setValue(application.getRaypathProvider());
                getDataAccessNode(iUS, gateId).setValue(application.getDataAccess());
                // Links to the control's reset node for this gate; peak lists depend on it so a
                // reset on the control triggers their recomputation.
                getResetDataNode(iUS, gateId).setRefNode(embeddedCtrlUS.getResetDataNode(gateId));
                // Builds an indexer with three dimensions in the order {nbLigne, nbRafale, nbTir ×
                // nbSequence}; for example 3, 2, and 4 tirs with 5 sequences give {3, 2, 20}.
                // nbRafale is read with getNbRafale(0).
                final IDataIndexerProvider indexerProvider = new IDataIndexerProvider()
                {
                    @Override
                    public IDataIndexer buildDataIndexer()
                    {
                        try
                        {
                            final int nbRafale = application.getNbRafale(0);
                            final int nbLigne = application.getNbLigne();
                            final int nbTirSequence =
                                    application.getNbTir() * application.getNbSequence();
                            return new DataIndexer(new int[] { nbLigne, nbRafale, nbTirSequence });
                        }
                        catch (InterruptedException e)
                        {
                            // An interruption while querying the application surfaces to the
                            // caller as a RuntimeException wrapping it.
                            throw new RuntimeException(e);
                        }
                    }
                };

                final INode<Integer> incrementIndexNode;
                final INode<Integer> scanIndexNode;
                final INode<Integer> shotIndexNode;
                // For snapshot acquisitions the increment and scan indices are fixed at constant 0
                // nodes and only the shot index follows the first shot cursor; otherwise all three
                // follow the first cursor of their dimension for this salvo and gate.
                if (acqProperty.isSnapshot())
                {
                    incrementIndexNode = NodeFactory.getInstance().createExternalNode(0);
                    scanIndexNode = NodeFactory.getInstance().createExternalNode(0);
                    shotIndexNode = cursorNodeManager.getFirstCursorNode(iUS, gateId, 0, EnumDimension.Shot).getIndexNode();
                } else
                {
                    incrementIndexNode = cursorNodeManager.getFirstCursorNode(iUS, gateId, 0, EnumDimension.Increment).getIndexNode();
                    scanIndexNode = cursorNodeManager.getFirstCursorNode(iUS, gateId, 0, EnumDimension.Scan).getIndexNode();
                    shotIndexNode = cursorNodeManager.getFirstCursorNode(iUS, gateId, 0, EnumDimension.Shot).getIndexNode();
                }
                // The frame id node is built from the application, the indexer and the three
                // cursor indices, and attached by reference so peak lists holding the cached node
                // see it without being rebuilt.
                getFrameIdNode(iUS, gateId).setRefNode(new FrameIdNode(application, indexerProvider, incrementIndexNode, scanIndexNode, shotIndexNode));
            }
        }
    }

    public void resetControls()
    {
        // Providers and data accesses become null, which makes every peak list compute an empty
        // list. The map entries are kept, so nodes already given out stay valid for the next
        // setControls.
        raypathProviderNodeMap.forEach((mapKey1, node) -> node.setValue(null));
        dataAccessNodeMap.forEach((mapKey1, node) -> node.setValue(null));
        // Frame-id links are detached and their returned binding closed; reset-data links are only
        // detached, without closing anything.
        frameIdNodeMap.forEach((mapKey1, node) -> node.resetRefNode().ifPresent(INodeBinding::close));
        resetDataNodeMap.forEach((mapKey1, node) -> node.resetRefNode());
    }

    @Override
    public IListRONode<RayPath3D> getRaypathListNode(int salvoId, int gateId)
    {
        // Cached under the salvo id alone: the gate id of the first call for a salvo decides which
        // provider the list reads, and later calls for that salvo return the same list whatever
        // gate they pass.
        return raypathListNodeMap.computeIfAbsent(salvoId, integer ->
        {
            INode<IRaypathProvider> raypathProviderNode;
            // Gates below 16 use the raypath provider of gate 32
            if (gateId < 16)
            {
                // For example gate 3 reads the (salvo, 32) provider, while gate 32 or 40 reads its
                // own.
                raypathProviderNode = getRaypathProviderNode(salvoId, 32);
            } else
            {
                raypathProviderNode = getRaypathProviderNode(salvoId, gateId);
            }
            // The piece geometry, reflexion display mode and skip count are passed as nodes taken
            // from the layout, not as current values.
            final PieceParametriqueNode pieceParametriqueNode = layoutAcquisitionNode.getSoftSpecimenNode().getPieceNode().getPieceParametriqueNode();
            final EnumReflexionDisplayNode enumReflexionDisplayNode = layoutAcquisitionNode.getEnumReflexionDisplayNode();
            final IntegerPropertyNode nbSkipsNode = layoutAcquisitionNode.getNbSkipsNode();
            return new SoftRaypathListNode(raypathProviderNode,
                    pieceParametriqueNode,
                    enumReflexionDisplayNode,
                    nbSkipsNode);
        });
    }

    @Override
    public IListRONode<RayPath3D> getSynchronizedRaypathListNode(int salvoId, int gateId)
    {
        // Also cached per salvo; it wraps the salvo's raypath list, so the same gate rule applies,
        // together with an input node built from the salvo's rafale node.
        return synchronizedRaypathListNodeMap.computeIfAbsent(salvoId, integer ->
        {
            RaypathInputNode raypathInputNode = new RaypathInputNode(getRafaleNode(salvoId));
            IListRONode<RayPath3D> raypathListNode = getRaypathListNode(salvoId, gateId);
            return new SynchronizedRaypathListNode(raypathListNode, raypathInputNode)
            {
                {
                    // Runs in an instance initializer, that is after the
                    // SynchronizedRaypathListNode constructor, registering the input node through
                    // addToInternal.
                    addToInternal(raypathInputNode);
                }
            };
        });
    }

    @Override
    public Set<Integer> getAllSalvoIds()
    {
        // Salvo ids run from 0 to size − 1 of the salvo list: 3 salvos give {0, 1, 2}, none gives
        // an empty set.
        return IntStream.range(0, rafalesNode.getListRafaleNode().getSizeNode().getValue())
                .boxed()
                .collect(Collectors.toSet());
    }

    @Override
    public Set<Integer> getAllGateIds(int salvoId)
    {
        final RafaleNode rafaleNode = rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoId);
        // Gate ids depend on the salvo's scanning type: {0, 32} when isBalayageFTP holds, {0, 29,
        // 30} when isBalayageATFM holds, otherwise the synchro gate id plus 0 to 3. A new set is
        // built on each call.
        if (ImpactTools.isBalayageFTP(rafaleNode.getValue()))
        {
            return IntStream.of(0, 32).boxed().collect(Collectors.toSet());
        } else if (ImpactTools.isBalayageATFM(rafaleNode.getValue()))
        {
            return IntStream.of(0, 29, 30).boxed().collect(Collectors.toSet());
        } else
        {
            return IntStream.concat(IntStream.of(ModelConstants.SYNCHRO_GATE_ID), IntStream.range(0, 4)).boxed().collect(Collectors.toSet());
        }
    }

    @Override
    public INode<Integer> getSelectedSalvoIdNode()
    {
        return selectedSalvoIdNode;
    }

    @Override
    public INode<Integer> getSelectedGateIdNode()
    {
        return selectedGateIdNode;
    }

    @Override
    public PieceParametriqueNode getPieceNode()
    {
        return pieceNode;
    }

    @Override
    public RafaleNode getRafaleNode(int salvoId)
    {
        return rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, salvoId);
    }

    @Override
    public INavigationParameterNodes getNavigationParameterNodes(int salvoId)
    {
        return ((RafaleNode) getRafaleNode(salvoId)).getRafaleParamAcqNode();
    }

    @Override
    public SoftGateNode getGateNode(int salvoId, int gateId)
    {
        // Gate settings come from the layout's soft-gate map, indexed by salvo then gate.
        return layoutAcquisitionNode.getSoftGateMapNode().getElementNodeAt(salvoId, gateId);
    }

    @Override
    public IRONode<Double> getAmpRefNode(int salvoId)
    {
        // The amplitude reference and the minimum range are shared constant nodes from the
        // factory, the same whatever salvo and gate are asked for.
        return NodeFactory.getInstance().getOneConstNode();
    }

    @Override
    public IRONode<Double> getMinRangeNode(int salvoId, int gateId)
    {
        return NodeFactory.getInstance().getZeroZeroOneConstNode();
    }

    @Override
    public IRONode<Double> getMaxRangeNode(int salvoId, int gateId)
    {
        // A new node holding positive infinity is created on each call, so there is no upper bound
        // and successive calls never return the same node.
        return NodeFactory.getInstance().createExternalNode(Double.POSITIVE_INFINITY);
    }

    @Override
    public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId)
    {
        return scanPositionAccessorNode;
    }

    @Override
    public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId)
    {
        // Built once per (salvo, gate) and recomputed whenever a dependency changes. It captures
        // the cached source nodes, so setControls and resetControls change its input without
        // replacing it.
        return peakListNodeMap.computeIfAbsent(new MapKey2<>(salvoId, gateId), mapKey1 ->
        {
            // The gain applied to peaks is the soft gain of the salvo, read from the layout's gain
            // list at index salvoId.
            final APropertyNode<Double> gainSoftNode = layoutAcquisitionNode.getGainSoftListNode()
                    .getNodeAt(Double.class, salvoId);
            final RefRONode<Integer> frameIdNode = getFrameIdNode(salvoId, gateId);
            final INode<IDataAccess> dataAccessNode = getDataAccessNode(salvoId, gateId);
            final RefRONode<Object> resetDataNode = getResetDataNode(salvoId, gateId);
            return new AComputeListNode<IPeak>()
            {
                {
                    addDependencies(frameIdNode);
                    addDependencies(dataAccessNode);
                    // Its value is never read; it is listed only so that a data reset triggers
                    // recomputation.
                    addDependencies(resetDataNode);
                    addDependencies(gainSoftNode);
                }

                @Override
                public ObservableListCore<IPeak> computePropertyValue()
                {
                    ObservableListCore<IPeak> peakList = new ObservableListCore<>();
                    final IDataAccess peakDataAccess = dataAccessNode.getValue();
                    // With no data access, before setControls or after resetControls, the result
                    // is an empty list.
                    if (peakDataAccess != null)
                    {
                        final int nbSamples = peakDataAccess.getShotCount();
                        // A missing frame id, or one the data access does not hold, yields one
                        // NOT_DATA_PEAK per shot instead of reading data.
                        if (frameIdNode.getValue() != null
                                && peakDataAccess.getFrameIds().contains(frameIdNode.getValue()))
                        {
                            // One entry per shot index, so the list length equals getShotCount
                            // whatever the validity of each sample.
                            for (int iSample : MathUtil.count(nbSamples))
                            {
                                try
                                {
                                    final ISampleData peakData = peakDataAccess.getPeakData(frameIdNode.getValue(), iSample);
                                    if (peakData.isValid())
                                    {
                                        final float gainAmpli = peakData.getValue();
                                        final double gainChannelSoftNode = gainSoftNode.getValue();
                                        // The gain is turned from decibels into a linear factor
                                        // 10^(gain/20): a gain of 20 turns an amplitude of 0.5
                                        // into 5, a gain of 6 multiplies it by about 1.995. The
                                        // time is kept as read.
                                        final float ampLin = (float) Math.pow(10, (gainChannelSoftNode / 20));
                                        peakList.add(new Peak(gainAmpli * ampLin, peakData.getTime()));
                                    }
                                    // Special peak
                                    else
                                    {
                                        // An invalid sample with NaN time is reported as a synchro
                                        // loss, any other invalid sample as not detected.
                                        if (Float.isNaN(peakData.getTime()))
                                        {
                                            peakList.add(Peak.SYNCHRO_LOSS_PEAK);
                                        } else
                                        {
                                            peakList.add(Peak.NOT_DETECTED_PEAK);
                                        }
                                    }
                                }
                                catch (IOException e)
                                {
                                    // A read failure is rethrown unchecked and aborts the whole
                                    // computation rather than skipping the sample.
                                    throw new RuntimeException(e);
                                }

                            }
                        } else
                        {
                            for (int ignored : MathUtil.count(nbSamples))
                            {
                                peakList.add(Peak.NOT_DATA_PEAK);
                            }
                        }
                    }
                    return peakList;
                }
            };
        });
    }

    @Override
    public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId)
    {
        // The amplitude formatter is rebuilt on each call from the cursor manager's unit node for
        // this salvo and gate.
        return UnitFormatterBuilder.build(cursorNodeManager.getAmpUnitNode(salvoId, gateId));
    }

    @Override
    public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId)
    {
        // Gates 0 to 3 take the sound-path unit of gate 32 for the same salvo, so gate 2 maps to
        // gate 32; gates from 4 up use their own. This threshold is 4, whereas the raypath list
        // switches below 16.
        if (gateId < 4)
        {
            return UnitFormatterBuilder.build(cursorNodeManager.getSoundpathUnitNode(salvoId, 32));
        } else
        {
            return UnitFormatterBuilder.build(cursorNodeManager.getSoundpathUnitNode(salvoId, gateId));
        }
    }
}
