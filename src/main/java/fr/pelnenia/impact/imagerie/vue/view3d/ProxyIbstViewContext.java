/*
 * Wraps another IIbstViewContext and answers almost every call by forwarding it to that context,
 * so callers see the same nodes, flags, managers and contributors through a second object. Two
 * groups behave differently. getOffsetsViewContext builds its own context whose offsets are zero,
 * whose names are empty, whose frames are ABSOLU and whose units are null. Eight getters, for
 * units and fixed-cursor nodes, throw UnsupportedOperationException instead of forwarding. The
 * only state is the wrapped context, set once in the constructor and never replaced, so all reads
 * and writes made through the proxy land on that context.
 */
package fr.pelnenia.impact.imagerie.vue.view3d;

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
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.calib.IIbstCalibrationNode;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.civavisu.src.ibst.gates.AIbstGatesDefinitionNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceNode;
import fr.pelnenia.civavisu.us.data.IPseudoSequenceSerie;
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
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.math.geom3d.Repere3D;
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
import fr.pelnenia.xtools.dn.ConstValueNode;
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
import java.util.List;

import javax.swing.Icon;

/**
 * Forwarding adds no caching, no checks and no extra work: each call reaches the wrapped context,
 * and its result or exception comes straight back to the caller.
 */
public class ProxyIbstViewContext implements IIbstViewContext {

    /**
     * Final and never reassigned, so every forwarded call over the proxy's life goes to the same
     * context, and any change made through the proxy lands there too.
     */
    private final IIbstViewContext srcViewContext;

    /**
     * The argument is stored without a null check; if it is null, construction still succeeds, but
     * every forwarding method then throws NullPointerException on first use.
     */
    public ProxyIbstViewContext(IIbstViewContext srcViewContext) {
        this.srcViewContext = srcViewContext;
    }

    /**
     * From here to getNappeSetNumNode, and again after the offsets context, each method returns
     * exactly what the same call on the wrapped context returns, with arguments passed through
     * unchanged.
     */
    @Override
    public IROValueNode<Double> getAngleOfShotNode() {
        return srcViewContext.getAngleOfShotNode();
    }

    @Override
    public IUnitNode getBalayageUnitNode() {
        return srcViewContext.getBalayageUnitNode();
    }

    /**
     * The cursor arrays come straight from the wrapped context, so a cursor index that is valid
     * there is valid here, and the proxy keeps no arrays of its own.
     */
    @Override
    public IIntegerNode[] getCurseurs() {
        return srcViewContext.getCurseurs();
    }

    @Override
    public IIntegerNode[] getCurseurs2() {
        return srcViewContext.getCurseurs2();
    }

    @Override
    public IUnitNode getDepthUnitNode() {
        return srcViewContext.getDepthUnitNode();
    }

    @Override
    public IUnitNode getDepthForAScanUnitNode() {
        return srcViewContext.getDepthForAScanUnitNode();
    }

    @Override
    public IUnitNode getIncrementUnitNode() {
        return srcViewContext.getIncrementUnitNode();
    }

    @Override
    public IUnitNode getNumSequenceUnitNode() {
        return srcViewContext.getNumSequenceUnitNode();
    }

    @Override
    public IUnitNode getNumTirUnitNode() {
        return srcViewContext.getNumTirUnitNode();
    }

    @Override
    public IUnitNode getNumVoieUnitNode() {
        return srcViewContext.getNumVoieUnitNode();
    }

    /**
     * The index is passed on as given; any range check and what happens on a bad index belong to
     * the wrapped context.
     */
    @Override
    public IPropertyValueNode<Double> getProbe2QteCurseur(int index) {
        return srcViewContext.getProbe2QteCurseur(index);
    }

    @Override
    public IPropertyValueNode<Double> getProbeQteCurseur(int index) {
        return srcViewContext.getProbeQteCurseur(index);
    }

    @Override
    public IValueNode<Double> getQte2Curseur(int index) {
        return srcViewContext.getQte2Curseur(index);
    }

    @Override
    public IValueNode<Double> getQteCurseur(int index) {
        return srcViewContext.getQteCurseur(index);
    }

    @Override
    public IIntegerNode[] getRealCurseurs() {
        return srcViewContext.getRealCurseurs();
    }

    @Override
    public IIntegerNode[] getRealCurseurs2() {
        return srcViewContext.getRealCurseurs2();
    }

    @Override
    public IUnitNode getTempsUnitNode() {
        return srcViewContext.getTempsUnitNode();
    }

    /**
     * The has* flags describe the wrapped context's data, so a view built on the proxy gets the
     * same answers about angles, lines, bursts, sequences and signals as one built on the source.
     */
    @Override
    public boolean hasAngle() {
        return srcViewContext.hasAngle();
    }

    @Override
    public boolean hasLignes() {
        return srcViewContext.hasLignes();
    }

    @Override
    public boolean hasRafales() {
        return srcViewContext.hasRafales();
    }

    @Override
    public boolean hasRayPath() {
        return srcViewContext.hasRayPath();
    }

    @Override
    public boolean hasRealLignes() {
        return srcViewContext.hasRealLignes();
    }

    @Override
    public boolean hasRealRafales() {
        return srcViewContext.hasRealRafales();
    }

    @Override
    public boolean hasRealSequences() {
        return srcViewContext.hasRealSequences();
    }

    @Override
    public boolean hasRealTirs() {
        return srcViewContext.hasRealTirs();
    }

    @Override
    public boolean hasSequences() {
        return srcViewContext.hasSequences();
    }

    @Override
    public boolean hasSignals() {
        return srcViewContext.hasSignals();
    }

    @Override
    public boolean hasTirs() {
        return srcViewContext.hasTirs();
    }

    @Override
    public boolean hasVoies() {
        return srcViewContext.hasVoies();
    }

    /**
     * Returns the wrapped context's data description as it is; nothing marks it as seen through a
     * proxy.
     */
    @Override
    public HtmlTreeNode getDataInfo() {
        return srcViewContext.getDataInfo();
    }

    @Override
    public IDefaultValueStringNode getNameNode() {
        return srcViewContext.getNameNode();
    }

    @Override
    public ITofdModelNode getTofdModelNode() {
        return srcViewContext.getTofdModelNode();
    }

    /**
     * This call and the other void forwards below do their work on the wrapped context, so their
     * effects reach every other holder of that context as well.
     */
    @Override
    public void addExternalContributors() {
        srcViewContext.addExternalContributors();
    }

    /**
     * Changes the colour of the wrapped context's icon, so getColorIcon and getIconNode, read
     * through either object, reflect the new colour.
     */
    @Override
    public void changeColorIconNode(Color color) {
        srcViewContext.changeColorIconNode(color);
    }

    @Override
    public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView view) {
        return srcViewContext.getAccessorNode(view);
    }

    @Override
    public AUnitNode getAmpUnitNode() {
        return srcViewContext.getAmpUnitNode();
    }

    @Override
    public IAscanFscanContext getAscanFscanSrcCtx() {
        return srcViewContext.getAscanFscanSrcCtx();
    }

    @Override
    public IAscanFscanContext getAscanFscanVoieSrcCtx() {
        return srcViewContext.getAscanFscanVoieSrcCtx();
    }

    @Override
    public IValueNode<IbstSrcCalibration> getCalibrationNode() {
        return srcViewContext.getCalibrationNode();
    }

    /**
     * The returned context is the wrapped context's own result and is not wrapped again, so calls
     * made on it do not get this proxy's fixed offsets or its unsupported getters.
     */
    @Override
    public IIbstViewContext getChannelsViewContext() {
        return srcViewContext.getChannelsViewContext();
    }

    @Override
    public Color getColorIcon() {
        return srcViewContext.getColorIcon();
    }

    @Override
    public IValueNode<String> getCommentNode() {
        return srcViewContext.getCommentNode();
    }

    /**
     * Coordinate-system and transform lookups take the same index the source uses; the proxy
     * neither shifts nor checks it.
     */
    @Override
    public ICoordSystemNode getCoordSystemNode(int index) {
        return srcViewContext.getCoordSystemNode(index);
    }

    @Override
    public CursorStateNode getCursorStateNode() {
        return srcViewContext.getCursorStateNode();
    }

    @Override
    public IValueNode<String> getDataTypeNameNode() {
        return srcViewContext.getDataTypeNameNode();
    }

    @Override
    public IIbstCalibrationNode getDefaultCalibrationNode() {
        return srcViewContext.getDefaultCalibrationNode();
    }

    @Override
    public IRampColorMapNode getDepthColorMapNode() {
        return srcViewContext.getDepthColorMapNode();
    }

    @Override
    public IDoubleRangeSetNode getDimLimitsNode() {
        return srcViewContext.getDimLimitsNode();
    }

    @Override
    public IValueNode<Double> getDynamiqueNode() {
        return srcViewContext.getDynamiqueNode();
    }

    /**
     * The service provider is the source's own, so services looked up through the proxy are the
     * same ones the source sees.
     */
    @Override
    public IServiceProvider getExternalServicesProvider() {
        return srcViewContext.getExternalServicesProvider();
    }

    @Override
    public AUnitNode getFrequencyUnitNode() {
        return srcViewContext.getFrequencyUnitNode();
    }

    @Override
    public IDoubleNode getGainNode() {
        return srcViewContext.getGainNode();
    }

    @Override
    public GestGroupesParamNode getGestGroupesParamNode() {
        return srcViewContext.getGestGroupesParamNode();
    }

    @Override
    public GroupeSegSelectionneNode getGroupeSegSelectionneNode() {
        return srcViewContext.getGroupeSegSelectionneNode();
    }

    @Override
    public IGroupesNode getGroupesAffichesNode() {
        return srcViewContext.getGroupesAffichesNode();
    }

    @Override
    public IbstSegOperator getIbstSegOperator() {
        return srcViewContext.getIbstSegOperator();
    }

    @Override
    public IValueNode<Icon> getIconNode() {
        return srcViewContext.getIconNode();
    }

    @Override
    public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
        return srcViewContext.getImageAxisTransformNode(index);
    }

    @Override
    public IbstInfosGroupesNode getInfosGroupesNode() {
        return srcViewContext.getInfosGroupesNode();
    }

    @Override
    public IbstInfosNappeSet3DNode getInfosNappeSet3DNode() {
        return srcViewContext.getInfosNappeSet3DNode();
    }

    @Override
    public IPseudoSequenceNode getLignePSNode() {
        return srcViewContext.getLignePSNode();
    }

    /**
     * As with getChannelsViewContext, the returned context is not wrapped, so callers who follow
     * it leave the proxy's behaviour behind.
     */
    @Override
    public IIbstViewContext getLimitedViewContext() {
        return srcViewContext.getLimitedViewContext();
    }

    @Override
    public IIbstCalibrationNode getLocalCalibrationNode() {
        return srcViewContext.getLocalCalibrationNode();
    }

    /**
     * Menu entries added through this manager are added to the wrapped context's manager, because
     * the same manager object is returned.
     */
    @Override
    public MenuManager<MouseEvent> getMenuContributor() {
        return srcViewContext.getMenuContributor();
    }

    @Override
    public IIntegerNode[] getModelCurseurs() {
        return srcViewContext.getModelCurseurs();
    }

    @Override
    public IROValueNode<String> getNameTagNode() {
        return srcViewContext.getNameTagNode();
    }

    @Override
    public IIntegerNode getNappeNumNode() {
        return srcViewContext.getNappeNumNode();
    }

    @Override
    public IIntegerNode getNappeSetNumNode() {
        return srcViewContext.getNappeSetNumNode();
    }

    /**
     * Unlike the methods around it, this does not forward: each call builds a new anonymous
     * context, and each of its getters builds a new node, so nothing is shared between calls and a
     * value written to a returned node is gone on the next call.
     */
    @Override
    public IOffsetsViewContext getOffsetsViewContext() {
        return new IOffsetsViewContext() {
            /* ************** */
            /*     Offsets    */
            /* ************** */

            @Override
            public IValueNode<TypeRecalage> getTypeRecalageNode() {
                // The node holds null, so callers reading the adjustment type get null, not an
                // enum value, and must handle that.
                return new ConstValueNode<>(null);
            }

            @Override
            public IDoubleNode getOffset1Node() {
                // A fresh node set to 0.0 on each call; for example, setting it to 5.0 and then
                // calling getOffset1Node again gives back 0.0.
                return new DoubleNode(0.0);
            }

            @Override
            public IValueNode<String> getOffset1NameNode() {
                // Offset names are empty strings, for both this offset and the second one below.
                return new ConstValueNode<>("");
            }

            @Override
            public IUnitNode getOffset1UnitNode() {
                // No unit node is given for either offset; callers that format the offset with its
                // unit receive null.
                return null;
            }

            @Override
            public IDoubleNode getOffset2Node() {
                // The second offset returns null, while the first returns a zero node, so callers
                // must check for null here before reading a value.
                return null;
            }

            @Override
            public IValueNode<String> getOffset2NameNode() {
                return new ConstValueNode<String>("");
            }

            @Override
            public IUnitNode getOffset2UnitNode() {
                return null;
            }

            @Override
            public IValueNode<Repere3D> getOffsetFrameNode() {
                // The offset frame, the manipulation frame and the probe frame all hold the
                // Repere3D.ABSOLU constant, each in a new constant node on every call.
                return new ConstValueNode<>(Repere3D.ABSOLU);
            }

            @Override
            public IValueNode<Repere3D> getOffsetManipFrameNode() {
                return new ConstValueNode<>(Repere3D.ABSOLU);
            }

            @Override
            public IValueNode<Repere3D> getProbeFrameNode() {
                return new ConstValueNode<>(Repere3D.ABSOLU);
            }

            @Override
            public IDoubleNode getRayonOffset1Node() {
                // Both radius offsets are new zero nodes, with the same loss of written values as
                // offset 1.
                return new DoubleNode(0.0);
            }

            @Override
            public IDoubleNode getRayonOffset2Node() {
                return new DoubleNode(0.0);
            }

            @Override
            public IDoubleNode getTimeOffsetNode() {
                // This time offset is a new zero node and does not forward; the outer
                // getTimeOffsetNode returns the wrapped context's node, so the two can hold
                // different values.
                return new DoubleNode(0.0);
            }

            @Override
            public IROValueNode<Double> getTimeSampleNode() {
                // A DoubleNode is returned through the read-only node type; it holds 0.0, and a
                // new one is built on every call.
                return new DoubleNode(0.0);
            }
        };
    }

    @Override
    public ParamDimsSeg3DNode getParamDimsSeg3DNode() {
        return srcViewContext.getParamDimsSeg3DNode();
    }

    @Override
    public IDoubleRangeSetNode getQtesLimitsNode() {
        return srcViewContext.getQtesLimitsNode();
    }

    @Override
    public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
        return srcViewContext.getROIbstGatesParamNode();
    }

    @Override
    public IPseudoSequenceNode getRafalePSNode() {
        return srcViewContext.getRafalePSNode();
    }

    @Override
    public RayPath3DNode getRayPath3DNode() {
        return srcViewContext.getRayPath3DNode();
    }

    @Override
    public RayPath3DNode getRayPath3DNode2() {
        return srcViewContext.getRayPath3DNode2();
    }

    @Override
    public IbstRayPathOptionsContext getRayPathOptionsContext() {
        return srcViewContext.getRayPathOptionsContext();
    }

    @Override
    public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
        return srcViewContext.getRefIbstGatesParamNode();
    }

    /**
     * The index picks the section on the wrapped context; the returned thickness node is the
     * source's own, so a change made to it shows in both.
     */
    @Override
    public IDoubleNode getSectionThicknessNode(int index) {
        return srcViewContext.getSectionThicknessNode(index);
    }

    @Override
    public IGroupesNode getSeg3DNode() {
        return srcViewContext.getSeg3DNode();
    }

    @Override
    public Seg3DParamNode getSeg3DParamNode() {
        return srcViewContext.getSeg3DParamNode();
    }

    @Override
    public IValueNode<Boolean> getSegmentationInitialiseeNode() {
        return srcViewContext.getSegmentationInitialiseeNode();
    }

    @Override
    public SelectionChampsGroupesNode getSelectionChampsGroupesNode() {
        return srcViewContext.getSelectionChampsGroupesNode();
    }

    @Override
    public SelectionChampsPointsNode getSelectionChampsPointsNode() {
        return srcViewContext.getSelectionChampsPointsNode();
    }

    @Override
    public SelectionChampsSegsNode getSelectionChampsSegsNode() {
        return srcViewContext.getSelectionChampsSegsNode();
    }

    @Override
    public IPseudoSequenceNode getSequencePSNode() {
        return srcViewContext.getSequencePSNode();
    }

    /**
     * The graph manager is the source's own instance, so graphs registered through the proxy
     * belong to the wrapped context.
     */
    @Override
    public GraphManager<IIbstViewParam> getServiceSet() {
        return srcViewContext.getServiceSet();
    }

    @Override
    public DoubleNode getSeuilAlgoProjNode() {
        return srcViewContext.getSeuilAlgoProjNode();
    }

    @Override
    public IDoubleRangeNode getSignalLimits() {
        return srcViewContext.getSignalLimits();
    }

    @Override
    public IIBSTSrcNode getSourceNode() {
        return srcViewContext.getSourceNode();
    }

    @Override
    public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
        return srcViewContext.getSubsetNode(index);
    }

    @Override
    public IRampColorMapNode getTablesCouleurs() {
        return srcViewContext.getTablesCouleurs();
    }

    /**
     * Forwards to the wrapped context, unlike the zero node returned by the offsets context's
     * getTimeOffsetNode.
     */
    @Override
    public IDoubleNode getTimeOffsetNode() {
        return srcViewContext.getTimeOffsetNode();
    }

    @Override
    public IPseudoSequenceNode getTirPSNode() {
        return srcViewContext.getTirPSNode();
    }

    @Override
    public IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
        return srcViewContext.getTirSeqPSSerieNode();
    }

    @Override
    public ISignalNode getTirSignalNode() {
        return srcViewContext.getTirSignalNode();
    }

    @Override
    public IRampColorMapNode getTofColorMapNode() {
        return srcViewContext.getTofColorMapNode();
    }

    @Override
    public TriChampsParamAsyncNode getTriChampsParamAsyncNode() {
        return srcViewContext.getTriChampsParamAsyncNode();
    }

    @Override
    public ITrueScanOptionNode getTrueScanOptionNode() {
        return srcViewContext.getTrueScanOptionNode();
    }

    @Override
    public IValueNode<Boolean> getUseCalibrationNode() {
        return srcViewContext.getUseCalibrationNode();
    }

    /**
     * The indices array is handed on as it is; what lengths or values it may hold is decided by
     * the wrapped context.
     */
    @Override
    public IROValueNode<RectangularArea> getExternalBoundsNode(int[] indices) {
        return srcViewContext.getExternalBoundsNode(indices);
    }

    @Override
    public ValeurChampsInd1DNode getValeurChampsInd1DNode() {
        return srcViewContext.getValeurChampsInd1DNode();
    }

    @Override
    public ValeurChampsInd2DNode getValeurChampsInd2DNode() {
        return srcViewContext.getValeurChampsInd2DNode();
    }

    @Override
    public ValeurChampsInd3DNode getValeurChampsInd3DNode() {
        return srcViewContext.getValeurChampsInd3DNode();
    }

    @Override
    public ValiditeIsTirFixeNode getValiditeIsTirFixeNode() {
        return srcViewContext.getValiditeIsTirFixeNode();
    }

    @Override
    public ISignalNode getVoieSignalNode() {
        return srcViewContext.getVoieSignalNode();
    }

    @Override
    public boolean isConcat() {
        return srcViewContext.isConcat();
    }

    @Override
    public IValueNode<Boolean> isFscanCursorsVisibleNode() {
        return srcViewContext.isFscanCursorsVisibleNode();
    }

    @Override
    public boolean isSimulatedData() {
        return srcViewContext.isSimulatedData();
    }

    /**
     * Loading and saving the cache are done entirely by the wrapped context, and any exception it
     * throws passes through unchanged.
     */
    @Override
    public void loadCache(File cacheFile) {
        srcViewContext.loadCache(cacheFile);
    }

    /**
     * The boolean result is the wrapped context's own; the proxy changes no state of its own
     * whether the load succeeds or fails.
     */
    @Override
    public boolean loadContext(VisuModelIbst modeleIbst) {
        return srcViewContext.loadContext(modeleIbst);
    }

    @Override
    public boolean loadContextForChild(VisuModelIbst modeleIbst) {
        return srcViewContext.loadContextForChild(modeleIbst);
    }

    @Override
    public void saveCache(File cacheFile) {
        srcViewContext.saveCache(cacheFile);
    }

    /**
     * The saved model is built by the wrapped context; the proxy adds nothing to it.
     */
    @Override
    public VisuModelIbst saveContext() {
        return srcViewContext.saveContext();
    }

    @Override
    public VisuModelIbst saveContextForChild() {
        return srcViewContext.saveContextForChild();
    }

    /**
     * The source argument is passed through as given, so the wrapped context receives the caller's
     * object, not the proxy, as the source of the change.
     */
    @Override
    public void setFscanCursorsVisible(Object source, boolean value) {
        srcViewContext.setFscanCursorsVisible(source, value);
    }

    /**
     * The ROI graph and editor managers and their contributors are the wrapped context's own
     * objects, so ROIs handled through the proxy are the source's ROIs.
     */
    @Override
    public RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
        return srcViewContext.getRoiGraphManager();
    }

    @Override
    public Contributor getRoiGraphContributor() {
        return srcViewContext.getRoiGraphContributor();
    }

    @Override
    public RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
        return srcViewContext.getRoiEditorManager();
    }

    @Override
    public Contributor getRoiEditorContributor() {
        return srcViewContext.getRoiEditorContributor();
    }

    @Override
    public IROValueNode<Double> getAmpRefNode() {
        return srcViewContext.getAmpRefNode();
    }

    @Override
    public IUnitNode getXUnitNode() {
        return srcViewContext.getXUnitNode();
    }

    @Override
    public IUnitNode getYUnitNode() {
        return srcViewContext.getYUnitNode();
    }

    @Override
    public IUnitNode getZUnitNode() {
        return srcViewContext.getZUnitNode();
    }

    @Override
    public IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
        return srcViewContext.getSelectedIbstExtensibleRoiContextsNode();
    }

    @Override
    public IDataNode getContextChangedNode() {
        return srcViewContext.getContextChangedNode();
    }

    @Override
    public Contributor getRoiContextContributor() {
        return srcViewContext.getRoiContextContributor();
    }

    @Override
    public RoiContextManager getRoiContextManager() {
        return srcViewContext.getRoiContextManager();
    }

    /**
     * The 3D contributor, manager and coordinate systems are the source's own, so 3D objects set
     * up through the proxy are set up on the wrapped context.
     */
    @Override
    public Contributor getV3DContributor() {
        return srcViewContext.getV3DContributor();
    }

    @Override
    public IValueNode<EPlan> getPlanNode(int index) {
        return srcViewContext.getPlanNode(index);
    }

    @Override
    public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
        return srcViewContext.getCoordinateSystemNode(index);
    }

    @Override
    public Contributor getGrObjContributor() {
        return srcViewContext.getGrObjContributor();
    }

    /**
     * The index i is forwarded unchanged to the wrapped context's 3D coordinate-system lookup.
     */
    @Override
    public ICoordSystemNode getCoordSystemForV3DNode(int i) {
        return srcViewContext.getCoordSystemForV3DNode(i);
    }

    @Override
    public ISignalNode getTirSignal2Node() {
        return srcViewContext.getTirSignal2Node();
    }

    @Override
    public V3DManagerNode getV3DManager() {
        return srcViewContext.getV3DManager();
    }

    @Override
    public ISignalNode getVoieSignal2Node() {
        return srcViewContext.getVoieSignal2Node();
    }

    /* *************** */
    /*  Not supported  */
    /* *************** */

    @Override
    public IUnitNode getTofdUnitNode() {
        // Throws UnsupportedOperationException with no message and never consults the wrapped
        // context, so callers must not request this unit from a proxy.
        throw new UnsupportedOperationException();
    }

    @Override
    public IUnitNode getRUnitNode() {
        // Throws UnsupportedOperationException whether or not the wrapped context has an R unit.
        throw new UnsupportedOperationException();
    }

    @Override
    public IUnitNode getThetaUnitNode() {
        // Throws UnsupportedOperationException whether or not the wrapped context has a theta
        // unit.
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
        // Throws UnsupportedOperationException, so code that reads whether the specimen and index
        // cursors are linked must avoid the proxy.
        throw new UnsupportedOperationException();
    }

    @Override
    public IValueNode<EFixedCursorID> getIncMecFixedNode() {
        // Throws UnsupportedOperationException; none of the four fixed-cursor getters here consult
        // the wrapped context.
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
        // Throws UnsupportedOperationException, like the other fixed-cursor getters, so any caller
        // that reads a fixed cursor must be given the source context, not the proxy.
        throw new UnsupportedOperationException();
    }
}
