/*
 * Wraps another IIbstViewContextImpact and forwards most calls to it unchanged. It also builds and
 * caches its own cursor nodes, cursor quantity nodes, pseudo-sequence nodes and limited view
 * context. These builders take probe quantity nodes and the source node from the wrapped context,
 * so the first request for any of them fixes the node that later requests return. The public build
 * methods can be overridden by a subclass, while the final get methods around them only do the
 * lazy caching. A few accessors are not forwarded: some throw UnsupportedOperationException and
 * getDynamicNode returns a factory constant.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.util.IAxisTransform;
import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.core.util.contrib.graph.GraphManager;
import fr.pelnenia.civavisu.core.util.contrib.v3d.V3DManagerNode;
import fr.pelnenia.civavisu.gestgroupes.data.GestGroupesParamNode;
import fr.pelnenia.civavisu.gestgroupes.data.GroupeSegSelectionneNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsGroupesNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsPointsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.SelectionChampsSegsNode;
import fr.pelnenia.civavisu.gestgroupes.data.champs.TriChampsParamAsyncNode;
import fr.pelnenia.civavisu.seg.data.IGroupesNode;
import fr.pelnenia.civavisu.seg.data.Seg3DParamNode;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.calib.IIbstCalibrationNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.gates.AIbstGatesDefinitionNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
import fr.pelnenia.civavisu.us.ibst.data.EchCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LigneCurseur;
import fr.pelnenia.civavisu.us.ibst.data.LignePSNode;
import fr.pelnenia.civavisu.us.ibst.data.RafaleCurseur;
import fr.pelnenia.civavisu.us.ibst.data.RafalePSNode;
import fr.pelnenia.civavisu.us.ibst.data.RefBalayageGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefIncrementGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumSeqGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefNumTirGridNode;
import fr.pelnenia.civavisu.us.ibst.data.RefTpsGridNode;
import fr.pelnenia.civavisu.us.ibst.data.SequenceCurseur;
import fr.pelnenia.civavisu.us.ibst.data.SequencePSNode;
import fr.pelnenia.civavisu.us.ibst.data.TirCurseur;
import fr.pelnenia.civavisu.us.ibst.data.TirPSNode;
import fr.pelnenia.civavisu.us.ibst.data.VoiesCurseur;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosGroupesNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosNappeSet3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValeurChampsInd3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValiditeIsTirFixeNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd1DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewParam;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstLocalLimitViewContext;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.v3d.scene.positioning.session.IOffsetsViewContext;
import fr.pelnenia.visudck.core.data.CursorStateNode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.oper.roi.RoiGraphManager;
import fr.pelnenia.visudck.core.oper.roi.ui.RoiEditorManager;
import fr.pelnenia.visudck.us.ibst.ctx.VisuModelIbst;
import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.visudck.us.ibst.data.RayPath3DNode;
import fr.pelnenia.visudck.us.ibst.oper.RoiContextManager;
import fr.pelnenia.visudck.us.ibst.oper.seg.IbstSegOperator;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.IbstRayPathOptionsContext;
import fr.pelnenia.visudck.us.tofd.data.ITofdModelNode;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.name.IDefaultValueStringNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.srv.IServiceProvider;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ProxyViewContextImpact implements IIbstViewContextImpact {
    /**
     * Wrapped context, fixed at construction and the target of every forwarded call. The builders
     * read the source node and probe nodes from it, so its state when a node is first requested
     * decides what gets cached.
     */
    private final IIbstViewContextImpact viewContext;
    /**
     * First cursor set, null until the first getCurseurs call builds it, then kept. getCurseurs
     * hands out this very array, so writing into the returned array changes what later callers
     * see.
     */
    private IIntegerNode[] cursorNodes = null;
    /**
     * Second cursor set, built lazily from the second-set probe nodes. getCurseurs2 hands out
     * copies, so callers cannot replace its slots.
     */
    private IIntegerNode[] cursor2Nodes = null;
    /**
     * Quantity nodes by cursor index, with one slot for each index from 0 to 23, and null meaning
     * not yet built. An index outside that range makes the list's get throw
     * IndexOutOfBoundsException before any build happens.
     */
    private final List<IValueNode<Double>> qteCursorNodes = new ArrayList<>(Collections.nCopies(24, (IValueNode<Double>) null));
    /**
     * Same layout and null-means-unbuilt rule as the first-set cache, filled by getQte2Curseur.
     */
    private final List<IValueNode<Double>> qteCursor2Nodes = new ArrayList<>(Collections.nCopies(24, (IValueNode<Double>) null));
    /**
     * Probe quantity nodes taken from the wrapped context by cursor index, with the same 24-slot
     * layout and null-means-unbuilt rule.
     */
    private final List<IPropertyValueNode<Double>> probeQteCursorNodes = new ArrayList<>(Collections.nCopies(24, (IPropertyValueNode<Double>) null));
    /**
     * Second-set probe quantity nodes, filled by getProbe2QteCurseur.
     */
    private final List<IPropertyValueNode<Double>> probeQteCursor2Nodes = new ArrayList<>(Collections.nCopies(24, (IPropertyValueNode<Double>) null));
    /**
     * Pseudo-sequence nodes for ligne, rafale, sequence and tir. Each is built once from the first
     * cursor set and then kept for the life of the proxy.
     */
    private IPseudoSequenceNode ligPSNode = null;
    private IPseudoSequenceNode rafPSNode = null;
    private IPseudoSequenceNode seqPSNode = null;
    private IPseudoSequenceNode tirPSNode = null;
    /**
     * Limited view context, null until getLimitedViewContext first builds it.
     */
    private IIbstViewContext limitedViewCtx = null;

    /**
     * The reference is stored without a check, so a null argument only fails at the first call
     * that dereferences it.
     */
    public ProxyViewContextImpact(IIbstViewContextImpact viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public int getSkewId() {
        return viewContext.getSkewId();
    }

    @Override
    public int getGateId() {
        return viewContext.getGateId();
    }

    @Override
    public int getSalvoId() {
        return viewContext.getSalvoId();
    }

    @Override
    public ITofdModelNode getTofdModelNode() {
        return viewContext.getTofdModelNode();
    }

    @Override
    public IDefaultValueStringNode getNameNode() {
        return viewContext.getNameNode();
    }

    /**
     * The copy comes straight from the wrapped context and is not wrapped in a new proxy, so it
     * neither shares nor reproduces this proxy's caches.
     */
    @Override
    public IIbstViewContextImpact cloneViewContext(int index) {
        return viewContext.cloneViewContext(index);
    }

    /**
     * Fetches the probe node for one cursor index on first use and caches it. If the builder
     * returns null the slot stays null, and the wrapped context is asked again on the next call.
     * For example, the first getProbeQteCurseur(6) stores the wrapped node in slot 6, and later
     * calls return that stored node even if the wrapped context would now hand out another.
     */
    @Override
    public final IPropertyValueNode<Double> getProbeQteCurseur(int typeCurseur) {
        if (probeQteCursorNodes.get(typeCurseur) == null)
            probeQteCursorNodes.set(typeCurseur, buildProbeQteCurseur(typeCurseur));
        return probeQteCursorNodes.get(typeCurseur);
    }

    /**
     * Overridable source of first-set probe nodes, forwarding to the wrapped context by default.
     * It is only called while the matching cache slot is empty.
     */
    public IPropertyValueNode<Double> buildProbeQteCurseur(int typeCurseur) {
        return viewContext.getProbeQteCurseur(typeCurseur);
    }

    /**
     * Same lazy caching as getProbeQteCurseur, applied to the second cursor set's probe nodes.
     */
    @Override
    public final IPropertyValueNode<Double> getProbe2QteCurseur(int typeCurseur) {
        if (probeQteCursor2Nodes.get(typeCurseur) == null)
            probeQteCursor2Nodes.set(typeCurseur, buildProbe2QteCurseur(typeCurseur));
        return probeQteCursor2Nodes.get(typeCurseur);
    }

    /**
     * Overridable source of second-set probe nodes, forwarding to the wrapped context by default.
     */
    public IPropertyValueNode<Double> buildProbe2QteCurseur(int typeCurseur) {
        return viewContext.getProbe2QteCurseur(typeCurseur);
    }

    @Override
    public HtmlTreeNode getDataInfo() {
        return viewContext.getDataInfo();
    }

    /**
     * Returns the cached array itself, without copying. The first call builds it from the current
     * source node and hasVoies, so the channel slot is decided once and never appears or
     * disappears afterwards.
     */
    @Override
    public final IIntegerNode[] getCurseurs() {
        if (cursorNodes != null) return cursorNodes;
        cursorNodes = buildCursorNodes(getSourceNode());
        return cursorNodes;
    }

    /**
     * Unlike getCurseurs, this returns a fresh clone on every call, the first included. The caller
     * owns the array, but the cursor nodes inside it are still shared.
     */
    @Override
    public final IIntegerNode[] getCurseurs2() {
        if (cursor2Nodes != null) return cursor2Nodes.clone();
        cursor2Nodes = buildCursor2Nodes(getSourceNode());
        return cursor2Nodes.clone();
    }

    // Cursor slots: 0 ligne, 1 rafale, 2 sequence, 3 tir, 4 echantillon, 5 voies (only when present)
    public IIntegerNode[] buildCursorNodes(IIBSTSrcNode src) {
        // Six slots are always allocated, and slot 5 stays null when hasVoies is false, so callers
        // must check it before use. Slots 0 to 5 ask for probe indices 6, 7, 2, 3, 10 and 4, which
        // fills the probe cache as a side effect.
        IIntegerNode[] cursors = new IIntegerNode[6];
        cursors[0] = new LigneCurseur(getProbeQteCurseur(6), (IInstanceNode) src);
        // The rafale cursor receives the ligne cursor, so slot 0 must be built before it.
        cursors[1] = new RafaleCurseur(getProbeQteCurseur(7), (IInstanceNode) src, cursors[0]);
        cursors[2] = new SequenceCurseur(getProbeQteCurseur(2), (IInstanceNode) src);
        cursors[3] = new TirCurseur(getProbeQteCurseur(3), (IInstanceNode) src);
        cursors[4] = new EchCurseur(getProbeQteCurseur(10), (IInstanceNode) src);
        if (hasVoies()) {
            // The channel cursor takes the four cursors built above as arguments, which is why it
            // is created last.
            cursors[5] = new VoiesCurseur(getProbeQteCurseur(4), src, cursors[0], cursors[1], cursors[2], cursors[3]);
        }
        return cursors;
    }

    /**
     * Mirrors buildCursorNodes but uses the second-set probe nodes. This gives a cursor set that
     * reads the same source while holding its own positions.
     */
    public IIntegerNode[] buildCursor2Nodes(IIBSTSrcNode src) {
        IIntegerNode[] cursors = new IIntegerNode[6];
        cursors[0] = new LigneCurseur(getProbe2QteCurseur(6), (IInstanceNode) src);
        cursors[1] = new RafaleCurseur(getProbe2QteCurseur(7), (IInstanceNode) src, cursors[0]);
        cursors[2] = new SequenceCurseur(getProbe2QteCurseur(2), (IInstanceNode) src);
        cursors[3] = new TirCurseur(getProbe2QteCurseur(3), (IInstanceNode) src);
        cursors[4] = new EchCurseur(getProbe2QteCurseur(10), (IInstanceNode) src);
        if (hasVoies()) {
            cursors[5] = new VoiesCurseur(getProbe2QteCurseur(4), src, cursors[0], cursors[1], cursors[2], cursors[3]);
        }
        return cursors;
    }

    /**
     * Forwards directly and bypasses this proxy's cursor arrays, so the result is the wrapped
     * context's own cursors, not the ones built here.
     */
    @Override
    public IIntegerNode[] getRealCurseurs() {
        return viewContext.getRealCurseurs();
    }

    @Override
    public IIntegerNode[] getRealCurseurs2() {
        return viewContext.getRealCurseurs2();
    }

    /**
     * Builds the quantity node for one cursor index on first use and caches it. The private
     * builder replaces a null result with a zero-valued node, so with the default builders a slot
     * is non-null after its first call and is never rebuilt.
     */
    @Override
    public final IValueNode<Double> getQteCurseur(int indCurseur) {
        if (qteCursorNodes.get(indCurseur) == null)
            qteCursorNodes.set(indCurseur, buildQteCursorNode(indCurseur));
        return qteCursorNodes.get(indCurseur);
    }

    /**
     * Default first-set quantity builder. It pairs the first-set probe node for the same index
     * with the index-specific logic of the private builder.
     */
    public IValueNode<Double> buildQteCursorNode(int indCurseur) {
        return buildQteCursorNode(getProbeQteCurseur(indCurseur), indCurseur);
    }

    /**
     * Same lazy caching as getQteCurseur, applied to the second set.
     */
    @Override
    public final IValueNode<Double> getQte2Curseur(int indCurseur) {
        if (qteCursor2Nodes.get(indCurseur) == null)
            qteCursor2Nodes.set(indCurseur, buildQteCursor2Node(indCurseur));
        return qteCursor2Nodes.get(indCurseur);
    }

    /**
     * Default second-set quantity builder, pairing the second-set probe node with the same index
     * logic.
     */
    public IValueNode<Double> buildQteCursor2Node(int indCurseur) {
        return buildQteCursorNode(getProbe2QteCurseur(indCurseur), indCurseur);
    }

    /**
     * Picks the node kind from the cursor index. Indices 6, 7, 2, 3 and 10 wrap the probe node in
     * a grid reference node, while 17 to 20 and 22 create fixed-value DoubleNodes. Any other index
     * returns the probe node itself, so the quantity node and the probe node are then one object.
     * The public builders fetch the probe node first, so the probe cache is filled even for
     * indices whose result ignores it.
     */
    private IValueNode<Double> buildQteCursorNode(IPropertyValueNode<Double> cursorNode, int indCurseur) {
        IValueNode<Double> node = null;
        IIBSTSrcNode src = getSourceNode();
        // The instance may be null, in which case the geometric cases below keep their default
        // values and never read bounds.
        IIBSTSrc s = (IIBSTSrc) src.getInstance();
        switch (indCurseur) {
            case 6:
                node = new RefIncrementGridNode(cursorNode, src);
                break;
            case 7:
                // Index 7 also uses the ligne cursor of the first set via getCurseurs, so asking
                // for it builds the first cursor array if that has not happened yet.
                node = new RefBalayageGridNode(getCurseurs()[0], cursorNode, src);
                break;
            case 2:
                node = new RefNumSeqGridNode(cursorNode, src);
                break;
            case 3:
                node = new RefNumTirGridNode(cursorNode, src);
                break;
            case 10:
                node = new RefTpsGridNode(cursorNode, src);
                break;
            // dx, like dz below, is only read from the user bounds when the geometry is parallel,
            // and stays 0 otherwise. For example, a non-parallel source gives a DoubleNode holding
            // 0.0 for index 17 even when its bounds are known.
            case 17:
                double dx = 0.;
                if (s != null && s.isParalGeometry()) {
                    try {
                        dx = s.getUserBounds().getDx().getCenterValue();
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                // The centre value is read once when the node is built. Because the node is
                // cached, later changes to the source bounds do not reach it.
                node = new DoubleNode(dx);
                break;
            // Unlike dx and dz, dy is read for any non-null source, whatever its geometry.
            case 18:
                double dy = 0.;
                if (s != null) {
                    try {
                        dy = s.getUserBounds().getDy().getCenterValue();
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                node = new DoubleNode(dy);
                break;
            case 19:
                double dz = 0.;
                if (s != null && s.isParalGeometry()) {
                    try {
                        dz = s.getUserBounds().getDz().getCenterValue();
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                node = new DoubleNode(dz);
                break;
            // Half the maximum of the r range, or 1 when there is no source. For example, an r
            // range whose maximum is 12 gives a node holding 6.
            case 20:
                double dr = 1.;
                if (s != null) {
                    try {
                        dr = s.getUserBounds().getDr().getMax() / 2;
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                node = new DoubleNode(dr);
                break;
            // Always π/4, about 0.785, whatever the source.
            case 22:
                node = new DoubleNode(Math.PI / 4.);
                break;
            // The probe node for this index is returned as is, so the quantity cache and the probe
            // cache hold the same object for it.
            default:
                node = cursorNode;
                break;
        }
        // Only the default branch can leave node null, when the probe node it returns is null.
        // That case becomes a fresh node holding 0.
        if (node == null)
            node = new DoubleNode(0.);
        return node;
    }

    /**
     * The presence queries below are all forwarded, and the proxy does not derive them from its
     * own cursors.
     */
    @Override
    public boolean hasLignes() {
        return viewContext.hasLignes();
    }

    @Override
    public boolean hasRealLignes() {
        return viewContext.hasRealLignes();
    }

    @Override
    public boolean hasRafales() {
        return viewContext.hasRafales();
    }

    @Override
    public boolean hasRealRafales() {
        return viewContext.hasRealRafales();
    }

    @Override
    public boolean hasSequences() {
        return viewContext.hasSequences();
    }

    @Override
    public boolean hasRealSequences() {
        return viewContext.hasRealSequences();
    }

    @Override
    public boolean hasTirs() {
        return viewContext.hasTirs();
    }

    @Override
    public boolean hasRealTirs() {
        return viewContext.hasRealTirs();
    }

    @Override
    public boolean hasSignals() {
        return viewContext.hasSignals();
    }

    /**
     * Both cursor builders read this to decide whether slot 5 is created. The arrays are cached,
     * so only its value at first build matters.
     */
    @Override
    public boolean hasVoies() {
        return viewContext.hasVoies();
    }

    @Override
    public boolean hasRayPath() {
        return viewContext.hasRayPath();
    }

    @Override
    public boolean hasAngle() {
        return viewContext.hasAngle();
    }

    /**
     * Unit nodes are forwarded, so unit changes made through the wrapped context are seen through
     * the proxy as well.
     */
    @Override
    public IUnitNode getIncrementUnitNode() {
        return viewContext.getIncrementUnitNode();
    }

    @Override
    public IUnitNode getBalayageUnitNode() {
        return viewContext.getBalayageUnitNode();
    }

    @Override
    public IUnitNode getNumSequenceUnitNode() {
        return viewContext.getNumSequenceUnitNode();
    }

    /**
     * Every builder in this proxy takes its source from here, so each uses the wrapped context's
     * source as it stands when that builder first runs.
     */
    @Override
    public IIBSTSrcNode getSourceNode() {
        return viewContext.getSourceNode();
    }

    /**
     * Built on the first call and reused after that. To change what is built, a subclass overrides
     * buildLimitedViewContext, since this method is final.
     */
    @Override
    public final IIbstViewContext getLimitedViewContext() {
        if (limitedViewCtx == null) limitedViewCtx = buildLimitedViewContext();
        return limitedViewCtx;
    }

    /**
     * The limited context builds its own cursor arrays through this proxy's builder rather than
     * sharing the cached arrays. Its first cursor set is tied to the primary probe nodes and its
     * second cursor set to the second probe nodes.
     */
    public IbstLocalLimitViewContext buildLimitedViewContext() {
        // The limited context receives this proxy rather than the wrapped context. Inside the
        // anonymous class, getSourceNode resolves to a method the limited context inherits if it
        // has one, and otherwise to this proxy's method.
        return new IbstLocalLimitViewContext(this) {
            @Override
            public IIntegerNode[] buildCurseurs() {
                return ProxyViewContextImpact.this.buildCursorNodes(getSourceNode());
            }

            @Override
            public IIntegerNode[] buildCurseurs2() {
                return ProxyViewContextImpact.this.buildCursor2Nodes(getSourceNode());
            }
        };
    }

    /**
     * Limit sets are forwarded, so the limits are the wrapped context's and not limits of the
     * proxy's own cursors.
     */
    @Override
    public IDoubleRangeSetNode getQtesLimitsNode() {
        return viewContext.getQtesLimitsNode();
    }

    @Override
    public IDoubleRangeSetNode getDimLimitsNode() {
        return viewContext.getDimLimitsNode();
    }

    @Override
    public IAscanFscanContext getAscanFscanSrcCtx() {
        return viewContext.getAscanFscanSrcCtx();
    }

    @Override
    public IAscanFscanContext getAscanFscanVoieSrcCtx() {
        return viewContext.getAscanFscanVoieSrcCtx();
    }

    @Override
    public IUnitNode getNumTirUnitNode() {
        return viewContext.getNumTirUnitNode();
    }

    @Override
    public IUnitNode getNumVoieUnitNode() {
        return viewContext.getNumVoieUnitNode();
    }

    @Override
    public IUnitNode getTempsUnitNode() {
        return viewContext.getTempsUnitNode();
    }

    /**
     * Builds on the first call and caches the result. Pseudo-sequence builders take cursors from
     * the first set, so they also build that array if needed.
     */
    @Override
    public final IPseudoSequenceNode getLignePSNode() {
        if (ligPSNode == null) ligPSNode = buildLignePSNode();
        return ligPSNode;
    }

    /**
     * The ligne pseudo-sequence receives the rafale quantity node (index 7) together with the
     * sequence and tir cursors, and not the ligne cursor in slot 0.
     */
    public IPseudoSequenceNode buildLignePSNode() {
        IIntegerNode[] curseurs = getCurseurs();
        IIBSTSrcNode src = getSourceNode();
        return new LignePSNode((IInstanceNode) src, getQteCurseur(7), curseurs[2], curseurs[3]);
    }

    @Override
    public final IPseudoSequenceNode getRafalePSNode() {
        if (rafPSNode == null) rafPSNode = buildRafalePSNode();
        return rafPSNode;
    }

    /**
     * Receives the ligne, sequence and tir cursors, leaving out slot 1.
     */
    public IPseudoSequenceNode buildRafalePSNode() {
        IIntegerNode[] curseurs = getCurseurs();
        IIBSTSrcNode src = getSourceNode();
        return new RafalePSNode((IInstanceNode) src, curseurs[0], curseurs[2], curseurs[3]);
    }

    @Override
    public final IPseudoSequenceNode getSequencePSNode() {
        if (seqPSNode == null) seqPSNode = buildSequencePSNode();
        return seqPSNode;
    }

    /**
     * Receives the ligne, rafale and tir cursors, leaving out slot 2.
     */
    public IPseudoSequenceNode buildSequencePSNode() {
        IIntegerNode[] curseurs = getCurseurs();
        IIBSTSrcNode src = getSourceNode();
        return new SequencePSNode((IInstanceNode) src, curseurs[0], curseurs[1], curseurs[3]);
    }

    @Override
    public final IPseudoSequenceNode getTirPSNode() {
        if (tirPSNode == null) tirPSNode = buildTirPSNode();
        return tirPSNode;
    }

    /**
     * Receives the ligne, rafale and sequence cursors, leaving out slot 3. Like the other three
     * pseudo-sequence builders, it takes neither the sample cursor nor the channel cursor.
     */
    public IPseudoSequenceNode buildTirPSNode() {
        IIntegerNode[] curseurs = getCurseurs();
        IIBSTSrcNode src = getSourceNode();
        return new TirPSNode((IInstanceNode) src, curseurs[0], curseurs[1], curseurs[2]);
    }

    @Override
    public IUnitNode getXUnitNode() {
        return viewContext.getXUnitNode();
    }

    @Override
    public IUnitNode getYUnitNode() {
        return viewContext.getYUnitNode();
    }

    @Override
    public IUnitNode getZUnitNode() {
        return viewContext.getZUnitNode();
    }

    @Override
    public IUnitNode getDepthUnitNode() {
        return viewContext.getDepthUnitNode();
    }

    @Override
    public IUnitNode getDepthForAScanUnitNode() {
        return viewContext.getDepthForAScanUnitNode();
    }

    @Override
    public IROValueNode<Double> getAngleOfShotNode() {
        return viewContext.getAngleOfShotNode();
    }

    @Override
    public IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
        return viewContext.getTirSeqPSSerieNode();
    }

    @Override
    public ISignalNode getTirSignalNode() {
        return viewContext.getTirSignalNode();
    }

    @Override
    public ISignalNode getVoieSignalNode() {
        return viewContext.getVoieSignalNode();
    }

    @Override
    public IDoubleRangeNode getSignalLimits() {
        return viewContext.getSignalLimits();
    }

    /**
     * The index is passed through without any range check at proxy level.
     */
    @Override
    public ICoordSystemNode getCoordSystemNode(int index) {
        return viewContext.getCoordSystemNode(index);
    }

    @Override
    public IRampColorMapNode getTablesCouleurs() {
        return viewContext.getTablesCouleurs();
    }

    @Override
    public IRampColorMapNode getDepthColorMapNode() {
        return viewContext.getDepthColorMapNode();
    }

    @Override
    public IRampColorMapNode getTofColorMapNode() {
        return viewContext.getTofColorMapNode();
    }

    @Override
    public AUnitNode getFrequencyUnitNode() {
        return viewContext.getFrequencyUnitNode();
    }

    @Override
    public AUnitNode getAmpUnitNode() {
        return viewContext.getAmpUnitNode();
    }

    @Override
    public IROValueNode<Double> getAmpRefNode() {
        return viewContext.getAmpRefNode();
    }

    @Override
    public IDoubleNode getGainNode() {
        return viewContext.getGainNode();
    }

    @Override
    public IValueNode<Double> getDynamiqueNode() {
        return viewContext.getDynamiqueNode();
    }

    /**
     * Forwarded as is, so the cursors built by this proxy play no part in the result.
     */
    @Override
    public IIntegerNode[] getModelCurseurs() {
        return viewContext.getModelCurseurs();
    }

    /**
     * The service, ROI and contributor managers below come from the wrapped context, and whatever
     * it returns is handed out unchanged.
     */
    @Override
    public GraphManager<IIbstViewParam> getServiceSet() {
        return viewContext.getServiceSet();
    }

    @Override
    public RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
        return viewContext.getRoiGraphManager();
    }

    @Override
    public Contributor getRoiGraphContributor() {
        return viewContext.getRoiGraphContributor();
    }

    @Override
    public IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
        return viewContext.getSelectedIbstExtensibleRoiContextsNode();
    }

    @Override
    public RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
        return viewContext.getRoiEditorManager();
    }

    @Override
    public Contributor getRoiEditorContributor() {
        return viewContext.getRoiEditorContributor();
    }

    @Override
    public boolean isConcat() {
        return viewContext.isConcat();
    }

    @Override
    public IDoubleNode getTimeOffsetNode() {
        return viewContext.getTimeOffsetNode();
    }

    /**
     * The index goes through untouched, as do the indices of the subset, section-thickness, plan
     * and coordinate-system accessors further down.
     */
    @Override
    public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
        return viewContext.getImageAxisTransformNode(index);
    }

    @Override
    public ParamDimsSeg3DNode getParamDimsSeg3DNode() {
        return viewContext.getParamDimsSeg3DNode();
    }

    @Override
    public IValueNode<Boolean> getSegmentationInitialiseeNode() {
        return viewContext.getSegmentationInitialiseeNode();
    }

    @Override
    public IbstInfosNappeSet3DNode getInfosNappeSet3DNode() {
        return viewContext.getInfosNappeSet3DNode();
    }

    @Override
    public IGroupesNode getSeg3DNode() {
        return viewContext.getSeg3DNode();
    }

    @Override
    public IGroupesNode getGroupesAffichesNode() {
        return viewContext.getGroupesAffichesNode();
    }

    @Override
    public IIntegerNode getNappeSetNumNode() {
        return viewContext.getNappeSetNumNode();
    }

    @Override
    public IIntegerNode getNappeNumNode() {
        return viewContext.getNappeNumNode();
    }

    @Override
    public ValeurChampsInd1DNode getValeurChampsInd1DNode() {
        return viewContext.getValeurChampsInd1DNode();
    }

    @Override
    public ValeurChampsInd2DNode getValeurChampsInd2DNode() {
        return viewContext.getValeurChampsInd2DNode();
    }

    @Override
    public ValeurChampsInd3DNode getValeurChampsInd3DNode() {
        return viewContext.getValeurChampsInd3DNode();
    }

    @Override
    public IbstInfosGroupesNode getInfosGroupesNode() {
        return viewContext.getInfosGroupesNode();
    }

    @Override
    public IInstanceNode<IIbstSubset> getSubsetNode(int indDimSubs) {
        return viewContext.getSubsetNode(indDimSubs);
    }

    @Override
    public GestGroupesParamNode getGestGroupesParamNode() {
        return viewContext.getGestGroupesParamNode();
    }

    @Override
    public Seg3DParamNode getSeg3DParamNode() {
        return viewContext.getSeg3DParamNode();
    }

    @Override
    public ValiditeIsTirFixeNode getValiditeIsTirFixeNode() {
        return viewContext.getValiditeIsTirFixeNode();
    }

    @Override
    public GroupeSegSelectionneNode getGroupeSegSelectionneNode() {
        return viewContext.getGroupeSegSelectionneNode();
    }

    @Override
    public SelectionChampsPointsNode getSelectionChampsPointsNode() {
        return viewContext.getSelectionChampsPointsNode();
    }

    @Override
    public SelectionChampsSegsNode getSelectionChampsSegsNode() {
        return viewContext.getSelectionChampsSegsNode();
    }

    @Override
    public SelectionChampsGroupesNode getSelectionChampsGroupesNode() {
        return viewContext.getSelectionChampsGroupesNode();
    }

    @Override
    public TriChampsParamAsyncNode getTriChampsParamAsyncNode() {
        return viewContext.getTriChampsParamAsyncNode();
    }

    @Override
    public IServiceProvider getExternalServicesProvider() {
        return viewContext.getExternalServicesProvider();
    }

    @Override
    public MenuManager<MouseEvent> getMenuContributor() {
        return viewContext.getMenuContributor();
    }

    @Override
    public IbstSegOperator getIbstSegOperator() {
        return viewContext.getIbstSegOperator();
    }

    /**
     * Registration happens entirely in the wrapped context, and nothing is added at proxy level.
     */
    @Override
    public void addExternalContributors() {
        viewContext.addExternalContributors();
    }

    @Override
    public IIbstViewContext getChannelsViewContext() {
        return viewContext.getChannelsViewContext();
    }

    @Override
    public IROValueNode<String> getNameTagNode() {
        return viewContext.getNameTagNode();
    }

    @Override
    public IValueNode<String> getDataTypeNameNode() {
        return viewContext.getDataTypeNameNode();
    }

    @Override
    public IValueNode<String> getCommentNode() {
        return viewContext.getCommentNode();
    }

    @Override
    public boolean isSimulatedData() {
        return viewContext.isSimulatedData();
    }

    @Override
    public IValueNode<Boolean> isFscanCursorsVisibleNode() {
        return viewContext.isFscanCursorsVisibleNode();
    }

    @Override
    public void setFscanCursorsVisible(Object source, boolean value) {
        viewContext.setFscanCursorsVisible(source, value);
    }

    @Override
    public IValueNode<Icon> getIconNode() {
        return viewContext.getIconNode();
    }

    @Override
    public IbstRayPathOptionsContext getRayPathOptionsContext() {
        return viewContext.getRayPathOptionsContext();
    }

    @Override
    public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView typeVue) {
        return viewContext.getAccessorNode(typeVue);
    }

    /**
     * Cache loading and saving act only on the wrapped context. This proxy's cached nodes are
     * neither written to the directory nor read back from it.
     */
    @Override
    public void loadCache(File cacheDir) {
        viewContext.loadCache(cacheDir);
    }

    @Override
    public void saveCache(File cacheDir) {
        viewContext.saveCache(cacheDir);
    }

    @Override
    public ITrueScanOptionNode getTrueScanOptionNode() {
        return viewContext.getTrueScanOptionNode();
    }

    /**
     * Context state is saved and restored by the wrapped context alone. After loadContext, the
     * proxy still holds the node objects it cached earlier.
     */
    @Override
    public VisuModelIbst saveContext() {
        return viewContext.saveContext();
    }

    @Override
    public boolean loadContext(VisuModelIbst model) {
        return viewContext.loadContext(model);
    }

    @Override
    public VisuModelIbst saveContextForChild() {
        return viewContext.saveContextForChild();
    }

    @Override
    public boolean loadContextForChild(VisuModelIbst model) {
        return viewContext.loadContextForChild(model);
    }

    @Override
    public DoubleNode getSeuilAlgoProjNode() {
        return viewContext.getSeuilAlgoProjNode();
    }

    @Override
    public RayPath3DNode getRayPath3DNode() {
        return viewContext.getRayPath3DNode();
    }

    @Override
    public RayPath3DNode getRayPath3DNode2() {
        return viewContext.getRayPath3DNode2();
    }

    @Override
    public CursorStateNode getCursorStateNode() {
        return viewContext.getCursorStateNode();
    }

    @Override
    public IOffsetsViewContext getOffsetsViewContext() {
        return viewContext.getOffsetsViewContext();
    }

    /**
     * Calibration accessors are forwarded, so the proxy neither holds nor changes any calibration
     * of its own.
     */
    @Override
    public IValueNode<Boolean> getUseCalibrationNode() {
        return viewContext.getUseCalibrationNode();
    }

    @Override
    public IValueNode<IbstSrcCalibration> getCalibrationNode() {
        return viewContext.getCalibrationNode();
    }

    @Override
    public IIbstCalibrationNode getLocalCalibrationNode() {
        return viewContext.getLocalCalibrationNode();
    }

    @Override
    public IIbstCalibrationNode getDefaultCalibrationNode() {
        return viewContext.getDefaultCalibrationNode();
    }

    @Override
    public IDoubleNode getSectionThicknessNode(int indDim) {
        return viewContext.getSectionThicknessNode(indDim);
    }

    @Override
    public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
        return viewContext.getRefIbstGatesParamNode();
    }

    @Override
    public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
        return viewContext.getROIbstGatesParamNode();
    }

    @Override
    public Color getColorIcon() {
        return viewContext.getColorIcon();
    }

    @Override
    public void changeColorIconNode(Color color) {
        viewContext.changeColorIconNode(color);
    }

    @Override
    public IDataNode getContextChangedNode() {
        return viewContext.getContextChangedNode();
    }

    /**
     * The cursor index array is passed through as given.
     */
    @Override
    public IROValueNode<RectangularArea> getExternalBoundsNode(int[] indCursors) {
        return viewContext.getExternalBoundsNode(indCursors);
    }

    @Override
    public Contributor getRoiContextContributor() {
        return viewContext.getRoiContextContributor();
    }

    @Override
    public RoiContextManager getRoiContextManager() {
        return viewContext.getRoiContextManager();
    }

    @Override
    public Contributor getV3DContributor() {
        return viewContext.getV3DContributor();
    }

    @Override
    public V3DManagerNode getV3DManager() {
        return viewContext.getV3DManager();
    }

    @Override
    public IValueNode<EPlan> getPlanNode(int i) {
        return viewContext.getPlanNode(i);
    }

    @Override
    public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int i) {
        return viewContext.getCoordinateSystemNode(i);
    }

    @Override
    public ICoordSystemNode getCoordSystemForV3DNode(int index) {
        return viewContext.getCoordSystemForV3DNode(index);
    }

    @Override
    public ISignalNode getTirSignal2Node() {
        return viewContext.getTirSignal2Node();
    }

    @Override
    public ISignalNode getVoieSignal2Node() {
        return viewContext.getVoieSignal2Node();
    }

    @Override
    public Contributor getGrObjContributor() {
        return viewContext.getGrObjContributor();
    }

    /**
     * This proxy does not support the cursor-link and fixed-cursor accessors, nor the r and theta
     * unit accessors further down. They throw UnsupportedOperationException instead of forwarding,
     * so callers holding a proxy must not use them.
     */
    @Override
    public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EFixedCursorID> getIncMecFixedNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EFixedCursorID> getBalMecFixedNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EFixedCursorID> getBalElecFixedNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EFixedCursorID> getTirFixedNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Forwarded, unlike the r and theta unit accessors that follow it.
     */
    @Override
    public IUnitNode getTofdUnitNode() {
        return viewContext.getTofdUnitNode();
    }

    @Override
    public IUnitNode getRUnitNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IUnitNode getThetaUnitNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not forward: it returns the constant node from the factory's getOneConstNode, while
     * getDynamiqueNode forwards to the wrapped context.
     */
    @Override
    public IRONode<Double> getDynamicNode() {
        return NodeFactory.getInstance().getOneConstNode();
    }

    /**
     * Releases only the wrapped context's resources. The nodes cached in this proxy are not
     * cleared, so it keeps returning them afterwards.
     */
    @Override
    public void releaseResources() {
        viewContext.releaseResources();
    }
}
