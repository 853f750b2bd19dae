// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): a view context built over another one.
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.session.IViewContext;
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
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.common.util.units.AUnitNode;
import fr.pelnenia.common.util.units.IUnitNode;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Icon;

/**
 * A view context built over another one: everything is read from the wrapped context, except the
 * source, the cursors, the quantity cursors of the probes and the limited context, which are built
 * once by the build methods (the wrapped context's by default) so that a subclass can replace them.
 */
public abstract class AIbstViewContextProxy implements IIbstViewContext {

	protected final IIbstViewContext ctx;

	private IIBSTSrcNode sourceNode;
	private IIntegerNode[] curseurs;
	private IIntegerNode[] curseurs2;
	private IIbstViewContext limitedViewContext;
	private final Map<Integer, IPropertyValueNode<Double>> probeQteCurseurs = new HashMap<>();
	private final Map<Integer, IPropertyValueNode<Double>> probe2QteCurseurs = new HashMap<>();

	protected AIbstViewContextProxy(IIbstViewContext ctx) {
		this.ctx = ctx;
	}

	/** The wrapped context. */
	public IIbstViewContext getParentIbstViewContext() {
		return ctx;
	}


	/** The source of this context; the wrapped context's by default. */
	public IIBSTSrcNode buildSourceNode() {
		return ctx.getSourceNode();
	}

	/** The cursors of this context; the wrapped context's by default. */
	public IIntegerNode[] buildCurseurs() {
		return ctx.getCurseurs();
	}

	public IIntegerNode[] buildCurseurs2() {
		return ctx.getCurseurs2();
	}

	/** The quantity cursor index of the probe; the wrapped context's by default. */
	public IPropertyValueNode<Double> buildProbeQteCurseurs(int index) {
		return ctx.getProbeQteCurseur(index);
	}

	public IPropertyValueNode<Double> buildProbe2QteCurseurs(int index) {
		return ctx.getProbe2QteCurseur(index);
	}

	/** The context limited to the shown part of the data; the wrapped context's by default. */
	public IIbstViewContext buildLimitedViewContext() {
		return ctx.getLimitedViewContext();
	}

	@Override
	public IROValueNode<Double> getAngleOfShotNode() {
		return ctx.getAngleOfShotNode();
	}

	@Override
	public IUnitNode getBalayageUnitNode() {
		return ctx.getBalayageUnitNode();
	}

	@Override
	public IIntegerNode[] getCurseurs() {
		if (curseurs == null) {
			curseurs = buildCurseurs();
		}
		return curseurs;
	}

	@Override
	public IIntegerNode[] getCurseurs2() {
		if (curseurs2 == null) {
			curseurs2 = buildCurseurs2();
		}
		return curseurs2;
	}

	@Override
	public IUnitNode getDepthUnitNode() {
		return ctx.getDepthUnitNode();
	}

	@Override
	public IUnitNode getDepthForAScanUnitNode() {
		return ctx.getDepthForAScanUnitNode();
	}

	@Override
	public IUnitNode getIncrementUnitNode() {
		return ctx.getIncrementUnitNode();
	}

	@Override
	public IUnitNode getNumSequenceUnitNode() {
		return ctx.getNumSequenceUnitNode();
	}

	@Override
	public IUnitNode getNumTirUnitNode() {
		return ctx.getNumTirUnitNode();
	}

	@Override
	public IUnitNode getNumVoieUnitNode() {
		return ctx.getNumVoieUnitNode();
	}

	@Override
	public IPropertyValueNode<Double> getProbe2QteCurseur(int index) {
		return probe2QteCurseurs.computeIfAbsent(index, this::buildProbe2QteCurseurs);
	}

	@Override
	public IPropertyValueNode<Double> getProbeQteCurseur(int index) {
		return probeQteCurseurs.computeIfAbsent(index, this::buildProbeQteCurseurs);
	}

	@Override
	public IValueNode<Double> getQte2Curseur(int index) {
		return ctx.getQte2Curseur(index);
	}

	@Override
	public IValueNode<Double> getQteCurseur(int index) {
		return ctx.getQteCurseur(index);
	}

	@Override
	public IIntegerNode[] getRealCurseurs() {
		return ctx.getRealCurseurs();
	}

	@Override
	public IIntegerNode[] getRealCurseurs2() {
		return ctx.getRealCurseurs2();
	}

	@Override
	public IUnitNode getTempsUnitNode() {
		return ctx.getTempsUnitNode();
	}

	@Override
	public boolean hasAngle() {
		return ctx.hasAngle();
	}

	@Override
	public boolean hasLignes() {
		return ctx.hasLignes();
	}

	@Override
	public boolean hasRafales() {
		return ctx.hasRafales();
	}

	@Override
	public boolean hasRayPath() {
		return ctx.hasRayPath();
	}

	@Override
	public boolean hasRealLignes() {
		return ctx.hasRealLignes();
	}

	@Override
	public boolean hasRealRafales() {
		return ctx.hasRealRafales();
	}

	@Override
	public boolean hasRealSequences() {
		return ctx.hasRealSequences();
	}

	@Override
	public boolean hasRealTirs() {
		return ctx.hasRealTirs();
	}

	@Override
	public boolean hasSequences() {
		return ctx.hasSequences();
	}

	@Override
	public boolean hasSignals() {
		return ctx.hasSignals();
	}

	@Override
	public boolean hasTirs() {
		return ctx.hasTirs();
	}

	@Override
	public boolean hasVoies() {
		return ctx.hasVoies();
	}

	@Override
	public HtmlTreeNode getDataInfo() {
		return ctx.getDataInfo();
	}

	@Override
	public IDefaultValueStringNode getNameNode() {
		return ctx.getNameNode();
	}

	@Override
	public ITofdModelNode getTofdModelNode() {
		return ctx.getTofdModelNode();
	}

	@Override
	public void addExternalContributors() {
		ctx.addExternalContributors();
	}

	@Override
	public void changeColorIconNode(Color color) {
		ctx.changeColorIconNode(color);
	}

	@Override
	public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView view) {
		return ctx.getAccessorNode(view);
	}

	@Override
	public AUnitNode getAmpUnitNode() {
		return ctx.getAmpUnitNode();
	}

	@Override
	public IAscanFscanContext getAscanFscanSrcCtx() {
		return ctx.getAscanFscanSrcCtx();
	}

	@Override
	public IAscanFscanContext getAscanFscanVoieSrcCtx() {
		return ctx.getAscanFscanVoieSrcCtx();
	}

	@Override
	public IValueNode<IbstSrcCalibration> getCalibrationNode() {
		return ctx.getCalibrationNode();
	}

	@Override
	public IIbstViewContext getChannelsViewContext() {
		return ctx.getChannelsViewContext();
	}

	@Override
	public Color getColorIcon() {
		return ctx.getColorIcon();
	}

	@Override
	public IValueNode<String> getCommentNode() {
		return ctx.getCommentNode();
	}

	@Override
	public ICoordSystemNode getCoordSystemNode(int index) {
		return ctx.getCoordSystemNode(index);
	}

	@Override
	public CursorStateNode getCursorStateNode() {
		return ctx.getCursorStateNode();
	}

	@Override
	public IValueNode<String> getDataTypeNameNode() {
		return ctx.getDataTypeNameNode();
	}

	@Override
	public IIbstCalibrationNode getDefaultCalibrationNode() {
		return ctx.getDefaultCalibrationNode();
	}

	@Override
	public IRampColorMapNode getDepthColorMapNode() {
		return ctx.getDepthColorMapNode();
	}

	@Override
	public IDoubleRangeSetNode getDimLimitsNode() {
		return ctx.getDimLimitsNode();
	}

	@Override
	public IValueNode<Double> getDynamiqueNode() {
		return ctx.getDynamiqueNode();
	}

	@Override
	public IServiceProvider getExternalServicesProvider() {
		return ctx.getExternalServicesProvider();
	}

	@Override
	public AUnitNode getFrequencyUnitNode() {
		return ctx.getFrequencyUnitNode();
	}

	@Override
	public IDoubleNode getGainNode() {
		return ctx.getGainNode();
	}

	@Override
	public GestGroupesParamNode getGestGroupesParamNode() {
		return ctx.getGestGroupesParamNode();
	}

	@Override
	public GroupeSegSelectionneNode getGroupeSegSelectionneNode() {
		return ctx.getGroupeSegSelectionneNode();
	}

	@Override
	public IGroupesNode getGroupesAffichesNode() {
		return ctx.getGroupesAffichesNode();
	}

	@Override
	public IbstSegOperator getIbstSegOperator() {
		return ctx.getIbstSegOperator();
	}

	@Override
	public IValueNode<Icon> getIconNode() {
		return ctx.getIconNode();
	}

	@Override
	public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
		return ctx.getImageAxisTransformNode(index);
	}

	@Override
	public IbstInfosGroupesNode getInfosGroupesNode() {
		return ctx.getInfosGroupesNode();
	}

	@Override
	public IbstInfosNappeSet3DNode getInfosNappeSet3DNode() {
		return ctx.getInfosNappeSet3DNode();
	}

	@Override
	public IPseudoSequenceNode getLignePSNode() {
		return ctx.getLignePSNode();
	}

	@Override
	public IIbstViewContext getLimitedViewContext() {
		if (limitedViewContext == null) {
			limitedViewContext = buildLimitedViewContext();
		}
		return limitedViewContext;
	}

	@Override
	public IIbstCalibrationNode getLocalCalibrationNode() {
		return ctx.getLocalCalibrationNode();
	}

	@Override
	public MenuManager<MouseEvent> getMenuContributor() {
		return ctx.getMenuContributor();
	}

	@Override
	public IIntegerNode[] getModelCurseurs() {
		return ctx.getModelCurseurs();
	}

	@Override
	public IROValueNode<String> getNameTagNode() {
		return ctx.getNameTagNode();
	}

	@Override
	public IIntegerNode getNappeNumNode() {
		return ctx.getNappeNumNode();
	}

	@Override
	public IIntegerNode getNappeSetNumNode() {
		return ctx.getNappeSetNumNode();
	}

	@Override
	public IOffsetsViewContext getOffsetsViewContext() {
		return ctx.getOffsetsViewContext();
	}

	@Override
	public ParamDimsSeg3DNode getParamDimsSeg3DNode() {
		return ctx.getParamDimsSeg3DNode();
	}

	@Override
	public IDoubleRangeSetNode getQtesLimitsNode() {
		return ctx.getQtesLimitsNode();
	}

	@Override
	public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
		return ctx.getROIbstGatesParamNode();
	}

	@Override
	public IPseudoSequenceNode getRafalePSNode() {
		return ctx.getRafalePSNode();
	}

	@Override
	public RayPath3DNode getRayPath3DNode() {
		return ctx.getRayPath3DNode();
	}

	@Override
	public RayPath3DNode getRayPath3DNode2() {
		return ctx.getRayPath3DNode2();
	}

	@Override
	public IbstRayPathOptionsContext getRayPathOptionsContext() {
		return ctx.getRayPathOptionsContext();
	}

	@Override
	public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
		return ctx.getRefIbstGatesParamNode();
	}

	@Override
	public IDoubleNode getSectionThicknessNode(int index) {
		return ctx.getSectionThicknessNode(index);
	}

	@Override
	public IGroupesNode getSeg3DNode() {
		return ctx.getSeg3DNode();
	}

	@Override
	public Seg3DParamNode getSeg3DParamNode() {
		return ctx.getSeg3DParamNode();
	}

	@Override
	public IValueNode<Boolean> getSegmentationInitialiseeNode() {
		return ctx.getSegmentationInitialiseeNode();
	}

	@Override
	public SelectionChampsGroupesNode getSelectionChampsGroupesNode() {
		return ctx.getSelectionChampsGroupesNode();
	}

	@Override
	public SelectionChampsPointsNode getSelectionChampsPointsNode() {
		return ctx.getSelectionChampsPointsNode();
	}

	@Override
	public SelectionChampsSegsNode getSelectionChampsSegsNode() {
		return ctx.getSelectionChampsSegsNode();
	}

	@Override
	public IPseudoSequenceNode getSequencePSNode() {
		return ctx.getSequencePSNode();
	}

	@Override
	public GraphManager<IIbstViewParam> getServiceSet() {
		return ctx.getServiceSet();
	}

	@Override
	public DoubleNode getSeuilAlgoProjNode() {
		return ctx.getSeuilAlgoProjNode();
	}

	@Override
	public IDoubleRangeNode getSignalLimits() {
		return ctx.getSignalLimits();
	}

	@Override
	public IIBSTSrcNode getSourceNode() {
		if (sourceNode == null) {
			sourceNode = buildSourceNode();
		}
		return sourceNode;
	}

	@Override
	public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
		return ctx.getSubsetNode(index);
	}

	@Override
	public IRampColorMapNode getTablesCouleurs() {
		return ctx.getTablesCouleurs();
	}

	@Override
	public IDoubleNode getTimeOffsetNode() {
		return ctx.getTimeOffsetNode();
	}

	@Override
	public IPseudoSequenceNode getTirPSNode() {
		return ctx.getTirPSNode();
	}

	@Override
	public IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
		return ctx.getTirSeqPSSerieNode();
	}

	@Override
	public ISignalNode getTirSignalNode() {
		return ctx.getTirSignalNode();
	}

	@Override
	public IRampColorMapNode getTofColorMapNode() {
		return ctx.getTofColorMapNode();
	}

	@Override
	public TriChampsParamAsyncNode getTriChampsParamAsyncNode() {
		return ctx.getTriChampsParamAsyncNode();
	}

	@Override
	public ITrueScanOptionNode getTrueScanOptionNode() {
		return ctx.getTrueScanOptionNode();
	}

	@Override
	public IValueNode<Boolean> getUseCalibrationNode() {
		return ctx.getUseCalibrationNode();
	}

	@Override
	public IROValueNode<RectangularArea> getExternalBoundsNode(int[] indices) {
		return ctx.getExternalBoundsNode(indices);
	}

	@Override
	public ValeurChampsInd1DNode getValeurChampsInd1DNode() {
		return ctx.getValeurChampsInd1DNode();
	}

	@Override
	public ValeurChampsInd2DNode getValeurChampsInd2DNode() {
		return ctx.getValeurChampsInd2DNode();
	}

	@Override
	public ValeurChampsInd3DNode getValeurChampsInd3DNode() {
		return ctx.getValeurChampsInd3DNode();
	}

	@Override
	public ValiditeIsTirFixeNode getValiditeIsTirFixeNode() {
		return ctx.getValiditeIsTirFixeNode();
	}

	@Override
	public ISignalNode getVoieSignalNode() {
		return ctx.getVoieSignalNode();
	}

	@Override
	public boolean isConcat() {
		return ctx.isConcat();
	}

	@Override
	public IValueNode<Boolean> isFscanCursorsVisibleNode() {
		return ctx.isFscanCursorsVisibleNode();
	}

	@Override
	public boolean isSimulatedData() {
		return ctx.isSimulatedData();
	}

	@Override
	public void loadCache(File cacheFile) {
		ctx.loadCache(cacheFile);
	}

	@Override
	public boolean loadContext(VisuModelIbst modeleIbst) {
		return ctx.loadContext(modeleIbst);
	}

	@Override
	public boolean loadContextForChild(VisuModelIbst modeleIbst) {
		return ctx.loadContextForChild(modeleIbst);
	}

	@Override
	public void saveCache(File cacheFile) {
		ctx.saveCache(cacheFile);
	}

	@Override
	public VisuModelIbst saveContext() {
		return ctx.saveContext();
	}

	@Override
	public VisuModelIbst saveContextForChild() {
		return ctx.saveContextForChild();
	}

	@Override
	public void setFscanCursorsVisible(Object source, boolean value) {
		ctx.setFscanCursorsVisible(source, value);
	}

	@Override
	public RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
		return ctx.getRoiGraphManager();
	}

	@Override
	public Contributor getRoiGraphContributor() {
		return ctx.getRoiGraphContributor();
	}

	@Override
	public RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
		return ctx.getRoiEditorManager();
	}

	@Override
	public Contributor getRoiEditorContributor() {
		return ctx.getRoiEditorContributor();
	}

	@Override
	public IROValueNode<Double> getAmpRefNode() {
		return ctx.getAmpRefNode();
	}

	@Override
	public IUnitNode getXUnitNode() {
		return ctx.getXUnitNode();
	}

	@Override
	public IUnitNode getYUnitNode() {
		return ctx.getYUnitNode();
	}

	@Override
	public IUnitNode getZUnitNode() {
		return ctx.getZUnitNode();
	}

	@Override
	public IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
		return ctx.getSelectedIbstExtensibleRoiContextsNode();
	}

	@Override
	public IDataNode getContextChangedNode() {
		return ctx.getContextChangedNode();
	}

	@Override
	public Contributor getRoiContextContributor() {
		return ctx.getRoiContextContributor();
	}

	@Override
	public RoiContextManager getRoiContextManager() {
		return ctx.getRoiContextManager();
	}

	@Override
	public Contributor getV3DContributor() {
		return ctx.getV3DContributor();
	}

	@Override
	public IValueNode<EPlan> getPlanNode(int index) {
		return ctx.getPlanNode(index);
	}

	@Override
	public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
		return ctx.getCoordinateSystemNode(index);
	}

	@Override
	public Contributor getGrObjContributor() {
		return ctx.getGrObjContributor();
	}

	@Override
	public ICoordSystemNode getCoordSystemForV3DNode(int i) {
		return ctx.getCoordSystemForV3DNode(i);
	}

	@Override
	public ISignalNode getTirSignal2Node() {
		return ctx.getTirSignal2Node();
	}

	@Override
	public V3DManagerNode getV3DManager() {
		return ctx.getV3DManager();
	}

	@Override
	public ISignalNode getVoieSignal2Node() {
		return ctx.getVoieSignal2Node();
	}

	@Override
	public IUnitNode getTofdUnitNode() {
		return ctx.getTofdUnitNode();
	}

	@Override
	public IUnitNode getRUnitNode() {
		return ctx.getRUnitNode();
	}

	@Override
	public IUnitNode getThetaUnitNode() {
		return ctx.getThetaUnitNode();
	}

	@Override
	public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
		return ctx.areCursorsSpecimenAndIndexLinkedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getIncMecFixedNode() {
		return ctx.getIncMecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getBalMecFixedNode() {
		return ctx.getBalMecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getBalElecFixedNode() {
		return ctx.getBalElecFixedNode();
	}

	@Override
	public IValueNode<EFixedCursorID> getTirFixedNode() {
		return ctx.getTirFixedNode();
	}
}
