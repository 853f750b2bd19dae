// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the context of a view of inspection data (source, cursors, units, segmentation, ROI).
package fr.pelnenia.civavisu.us.ibst.session;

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

import fr.pelnenia.civavisu.core.session.IViewContext;

/**
 * Context of a view of inspection data: its source, cursors and quantities, units, colour maps,
 * calibration, segmentation and ROI nodes, and the services of the view.
 */
public interface IIbstViewContext extends IViewContext {

	IROValueNode<Double> getAngleOfShotNode();

	IUnitNode getBalayageUnitNode();

	IIntegerNode[] getCurseurs();

	IIntegerNode[] getCurseurs2();

	IUnitNode getDepthUnitNode();

	IUnitNode getDepthForAScanUnitNode();

	IUnitNode getIncrementUnitNode();

	IUnitNode getNumSequenceUnitNode();

	IUnitNode getNumTirUnitNode();

	IUnitNode getNumVoieUnitNode();

	IPropertyValueNode<Double> getProbe2QteCurseur(int index);

	IPropertyValueNode<Double> getProbeQteCurseur(int index);

	IValueNode<Double> getQte2Curseur(int index);

	IValueNode<Double> getQteCurseur(int index);

	IIntegerNode[] getRealCurseurs();

	IIntegerNode[] getRealCurseurs2();

	IUnitNode getTempsUnitNode();

	boolean hasAngle();

	boolean hasLignes();

	boolean hasRafales();

	boolean hasRayPath();

	boolean hasRealLignes();

	boolean hasRealRafales();

	boolean hasRealSequences();

	boolean hasRealTirs();

	boolean hasSequences();

	boolean hasSignals();

	boolean hasTirs();

	boolean hasVoies();

	HtmlTreeNode getDataInfo();

	IDefaultValueStringNode getNameNode();

	ITofdModelNode getTofdModelNode();

	void addExternalContributors();

	void changeColorIconNode(Color color);

	GraphicController.AAccessorNode getAccessorNode(EIbstTypeView view);

	AUnitNode getAmpUnitNode();

	IAscanFscanContext getAscanFscanSrcCtx();

	IAscanFscanContext getAscanFscanVoieSrcCtx();

	IValueNode<IbstSrcCalibration> getCalibrationNode();

	IIbstViewContext getChannelsViewContext();

	Color getColorIcon();

	IValueNode<String> getCommentNode();

	ICoordSystemNode getCoordSystemNode(int index);

	CursorStateNode getCursorStateNode();

	IValueNode<String> getDataTypeNameNode();

	IIbstCalibrationNode getDefaultCalibrationNode();

	IRampColorMapNode getDepthColorMapNode();

	IDoubleRangeSetNode getDimLimitsNode();

	IValueNode<Double> getDynamiqueNode();

	IServiceProvider getExternalServicesProvider();

	AUnitNode getFrequencyUnitNode();

	IDoubleNode getGainNode();

	GestGroupesParamNode getGestGroupesParamNode();

	GroupeSegSelectionneNode getGroupeSegSelectionneNode();

	IGroupesNode getGroupesAffichesNode();

	IbstSegOperator getIbstSegOperator();

	IValueNode<Icon> getIconNode();

	IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index);

	IbstInfosGroupesNode getInfosGroupesNode();

	IbstInfosNappeSet3DNode getInfosNappeSet3DNode();

	IPseudoSequenceNode getLignePSNode();

	IIbstViewContext getLimitedViewContext();

	IIbstCalibrationNode getLocalCalibrationNode();

	MenuManager<MouseEvent> getMenuContributor();

	IIntegerNode[] getModelCurseurs();

	IROValueNode<String> getNameTagNode();

	IIntegerNode getNappeNumNode();

	IIntegerNode getNappeSetNumNode();

	IOffsetsViewContext getOffsetsViewContext();

	ParamDimsSeg3DNode getParamDimsSeg3DNode();

	IDoubleRangeSetNode getQtesLimitsNode();

	AIbstGatesDefinitionNode getROIbstGatesParamNode();

	IPseudoSequenceNode getRafalePSNode();

	RayPath3DNode getRayPath3DNode();

	RayPath3DNode getRayPath3DNode2();

	IbstRayPathOptionsContext getRayPathOptionsContext();

	AIbstGatesDefinitionNode getRefIbstGatesParamNode();

	IDoubleNode getSectionThicknessNode(int index);

	IGroupesNode getSeg3DNode();

	Seg3DParamNode getSeg3DParamNode();

	IValueNode<Boolean> getSegmentationInitialiseeNode();

	SelectionChampsGroupesNode getSelectionChampsGroupesNode();

	SelectionChampsPointsNode getSelectionChampsPointsNode();

	SelectionChampsSegsNode getSelectionChampsSegsNode();

	IPseudoSequenceNode getSequencePSNode();

	GraphManager<IIbstViewParam> getServiceSet();

	DoubleNode getSeuilAlgoProjNode();

	IDoubleRangeNode getSignalLimits();

	IIBSTSrcNode getSourceNode();

	IInstanceNode<IIbstSubset> getSubsetNode(int index);

	IRampColorMapNode getTablesCouleurs();

	IDoubleNode getTimeOffsetNode();

	IPseudoSequenceNode getTirPSNode();

	IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode();

	ISignalNode getTirSignalNode();

	IRampColorMapNode getTofColorMapNode();

	TriChampsParamAsyncNode getTriChampsParamAsyncNode();

	ITrueScanOptionNode getTrueScanOptionNode();

	IValueNode<Boolean> getUseCalibrationNode();

	IROValueNode<RectangularArea> getExternalBoundsNode(int[] indices);

	ValeurChampsInd1DNode getValeurChampsInd1DNode();

	ValeurChampsInd2DNode getValeurChampsInd2DNode();

	ValeurChampsInd3DNode getValeurChampsInd3DNode();

	ValiditeIsTirFixeNode getValiditeIsTirFixeNode();

	ISignalNode getVoieSignalNode();

	boolean isConcat();

	IValueNode<Boolean> isFscanCursorsVisibleNode();

	boolean isSimulatedData();

	void loadCache(File cacheFile);

	boolean loadContext(VisuModelIbst modeleIbst);

	boolean loadContextForChild(VisuModelIbst modeleIbst);

	void saveCache(File cacheFile);

	VisuModelIbst saveContext();

	VisuModelIbst saveContextForChild();

	void setFscanCursorsVisible(Object source, boolean value);

	RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager();

	Contributor getRoiGraphContributor();

	RoiEditorManager<IIbstViewParam> getRoiEditorManager();

	Contributor getRoiEditorContributor();

	IROValueNode<Double> getAmpRefNode();

	IUnitNode getXUnitNode();

	IUnitNode getYUnitNode();

	IUnitNode getZUnitNode();

	IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode();

	IDataNode getContextChangedNode();

	Contributor getRoiContextContributor();

	RoiContextManager getRoiContextManager();

	Contributor getV3DContributor();

	IValueNode<EPlan> getPlanNode(int index);

	IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int index);

	Contributor getGrObjContributor();

	ICoordSystemNode getCoordSystemForV3DNode(int i);

	ISignalNode getTirSignal2Node();

	V3DManagerNode getV3DManager();

	ISignalNode getVoieSignal2Node();

	IUnitNode getTofdUnitNode();

	IUnitNode getRUnitNode();

	IUnitNode getThetaUnitNode();

	IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode();

	IValueNode<EFixedCursorID> getIncMecFixedNode();

	IValueNode<EFixedCursorID> getBalMecFixedNode();

	IValueNode<EFixedCursorID> getBalElecFixedNode();

	IValueNode<EFixedCursorID> getTirFixedNode();
}
