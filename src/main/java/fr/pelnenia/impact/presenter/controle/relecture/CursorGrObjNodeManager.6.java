package fr.pelnenia.impact.presenter.controle.relecture;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.TimeCursorConverterNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class CursorGrObjNodeManager {

    private final Map<CursorKey, ICursorConverterNode<Double>> cursorConverterNodeMap;
    private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
    private final Set<IIbstViewContext> viewContextSet;

    private boolean gateCursorLinked;
    private boolean shotCursorLinked;
    private boolean depthCursorLinked;

    private final ICursorGrObjNodeContext context;

    /**
     * Throws NullPointerException when no cursor is registered for the key.
     */
    public static INode<Integer> getIndexNode(int salvoId, int gateId, int skewId, EnumDimension dimension, int index, Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap) {
        return cursorNodeMap.get(new CursorKey(salvoId, gateId, skewId, dimension, index)).getIndexNode();
    }

    /**
     * Builds a time converter from the start and end time lists, each read at the same cursor
     * index.
     */
    public static ICursorConverterNode<Double> buildCursorConverterNode(IListRONode<Double> startTimeListNode, IListRONode<Double> endTimeListNode, IRONode<Double> tempsNode,
            INode<Integer> indexNode) {
        ListElementRONode<Double> startTimeElementNode = new ListElementRONode<Double>(Double.class, startTimeListNode, indexNode) {
            {
                // Registers the source list as an internal dependency of the element node, so that
                // list changes reach the element's value.
                addToInternal(startTimeListNode);
            }
        };
        ListElementRONode<Double> endTimeElementNode = new ListElementRONode<Double>(Double.class, endTimeListNode, indexNode) {
            {
                addToInternal(endTimeListNode);
            }
        };
        return new TimeCursorConverterNode(startTimeElementNode, endTimeElementNode, tempsNode);
    }

    /**
     * Undoes gate-to-reference bindings for Increment, Scan, Shot and ShotAngle on the install
     * skew. It returns at once unless gateCursorLinked is set, and no method shown here sets that
     * flag.
     */
    public void unlinkGateCursors() {
        if (!this.gateCursorLinked) {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet()) {
            {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                if (!gateIdSet.isEmpty()) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    // The first gate returned by the set's iterator is the reference that every
                    // other gate was bound to, so the iteration order must match the order used
                    // when binding.
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan, EnumDimension.Shot, EnumDimension.ShotAngle)) {
                            // Each dimension has cursors at indices 0, 1 and 2.
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                // Missing cursor nodes are skipped silently, so a gate or
                                // dimension without cursors does not abort the loop.
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.gateCursorLinked = false;
    }

    /**
     * Binds each Shot cursor index to its ShotAngle counterpart so that moving one moves the
     * other. The flag makes repeated calls no-ops until unlinkShotCursors runs.
     */
    public void linkShotCursors() {
        if (this.shotCursorLinked) {
            return;
        }
        ModelMode modelMode = this.context.getModelModeNode().getValue();
        for (int salvoId : this.context.getSalvoIdSet()) {
            Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
            for (int gateId : gateIdSet) {
                // In skewed acquisition or relecture, every skew of the gate gets its own
                // Shot/ShotAngle pair. Otherwise only the install skew is bound.
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        for (int index : MathUtil.count(3)) {
                            CursorKey key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, index);
                            PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyAngle = new CursorKey(salvoId, gateId, skewId, EnumDimension.ShotAngle, index);
                            PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                            if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                                shotIndexCursorNode.getPropertyIndexNode().bindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                } else {
                    for (int index : MathUtil.count(3)) {
                        CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Shot, index);
                        PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                        CursorKey keyAngle = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.ShotAngle, index);
                        PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                        if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                            shotIndexCursorNode.getPropertyIndexNode().bindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                        }
                    }
                }
            }
        }
        this.shotCursorLinked = true;
    }

    /**
     * Must take the same branch as linkShotCursors for the current mode and scan type, otherwise
     * the unbind targets pairs that were never bound.
     */
    public void unlinkShotCursors() {
        if (!this.shotCursorLinked) {
            return;
        }
        ModelMode modelMode = this.context.getModelModeNode().getValue();
        for (int salvoId : this.context.getSalvoIdSet()) {
            Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
            for (int gateId : gateIdSet) {
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        for (int index : MathUtil.count(3)) {
                            CursorKey key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, index);
                            PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyAngle = new CursorKey(salvoId, gateId, skewId, EnumDimension.ShotAngle, index);
                            PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                            if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                                shotIndexCursorNode.getPropertyIndexNode().unbindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                } else {
                    for (int index : MathUtil.count(3)) {
                        CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Shot, index);
                        PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                        CursorKey keyAngle = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.ShotAngle, index);
                        PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                        if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                            shotIndexCursorNode.getPropertyIndexNode().unbindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                        }
                    }
                }
            }
        }
        this.shotCursorLinked = false;
    }

    /**
     * Links Depth and Distance cursors across gates, and in skewed mode also across skews, so that
     * all of them follow the first gate. It is guarded by depthCursorLinked.
     */
    public void linkDepthDistanceCursors() {
        if (this.depthCursorLinked) {
            return;
        }
        // The available cursor types are rebuilt per salvo from the mode, the global impact node,
        // the A-scan unit preference and the displayed view types. A salvo offering neither Depth
        // nor Distance is left untouched.
        for (int salvoId : this.context.getSalvoIdSet()) {
            ModelMode modelMode = this.context.getModelModeNode().getValue();
            Set<EnumDimension> set = CursorGrObjNodeContext.getCursorTypeAvailableList(modelMode,
                    DefaultContext.getGlobalContext().getImpactNode().getValue(),
                    salvoId,
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
                    (List) getContext().getCurrentDisplayedTypeViewNode().getValue());
            // The skewed branch is taken only when the salvo's scan is skewed and the model is in
            // acquisition or relecture mode. Every other case links through the single install
            // skew.
            if (set.contains(EnumDimension.Depth) || set.contains(EnumDimension.Distance)) {
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                    for (int gateId : gateIdSet) {
                        Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                        if (!skewSet.isEmpty()) {
                            int size = skewSet.size();
                            for (int i = 0; i < size; i++) {
                                // The skew id here is the loop position 0..size-1, not a member of
                                // skewSet. It matches the cursor behaviour keys only when skew ids
                                // run densely from 0; a skew set of {1, 2} would look up keys 0
                                // and 1.
                                final int skewId = i;
                                // a sample taken on one skew is propagated to the other skews of the same gate
                                this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(salvoId, gateId, skewId, 0)).addCursorSample(new CursorBehaviourUtil.ICursorSample() {
                                    @Override
                                    public void sample() {
                                        // Fans the sample out to every other skew of the same gate
                                        // by calling that skew's callback directly. With 3 skews,
                                        // a sample on skew 1 triggers skews 0 and 2.
                                        for (int j = 0; j < size; j++) {
                                            if (skewId != j) {
                                                mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(salvoId, gateId, j, 0)).getCursorCallBack().sample();
                                            }
                                        }
                                    }

                                    @Override
                                    public boolean acceptSample(EnumDimension dimension) {
                                        // Only position-type cursors are propagated across skews;
                                        // other dimensions such as Amplitude and Channel stay
                                        // independent.
                                        if (dimension == EnumDimension.Distance || dimension == EnumDimension.Depth || dimension == EnumDimension.Soundpath ||
                                                dimension == EnumDimension.Shot || dimension == EnumDimension.ShotAngle) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                            }
                        }

                    }
                    // Takes the first gate as the one whose skew set drives the gate links below;
                    // with no gate at all, iterator().next() throws NoSuchElementException,
                    // because this branch has no isEmpty guard.
                    int gateId = gateIdSet.iterator().next();
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        Iterator<Integer> iter = gateIdSet.iterator();
                        int gateIdRef = iter.next();
                        while (iter.hasNext()) {
                            gateId = iter.next();
                            for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                                for (int index : MathUtil.count(3)) {
                                    CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
                                    PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                    CursorKey keyRef = new CursorKey(salvoId, gateIdRef, skewId, dimension, index);
                                    PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                    if (cursorNode != null && cursorNodeRef != null) {
                                        cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                    }
                                }
                            }
                        }
                    }
                    // Within each gate, ties the Distance cursors of every other skew to the first
                    // skew's cursors. Only indices 1 and 2 are linked, so Distance cursor 0 keeps
                    // its own value on each skew.
                    for (int gateId2 : gateIdSet) {
                        Iterator<Integer> iter = skewSet.iterator();
                        int skewIdRef = iter.next();
                        while (iter.hasNext()) {
                            int skewId = iter.next();
                            for (int index = 1; index < 3; index++) {
                                CursorKey key = new CursorKey(salvoId, gateId2, skewIdRef, EnumDimension.Distance, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);
                                CursorKey keyRef = new CursorKey(salvoId, gateId2, skewId, EnumDimension.Distance, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                } else {
                    Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                    Iterator<Integer> iter = gateIdSet.iterator();
                    // Assumes at least one gate. Unlike unlinkDepthDistanceCursors, this branch
                    // calls next() with no isEmpty check.
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.depthCursorLinked = true;
    }

    public void unlinkDepthDistanceCursors() {
        if (!this.depthCursorLinked) {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet()) {
            ModelMode modelMode = this.context.getModelModeNode().getValue();
            Set<EnumDimension> set = CursorGrObjNodeContext.getCursorTypeAvailableList(modelMode,
                    DefaultContext.getGlobalContext().getImpactNode().getValue(),
                    salvoId,
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
                    (List) getContext().getCurrentDisplayedTypeViewNode().getValue());
            // Must use the same availability test as linkDepthDistanceCursors, so that only
            // bindings that were made get undone.
            if (!set.contains(EnumDimension.Depth) && !set.contains(EnumDimension.Distance)) {
                continue;
            }

            if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                // Uses the same first-gate skew set as the link pass, so the unbind walks exactly
                // the pairs that were bound.
                int gateId = gateIdSet.iterator().next();
                Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                for (int skewId : skewSet) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, skewId, dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
                for (int gateId2 : gateIdSet) {
                    Iterator<Integer> iter = skewSet.iterator();
                    int skewIdRef = iter.next();
                    while (iter.hasNext()) {
                        int skewId = iter.next();
                        // Mirrors the link pass: only Distance cursors 1 and 2 were tied across
                        // skews.
                        for (int index = 1; index < 3; index++) {
                            CursorKey key = new CursorKey(salvoId, gateId2, skewIdRef, EnumDimension.Distance, index);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyRef = new CursorKey(salvoId, gateId2, skewId, EnumDimension.Distance, index);
                            PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                            if (cursorNode != null && cursorNodeRef != null) {
                                cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                            }
                        }
                    }
                }
            } else {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                if (!gateIdSet.isEmpty()) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.depthCursorLinked = false;
    }

    /**
     * Binds the view's probe cursor quantities to this manager's cursor index nodes through
     * converters. A view context already in the set is ignored, so each view is bound only once.
     */
    private void addViewContext(IIbstViewContext viewContext, int salvoId, int gateId, int skewId) {

        if (!this.viewContextSet.add(viewContext)) {
            return;
        }
        CursorKey key;
        IBidirectionalDataConverter<Integer, Double> converter;

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Increment, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        // Each cursor slot number pairs with one dimension: 6 Increment, 7 Scan, 2 or 3 Shot, 4
        // Channel, 10 Soundpath and 12 Amplitude. Probe 2 takes the index-1 cursor of Channel,
        // Soundpath and Amplitude.
        viewContext.getProbeQteCurseur(6).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Scan, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(7).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        Rafale rafale = this.getContext().getRafaleNode(salvoId).getValue();
        // Shot is bound only outside equipment mode and for a non-mono salvo. Relecture with more
        // than one sequence uses slot 2, and every other case uses slot 3.
        if (!this.isEquipment() && !ImpactTools.isMono(rafale)) {
            if (this.isRelecture() && ImpactTools.getSequenceCount(rafale) > 1) {
                key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, 0);
                converter = createDataConverter(this.cursorConverterNodeMap.get(key));
                viewContext.getProbeQteCurseur(2).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
            } else {
                key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, 0);
                converter = createDataConverter(this.cursorConverterNodeMap.get(key));
                viewContext.getProbeQteCurseur(3).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
            }
        }
        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Channel, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(4).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Channel, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(4).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Soundpath, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(10).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Soundpath, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(10).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Amplitude, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(12).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Amplitude, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(12).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
    }
}
