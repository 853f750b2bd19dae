// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the base of the contexts of the views of inspection data.
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.civavisu.base.data.ISignalNode;
import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.core.session.AViewContext;
import fr.pelnenia.civavisu.us.ibst.util.BalElecUnit;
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
import java.util.List;
import javax.swing.Icon;

/**
 * Base of the context of a view of inspection data. It holds nothing: every node is absent
 * (null), every "has" and "is" is false, the actions do nothing and no saved context is read;
 * a subclass gives what it holds.
 */
public abstract class AIbstViewContext extends AViewContext implements IIbstViewContext {

	@Override
	public IROValueNode<Double> getAngleOfShotNode() {
		return null;
	}

	@Override
	public IUnitNode getBalayageUnitNode() {
		return null;
	}

	@Override
	public IIntegerNode[] getCurseurs() {
		return null;
	}

	@Override
	public IIntegerNode[] getCurseurs2() {
		return null;
	}

	@Override
	public IUnitNode getDepthUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getDepthForAScanUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getIncrementUnitNode() {
		return null;
	}

	/** The numbers of the electronic scan (sequences) are shown as they are. */
	@Override
	public IUnitNode getNumSequenceUnitNode() {
		return BalElecUnit.DEFAULT_BAL_ELEC_NODE;
	}

	@Override
	public IUnitNode getNumTirUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getNumVoieUnitNode() {
		return null;
	}

	@Override
	public IPropertyValueNode<Double> getProbe2QteCurseur(int index) {
		return null;
	}

	@Override
	public IPropertyValueNode<Double> getProbeQteCurseur(int index) {
		return null;
	}

	@Override
	public IValueNode<Double> getQte2Curseur(int index) {
		return null;
	}

	@Override
	public IValueNode<Double> getQteCurseur(int index) {
		return null;
	}

	@Override
	public IIntegerNode[] getRealCurseurs() {
		return null;
	}

	@Override
	public IIntegerNode[] getRealCurseurs2() {
		return null;
	}

	@Override
	public IUnitNode getTempsUnitNode() {
		return null;
	}

	@Override
	public boolean hasAngle() {
		return false;
	}

	@Override
	public boolean hasLignes() {
		return false;
	}

	@Override
	public boolean hasRafales() {
		return false;
	}

	@Override
	public boolean hasRayPath() {
		return false;
	}

	@Override
	public boolean hasRealLignes() {
		return false;
	}

	@Override
	public boolean hasRealRafales() {
		return false;
	}

	@Override
	public boolean hasRealSequences() {
		return false;
	}

	@Override
	public boolean hasRealTirs() {
		return false;
	}

	@Override
	public boolean hasSequences() {
		return false;
	}

	@Override
	public boolean hasSignals() {
		return false;
	}

	@Override
	public boolean hasTirs() {
		return false;
	}

	@Override
	public boolean hasVoies() {
		return false;
	}

	@Override
	public HtmlTreeNode getDataInfo() {
		return null;
	}

	@Override
	public IDefaultValueStringNode getNameNode() {
		return null;
	}

	@Override
	public ITofdModelNode getTofdModelNode() {
		return null;
	}

	@Override
	public void addExternalContributors() {
	}

	@Override
	public void changeColorIconNode(Color color) {
	}

	@Override
	public GraphicController.AAccessorNode getAccessorNode(EIbstTypeView view) {
		return null;
	}

	@Override
	public AUnitNode getAmpUnitNode() {
		return null;
	}

	@Override
	public IAscanFscanContext getAscanFscanSrcCtx() {
		return null;
	}

	@Override
	public IAscanFscanContext getAscanFscanVoieSrcCtx() {
		return null;
	}

	@Override
	public IValueNode<IbstSrcCalibration> getCalibrationNode() {
		return null;
	}

	@Override
	public IIbstViewContext getChannelsViewContext() {
		return null;
	}

	@Override
	public Color getColorIcon() {
		return null;
	}

	@Override
	public IValueNode<String> getCommentNode() {
		return null;
	}

	@Override
	public ICoordSystemNode getCoordSystemNode(int index) {
		return null;
	}

	private CursorStateNode cursorStateNode;

	@Override
	public CursorStateNode getCursorStateNode() {
		if (cursorStateNode == null) {
			cursorStateNode = new CursorStateNode(fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState.ONE);
		}
		return cursorStateNode;
	}

	@Override
	public IValueNode<String> getDataTypeNameNode() {
		return null;
	}

	@Override
	public IIbstCalibrationNode getDefaultCalibrationNode() {
		return null;
	}

	@Override
	public IRampColorMapNode getDepthColorMapNode() {
		return null;
	}

	@Override
	public IDoubleRangeSetNode getDimLimitsNode() {
		return null;
	}

	@Override
	public IValueNode<Double> getDynamiqueNode() {
		return null;
	}

	@Override
	public IServiceProvider getExternalServicesProvider() {
		return null;
	}

	@Override
	public AUnitNode getFrequencyUnitNode() {
		return null;
	}

	@Override
	public IDoubleNode getGainNode() {
		return null;
	}

	@Override
	public GestGroupesParamNode getGestGroupesParamNode() {
		return null;
	}

	@Override
	public GroupeSegSelectionneNode getGroupeSegSelectionneNode() {
		return null;
	}

	@Override
	public IGroupesNode getGroupesAffichesNode() {
		return null;
	}

	@Override
	public IbstSegOperator getIbstSegOperator() {
		return null;
	}

	@Override
	public IValueNode<Icon> getIconNode() {
		return null;
	}

	@Override
	public IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index) {
		return null;
	}

	@Override
	public IbstInfosGroupesNode getInfosGroupesNode() {
		return null;
	}

	@Override
	public IbstInfosNappeSet3DNode getInfosNappeSet3DNode() {
		return null;
	}

	@Override
	public IPseudoSequenceNode getLignePSNode() {
		return null;
	}

	@Override
	public IIbstViewContext getLimitedViewContext() {
		return null;
	}

	@Override
	public IIbstCalibrationNode getLocalCalibrationNode() {
		return null;
	}

	@Override
	public MenuManager<MouseEvent> getMenuContributor() {
		return null;
	}

	@Override
	public IIntegerNode[] getModelCurseurs() {
		return null;
	}

	@Override
	public IROValueNode<String> getNameTagNode() {
		return null;
	}

	@Override
	public IIntegerNode getNappeNumNode() {
		return null;
	}

	@Override
	public IIntegerNode getNappeSetNumNode() {
		return null;
	}

	@Override
	public IOffsetsViewContext getOffsetsViewContext() {
		return null;
	}

	@Override
	public ParamDimsSeg3DNode getParamDimsSeg3DNode() {
		return null;
	}

	@Override
	public IDoubleRangeSetNode getQtesLimitsNode() {
		return null;
	}

	@Override
	public AIbstGatesDefinitionNode getROIbstGatesParamNode() {
		return null;
	}

	@Override
	public IPseudoSequenceNode getRafalePSNode() {
		return null;
	}

	@Override
	public RayPath3DNode getRayPath3DNode() {
		return null;
	}

	@Override
	public RayPath3DNode getRayPath3DNode2() {
		return null;
	}

	@Override
	public IbstRayPathOptionsContext getRayPathOptionsContext() {
		return null;
	}

	@Override
	public AIbstGatesDefinitionNode getRefIbstGatesParamNode() {
		return null;
	}

	@Override
	public IDoubleNode getSectionThicknessNode(int index) {
		return null;
	}

	@Override
	public IGroupesNode getSeg3DNode() {
		return null;
	}

	@Override
	public Seg3DParamNode getSeg3DParamNode() {
		return null;
	}

	@Override
	public IValueNode<Boolean> getSegmentationInitialiseeNode() {
		return null;
	}

	@Override
	public SelectionChampsGroupesNode getSelectionChampsGroupesNode() {
		return null;
	}

	@Override
	public SelectionChampsPointsNode getSelectionChampsPointsNode() {
		return null;
	}

	@Override
	public SelectionChampsSegsNode getSelectionChampsSegsNode() {
		return null;
	}

	@Override
	public IPseudoSequenceNode getSequencePSNode() {
		return null;
	}

	@Override
	public GraphManager<IIbstViewParam> getServiceSet() {
		return null;
	}

	@Override
	public DoubleNode getSeuilAlgoProjNode() {
		return null;
	}

	@Override
	public IDoubleRangeNode getSignalLimits() {
		return null;
	}

	@Override
	public IIBSTSrcNode getSourceNode() {
		return null;
	}

	@Override
	public IInstanceNode<IIbstSubset> getSubsetNode(int index) {
		return null;
	}

	@Override
	public IRampColorMapNode getTablesCouleurs() {
		return null;
	}

	@Override
	public IDoubleNode getTimeOffsetNode() {
		return null;
	}

	@Override
	public IPseudoSequenceNode getTirPSNode() {
		return null;
	}

	@Override
	public IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode() {
		return null;
	}

	@Override
	public ISignalNode getTirSignalNode() {
		return null;
	}

	@Override
	public IRampColorMapNode getTofColorMapNode() {
		return null;
	}

	@Override
	public TriChampsParamAsyncNode getTriChampsParamAsyncNode() {
		return null;
	}

	@Override
	public ITrueScanOptionNode getTrueScanOptionNode() {
		return null;
	}

	@Override
	public IValueNode<Boolean> getUseCalibrationNode() {
		return null;
	}

	@Override
	public IROValueNode<RectangularArea> getExternalBoundsNode(int[] indices) {
		return null;
	}

	@Override
	public ValeurChampsInd1DNode getValeurChampsInd1DNode() {
		return null;
	}

	@Override
	public ValeurChampsInd2DNode getValeurChampsInd2DNode() {
		return null;
	}

	@Override
	public ValeurChampsInd3DNode getValeurChampsInd3DNode() {
		return null;
	}

	@Override
	public ValiditeIsTirFixeNode getValiditeIsTirFixeNode() {
		return null;
	}

	@Override
	public ISignalNode getVoieSignalNode() {
		return null;
	}

	@Override
	public boolean isConcat() {
		return false;
	}

	@Override
	public IValueNode<Boolean> isFscanCursorsVisibleNode() {
		return null;
	}

	@Override
	public boolean isSimulatedData() {
		return false;
	}

	@Override
	public void loadCache(File cacheFile) {
	}

	@Override
	public boolean loadContext(VisuModelIbst modeleIbst) {
		return false;
	}

	@Override
	public boolean loadContextForChild(VisuModelIbst modeleIbst) {
		return false;
	}

	@Override
	public void saveCache(File cacheFile) {
	}

	@Override
	public VisuModelIbst saveContext() {
		return null;
	}

	@Override
	public VisuModelIbst saveContextForChild() {
		return null;
	}

	@Override
	public void setFscanCursorsVisible(Object source, boolean value) {
	}

	@Override
	public RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager() {
		return null;
	}

	@Override
	public Contributor getRoiGraphContributor() {
		return null;
	}

	@Override
	public RoiEditorManager<IIbstViewParam> getRoiEditorManager() {
		return null;
	}

	@Override
	public Contributor getRoiEditorContributor() {
		return null;
	}

	@Override
	public IROValueNode<Double> getAmpRefNode() {
		return null;
	}

	@Override
	public IUnitNode getXUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getYUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getZUnitNode() {
		return null;
	}

	@Override
	public IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode() {
		return null;
	}

	@Override
	public IDataNode getContextChangedNode() {
		return null;
	}

	@Override
	public Contributor getRoiContextContributor() {
		return null;
	}

	@Override
	public RoiContextManager getRoiContextManager() {
		return null;
	}

	@Override
	public Contributor getV3DContributor() {
		return null;
	}

	@Override
	public IValueNode<EPlan> getPlanNode(int index) {
		return null;
	}

	@Override
	public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index) {
		return null;
	}

	@Override
	public Contributor getGrObjContributor() {
		return null;
	}

	@Override
	public ICoordSystemNode getCoordSystemForV3DNode(int i) {
		return null;
	}

	@Override
	public ISignalNode getTirSignal2Node() {
		return null;
	}

	@Override
	public V3DManagerNode getV3DManager() {
		return null;
	}

	@Override
	public ISignalNode getVoieSignal2Node() {
		return null;
	}

	@Override
	public IUnitNode getTofdUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getRUnitNode() {
		return null;
	}

	@Override
	public IUnitNode getThetaUnitNode() {
		return null;
	}

	@Override
	public IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode() {
		return null;
	}

	@Override
	public IValueNode<EFixedCursorID> getIncMecFixedNode() {
		return null;
	}

	@Override
	public IValueNode<EFixedCursorID> getBalMecFixedNode() {
		return null;
	}

	@Override
	public IValueNode<EFixedCursorID> getBalElecFixedNode() {
		return null;
	}

	@Override
	public IValueNode<EFixedCursorID> getTirFixedNode() {
		return null;
	}
}
