package fr.pelnenia.impact.presenter.controle.relecture;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdesktop.beansbinding.Converter;

public class CursorGrObjNodeManager
{

    private final Map<MapKey2<EnumDimension, Integer>, IPropertyValueNode<Double>> cursorRefNodeMap;
    private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startMap;
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> stopMap;
    private final Map<MapKey2<Integer, Integer>, IRONode<Double>> stepMap;
    private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
    private EnumMecaLinkType mecanicalCursorLinkType = EnumMecaLinkType.WITH_OFFSET;
    private boolean gateCursorLinked;

    private final ICursorGrObjNodeContext context;

    public static class SourceContextRel extends ASource
    {

        public Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
        public IRONode<Integer> incrementNode;
        public IRONode<Integer> balayageNode;
        public IRONode<Integer> shotNode;

        public SourceContextRel(IRONode<Boolean> contextNode,
                            IRONode<EnumTypeSynchronisation> synchroNode,
                            Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap,
                            IRONode<Integer> incrementNode,
                            IRONode<Integer> balayageNode,
                            IRONode<Integer> shotNode)
        {
            super(synchroNode, contextNode);
            this.viewContextMap = viewContextMap;
            this.incrementNode = incrementNode;
            this.balayageNode = balayageNode;
            this.shotNode = shotNode;
        }

    }

    public static class SourceContextAcq extends ASource
    {

        public GateDataAccessor gateDataAccessor;
        public double sampling;
        public IRONode<Integer> shotNode;

        public SourceContextAcq(IRONode<Boolean> contextNode,
                            IRONode<EnumTypeSynchronisation> synchroNode,
                            GateDataAccessor gateDataAccessor,
                            double sampling,
                            IRONode<Integer> shotNode)
        {
            super(synchroNode, contextNode);
            this.gateDataAccessor = gateDataAccessor;
            this.sampling = sampling;
            this.shotNode = shotNode;
        }

    }

    public void linkMecanicalCursorsWithoutOffset()
    {
        // Cases fall through on purpose: from WITH_OFFSET the old bindings are removed first, then
        // execution continues into NONE to bind again; a missing break here is what makes the
        // switch a small state machine.
        switch (this.mecanicalCursorLinkType)
        {
            case WITH_OFFSET:
                this.unlinkMecanicalCursors();
            case NONE:
                Set<Integer> salvoIds = this.context.getSalvoIdSet();
                // With no salvo the method returns before the link type is updated, so the state
                // stays as it was after any unlink above (NONE when coming from WITH_OFFSET).
                if (salvoIds.isEmpty())
                {
                    return;
                }
                for (int salvoId : salvoIds)
                {
                    Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
                    if (gateIds.isEmpty())
                    {
                        continue;
                    }
                    // Only the first gate of each salvo takes part in the mechanical link; the
                    // other gates follow it through the gate links made in linkGateCursors.
                    int gateId = gateIds.iterator().next();
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            // Three cursors (indices 0, 1 and 2) exist per dimension; only
                            // Increment and Scan are mechanical and take part in this link.
                            CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                            MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                            IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                            // A cursor or reference missing from either map is skipped silently,
                            // so a partly filled map yields a partial link rather than an error.
                            if (cursorNode == null || refNode == null)
                            {
                                continue;
                            }
                            cursorNode.getPropertyIndexNode().bindBidirectional(refNode, new IBidirectionalDataConverter<Double, Integer>()
                            {

                                @Override
                                public Integer getConvertedValue(Double value)
                                {
                                    Integer index;
                                    if (value != null)
                                    {
                                        // The bounds are read at conversion time, not at bind
                                        // time, so later changes to the cursor range are honoured
                                        // without binding again.
                                        double min = cursorNode.getMinValueNode().getValue();
                                        double max = cursorNode.getMaxValueNode().getValue();
                                        double clampedValue;
                                        // The range may be stored reversed (min greater than max);
                                        // clamping is done on the ordered pair so, for example, a
                                        // value of 12 with min 10 and max 0 gives 10.
                                        if (min <= max)
                                        {
                                            clampedValue = MathUtil.clamp(value, min, max);
                                        } else
                                        {
                                            clampedValue = MathUtil.clamp(value, max, min);
                                        }
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        // The cast truncates toward zero, so a converted position
                                        // of 3.9 becomes index 3 and of -0.5 becomes index 0.
                                        index = (int) ((conv != null) ? conv.convertReverse(clampedValue) : clampedValue);
                                    } else
                                    {
                                        index = null;
                                    }
                                    return index;
                                }

                                @Override
                                public Double getRawValue(Integer value)
                                {
                                    Double rawValue;
                                    if (value != null)
                                    {
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        // Without an index converter the index itself is taken as
                                        // the reference value, which mirrors the truncating cast
                                        // used in the other direction.
                                        rawValue = ((conv != null) ? conv.convertForward(value) : Double.valueOf(value.doubleValue()));
                                    } else
                                    {
                                        rawValue = null;
                                    }
                                    return rawValue;
                                }

                            });
                        }
                    }
                }
                this.mecanicalCursorLinkType = EnumMecaLinkType.WITHOUT_OFFSET;
            // Already linked without offset, so nothing is done; calling this method twice never
            // binds the same pair twice.
            case WITHOUT_OFFSET:
        }
    }

    public void linkMecanicalCursorsWithOffset()
    {
        // Same fall-through scheme as the method above: from WITHOUT_OFFSET the bindings are
        // removed, then NONE binds again with an offset.
        switch (this.mecanicalCursorLinkType)
        {
            case WITHOUT_OFFSET:
                this.unlinkMecanicalCursors();
            case NONE:
                Set<Integer> salvoIds = this.context.getSalvoIdSet();
                if (salvoIds.isEmpty())
                {
                    return;
                }
                for (int salvoId : salvoIds)
                {
                    Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
                    if (gateIds.isEmpty())
                    {
                        continue;
                    }
                    int gateId = gateIds.iterator().next();
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                            // The offset node is looked up once at bind time, but its value is
                            // read on every conversion, so later offset changes take effect
                            // immediately.
                            IRONode<Double> cursorOffsetNode = this.getCursorLinkOffsetNode(ck);
                            MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                            IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                            if (cursorNode == null || refNode == null)
                            {
                                continue;
                            }
                            cursorNode.getPropertyIndexNode().bindBidirectional(refNode, new IBidirectionalDataConverter<Double, Integer>()
                            {

                                @Override
                                public Integer getConvertedValue(Double value)
                                {
                                    Integer index;
                                    if (value != null)
                                    {
                                        Double offset = cursorOffsetNode.getValue();
                                        // The offset is added before clamping; for example, a
                                        // reference of 5.0 with an offset of 2.0 and a range from
                                        // 0 to 6 gives 6.0, not 7.0.
                                        double offsetVal = (offset != null) ? (value + offset) : value;
                                        double min = cursorNode.getMinValueNode().getValue();
                                        double max = cursorNode.getMaxValueNode().getValue();
                                        double clampedValue;
                                        if (min <= max)
                                        {
                                            clampedValue = MathUtil.clamp(offsetVal, min, max);
                                        } else
                                        {
                                            clampedValue = MathUtil.clamp(offsetVal, max, min);
                                        }
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        index = (int) ((conv != null) ? conv.convertReverse(clampedValue) : clampedValue);
                                    } else
                                    {
                                        index = null;
                                    }
                                    return index;
                                }

                                @Override
                                public Double getRawValue(Integer value)
                                {
                                    Double rawValue;
                                    if (value != null)
                                    {
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        double valueDbl = ((conv != null) ? conv.convertForward(value) : value.doubleValue());
                                        Double offset = cursorOffsetNode.getValue();
                                        // The offset is subtracted here so a round trip gives back
                                        // the reference value whenever no clamping took place.
                                        rawValue = (offset != null) ? (valueDbl - offset) : valueDbl;
                                    } else
                                    {
                                        rawValue = null;
                                    }
                                    return rawValue;
                                }

                            });
                        }
                    }
                }
                this.mecanicalCursorLinkType = EnumMecaLinkType.WITH_OFFSET;
            // Already linked with offset, so nothing is done.
            case WITH_OFFSET:

        }
    }

    public void unlinkMecanicalCursors()
    {
        // Nothing is bound in state NONE, so unbinding is skipped; otherwise the same salvo, gate
        // and cursor walk as when linking is used so the very pairs that were bound are released.
        if (this.mecanicalCursorLinkType == EnumMecaLinkType.NONE)
        {
            return;
        }
        Set<Integer> salvoIds = this.context.getSalvoIdSet();
        if (salvoIds.isEmpty())
        {
            return;
        }
        for (int salvoId : salvoIds)
        {
            Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
            if (gateIds.isEmpty())
            {
                continue;
            }
            int gateId = gateIds.iterator().next();
            for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
            {
                for (int i : MathUtil.count(3))
                {
                    CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                    PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                    MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                    IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                    if (cursorNode == null || refNode == null)
                    {
                        continue;
                    }
                    cursorNode.getPropertyIndexNode().unbindBidirectional(refNode);
                }
            }
        }
        // The state is reset even if some pairs were skipped as missing, so a later link always
        // starts from scratch.
        this.mecanicalCursorLinkType = EnumMecaLinkType.NONE;
    }

    public void linkGateCursors()
    {
        // Gate links are made only once; nothing in this class clears this flag, so calling again
        // is a no-op.
        if (this.gateCursorLinked)
        {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet())
        {
            Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
            if (gateIds.isEmpty())
            {
                continue;
            }

            // Salvos in this mode use a fixed trio of gates instead of linking every gate to the
            // first one.
            if (ImpactTools.isBalayageATFM(this.getContext().getRafaleNode(salvoId).getValue()))
            {
                int BALAYAGE_ID = 29;
                int PROFILE_ID = 30;
                int TOP_ID = 0;
                for (int i : MathUtil.count(3))
                {
                    // gate 29 <-> gate 30
                    CursorKey balayageKey = new CursorKey(salvoId, BALAYAGE_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> balayageCursorNode = this.cursorNodeMap.get(balayageKey);
                    CursorKey profileKey = new CursorKey(salvoId, PROFILE_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> profileCursorNode = this.cursorNodeMap.get(profileKey);
                    if (balayageCursorNode != null && profileCursorNode != null)
                    {
                        ATFMNode atfmNode = this.getContext().getRafaleNode(salvoId).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
                        final int zoneInspectCountOfPixelX = atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode().getValue().intValue();
                        final double zoneInspectWidth = atfmNode.getZoneInspectionWidthNode().getValue().doubleValue();
                        final double zoneInspectXOffset = atfmNode.getZoneInspectionXOffsetNode().getValue().doubleValue();
                        final int countOfPixelX = atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelXNode().getValue().intValue();
                        final double width = atfmNode.getZoneProfileWidthNode().getValue().doubleValue();
                        final double xOffset = atfmNode.getZoneProfileXOffsetNode().getValue().doubleValue();
                        // Maps a column index between the profile zone and the inspection zone
                        IBidirectionalDataConverter<Integer, Integer> dataConverter = new IBidirectionalDataConverter<Integer, Integer>()
                        {

                            @Override
                            public Integer getConvertedValue(Integer value)
                            {
                                // Index to physical position in the profile zone, then to a
                                // fraction of the inspection zone, then back to an index. For
                                // example, with 101 profile pixels, width 10, offset 0, and an
                                // inspection zone of 201 pixels, width 20, offset 0, index 50
                                // gives 0.5, then 0, then 0.5, then 100. A pixel count of 1
                                // divides by zero.
                                int newIndex = (int) (((((double) value / (countOfPixelX - 1) - 0.5) * width + xOffset - zoneInspectXOffset) / zoneInspectWidth + 0.5) * (zoneInspectCountOfPixelX - 1));
                                return newIndex;
                            }

                            @Override
                            public Integer getRawValue(Integer value)
                            {
                                // This is the exact inverse of the formula above, save for the
                                // truncation of each result to an int.
                                int newIndex = (int) (((((double) value / (zoneInspectCountOfPixelX - 1) - 0.5) * zoneInspectWidth + zoneInspectXOffset - xOffset) / width + 0.5) * (countOfPixelX - 1));
                                return newIndex;
                            }

                        };
                        // Only the Shot dimension needs this geometric mapping between zones;
                        // Increment and Scan below are bound one to one.
                        balayageCursorNode.getPropertyIndexNode().bindBidirectional(profileCursorNode.getPropertyIndexNode(), dataConverter);
                    }

                    // gate 0 <-> gate 29
                    CursorKey topKey = new CursorKey(salvoId, TOP_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> topCursorNode = this.cursorNodeMap.get(topKey);
                    // This reuses the balayage node looked up above, so no top link is made when
                    // the balayage cursor is missing, even when the profile one is.
                    if (balayageCursorNode != null && topCursorNode != null)
                    {
                        // This binding has no converter, so the top gate and the balayage gate
                        // share the very same index.
                        balayageCursorNode.getPropertyIndexNode().bindBidirectional(topCursorNode.getPropertyIndexNode());
                    }
                }

                for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                {
                    for (int i : MathUtil.count(3))
                    {
                        // gate 29 <-> gate 30
                        CursorKey balayageKey = new CursorKey(salvoId, BALAYAGE_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> balayageCursorNode = this.cursorNodeMap.get(balayageKey);
                        CursorKey profileKey = new CursorKey(salvoId, PROFILE_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> profileCursorNode = this.cursorNodeMap.get(profileKey);
                        if (balayageCursorNode != null && profileCursorNode != null)
                        {
                            balayageCursorNode.getPropertyIndexNode().bindBidirectional(profileCursorNode.getPropertyIndexNode());
                        }
                        // gate 0 <-> gate 29
                        CursorKey topKey = new CursorKey(salvoId, TOP_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> topCursorNode = this.cursorNodeMap.get(topKey);
                        if (balayageCursorNode != null && topCursorNode != null)
                        {
                            balayageCursorNode.getPropertyIndexNode().bindBidirectional(topCursorNode.getPropertyIndexNode());
                        }
                    }
                }
                
            }

            else
            {
                Iterator<Integer> gateIdsIt = gateIds.iterator();
                // The first gate of the set is the reference; every other gate of the salvo is
                // bound to it.
                final int duplicatedGateId = gateIdsIt.next();
                while (gateIdsIt.hasNext())
                {
                    int gateId = gateIdsIt.next();
                    // These dimensions are shared one to one between gates; Soundpath is handled
                    // apart below because its index depends on each gate's own sampling.
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan, EnumDimension.Shot, EnumDimension.ShotAngle, EnumDimension.Amplitude))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            CursorKey fromKey = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> fromCursorNode = this.cursorNodeMap.get(fromKey);
                            CursorKey toKey = new CursorKey(salvoId, duplicatedGateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> toCursorNode = this.cursorNodeMap.get(toKey);
                            if (fromCursorNode != null && toCursorNode != null)
                            {
                                fromCursorNode.getPropertyIndexNode().bindBidirectional(toCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                    for (int i : MathUtil.count(3))
                    {
                        final CursorKey fromKey = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Soundpath, i);
                        final PropertyCursorNode<Double> fromCursorNode = this.cursorNodeMap.get(fromKey);
                        final CursorKey toKey = new CursorKey(salvoId, duplicatedGateId, this.getInstallSkew(salvoId), EnumDimension.Soundpath, i);
                        final PropertyCursorNode<Double> toCursorNode = this.cursorNodeMap.get(toKey);
                        if (fromCursorNode != null && toCursorNode != null)
                        {
                            // From and to are swapped with respect to the cursor keys: fromMk
                            // holds the reference gate and toMk the current gate;
                            // buildDataConverter expects its ranges in this order.
                            final MapKey2<Integer, Integer> fromMk = new MapKey2<>(salvoId, duplicatedGateId);
                            final MapKey2<Integer, Integer> toMk = new MapKey2<>(salvoId, gateId);
                            IBidirectionalDataConverter<Integer, Integer> dataConverter = buildDataConverter(salvoId, gateId, duplicatedGateId, this.getInstallSkew(salvoId), this.cursorNodeMap, this.viewContextMap, i, this.startMap.get(fromMk), this.stopMap.get(fromMk), this.stepMap.get(fromMk), this.startMap.get(toMk), this.stopMap.get(toMk), this.stepMap.get(toMk));
                            fromCursorNode.getPropertyIndexNode().bindBidirectional(toCursorNode.getPropertyIndexNode(), dataConverter);
                        }
                    }
                }
            }

        }
        this.gateCursorLinked = true;
    }

    /**
     * Builds the index converter for a Soundpath cursor between two gates of one salvo. Depth
     * indices are turned into physical values by the range nodes, passed through the
     * synchronisation algorithm of the current model mode, and turned back into indices. In any
     * mode other than review or acquisition, the identity is used.
     */
    public static IBidirectionalDataConverter<Integer, Integer> buildDataConverter(final int salvoId,
                                                                                   final int fromGateId,
                                                                                   final int toGateId,
                                                                                   final int installSkew,
                                                                                   final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap,
                                                                                   final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap,
                                                                                   final int curIndex,
                                                                                   final IListRONode<Double> startFromNode,
                                                                                   final IListRONode<Double> stopFromNode,
                                                                                   final IRONode<Double> step1,
                                                                                   final IListRONode<Double> startToNode,
                                                                                   final IListRONode<Double> stopToNode,
                                                                                   final IRONode<Double> step2)
    {

        // The "from" nodes are read from toGateId and the "to" nodes from fromGateId, matching the
        // swap made by the caller.
        final INode<Integer> fromIndexNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Increment, curIndex, cursorNodeMap);
        final INode<Integer> fromGateNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Scan, curIndex, cursorNodeMap);
        final INode<Integer> fromDepthNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Shot, curIndex, cursorNodeMap);

        final INode<Integer> toIndexNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Increment, curIndex, cursorNodeMap);
        final INode<Integer> toGateNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Scan, curIndex, cursorNodeMap);
        final INode<Integer> toDepthNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Shot, curIndex, cursorNodeMap);

        // The reference converter uses the first range and the step of the reference gate; the
        // second uses the current gate's range.
        final ICursorConverterNode<Double> depthCursorConverterNodeRef = buildCursorConverterNode(startFromNode, stopFromNode, step1, fromDepthNode);
        final ICursorConverterNode<Double> depthCursorConverterNode = buildCursorConverterNode(startToNode, stopToNode, step2, toDepthNode);

        IBidirectionalDataConverter<Integer, Integer> dataConverter;
        // The mode is read once, when the converter is built; switching mode afterward does not
        // change a converter that is already bound.
        final ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
        if (modelMode.isRelecture())
        {
            final SourceContextRel sourceFrom = new SourceContextRel(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, toGateId), viewContextMap, fromIndexNode, fromGateNode, fromDepthNode);
            final SourceContextRel sourceTo = new SourceContextRel(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, fromGateId), viewContextMap, toIndexNode, toGateNode, toDepthNode);
            final AlgoSourceContextRel algoRef = new AlgoSourceContextRel(salvoId, fromGateId, sourceFrom.synchroNode, sourceTo);
            // The two algorithms swap the source and target synchronisation nodes, so each
            // direction of the binding maps through its own gate.
            final AlgoSourceContextRel algoRaw = new AlgoSourceContextRel(salvoId, fromGateId, sourceTo.synchroNode, sourceFrom);
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    double refDbl = depthCursorConverterNodeRef.getValue().convertForward(value);
                    double rawDbl = algoRef.compute(refDbl);
                    Integer rawIdx = depthCursorConverterNode.getValue().convertReverse(rawDbl);
                    return rawIdx;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    double rawDbl = depthCursorConverterNode.getValue().convertForward(value);
                    double refDbl = algoRaw.compute(rawDbl);
                    Integer refIdx = depthCursorConverterNodeRef.getValue().convertReverse(refDbl);
                    return refIdx;
                }

            };
        } else if (modelMode.isAcquisition())
        {
            // In acquisition the sampling period comes from the recording model of this salvo and
            // is shared by both gates.
            double tSampling = GekkoUtil.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, salvoId).getSamplingPeriod();
            GateDataAccessor gateDataAccessor = GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor();
            final SourceContextAcq sourceFrom = new SourceContextAcq(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, toGateId), gateDataAccessor, tSampling, fromDepthNode);
            final SourceContextAcq sourceTo = new SourceContextAcq(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, fromGateId), gateDataAccessor, tSampling, toDepthNode);
            final AlgoSourceContextAcq algoRef = new AlgoSourceContextAcq(salvoId, fromGateId, sourceFrom.synchroNode, sourceTo);
            final AlgoSourceContextAcq algoRaw = new AlgoSourceContextAcq(salvoId, fromGateId, sourceTo.synchroNode, sourceFrom);
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    double refDbl = depthCursorConverterNodeRef.getValue().convertForward(value);
                    double rawDbl = algoRef.compute(refDbl);
                    Integer rawIdx = depthCursorConverterNode.getValue().convertReverse(rawDbl);
                    return rawIdx;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    double rawDbl = depthCursorConverterNode.getValue().convertForward(value);
                    double refDbl = algoRaw.compute(rawDbl);
                    Integer refIdx = depthCursorConverterNodeRef.getValue().convertReverse(refDbl);
                    return refIdx;
                }

            };
        } else
        {
            // The identity fallback keeps the binding working with no change of index.
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    return value;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    return value;
                }

            };
        }
        return dataConverter;
    }

}
