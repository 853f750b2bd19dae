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
import fr.pelnenia.impact.core.node.IRONode;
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

public interface IIbstViewContextImpact extends IIbstViewContext {

	int getSkewId();

	int getGateId();

	int getSalvoId();

	ITofdModelNode getTofdModelNode();

	IDefaultValueStringNode getNameNode();

	IIbstViewContextImpact cloneViewContext(int index);

	IPropertyValueNode<Double> getProbeQteCurseur(int typeCurseur);

	IPropertyValueNode<Double> getProbe2QteCurseur(int typeCurseur);

	HtmlTreeNode getDataInfo();

	IIntegerNode[] getCurseurs();

	IIntegerNode[] getCurseurs2();

	IIntegerNode[] getRealCurseurs();

	IIntegerNode[] getRealCurseurs2();

	IValueNode<Double> getQteCurseur(int indCurseur);

	IValueNode<Double> getQte2Curseur(int indCurseur);

	boolean hasLignes();

	boolean hasRealLignes();

	boolean hasRafales();

	boolean hasRealRafales();

	boolean hasSequences();

	boolean hasRealSequences();

	boolean hasTirs();

	boolean hasRealTirs();

	boolean hasSignals();

	boolean hasVoies();

	boolean hasRayPath();

	boolean hasAngle();

	IUnitNode getIncrementUnitNode();

	IUnitNode getBalayageUnitNode();

	IUnitNode getNumSequenceUnitNode();

	IIBSTSrcNode getSourceNode();

	IIbstViewContext getLimitedViewContext();

	IDoubleRangeSetNode getQtesLimitsNode();

	IDoubleRangeSetNode getDimLimitsNode();

	IAscanFscanContext getAscanFscanSrcCtx();

	IAscanFscanContext getAscanFscanVoieSrcCtx();

	IUnitNode getNumTirUnitNode();

	IUnitNode getNumVoieUnitNode();

	IUnitNode getTempsUnitNode();

	IPseudoSequenceNode getLignePSNode();

	IPseudoSequenceNode getRafalePSNode();

	IPseudoSequenceNode getSequencePSNode();

	IPseudoSequenceNode getTirPSNode();

	IUnitNode getXUnitNode();

	IUnitNode getYUnitNode();

	IUnitNode getZUnitNode();

	IUnitNode getDepthUnitNode();

	IUnitNode getDepthForAScanUnitNode();

	IROValueNode<Double> getAngleOfShotNode();

	IInstanceNode<IPseudoSequenceSerie> getTirSeqPSSerieNode();

	ISignalNode getTirSignalNode();

	ISignalNode getVoieSignalNode();

	IDoubleRangeNode getSignalLimits();

	ICoordSystemNode getCoordSystemNode(int index);

	IRampColorMapNode getTablesCouleurs();

	IRampColorMapNode getDepthColorMapNode();

	IRampColorMapNode getTofColorMapNode();

	AUnitNode getFrequencyUnitNode();

	AUnitNode getAmpUnitNode();

	IROValueNode<Double> getAmpRefNode();

	IDoubleNode getGainNode();

	IValueNode<Double> getDynamiqueNode();

	IIntegerNode[] getModelCurseurs();

	GraphManager<IIbstViewParam> getServiceSet();

	RoiGraphManager<IIbstViewParam, IIbstRoiContext<? extends IRoiInstance>> getRoiGraphManager();

	Contributor getRoiGraphContributor();

	IValueNode<List<IIbstRoiContext<? extends IRoiInstance>>> getSelectedIbstExtensibleRoiContextsNode();

	RoiEditorManager<IIbstViewParam> getRoiEditorManager();

	Contributor getRoiEditorContributor();

	boolean isConcat();

	IDoubleNode getTimeOffsetNode();

	IInstanceNode<IAxisTransform> getImageAxisTransformNode(int index);

	ParamDimsSeg3DNode getParamDimsSeg3DNode();

	IValueNode<Boolean> getSegmentationInitialiseeNode();

	IbstInfosNappeSet3DNode getInfosNappeSet3DNode();

	IGroupesNode getSeg3DNode();

	IGroupesNode getGroupesAffichesNode();

	IIntegerNode getNappeSetNumNode();

	IIntegerNode getNappeNumNode();

	ValeurChampsInd1DNode getValeurChampsInd1DNode();

	ValeurChampsInd2DNode getValeurChampsInd2DNode();

	ValeurChampsInd3DNode getValeurChampsInd3DNode();

	IbstInfosGroupesNode getInfosGroupesNode();

	IInstanceNode<IIbstSubset> getSubsetNode(int indDimSubs);

	GestGroupesParamNode getGestGroupesParamNode();

	Seg3DParamNode getSeg3DParamNode();

	ValiditeIsTirFixeNode getValiditeIsTirFixeNode();

	GroupeSegSelectionneNode getGroupeSegSelectionneNode();

	SelectionChampsPointsNode getSelectionChampsPointsNode();

	SelectionChampsSegsNode getSelectionChampsSegsNode();

	SelectionChampsGroupesNode getSelectionChampsGroupesNode();

	TriChampsParamAsyncNode getTriChampsParamAsyncNode();

	IServiceProvider getExternalServicesProvider();

	MenuManager<MouseEvent> getMenuContributor();

	IbstSegOperator getIbstSegOperator();

	void addExternalContributors();

	IIbstViewContext getChannelsViewContext();

	IROValueNode<String> getNameTagNode();

	IValueNode<String> getDataTypeNameNode();


	boolean isSimulatedData();

	IValueNode<Boolean> isFscanCursorsVisibleNode();

	void setFscanCursorsVisible(Object source, boolean value);

	IValueNode<Icon> getIconNode();

	IbstRayPathOptionsContext getRayPathOptionsContext();

	GraphicController.AAccessorNode getAccessorNode(EIbstTypeView typeVue);

	void loadCache(File cacheDir);

	void saveCache(File cacheDir);

	ITrueScanOptionNode getTrueScanOptionNode();

	VisuModelIbst saveContext();

	boolean loadContext(VisuModelIbst model);

	VisuModelIbst saveContextForChild();

	boolean loadContextForChild(VisuModelIbst model);

	DoubleNode getSeuilAlgoProjNode();

	RayPath3DNode getRayPath3DNode();

	RayPath3DNode getRayPath3DNode2();

	CursorStateNode getCursorStateNode();

	IOffsetsViewContext getOffsetsViewContext();

	IValueNode<Boolean> getUseCalibrationNode();

	IValueNode<IbstSrcCalibration> getCalibrationNode();

	IIbstCalibrationNode getLocalCalibrationNode();

	IIbstCalibrationNode getDefaultCalibrationNode();

	IDoubleNode getSectionThicknessNode(int indDim);

	AIbstGatesDefinitionNode getRefIbstGatesParamNode();

	AIbstGatesDefinitionNode getROIbstGatesParamNode();

	Color getColorIcon();

	void changeColorIconNode(Color color);

	IDataNode getContextChangedNode();

	IROValueNode<RectangularArea> getExternalBoundsNode(int[] indCursors);

	Contributor getRoiContextContributor();

	RoiContextManager getRoiContextManager();

	Contributor getV3DContributor();

	V3DManagerNode getV3DManager();

	IValueNode<EPlan> getPlanNode(int i);

	IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode(int i);

	ICoordSystemNode getCoordSystemForV3DNode(int index);

	ISignalNode getTirSignal2Node();

	ISignalNode getVoieSignal2Node();

	Contributor getGrObjContributor();

	IValueNode<Boolean> areCursorsSpecimenAndIndexLinkedNode();

	IValueNode<EFixedCursorID> getIncMecFixedNode();

	IValueNode<EFixedCursorID> getBalMecFixedNode();

	IValueNode<EFixedCursorID> getBalElecFixedNode();

	IValueNode<EFixedCursorID> getTirFixedNode();

	IUnitNode getTofdUnitNode();

	IUnitNode getRUnitNode();


	IRONode<Double> getDynamicNode();

	void releaseResources();

}
