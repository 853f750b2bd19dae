/*
 * Drives the manual amplitude calibration screen, where the user builds a DAC/TCG point list and
 * writes it into the current salvo's calibration model. Button topics arrive as event handlers.
 * Detect reads one shot column of the persistence grid, finds peaks inside the calibration gate
 * and merges them into the point list. Add, Edit and Delete change that list directly, and Apply
 * turns it into curves in the DacNode. The point list, the peak graphics keyed by time of flight
 * and the computedNode/applyNode flags are the state these handlers share, while the support
 * object from getSupport supplies the nodes that enable each button. Call order matters:
 * populateDataAccessorProvider registers the grid that detection reads, createScans builds the
 * view context, managers and A-scan view that peaks are drawn on, entryRoutine binds the support
 * synchros, and leaveRoutine unbinds them before releasing the support and the views.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.BooleanReverserNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMultiNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.DacNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.calibration.UiChoixTcg;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiCalibrationAmplitudeManual;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiEditPointPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanTcgAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.RectangleAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.ISrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactSoundpath;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.FtpInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanSaturationViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.RectangleScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.grid.SScanRemnentGrid;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.presenter.calibration.calibamp.SelectedPeakListNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibAmpHomePr;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.TFMLengthNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMStartNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.roi.RoiTools;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.utils.ResetNode;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

/**
 * The presenter for the <code>UiCalibrationAmplitudeManual</code> view.
 *
 */
public class UiCalibrationAmplitudeManualPr extends AScanPresenter<UiCalibrationAmplitudeManual, IFullSettingsData> {

   /**
    * Peak graphics currently drawn on the A-scan, keyed by the time of flight computed in
    * displayPeak, which is the peak's own tof plus the synchronizing time at display time.
    * clearPeaks removes every entry from the view, releases it and empties the map; the Delete
    * handler removes a single entry by the deleted point's tof.
    */
   private final Map<Double, IGekkoGrObj> mapPeakGrObj = new HashMap<>();

   /**
    * Built lazily by getSupport and set back to null at the end of leaveRoutine, so each entry
    * into the screen works with a fresh support bound to the current salvo's nodes.
    */
   private ICalibrationAmplitudeSupport support;
   /**
    * Soundpath view context used by every view and by the cursor manager; built together with
    * viewContextParent in getViewCtx and closed and nulled in deleteScans.
    */
   private IIbstViewContextImpact viewContext;
   /**
    * Gain/preferences wrapper that viewContext is layered on; its source node is closed in
    * deleteScans before the reference is dropped.
    */
   private IIbstViewContextImpact viewContextParent;
   /**
    * Source factory chosen by scan type in getViewCtx and shared by both view contexts; cleared in
    * deleteScans so the next getViewCtx picks a factory for the then-current scan type.
    */
   private ISrcNodeFactory srcNodeFactory;
   /**
    * Optional upper view, created only when needBuildBscan is true; identified as "upperBScan" by
    * getIdFromView and getViewFromId.
    */
   private IView upperBScanView;
   /**
    * A-scan view that receives gate, cursor and peak graphics; created in every createScans call
    * and identified as "lowerAScan". Peak display and clearPeaks draw on it, so they rely on
    * createScans having run.
    */
   private IView lowerAScanView;

   /**
    * Released and nulled by clearPeakViews; added to setViews only when non-null, through
    * CollectionUtil.optionalList.
    */
   private IView synchroEchoPeakView;
   /**
    * Echo-peak views per gate key, kept in step with the gate manager's current keys by
    * updatePeakViews and released by clearPeakViews.
    */
   private final Map<GateKey, IView> echoPeakViews = new HashMap<>();
   /**
    * Echo-peak results per gate key, created on demand by getEchoPeakResult. Entries stay in the
    * map: when a key leaves the current set its result is reset to an empty EchoPeak instead of
    * being removed.
    */
   private final Map<GateKey, EchoPeakResult> echoPeakResult = new HashMap<>();

   /**
    * Editable DAC point list shown in the cell list; built lazily by getCellListNode and shared
    * with the support and the edit-point popup presenter.
    */
   private ListPropertyNode<IDacPoint> pointsListNode;

   /**
    * True once the point list has changed without being applied (after Detect, or after a Delete
    * that leaves points). Apply is enabled only when this and the support's apply-enable node are
    * both true; Start, Apply, ResetDAC and a Delete that empties the list set it back to false.
    */
   private final INode<Boolean> computedNode = NodeFactory.getInstance().createExternalNode(false);
   /**
    * True when nothing is pending for the model: set at entry, after Apply, after ResetDAC and
    * after a Delete that empties the list. Its inverse is the visibility of detected peak
    * graphics, so peaks are drawn only between a Detect and the next Apply.
    */
   private final INode<Boolean> applyNode = NodeFactory.getInstance().createExternalNode(false);

   /**
    * Calibration instance kept across leave and re-entry; checkInstance reuses it when the model
    * has none, and leaveRoutine stores the model's current one only if checkInstance has run.
    */
   private CalibrationAmplitudeMulti lastCalibrationAmplitudeInstance;
   /**
    * Set by checkInstance and never cleared in this class, so after the first checkInstance every
    * leaveRoutine records the current instance.
    */
   private boolean backUpCalibrationAmplitudeInstance;

   /**
    * Selection state over detectedPeaksNode, keyed by point tof; built by
    * getSelectedPeakListNodes, which also creates the detected list if needed.
    */
   private SelectedPeakListNode selectedPeakListNodes;
   /**
    * Peaks found by the last Detect; cleared before each detection and again at the end of
    * applyPoints.
    */
   private ListPropertyNode<IPeak> detectedPeaksNode;

   /**
    * Rebuilds the point list from the model's first DAC curve; see getCurveTrigger.
    */
   private AMultiInvalidationTrigger curveTrigger;
   /**
    * Shows or hides the TCG display as the model's curve count changes; see getDacSizeTrigger.
    */
   private AMultiInvalidationTrigger dacSizeTrigger;
   /**
    * Set by Detect and cleared by Apply; while true, Apply merges the model's first DAC curve with
    * the manual points instead of using the manual points alone.
    */
   private boolean dectectPoint = false;

   /**
    * Follows the shot index of the first shot cursor; its reference node is set in createScans,
    * and detectPoints and the gate graphics read it.
    */
   private final RefRONode<Integer> shotIndexNode = new RefRONode<>(Integer.class, this);

   /**
    * Gate validator built lazily from the current salvo; ANDed into several button enablings in
    * installSupport and into checkConfiguration.
    */
   private IMultiValidatorNode gateValidatorNode;
   /**
    * Zoom manager tied to the cursor manager; installed in createScans and uninstalled in
    * leaveRoutine.
    */
   private ZoomNodeManager zoomNodeManager;
   /**
    * Zoom context created for the plan current at first use; nulled in leaveRoutine so the next
    * createScans builds one for the new plan.
    */
   private IZoomNodeContext zoomNodeContext;
   /**
    * Palette-shown flag passed to the B-scan colour-scale provider; starts false.
    */
   private INode<Boolean> paletteShowedNode;

   /**
    * Zoom-link flag passed to every view built here; starts true.
    */
   private INode<Boolean> zoomLinkedNode;

   /**
    * Creating the detected-peaks list first ensures the selection node wraps the same list that
    * Detect fills.
    */
   private SelectedPeakListNode getSelectedPeakListNodes() {
      if (selectedPeakListNodes == null) {
         selectedPeakListNodes = new SelectedPeakListNode(getDetectedPeaksNode(), this);
      }
      return selectedPeakListNodes;
   }

   private ListPropertyNode<IPeak> getDetectedPeaksNode() {
      if (detectedPeaksNode == null) {
         detectedPeaksNode = NodeFactory.getInstance().createListNode(new ObservableListCore(), IPeak.class);
      }
      return detectedPeaksNode;
   }

   /**
    * Built on first use from the current salvo's calibration depart and profondeur nodes; later
    * calls return the cached node even if the current salvo changes.
    */
   public IMultiValidatorNode getGateValidatorNode() {
      if (gateValidatorNode == null) {
         gateValidatorNode = buildGateValidator(getCurrentRafaleNode(), getCurrentRafaleNode().getCalibrationAmplitudeNode().getDepartNode(),
                 getCurrentRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode());
      }
      return gateValidatorNode;
   }

   /**
    * Static so other screens can validate this calibration for any salvo node without a presenter:
    * combines the support's DAC validator with the gate validator for that salvo.
    */
   public static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode) {
      IMultiValidatorNode m = NodeFactory.getInstance().createMultiValidatorNode();
      m.addValidatorNode(CalibrationAmplitudeSupport.buildDacValidatorNode(rafaleNode));
      m.addValidatorNode(UiCalibrationAmplitudeManualPr.buildGateValidator(rafaleNode,
              rafaleNode.getCalibrationAmplitudeNode().getDepartNode(), rafaleNode.getCalibrationAmplitudeNode().getProfondeurNode()));
      return m;
   }

   private final static IMultiValidatorNode buildGateValidator(RafaleNode rafale, IRONode<Double> dapart, IRONode<Double> dprofondeur) {
      IMultiValidatorNode validator = NodeFactory.getInstance().createMultiValidatorNode();
      rafale.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getPorteNode();
      return validator;
   }

   public UiCalibrationAmplitudeManualPr(IGlobalContext context, UiCalibrationAmplitudeManual component) {
      super(context, component);
   }

   private final INode<Boolean> activationNode = NodeFactory.getInstance().createExternalNode(false);

   private AMultiInvalidationTrigger cellListTrigger;

   private IGateGrObjNodeContext<Porte> gateNodeContext;

   private IRONode<Double> ampRefNode;

   private IRONode<Double> t0Node;

   private IRONode<Double> tfmRangeNode;

   private IRONode<Boolean> localLinearizeNode;

   private IRONode<Boolean> displayBscanNode;

   public INode<Boolean> getActivationNode() {
      return activationNode;
   }

   /**
    * Shares computedNode, applyNode, the point list, the activation node and the local linearize
    * node with the support, so both sides see the same flags. The display mode node is new on each
    * creation and starts at TCG. leaveRoutine calls this before nulling the field, so any call
    * after leaving builds a new support.
    */
   public ICalibrationAmplitudeSupport getSupport() {
      if (support == null) {
         support = new CalibrationAmplitudeSupport(this, getAppController(), getGateNodeManager(), getCursorNodeManager(),
                 NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG), computedNode, applyNode, getCellListNode(),
                 getCurrentRafaleNode(), getCalibrationAmplitudeNode().getDepartNode(), getCalibrationAmplitudeNode().getProfondeurNode(),
                 getActivationNode(), getLocalLinearizeNode(), NodeFactory.getInstance().getTrueConstNode(),
                 getUiCalibAmpHomePr().getPrfValidator());
      }
      return support;
   }

   /**
    * Looks up the presenter of the calibration home view, which supplies the PRF validator and the
    * navigation parameters presenter.
    */
   private UiCalibAmpHomePr getUiCalibAmpHomePr() {
      return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome(), UiCalibAmpHomePr.class);
   }

   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Save")
   public void onCalibrationAmplitudeManualSaveTcg(String topic, Object event) {
      // Montre la popup de sauvegarde du tcg
      getFrameImpact().putPanel(getComponent().getTcgSaveFileFolderPopup());
   }

   /**
    * The choice popup comes from the calibration summary view, so its choice mode and type mode
    * are set each time before it is shown here.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Load")
   public void onCalibrationAmplitudeManualLoadTcg(String topic, Object event) {
      // Montre une popup qui permet de sélectionner un tcg sauvegardé
      final UiChoixTcg choixTcgPopup = getFrameImpact().getUiCalibration().getUiResumeCalibration().getUiChoixTcgPopup();
      choixTcgPopup.setChoiceMode(AChoiceContext.ChoiceMode.INTERNAL);
      choixTcgPopup.setTypeMode(ImpactCalibrationTools.TypeMode.MANUAL);
      getFrameImpact().putPanel(choixTcgPopup);
   }

   /**
    * DAC curves live under the multi calibration node of the current salvo; Apply writes there and
    * the triggers listen there.
    */
   private DacNode getDacNode() {
      return getCalibrationAmplitudeMultiNode().getDacNode();
   }

   /**
    * Read from the context on each call, so it follows salvo changes.
    */
   private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
      return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
   }

   /**
    * Starting persistence hides the TCG overlay and clears the pending flag, which disables Apply
    * until the next Detect or Delete.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Start")
   public void onCalibrationAmplitudeManualStartPersistence(String topic, Object event) {
      getSupport().startPersistence();
      getSupport().getDisplayTcgNode().setValue(false);
      computedNode.setValue(false);
   }

   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Stop")
   public void onCalibrationAmplitudeManualStopPersistence(String topic, Object event) {
      getSupport().stopPersistence();
   }

   /**
    * The index comes from the Swing list and is checked against the point list, so a stale or -1
    * selection does nothing. The point's selection key and its A-scan graphic are removed by the
    * point's tof. The selection then moves up one row: deleting row 2 selects row 1, deleting row
    * 0 selects -1.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Delete")
   public void onCalibrationAmplitudeManualDeletePoint(String topic, Object event) {
      int selIndex = getComponent().getUiCellList().getList().getSelectedIndex();
      if ((selIndex >= 0) && (selIndex < getCellListNode().size())) {
         final IDacPoint selDacPoint = getCellListNode().get(selIndex);
         getCellListNode().remove(selIndex);
         getSelectedPeakListNodes().removeKey(selDacPoint.getTof());
         lowerAScanView.removeGrObj(mapPeakGrObj.get(selDacPoint.getTof()));
         if (selIndex > 0) {
            getComponent().getUiCellList().getList().setSelectedIndex(selIndex - 1);
         } else {
            getComponent().getUiCellList().getList().setSelectedIndex(-1);
         }
         // test if the cellListNode is empty
         // if it is, "disable TCG" (disable Start TCG/Apply TCG)
         //if the cellListnode is not empty, re-enable "Apply TCG"
         if (getCellListNode().size() == 0) {
            // With no points left, the activation node is turned off and the empty list is saved,
            // which clears the model's curves while still setting the manual and on flags.
            computedNode.setValue(false);
            getActivationNode().setValue(false);
            applyNode.setValue(true);
            saveDacPointsToModel(false);
         } else {
            // Points remain, so the change is pending: Apply becomes possible and peak graphics
            // are shown again.
            computedNode.setValue(true);
            applyNode.setValue(false);
         }
      }
   }

   /**
    * Cast to the navigation panel type of the calibration home view to reach its presenter's PRF
    * nodes.
    */
   private UiNavigationParametersPr<?> getNavigationPresenter() {
      return (UiNavigationParametersPr<?>) ((UiNavigationParameters) this.getFrameImpact().getUiCalibration().getUiCalibAmpHome().getPanelNavigation()).getPresenter();
   }

   /**
    * Changes in any of these nodes invalidate the settings; checkConfiguration also ANDs their
    * validators. The list covers start, depth, DAC mode, DAC curves, signal form, PRF list and
    * validators, and the native raypath.
    */
   @Override
   public Collection<IRONode<?>> getSettingsTriggerDependencies() {
      return Arrays.<IRONode<?>>asList(getCalibrationAmplitudeNode().getDepartNode(), getCalibrationAmplitudeNode().getProfondeurNode(),
              getCalibrationAmplitudeNode().getDacModeNode(), getCalibrationAmplitudeNode().getDacNode().getCurvesNode(),
              getEnumSignalFormNode(),
              getNavigationPresenter().getPrfListNode(), getNavigationPresenter().getPrfLicenseValidatorNode(),
              getNavigationPresenter().getPrfValidatorNode(), getBalayageNode().getNativeTrajetNode());
   }

   /**
    * For TFM the gate's soundpath start is returned as is. Otherwise, when the salvo has a synchro
    * L0, the synchro gate's echo time for the current shot is read; it is added only when not
    * linearized. Example: start 5.0 and echo time 2.0 give 7.0 unlinearized and 5.0 linearized.
    */
   private double getStartGate() {
      if (isTFM()) {
         return getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue().doubleValue();
      }
      final int curSalvo = getCurrentRafaleIndexProperty().getValue();
      // The shot cursor for the current salvo, first data provider slot 0 and the current plan
      // gives the shot whose synchro echo time is used.
      final int curShot = getCursorNodeManager().getFirstCursorNode(getCurrentRafaleNode().getPropertyIndexNode().getValue(), 0, getNumPlan(),
              EnumDimension.Shot).getIndexNode().getValue();
      double dSynchroL0 = 0;
      if (GateTools.hasSynchroL0(getCurrentRafaleNode().getValue())) {
         IEchoPeak echoPeak = getEchoPeakResult(new GateKey(curSalvo, ModelConstants.SYNCHRO_GATE_ID)).getEchoPeakNode().getValue();
         dSynchroL0 = echoPeak.getTime(curShot);
      }
      if (getLinearizeNode().getValue()) {
         return getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue().doubleValue();
      } else {
         return dSynchroL0 + getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue().doubleValue();
      }
   }

   /**
    * Mirrors getStartGate for the gate's soundpath end: unchanged for TFM or when linearized,
    * otherwise shifted by the synchro echo time of the current shot.
    */
   private double getEndGate() {
      if (isTFM()) {
         return getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue().doubleValue();
      }
      final int curSalvo = getCurrentRafaleIndexProperty().getValue();
      final int curShot = getCursorNodeManager().getFirstCursorNode(getCurrentRafaleNode().getPropertyIndexNode().getValue(), 0, getNumPlan(),
              EnumDimension.Shot).getIndexNode().getValue();
      double dSynchroL0 = 0;
      if (GateTools.hasSynchroL0(getCurrentRafaleNode().getValue())) {
         IEchoPeak echoPeak = getEchoPeakResult(new GateKey(curSalvo, ModelConstants.SYNCHRO_GATE_ID)).getEchoPeakNode().getValue();
         dSynchroL0 = echoPeak.getTime(curShot);
      }
      if (getLinearizeNode().getValue()) {
         return getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue().doubleValue();
      } else {
         return dSynchroL0 + getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue().doubleValue();
      }
   }

   /**
    * Clears old peak graphics, detects new peaks in the gate window on the current shot, draws
    * them and merges them into the point list. It then marks the list as pending (computed true,
    * apply false) and records that a detection happened so Apply merges with the model curve.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Detect")
   public void onCalibrationAmplitudeManualDetectPoint(String topic, Object event) {
      clearPeaks();
      double ampRefValue = getViewCtx().getAmpRefNode().getValue();
      // The gate threshold level is relative, so it is scaled by the amplitude reference: level
      // 0.3 with a reference of 100 gives an absolute threshold of 30.
      double threshold = getCalibrationAmplitudeMultiNode().getPorteNode().getThresholdNode().getLevelNode().getValue().doubleValue() * ampRefValue;
      // Minimum time spacing between peaks, derived from the emitting transducer and a hardware
      // ratio; it is passed to both peak search and curve merging.
      double ri = ImpactCalibrationTools.getDeltaTof(getCurrentRafaleNode().getTransducerEmissionNode().getValue(), HardwarePropertiesManager.getRatioDeltaTofTCGManual());
      double dt = getSupport().getDt();
      double t0Synchro = getSupport().getT0SynchroNode().getValue();
      double debut = getStartGate();
      double fin = getEndGate();
      // The point cap comes from the support here, while applyPoints takes its cap from
      // HardwarePropertiesManager.
      int nbPointMax = getSupport().getCountPointTcgMax();

      // Valeurs provenant des préférences utilisateur
      double seuilGain = getFacade().getPreferencesNode().getSeuilGainNode().getValue();

      getDetectedPeaksNode().clear();
      // TFM detection reads the grid without skew or sample offsets and without the synchronizing
      // time; the other path passes both.
      if (isTFM()) {
         getDetectedPeaksNode().addAll(detectPointsTFM(threshold, ri, dt, t0Synchro, debut, fin, nbPointMax));
      } else {
         getDetectedPeaksNode().addAll(detectPoints(threshold, ri, dt, t0Synchro, getSupport().getSynchronizingTimeNode().getValue(), debut, fin, nbPointMax));
      }
      displayPeak(getSelectedPeakListNodes());
      // The peak curve argument is null, so the merge uses only the curve built from the newly
      // detected peaks.
      mergeDacPoints(ri, dt, nbPointMax, t0Synchro, null, AlgoDACCurve.get().peaksToCurve(getDetectedPeaksNode(), 0, seuilGain, ampRefValue, false));

      // We need to recompute apply
      computedNode.setValue(true);
      applyNode.setValue(false);
      dectectPoint = true;
   }

   /**
    * Uses data provider id 32, the same id createScans uses to install cursors, so both resolve to
    * the same shot cursor.
    */
   public INode<Integer> getCurrentShotIdNode() {
      return getCursorNodeManager().getFirstCursorNode(getContext().getCurrentRafaleNode().getPropertyIndexNode().getValue(), 32,
              getNumPlan(), EnumDimension.Shot).getIndexNode();
   }

   /**
    * Returns the synchro gate's peak sample index for the current shot only when that gate's data
    * exists, its peak is valid for the shot and linearization is on; in all other cases 0.
    * detectPoints passes it to the FloatAdaptedList it builds.
    */
   private int getOffsetIndex() {
      PeakGateData offsetProvider = getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor().getPeakGateData(0, ModelConstants.SYNCHRO_GATE_ID);
      final int currentShot = getCurrentShotIdNode().getValue();
      int offsetIndex = 0;
      if ((offsetProvider != null) && offsetProvider.isPeakValid(currentShot) && getLinearizeNode().getValue()) {
         offsetIndex = offsetProvider.getPeakSampleIndex(currentShot);
      }
      return offsetIndex;
   }

   /**
    * Reads the grid registered under (0, 32, S_SCAN) in populateDataAccessorProvider and takes one
    * column of samples for the current shot.
    */
   private List<IPeak> detectPoints(double threshold, double ri, double dt, double t0Synchro, double synchronizingTime, double debut, double fin, int nbPointMax) {
      final IFrameGrid grids = (IFrameGrid) getFrameReaderManager().getDataAccessorProvider().getGrid(0, 32, EnumScanType.S_SCAN);

      final int currentShot = shotIndexNode.getValue();
      final Rafale rafale = getContext().getCurrentRafaleNode().getValue();
      // Column offset of the current plan: plan × (shots per skew), using integer division.
      // Example: plan 1, 64 shots and 2 skews give 32, so shot 5 reads column 37.
      final int skewShot = getNumPlan() * (ImpactTools.getShotCount(rafale) / ImpactTools.getSkewCount(rafale));

      // Samples are produced lazily by index; a null sample becomes NaN.
      final FloatAdaptedList data = new FloatAdaptedList(grids.getYSize(), getOffsetIndex(), i -> {
         final ISampleData sd = grids.getSampleAt(currentShot + skewShot, i);
         return (sd != null) ? sd.getValue() : Float.NaN;
      });
      return AlgoDACCurve.get().findPeaks(data, threshold, ri, dt, t0Synchro, synchronizingTime, debut, fin, nbPointMax);
   }

   /**
    * TFM variant of detectPoints: reads column currentShot of the same grid key with no plan
    * offset.
    */
   private List<IPeak> detectPointsTFM(double threshold, double ri, double dt, double t0, double debut, double fin, int nbPointMax) {

      final int offset = 0;
      final int gateId = 32;

      final IFrameGrid grids = (IFrameGrid) getFrameReaderManager().getDataAccessorProvider().getGrid(offset, gateId, EnumScanType.S_SCAN);
      final int currentShot = shotIndexNode.getValue();

      FloatAdaptedList data = new FloatAdaptedList(grids.getYSize(),
              i -> {
                 final ISampleData sd = grids.getSampleAt(currentShot, i);
                 return (sd != null) ? sd.getValue() : Float.NaN;
              });
      return AlgoDACCurve.get().findPeaksTfm(data, threshold, ri, dt, t0, debut, fin, nbPointMax);
   }

   /**
    * Merges the optional peak curve with the manual curve and rewrites the point list from the
    * result. Points before t0Synchro are excluded by the lower bound and there is no upper bound.
    * When points exist the first row is selected before the list is sorted with the algorithm's
    * point comparator.
    */
   private void mergeDacPoints(double ri, double dt, int nbPointMax, double t0Synchro, Curve peakCurve, Curve manualCurve) {
      Curve dacCurve = AlgoDACCurve.get().mergeCurveMono(peakCurve, manualCurve, dt, ri, t0Synchro, nbPointMax);
      AlgoDACCurve.get().curveToDacPoints(dacCurve, getCellListNode(), t0Synchro, Double.MAX_VALUE, getSupport().getSynchronizingTimeNode().getValue());
      if (getCellListNode().size() > 0) {
         getComponent().getList().setSelectedIndex(0);
         setSelectedPoint(0);
      }
      Collections.sort(getCellListNode(), AlgoDACCurve.get().getPointComparator());
   }

   /**
    * Removing graphics through lowerAScanView needs createScans to have run whenever the map is
    * not empty. The selected-peak node is closed, but the field keeps the same instance.
    */
   private void clearPeaks() {
      for (IGekkoGrObj grObj : mapPeakGrObj.values()) {
         lowerAScanView.removeGrObj(grObj);
         grObj.releaseResources();
      }
      mapPeakGrObj.clear();
      getSelectedPeakListNodes().close();
   }

   /**
    * Clears the DAC (model curves, list, graphics and flags) and then the persistence.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_ResetDAC")
   public void onCalibrationAmplitudeManualResetDAC(String topic, Object event) {
      razDac();
      getSupport().resetPersistence();
   }

   /**
    * Resets the persistence and removes peak graphics while keeping the point list and the model
    * curves.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_ResetPersistence")
   public void onCalibrationAmplitudeManualResetPersistence(String topic, Object event) {
      getSupport().resetPersistence();
      clearPeaks();
   }

   /**
    * The popup id is the selected row plus one: 0 when nothing is selected (-1), 3 when row 2 is
    * selected.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_AddPoint")
   public void onCalibrationAmplitudeManualAddPoint(String topic, Object event) {
      getEditPointPopup().setMode(UiEditPointPopup.EditPointMode.ADD_POINT, ImpactCalibrationTools.TypeMode.MANUAL);
      int selectedIndex = getComponent().getUiCellList().getList().getSelectedIndex();
      getEditPointPopupPr().getIdPointNode().setValue(selectedIndex + 1);
      getFrameImpact().putPanel(getEditPointPopup());
   }

   private UiEditPointPopup getEditPointPopup() {
      return getFrameImpact().getUiCalibration().getUiResumeCalibration().getEditPointPopup();
   }

   /**
    * The popup mode is set even with no valid selection, but the popup is filled and shown only
    * for a row within the list model.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_EditPoint")
   public void onCalibrationAmplitudeManualEditPoint(String topic, Object event) {

      getEditPointPopup().setMode(UiEditPointPopup.EditPointMode.EDIT_POINT, ImpactCalibrationTools.TypeMode.MANUAL);

      int selIndex = getComponent().getUiCellList().getList().getSelectedIndex();
      if ((selIndex >= 0) && (selIndex < getComponent().getUiCellList().getList().getModel().getSize())) {
         IDacPoint dacPoint = getCellListNode().get(selIndex);
         getEditPointPopupPr().getIdPointNode().setValue(selIndex);

         double idPoint;
         // Unlinearized tofs are shown shifted by the synchronizing time: tof 10 with
         // synchronizing time 2 is edited as 12.
         if (getSupport().isLinearized()) {
            idPoint = dacPoint.getTof();
         } else {
            idPoint = dacPoint.getTof() + getSupport().getSynchronizingTimeNode().getValue();
         }
         getEditPointPopupPr().getTofNode().setValue(idPoint);

         double gain = dacPoint.getGain();
         getEditPointPopupPr().getGainNode().setValue(gain);

         getFrameImpact().putPanel(getEditPointPopup());
      }
   }

   private UiEditPointPopupPr getEditPointPopupPr() {
      return getUiPresenter(getEditPointPopup(), UiEditPointPopupPr.class);
   }

   /**
    * Apply removes the peak graphics and builds the manual curve from the list for shot 0. The
    * first model curve is merged in only if a Detect happened since the last Apply.
    */
   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_Apply")
   public void onCalibrationAmplitudeManualApplyPoint(String topic, Object event) {
      clearPeaks();
      final Curve peakCurve;
      if ((getDacNode().getCurvesNode().size() > 0) && dectectPoint) {
         peakCurve = getDacNode().getCurvesNode().get(0);
      } else {
         peakCurve = null;
      }
      final Curve manualCurve = AlgoDACCurve.get().dacPointToCurve(getCellListNode(), 0);

      // The merge and save run through Application2.runVetoingSettings; dectectPoint is cleared
      // afterwards in every case.
      Application2.runVetoingSettings(() -> applyPoints(peakCurve, manualCurve));
      dectectPoint = false;
   }

   /**
    * Merges the curves into the point list, saves it to the model and marks the list as applied
    * (apply true, computed false). It then shows the TCG, resets persistence, refreshes the list
    * renderer, clears detected peaks and commits the salvo's TCG PRF.
    */
   private void applyPoints(Curve peakCurve, Curve manualCurve) {
      double ri = ImpactCalibrationTools.getDeltaTof(getCurrentRafaleNode().getTransducerEmissionNode().getValue(),
              HardwarePropertiesManager.getRatioDeltaTofTCGManual());
      double t0Synchro;
      // With a synchro gate, the synchronizing time is the time base; otherwise the support's T0
      // synchro node is used.
      if (GateTools.hasSynchroGate(getCurrentRafaleNode().getValue())) {
         t0Synchro = getSupport().getSynchronizingTimeNode().getValue();
      } else {
         t0Synchro = getSupport().getT0SynchroNode().getValue();
      }
      double dt = getSupport().getDt();
      int nbPointMax = HardwarePropertiesManager.getCountOfDetectedPointsTcgMax();
      mergeDacPoints(ri, dt, nbPointMax, t0Synchro, peakCurve, manualCurve);
      saveDacPointsToModel(false);
      applyNode.setValue(true);
      computedNode.setValue(false);
      getSupport().getDisplayTcgNode().setValue(true);
      getSupport().resetPersistence();

      getComponent().getUiCellList().getRenderer().updateUI();
      getDetectedPeaksNode().clear();
      getContext().getCurrentRafaleNode().commitTcgPrf();
   }

   /**
    * Installs reflection display, isometry, palette, default, transform and amplitude-unit
    * services on the B-scan pane; the transform passed in is the assistant S-scan transform from
    * createScans.
    */
   private void setServiceBScan(IScanLayeredPane scanLayeredPane, ScanTransformNode scanTransformNode) {
      scanLayeredPane.addServices(ScanServicesFactory.createReflectionDisplayService(scanLayeredPane, getBalayageNode(), false));
      scanLayeredPane.addServices(ScanServicesFactory.createIsometryScanService(scanLayeredPane, getIsometryNodeNode(),
              NodeFactory.getInstance().getTrueConstNode()));
      scanLayeredPane.addServices(ScanServicesFactory.create2DPaletteService(scanLayeredPane));

      // Add various services to scan management
      scanLayeredPane.addServices(ScanServicesFactory.createDefaultServices(scanLayeredPane));
      scanLayeredPane.addServices(ScanServicesFactory.createTransformationServices(scanLayeredPane, scanTransformNode, this));
      scanLayeredPane.addServices(ScanServicesFactory.createAmpUnitService(scanLayeredPane));
   }

   /**
    * Writes one curve per count from ImpactTools.computeNbTirs, each built from the same point
    * list for its index and sized to the list length. An empty list just clears the curves. Both
    * branches set the manual and on flags to true. The saveAllTirs argument is not read.
    */
   public void saveDacPointsToModel(boolean saveAllTirs) {
      if (getCellListNode().size() > 0) {
         int nTirs = ImpactTools.computeNbTirs(getCurrentRafaleNode().getValue());
         // The curves are cleared first and the new ones are added in one addAll, so the DAC size
         // trigger sees the final count.
         getDacNode().getCurvesNode().clear();
         List<Curve> curvesToAdd = new ArrayList<Curve>();
         for (int tirIndex = 0; tirIndex < nTirs; tirIndex++) {
            Curve manualCurve = AlgoDACCurve.get().dacPointToCurve(getCellListNode(), tirIndex);
            manualCurve.setNbPoints(getCellListNode().size());
            curvesToAdd.add(manualCurve);
         }
         getDacNode().getCurvesNode().addAll(curvesToAdd);
      } else {
         getDacNode().getCurvesNode().clear();
      }
      getCalibrationAmplitudeMultiNode().getManualNode().setValue(true);
      getCalibrationAmplitudeMultiNode().getOnNode().setValue(true);
   }

   /**
    * Forces reflection display to NONE and skips to 0, and sets the navigation mode before the
    * base entry routine runs. After the base routine it binds the support synchros, marks the
    * calibration as manual and applied, and shares the point list with the edit popup.
    */
   @Override
   public void entryRoutine() {
      DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);
      DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().setValue(0);
      getUiCalibAmpHomePr().getUiNavigationParametersPr().setMode(getCurrentMode());
      super.entryRoutine();
      installSupport();
      getCalibrationAmplitudeMultiNode().getManualNode().setValue(true);
      applyNode.setValue(true);
      getEditPointPopupPr().setPointListNode(getCellListNode());
      // The TCG overlay is shown only when the model already holds at least one curve.
      if ((getDacNode().getCurvesNode().getValue() != null) && (getDacNode().getCurvesNode().size() > 0)) {
         getSupport().getDisplayTcgNode().setValue(true);
      } else {
         getSupport().getDisplayTcgNode().setValue(false);
      }
      // An A-scan kept from a previous entry has its persistence reset.
      if (lowerAScanView != null) {
         ((IViewPersistence) lowerAScanView).resetPersistence();
      }
      getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
   }

   /**
    * Fires when the multi calibration node, the curve count or linearization changes, and only
    * while the presenter is showing. It then rebuilds the point list from the model's first curve.
    * install invalidates it once so an existing curve fills the list at start.
    */
   private AMultiInvalidationTrigger getCurveTrigger() {
      if (curveTrigger == null) {
         curveTrigger = new AMultiInvalidationTrigger() {

            @Override
            public void invalidated() {
               if (isPresenterShowing()) {
                  updateCurveToPeaks();
               }
            }

         };
         curveTrigger.addDependencies(getCalibrationAmplitudeMultiNode());
         curveTrigger.addDependencies(getDacNode().getCurvesNode().getSizeNode());
         curveTrigger.addDependencies(getLinearizeNode());
      }
      return curveTrigger;
   }

   /**
    * Only the first curve is read, and an empty curve leaves the list unchanged; the ±MAX bounds
    * keep every point.
    */
   private void updateCurveToPeaks() {
      if (getDacNode().getCurvesNode().size() > 0) {
         Curve dacCurve = getDacNode().getCurvesNode().get(0);
         if (dacCurve.getNbPoints() > 0) {
            AlgoDACCurve.get().curveToDacPoints(dacCurve, getCellListNode(), -Double.MAX_VALUE, Double.MAX_VALUE, getSupport().getSynchronizingTimeNode().getValue());
         }
      }
   }

   /**
    * Gets the trigger that reacts to changes of the number of DAC curves.
    *
    * @return the dac size trigger
    */
   public AMultiInvalidationTrigger getDacSizeTrigger() {
      if (dacSizeTrigger == null) {
         dacSizeTrigger = new AMultiInvalidationTrigger() {

            @Override
            public void invalidated() {
               updateDacSize();
            }
         };
         // Depends only on the curve count, so editing points inside existing curves does not fire
         // it.
         dacSizeTrigger.addDependencies(getDacNode().getCurvesNode().getSizeNode());
      }
      return dacSizeTrigger;
   }

   /**
    * When the DAC has curves, the DAC is displayed and the computed flag is set to false.
    *
    * When the DAC is empty, the DAC visibility is set to false.
    */
   private void updateDacSize() {
      if (getDacNode().getCurvesNode().size() > 0) {
         getSupport().getDisplayTcgNode().setValue(true);
         computedNode.setValue(false);
      } else {
         getSupport().getDisplayTcgNode().setValue(false);
      }
   }

   /**
    * Refreshes the Swing list UI when a dependency changes; installSupport adds the synchronizing
    * time as a dependency only when the configuration checks out, and removeSupport removes it
    * under the same check.
    */
   public AMultiInvalidationTrigger getCellListTrigger() {
      if (cellListTrigger == null) {
         cellListTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
               ((UiCalibrationAmplitudeManual) getComponent()).getList().updateUI();
            }
         };
      }
      return cellListTrigger;
   }

   private PortesNode getPortesNode() {
      return getContext().getCurrentRafaleNode().getPortesNode();
   }

   /**
    * When the model has no multi calibration, the last kept instance is reused, or created with on
    * set to true the first time. It is refreshed with the current depart, profondeur and a deep
    * clone of the gain, and then set into the model.
    */
   public void checkInstance() {
      backUpCalibrationAmplitudeInstance = true;
      if (getCalibrationAmplitudeMultiNode().getValue() == null) {
         if (lastCalibrationAmplitudeInstance == null) {
            lastCalibrationAmplitudeInstance = getFacade().getFactoryModel().createCalibrationAmplitudeMulti();
            lastCalibrationAmplitudeInstance.setOn(true);
         }
         lastCalibrationAmplitudeInstance.setDepart(getCalibrationAmplitudeNode().getDepartNode().getValue().doubleValue());
         lastCalibrationAmplitudeInstance.setProfondeur(getCalibrationAmplitudeNode().getProfondeurNode().getValue().doubleValue());
         lastCalibrationAmplitudeInstance.setGain(getCalibrationAmplitudeNode().getGainNode().getValue().deepClone());
         getCalibrationAmplitudeMultiNode().setValue(lastCalibrationAmplitudeInstance);
      }
   }

   /**
    * Unbinds the support synchros first, then clears graphics, views, the point list and the
    * support state, and uninstalls the cursor, gate and zoom managers. The support is released and
    * nulled before the base leave routine, and the view references are dropped last.
    */
   @Override
   public void leaveRoutine() {
      removeSupport();
      clearPeaks();
      clearPeakViews();
      deleteScans();
      getCellListNode().clear();
      getSupport().resetPersistence();
      getSupport().clear();
      if (backUpCalibrationAmplitudeInstance) {
         lastCalibrationAmplitudeInstance = getCalibrationAmplitudeMultiNode().getValue();
      }
      this.getCursorNodeManager().uninstall();
      this.getGateNodeManager().uninstall();
      this.getZoomNodeManager().uninstall();
      // Dropping the zoom context makes the next createScans build one for the plan current at
      // that time.
      if (zoomNodeContext != null) {
         this.zoomNodeContext = null;
      }
      getSupport().releaseResources();
      support = null;
      super.leaveRoutine();
      upperBScanView = null;
      lowerAScanView = null;
   }

   /**
    * Clears graphics from both views and closes the source nodes of both view contexts, so the
    * next getViewCtx rebuilds them for the current scan type. srcNodeFactory and the reset node
    * are cleared along with them.
    */
   private void deleteScans() {
      if (this.upperBScanView != null) {
         this.upperBScanView.clearGrObjs();
      }
      if (this.lowerAScanView != null) {
         this.lowerAScanView.clearGrObjs();
      }
      if (viewContextParent != null) {
         viewContextParent.getSourceNode().close();
         viewContextParent = null;
      }
      if (viewContext != null) {
         viewContext.getSourceNode().close();
         viewContext = null;
      }
      srcNodeFactory = null;
      resetNode = null;
   }

   @Override
   public ModelMode getCurrentMode() {
      return ModelMode.Calibration_AmplitudeManual;
   }

   /**
    * True only if every settings dependency's validator is true and the gate validator is true.
    */
   @Override
   public boolean checkConfiguration() {
      boolean ok = true;
      for (final IRONode<?> node : getSettingsTriggerDependencies()) {
         ok = ok && node.getValidatorNode().getValue();
      }
      return ok & getGateValidatorNode().getValue();
   }

   /**
    * Created on first use around the cursor manager; the same instance is installed in createScans
    * and uninstalled in leaveRoutine.
    */
   @Override
   public ZoomNodeManager getZoomNodeManager() {
      if (zoomNodeManager == null) {
         zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
      }
      return zoomNodeManager;
   }

   /**
    * numPlan is used only when the context is first created; later calls return the cached one
    * until leaveRoutine nulls it.
    */
   private IZoomNodeContext getZoomNodeContext(int numPlan) {
      if (zoomNodeContext == null) {
         zoomNodeContext = new CalibrationAmplitudeManualZoomNodeContext(this, getContext(), numPlan, getLinearizeNode());
      }
      return zoomNodeContext;
   }

   public INode<Boolean> getPaletteShowedNode() {
      if (paletteShowedNode == null) {
         paletteShowedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
      }
      return paletteShowedNode;
   }

   public INode<Boolean> getIsometryNodeNode() {
      return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
   }

   public INode<Boolean> getZoomLinkedNodeNode() {
      if (zoomLinkedNode == null) {
         zoomLinkedNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
      }
      return zoomLinkedNode;
   }

   @Override
   public EnumSignalFormNode getEnumSignalFormNode() {
      return this.getCurrentRafaleNode().getEnumSignalFormNode();
   }

   /**
    * TFM salvos get a plain A-scan view and others a saturation A-scan view; both use the same TCG
    * accessor factory bound to the shot cursor, linearization, signal form and persistence state.
    * Each view gets a capture zoom-in service.
    */
   private IView createAScanView(IIbstViewContextImpact viewContext, int idDataProvider) {
      int currentIndex = getContext().getCurrentRafaleIndexProperty().getValue();
      // Shot cursor for the current salvo and the given data provider on the current plan drives
      // which shot the A-scan shows.
      INode currentShotID = getCursorNodeManager().getFirstCursorNode(currentIndex, idDataProvider, getNumPlan(), EnumDimension.Shot).getIndexNode();
      IView view;
      if (isTFM()) {
         final AScanTcgAccessorFactory aScanAccessorFactory = new AScanTcgAccessorFactory(
                 getModelImpact(), getViewCtx(), getFrameReaderManager(), currentShotID, getLinearizeNode(),
                 getEnumSignalFormNode(), getSupport().getPersistenceStateNode(), 0, idDataProvider);

         view = new AScanViewEssential(getViewCtx(), aScanAccessorFactory, getCursorNodeManager(), getZoomNodeManager(),
                 getZoomLinkedNodeNode(), currentIndex, idDataProvider, ViewType.AScan, false).createView();
      } else {
         final AScanTcgAccessorFactory aScanAccessorFactory = new AScanTcgAccessorFactory(
                 getModelImpact(), getViewCtx(), getFrameReaderManager(), currentShotID, getLinearizeNode(),
                 getEnumSignalFormNode(), getSupport().getPersistenceStateNode(), 0, idDataProvider);

         view = new AScanSaturationViewEssential(getViewCtx(), aScanAccessorFactory, getCursorNodeManager(), getZoomNodeManager(),
                 getZoomLinkedNodeNode(), currentIndex, idDataProvider, ViewType.AScan, false).createView();
      }
      addCaptureZoomInService(view);
      return view;
   }

   /**
    * FTP salvos get a rectangle scan view of type FTPScan2D. Other salvos get a patchwork view
    * whose type comes from ImpactView2DTools. Both share the colour-scale provider on the
    * amplitude dimension and the specimen-section overlay provider.
    */
   private IView createBScanView(IIbstViewContextImpact ibstViewContext, int currentIndex, int idDataProvider) {

      final ANode<EnumDimension> enumAmpNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
      final ANode<Boolean> fullViewNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);

      EnumScanType enumScanTypeES = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());

      final ColorMapNode colorMapNode = this.getColorMapNode(currentIndex);
      final ColorMapScaleGrObjNodeProvider grNode =
              new ColorMapScaleGrObjNodeProvider(colorMapNode,
                      enumAmpNode,
                      getPaletteShowedNode(),
                      fullViewNode,
                      getZoomNodeManager(),
                      currentIndex,
                      idDataProvider,
                      getCursorNodeManager());
      // Ajout des noeuds de navigation
      TransducerNode transducerNode = getCurrentRafaleNode().getTransducerEmissionNode();

      final TransducerPositionningNode activePositionningNode = transducerNode.getTransducerPositionningNode();
      final ImpactNode impactNode = getGlobalContext().getImpactNode();
      final MotionNode motionNode = impactNode.getReglageNode().getMotionNode();
      final LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
      final PieceParametriqueNode pieceNode = impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
      final SpecimenSectionAssGrObjNodeProvider assNode =
              new SpecimenSectionAssGrObjNodeProvider(pieceNode,
                      activePositionningNode,
                      motionNode, impactNode.getCalibrationNode().getRafalesNode().getOrientationNode(), transducerNode, layoutAcquisitionNode.getEnumReflexionDisplayNode(),
                      layoutAcquisitionNode.getNbSkipsNode(), colorMapNode.getOverlayColorNode());

      IView view;
      if (enumScanTypeES == EnumScanType.FTP_SCAN) {
         final ViewType viewType = ViewType.FTPScan2D;

         final RectangleAccessorFactory aScanAccessorFactory = new RectangleAccessorFactory(
                 getModelImpact(), getViewCtx(), getFrameReaderManager(), getSupport().getPersistenceStateNode(), 0, idDataProvider);

         view =
                 new RectangleScanViewEssential(getViewCtx(), aScanAccessorFactory, grNode, assNode, getCursorNodeManager(), getZoomNodeManager(),
                         getZoomLinkedNodeNode(), getIsometryNodeNode(), currentIndex, idDataProvider, viewType, false).createView();
      } else {
         final ViewType viewType = ImpactView2DTools.getAssistantSscanViewType(getCurrentRafaleNode().getValue());

         final PatchWorkAccessorFactory aScanAccessorFactory = new PatchWorkAccessorFactory(
                 getModelImpact(), getViewCtx(), getFrameReaderManager(), getLinearizeNode(),
                 getEnumSignalFormNode(), getSupport().getPersistenceStateNode(), 0, idDataProvider, colorMapNode);

         view = new PatchWorkScanViewEssential(getViewCtx(), aScanAccessorFactory, grNode, assNode, getCursorNodeManager(), getZoomNodeManager(),
                 getZoomLinkedNodeNode(), getIsometryNodeNode(), currentIndex, idDataProvider, viewType, false).createView();
      }
      addCaptureZoomInService(view);
      return view;

   }

   /**
    * Builds both contexts once per scan type. The parent wraps a base context in preferences and
    * then a gain layer with a gain node at 0d, and viewContext is a soundpath context over the
    * parent. Scan types other than S, E and FTP throw UnsupportedOperationException.
    */
   private IIbstViewContextImpact getViewCtx() {
      if (viewContext == null) {
         // need to made 2 IBSTContext
         // 2 IIbstViewContextImpact in order to use the children Gain modifiyer

         final ResetNode nodeReset = getResetScansNode();
         final IModelImpact modelImpact = getModelImpact();
         EnumScanType enumScanTypeES = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());
         switch (enumScanTypeES) {
            case S_SCAN -> {
               srcNodeFactory = new SrcNodePorteMultiPlanFactory(modelImpact, nodeReset, getFrameReaderManager(), 0, 0, 32, true);
               viewContextParent =
                       new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                               NodeFactory.getInstance().createExternalNode(0d));
               viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
               viewContext.getCurseurs()[2].setValue(getNumPlan());
               viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
            }
            case E_SCAN -> {
               srcNodeFactory = new SrcNodePorteBalElecFactory(modelImpact, nodeReset, getFrameReaderManager(), 0, 0, 32, true, getLinearizeNode());
               viewContextParent =
                       new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                               NodeFactory.getInstance().createExternalNode(0d));
               viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);

            }
            case FTP_SCAN -> {
               srcNodeFactory = new SrcNodeFTPFactory(getModelImpact(), getResetScansNode(), true, FtpInfoProvider.get());
               viewContextParent =
                       new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                               NodeFactory.getInstance().createExternalNode(0d));
               viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
            }
            default -> {
               throw new UnsupportedOperationException();
            }
         }
         // Plate specimens use the XZ plan on plane 2; other specimens use the raypath plan on
         // plane 3.
         if (ImpactTools.isSpecimenPlate(getContext().getImpactNode().getValue())) {
            viewContext.getPlanNode(2).setValue(EPlan.XZ);
         } else {
            viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
         }
         if (viewContext != null) {
            viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());
         }
      }
      return viewContext;
   }

   /**
    * The current plan index is cursor 2 of the view context; calling this builds the view context
    * if it does not exist yet.
    */
   public int getNumPlan() {
      if (getViewCtx() != null) {
         return (Integer) this.getViewCtx().getCurseurs()[2].getValue();
      }
      return 0;
   }

   /**
    * Managers are installed before any view is built because the views take the cursor and zoom
    * managers. The shot index reference and the transforms come next, then the optional B-scan and
    * the A-scan, the ROI area, gate and cursor graphics, and the services. Peak views are
    * refreshed before setViews, and the support's node installation runs last.
    */
   @Override
   public void createScans() {
      deleteScans();
      final int idDataProvider = 32;
      final int currentIndex = getContext().getCurrentRafaleIndexProperty().getValue();
      final int numPlan = getNumPlan();

      this.getCursorNodeManager().install(getViewCtx(), numPlan);
      this.getGateNodeManager().install(getGateNodeContext());
      this.getZoomNodeManager().install(getZoomNodeContext(numPlan));
      shotIndexNode.setRefNode(getCursorNodeManager().getFirstCursorNode(currentIndex, idDataProvider, numPlan, EnumDimension.Shot).getIndexNode());

      // Creation des ScanTransform pour la vue A et B
      final double att = DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue();
      // The assistant S-scan transform uses the current transducer orientation and goes to the
      // B-scan pane; the rotation transform goes to the A-scan pane.
      final ScanTransformNode aTran = ScanServicesFactory.createAssistantSScanTransformNode(att);
      final ScanTransformNode bTran = ScanServicesFactory.createRotationScanTransformNode();

      this.upperBScanView = null;
      if (needBuildBscan()) {
         upperBScanView = createBScanView(getViewCtx(), currentIndex, idDataProvider);
         getComponent().getBScanLayerPane().setScanView(upperBScanView, getIdFromView(upperBScanView),
                 new ScanAssistantSelectedNode(upperBScanView));
         setServiceBScan(getComponent().getBScanLayerPane(), aTran);
      }
      getComponent().getBScanLayerPane().setRafaleNode(getCurrentRafaleNode());
      // Ajout de la vue AScan
      lowerAScanView = createAScanView(getViewCtx(), idDataProvider);
      getComponent().getAScanLayerPane().setScanView(lowerAScanView, getIdFromView(lowerAScanView),
              new ScanAssistantSelectedNode(lowerAScanView));

      getSupport().setViewCtx(getViewCtx());

      // Adds the 80% area graphic to the A-scan, driven by the support's T0 synchro and range
      // scale nodes and the preference precision and gain-threshold nodes.
      RoiTools.createArea80WithGrObj(lowerAScanView, this.getModelImpact(), this, getSupport().getT0SynchroNode(), getSupport().getRangeScaleNode(),
              getFacade().getPreferencesNode().getPrecisionGainNode(), getFacade().getPreferencesNode().getSeuilGainNode(),
              getSupport().getT0SynchroNode(), getSupport().getRangeScaleNode());

      getComponent().getAScanLayerPane().setRafaleNode(getCurrentRafaleNode());

      addGrObj(bTran, aTran);
      setServiceAScan(getComponent().getAScanLayerPane(), getSupport().getDisplayTcgNode(), bTran);
      getComponent().getRenderer().setSupport(getSupport());

      // We set the selected view to the AScan one by default
      DefaultContext.getGlobalContext().getSelectedViewNode().setValue(lowerAScanView);

      clearPeakViews();
      updatePeakViews();

      // Pass the ScanViews to the superclass
      setViews(CollectionUtil.join(upperBScanView == null ? Arrays.asList(lowerAScanView) : Arrays.asList(upperBScanView, lowerAScanView),
              new ArrayList<IView>(echoPeakViews.values()),
              CollectionUtil.optionalList(synchroEchoPeakView)));
      getSupport().installNodes();
   }

   /**
    * Releases the synchro echo-peak view and every per-gate echo-peak view, then empties the map;
    * echoPeakResult entries are kept.
    */
   private void clearPeakViews() {
      if (synchroEchoPeakView != null) {
         synchroEchoPeakView.releaseResources();
         synchroEchoPeakView = null;
      }
      for (IView peakView : echoPeakViews.values()) {
         peakView.releaseResources();
      }
      echoPeakViews.clear();
   }

   /**
    * Skipped for FTP salvos. Otherwise views whose gate key left the current set are removed and
    * their results reset, and views are created for current keys that lack one. Example: current
    * {A, B} with existing {B, C} drops C and adds A.
    */
   private void updatePeakViews() {
      if (!ImpactTools.isBalayageFTP(getContext().getCurrentRafaleNode().getValue())) {
         Set<GateKey> gateKeySet = getGateNodeManager().getCurrentGateKeysNode().getValue();

         final List<GateKey> removedKeySet;
         // Views of keys no longer current are removed, then views are added for current keys
         // that have none.
         Set<GateKey> existingKeySet = echoPeakViews.keySet();
         // existingKeySet is a live view of the map's keys, so after the removals it already
         // reflects the dropped keys when the add step runs.
         if (!gateKeySet.containsAll(existingKeySet)) {
            // We have to remove some views.
            removedKeySet = new ArrayList<>();
            for (GateKey existingKey : existingKeySet) {
               if (!gateKeySet.contains(existingKey)) {
                  removedKeySet.add(existingKey);
               }
            }
            for (GateKey removeKey : removedKeySet) {
               echoPeakViews.remove(removeKey);
               getEchoPeakResult(removeKey).setEchoPeakValue(new EchoPeak(0));
            }
         }
         if (!existingKeySet.containsAll(gateKeySet)) {
            // We have to add some views.
            for (GateKey newKey : gateKeySet) {
               if (!existingKeySet.contains(newKey)) {
                  int index = 0;
                  EchoPeakResult echoPeakResult = getEchoPeakResult(newKey);
                  // Each view gets index 0, a shot count of shots × sequences, sequence 0 and the
                  // key's gate id.
                  EchoPeakViewEssentials echoPeakViewEssentials =
                          new EchoPeakViewEssentials(viewContext, getFrameReaderManager(), echoPeakResult, getModelImpact(),
                                  NodeFactory.getInstance().createExternalNode(index),
                                  NodeFactory.getInstance().createExternalNode(getModelImpact().getShotCount() * getModelImpact().getSequenceCount()), // shot count
                                  NodeFactory.getInstance().createExternalNode(0), // sequence id
                                  NodeFactory.getInstance().createExternalNode(newKey.getGateId()) // Gate id
                          );
                  echoPeakViews.put(newKey, echoPeakViewEssentials.createView());
               }
            }
         }
      }
   }

   /**
    * Creates the result on first request, so the gate context's peak lists and the synchro lookups
    * in getStartGate share one result per key.
    */
   private EchoPeakResult getEchoPeakResult(final GateKey gateKey) {
      return echoPeakResult.computeIfAbsent(gateKey, (k) -> new EchoPeakResult());
   }

   /**
    * Context for the gate manager with a single salvo, the current one, and two gates. Gate 0 maps
    * to the calibration gate and SYNCHRO_GATE_ID maps to the salvo's synchro gate, and any other
    * id throws. Scan position is fixed at 0. For TFM the range bounds are opened to 0 and
    * +infinity; otherwise the base bounds apply.
    */
   private IGateGrObjNodeContext<Porte> getGateNodeContext() {
      if (gateNodeContext == null) {
         final ANode<Integer> gateIndexNode = NodeFactory.getInstance().createExternalNode(0);
         gateNodeContext = new AGateNodeContext<Porte>() {

            @Override
            public INode<Integer> getSelectedSalvoIdNode() {
               return getCurrentRafaleIndexProperty();
            }

            @Override
            public INode<Integer> getSelectedGateIdNode() {
               return gateIndexNode;
            }

            @Override
            public Set<Integer> getAllSalvoIds() {
               return Collections.singleton(getCurrentRafaleIndexProperty().getValue());
            }

            @Override
            public Set<Integer> getAllGateIds(int salvo) {
               return IntStream.of(ModelConstants.SYNCHRO_GATE_ID, 0).boxed().collect(Collectors.toSet());
            }

            @Override
            public PieceParametriqueNode getPieceNode() {
               return UiCalibrationAmplitudeManualPr.this.getPieceNode();
            }

            @Override
            public RafaleNode getRafaleNode(int id) {
               return getCurrentRafaleNode();
            }

            @Override
            public PorteNode getGateNode(int id, int gateId) {
               switch (gateId) {
                  case 0:
                     return getCalibrationAmplitudeMultiNode().getPorteNode();
                  case ModelConstants.SYNCHRO_GATE_ID:
                     return getSynchroGateNode();
                  default:
                     throw new UnsupportedOperationException();
               }
            }

            @Override
            public INavigationParameterNodes getNavigationParameterNodes(int id) {
               return getCalibrationAmplitudeMultiNode();
            }

            @Override
            public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int id, int gateId) {
               return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0d), false);
            }

            @Override
            public IRONode<Double> getMinRangeNode(int salvo, int gate) {
               if (isTFM()) {
                  return NodeFactory.getInstance().createExternalNode(0d);
               }
               return super.getMinRangeNode(salvo, gate);
            }

            @Override
            public IRONode<Double> getMaxRangeNode(int salvo, int gate) {
               if (isTFM()) {
                  return NodeFactory.getInstance().createExternalNode(Double.POSITIVE_INFINITY);
               }
               return super.getMaxRangeNode(salvo, gate);
            }

            @Override
            public IRONode<Double> getAmpRefNode(int id) {
               return UiCalibrationAmplitudeManualPr.this.getAmpRefNode();
            }

            @Override
            public IUnitFormatter getAmpUnitFormatter(int id, int gateId) {
               return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(id, gateId));
            }

            @Override
            public IUnitFormatter getTofUnitFormatter(int id, int gateId) {
               return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(id, gateId));
            }

            @Override
            public IListRONode<IPeak> getPeakListNode(int salvo, int gateId) {
               final GateKey gateKey = new GateKey(salvo, gateId);
               return getEchoPeakResult(gateKey).getPeakListNode();
            }
         };
      }
      return gateNodeContext;
   }

   /**
    * Recomputed when the firmware properties node changes: standard firmware gives the PA sum
    * amplitude reference, TFM firmware gives the TFM reference, and any other firmware throws
    * UnsupportedOperationException.
    */
   public IRONode<Double> getAmpRefNode() {
      if (ampRefNode == null) {
         IRONode<IHALFirmwareProperties> propNode =
                 getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();

         ampRefNode = new AComputeNode<Double>(Double.class, propNode) {

            @Override
            public Double computePropertyValue() {
               if (propNode.getValue().asFwStandardProperties() != null) {
                  return propNode.getValue().asFwStandardProperties().getPASumAmplitudeRefValue();
               }
               if (propNode.getValue().asFwTFMProperties() != null) {
                  return propNode.getValue().asFwTFMProperties().getTFMAmplitudeRefValue();
               }
               throw new UnsupportedOperationException();
            }

         };
      }
      return ampRefNode;
   }

   private FTPNode getFTPNode() {
      return getCalibrationBalayageNode().getBalayageNode().getFTPNode();
   }

   private MateriauNode getMateriauNode() {
      return getPieceNode().getMateriauNode();
   }

   /**
    * TFM start derived from the FTP and material nodes; created once and cached.
    */
   public IRONode<Double> getT0Node() {
      if (t0Node == null) {
         t0Node = new TFMStartNode(getFTPNode(), getMateriauNode());
      }
      return t0Node;
   }

   /**
    * TFM length derived from the FTP and material nodes; created once and cached.
    */
   public IRONode<Double> getTFMRangeNode() {
      if (tfmRangeNode == null) {
         tfmRangeNode = new TFMLengthNode(getFTPNode(), getMateriauNode());
      }
      return tfmRangeNode;
   }

   /**
    * Linearization as the support sees it: always false for TFM salvos, otherwise the linearize
    * node's value; it recomputes when either node changes.
    */
   public IRONode<Boolean> getLocalLinearizeNode() {
      if (localLinearizeNode == null) {
         localLinearizeNode = new AComputeNode<Boolean>(Boolean.class, this, getLinearizeNode(),
                 getCurrentRafaleNode().getIsTfmNode()) {

            {
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue() {
               if (getCurrentRafaleNode().getIsTfmNode().getValue()) {
                  return false;
               }
               return getLinearizeNode().getValue();
            }

         };
      }
      return localLinearizeNode;
   }

   public IRONode<Integer> getShotIndexNode() {
      return shotIndexNode;
   }

   /**
    * The plan and sequence count are copied into constant nodes at call time, so the graphics keep
    * the plan current when createScans ran. Reading the source instance can throw
    * InterruptedException, which is rethrown unchecked.
    */
   private void addGrObj(ScanTransformNode bTransformNode, ScanTransformNode aTransformNode) {
      IRONode<Integer> planNode;
      IRONode<Integer> sequenceNode;
      ICoordSystemNode coordNode;
      try {
         planNode = (IRONode<Integer>) NodeFactory.getInstance().createExternalNode(getViewCtx().getCurseurs()[2].getValue());
         sequenceNode = (IRONode<Integer>) NodeFactory.getInstance().createExternalNode((Integer) ((IIBSTSrc) getViewCtx().getSourceNode().getInstance()).getNbSequence());
         coordNode = getViewCtx().getCoordSystemNode(3);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }

      this.getCursorNodeManager().setAssistantCursorGrObj(lowerAScanView, ViewType.AScan, planNode.getValue(), sequenceNode.getValue(), bTransformNode);
      if (upperBScanView != null) {
         // The B-scan cursor uses the FTP view type for FTP salvos and the shot-versus-time B-scan
         // type otherwise.
         if (ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue()) == EnumScanType.FTP_SCAN) {
            this.getCursorNodeManager().setAssistantCursorGrObj(upperBScanView, ViewType.FTPScan2D, planNode.getValue(), sequenceNode.getValue(), aTransformNode);
         } else {
            this.getCursorNodeManager().setAssistantCursorGrObj(upperBScanView, ViewType.BScanVrai_Tir_Temps, planNode.getValue(), sequenceNode.getValue(), aTransformNode);
         }
      }
      final int curSalvo = getCurrentRafaleIndexProperty().getValue();
      final EnumSignalFormNode enumSignalFormAScan = this.getEnumSignalFormNode();

      final IRONode<Boolean> gateDisplayNode = DefaultContext.getGlobalContext().getGatesDisplayNode();
      // Synchro gate graphics are added only when the salvo has a synchro L0; their visibility
      // combines the synchro gate's own visibility, its synchronization and linearization, and the
      // peak marker uses the gate visibility alone.
      if (GateTools.hasSynchroL0(getCurrentRafaleNode().getValue())) {
         PorteNode syncGateNode = getSynchroGateNode();
         GateVisibilityNode doubleIn = new GateVisibilityNode(syncGateNode);
         IRONode<Boolean> visibilityNode = GateNodeTools.createScanGateVisibleNode(doubleIn, syncGateNode.getSynchronizationNode(), getLinearizeNode());
         // Synchro
         final GateGrObjNodeManager.GateNodeProvider gateNodeProvider
                 = this.getGateNodeManager().createGateNodeProvider(curSalvo, ModelConstants.SYNCHRO_GATE_ID,
                         getShotIndexNode(), planNode, NodeFactory.getInstance().getFalseConstNode());
         AScanGateGrObj aScanSynchroGateGrObj
                 = new AScanGateGrObj(gateNodeProvider, enumSignalFormAScan, visibilityNode);
         AScanPeakGrObj aScanSynchroPeakGrObj = new AScanPeakGrObj(gateNodeProvider, enumSignalFormAScan, doubleIn);
         lowerAScanView.addGrObj(aScanSynchroGateGrObj);
         lowerAScanView.addGrObj(aScanSynchroPeakGrObj);
         if (upperBScanView != null) {
            final GateGrObjNodeManager.GateNodeProvider gateNodeProvider2 = this.getGateNodeManager().createGateNodeProvider(curSalvo, ModelConstants.SYNCHRO_GATE_ID, getShotIndexNode(),
                    planNode, NodeFactory.getInstance().getFalseConstNode());
            SScanGateGrObj sScanSynchroGateGrObj = new SScanGateGrObj(gateNodeProvider2, coordNode, visibilityNode);
            upperBScanView.addGrObj(sScanSynchroGateGrObj);
         }
      }
      // The calibration gate is gate 0 and follows the global gates-display node on both views.
      final GateGrObjNodeManager.GateNodeProvider gateNodeProvider
              = this.getGateNodeManager().createGateNodeProvider(curSalvo, 0,
                      getShotIndexNode(), planNode, NodeFactory.getInstance().getTrueConstNode());
      // Gates
      final AScanGateGrObj aScanGateGrObj
              = new AScanGateGrObj(gateNodeProvider, enumSignalFormAScan, gateDisplayNode);

      lowerAScanView.addGrObj(aScanGateGrObj);
      if (upperBScanView != null) {
         final GateGrObjNodeManager.GateNodeProvider gateNodeProvider2 = this.getGateNodeManager().createGateNodeProvider(curSalvo, 0,
                 getShotIndexNode(), planNode, NodeFactory.getInstance().getTrueConstNode());
         // Gates
         final SScanGateGrObj sScanGateGrObj
                 = new SScanGateGrObj(gateNodeProvider2, coordNode, gateDisplayNode);
         upperBScanView.addGrObj(sScanGateGrObj);
      }
   }

   public PorteNode getSynchroGateNode() {
      return getPortesNode().getPorteSynchroNode();
   }

   /**
    * Non-TOFD models get the full A-scan service set for the signal form; TOFD models get only
    * zoom in/out, amplitude unit and full screen. Both then get the DAC display service fed by the
    * support's TCG start, range and synchronizing time, plus transforms and palette.
    */
   private void setServiceAScan(IScanLayeredPane aScanLayerPane, INode<Boolean> displayTcgNode, ScanTransformNode aScanTransformNode) {
      // Add various services to scan management
      if (!getModelImpact().isTOFDModel()) {
         aScanLayerPane.addServices(ScanServicesFactory.createServices(aScanLayerPane, EnumScanType.A_SCAN, this.getEnumSignalFormNode()));
      } else {
         aScanLayerPane.addServices(ScanServicesFactory.createZoomInService(aScanLayerPane));
         aScanLayerPane.addServices(ScanServicesFactory.createZoomOutService(aScanLayerPane));
         aScanLayerPane.addServices(ScanServicesFactory.createAmpUnitService(aScanLayerPane));
         aScanLayerPane.addServices(ScanServicesFactory.createFullScreenService(aScanLayerPane));
      }
      final INumberNode startPointNode = getSupport().getTcgStartPointNode();
      final INumberNode rangeNode = getSupport().getRangeNode();

      aScanLayerPane.addServices(ScanServicesFactory.createDacGrObjDisplayerScanService(aScanLayerPane, NodeFactory.getInstance().getTrueConstNode(),
              getCurrentRafaleNode(), displayTcgNode, getSupport(), startPointNode,
              rangeNode, getSupport().getSynchronizingTimeNode(), this));

      aScanLayerPane.addServices(ScanServicesFactory.createTransformationServices(aScanLayerPane, aScanTransformNode, this));
      aScanLayerPane.addServices(ScanServicesFactory.create2DPaletteService(aScanLayerPane));
   }

   @Override
   public void createEmptyScans() {
      upperBScanView = null;
      lowerAScanView = null;
   }

   /**
    * For each selected peak, a node is built that shifts the peak's tof by the synchronizing time.
    * A graphic is drawn whose colour follows the peak's selection state and which is visible only
    * while applyNode is false. The graphic is stored under the shifted tof read once at display
    * time.
    */
   private void displayPeak(SelectedPeakListNode selectedPeakListNode) {
      final EnumSignalFormNode enumSignalFormAScan = this.getEnumSignalFormNode();
      for (int i = 0; i < selectedPeakListNode.getListNode().size(); i++) {
         final int peakIndex = i;
         IRONode<IPeak> peakNode = new AComputeNode<IPeak>(IPeak.class, this) {

            @Override
            public IPeak computePropertyValue() {
               final IPeak origPeak = selectedPeakListNode.getListNode().get(peakIndex);
               return new Peak(origPeak.getAmp(), origPeak.getTof() + getSupport().getSynchronizingTimeNode().getValue());
            }
         };
         final INode<Boolean> isSelResult = selectedPeakListNode.getIsSelectedNode(peakNode.getValue().getTof());
         final ColorSelectionNode colorSelectionNode = new ColorSelectionNode(isSelResult, UiColorFactory.General.Gate.MEASURE_GATE.brighter(),
                 UiColorFactory.darkenize(UiColorFactory.General.Gate.MEASURE_GATE, 0.3));
         final AScanPeakGrObj aScanPeakGrObj = new AScanPeakGrObj(peakNode, getSupport().getAmpFormatterNode().getValue(), getSupport().getTofFormatterNode().getValue(), colorSelectionNode,
                 enumSignalFormAScan, new BooleanReverserNode(applyNode));
         lowerAScanView.addGrObj(aScanPeakGrObj);
         mapPeakGrObj.put(peakNode.getValue().getTof(), aScanPeakGrObj);
      }
   }

   /**
    * FTP models use TFM grid and data accessors; other models use gate accessors for gate 32 with
    * its maximum decimation factor. The resulting grid is registered under (0, 32, S_SCAN), which
    * is the key detectPoints and detectPointsTFM read, and is handed to the support as its
    * persistence grid.
    */
   @Override
   public void populateDataAccessorProvider(DataAccessorProvider dataAccessorProvider, IImmutableModelImpact[] immutableModelImpact) {
      super.populateDataAccessorProvider(dataAccessorProvider, immutableModelImpact);

      final int numSequence = 0;
      // instanciation du grid
      final ISignalGridInfoAccessor gridInfoAccessor;
      final IDataInfoAccessor dataInfoAccessor;
      if (immutableModelImpact[0].isFTP()) {
         gridInfoAccessor = new TfmGridInfoAccessor(immutableModelImpact[0]);
         dataInfoAccessor = new TfmDataInfoAccessor(immutableModelImpact[0], numSequence);
      } else {
         gridInfoAccessor = new GateGridInfoAccessor(immutableModelImpact[0]);
         final IGate gate = immutableModelImpact[0].getGateForId(32);
         dataInfoAccessor = new GateDataInfoAccessor(immutableModelImpact[0], getApplication().getHAL().getPlatformTools(), numSequence, gate,
                 gate.getMaxDecimationFactor());
      }
      final SScanRemnentGrid persistence = new SScanRemnentGrid(gridInfoAccessor, dataInfoAccessor);
      // Ajout d'une generation de grid par dataProvider pour le S_SCAN
      dataAccessorProvider.putGrid(0, 32, EnumScanType.S_SCAN, persistence);
      getSupport().setPersistenceGrid(persistence);
   }

   /**
    * Gain changes that must trigger regeneration: the gain node and its analog elementary and
    * digital sum sub-nodes.
    */
   @Override
   public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
      GainNode gainNode = getCalibrationAmplitudeNode().getGainNode();
      return Arrays.<IRONode<?>>asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
   }

   /**
    * B-scan pane first, A-scan pane second.
    */
   @Override
   public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
      return new IScanLayeredPane[]{getComponent().getBScanLayerPane(), getComponent().getAScanLayerPane()};
   }

   public PieceParametriqueNode getPieceNode() {
      return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
   }

   /**
    * Gain comes from the multi calibration node, not from the single calibration node that
    * preInitModel copies from.
    */
   @Override
   public Gain getGain() {
      return getCalibrationAmplitudeMultiNode().getGainNode().getValue();
   }

   public final CalibrationAmplitudeMultiNode getCalibrationAmplitudeMultiNode() {
      return getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode();
   }

   private CalibrationBalayageNode getCalibrationBalayageNode() {
      return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
   }

   private BalayageNode<Balayage> getBalayageNode() {
      return getCalibrationBalayageNode().getBalayageNode();
   }

   /**
    * Created once; leaveRoutine clears its content but keeps the node, so the list model bound in
    * install stays valid.
    */
   private ListPropertyNode<IDacPoint> getCellListNode() {
      if (pointsListNode == null) {
         pointsListNode = NodeFactory.getInstance().createListNode(new ObservableListCore(), IDacPoint.class);
      }
      return pointsListNode;
   }

   /**
    * Maps each button topic to its button, registers the three triggers and invalidates the curve
    * trigger once so existing model curves fill the list. It then binds the list to the point
    * model and ties B-scan pane visibility to the display node.
    */
   @Override
   public void install() {
      super.install();
      getComponent().getBScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());
      getComponent().getAScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());

      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Start", getComponent().getBtnPlay());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Stop", getComponent().getBtnStop());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Detect", getComponent().getBtnDetect());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Delete", getComponent().getBtnDelete());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_ResetDAC", getComponent().getBtnResetDAC());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_ResetPersistence", getComponent().getBtnResetPersistence());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Apply", getComponent().getBtnApply());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Save", getComponent().getBtnSaveTcgManual());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_Load", getComponent().getBtnLoadTcgManual());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_AddPoint", getComponent().getBtnAddPoint());
      addAction("Settings_AmplitudeCalibration_BasicTCGTab_EditPoint", getComponent().getBtnEditPoint());

      addActivityUpdate(getCurveTrigger());
      getCurveTrigger().invalidate();
      addActivityUpdate(getDacSizeTrigger());
      addActivityUpdate(getCellListTrigger());

      ((UiCalibrationAmplitudeManual) getComponent()).getList().setModel(getCellListNode().getListModel());
      ((UiCalibrationAmplitudeManual) getComponent()).getList().addListSelectionListener(new ListSelectionListener() {

         // Each selection change re-evaluates whether Apply may be enabled and marks the matching
         // peak as selected; -1 changes nothing in the selection node.
         @Override
         public void valueChanged(ListSelectionEvent e) {
            getSupport().getApplyDacEnableNode().invalidate();
            int selIndex = getComponent().getUiCellList().getList().getSelectedIndex();
            setSelectedPoint(selIndex);
         }
      });

      addSynchro(getDisplayBscanNode().createUniSynchro(getComponent().getBScanLayerPane(), "visible"));
   }

   /**
    * Every synchro is registered under the "CalibrationAmplitudeSupport" group so removeSupport
    * can unbind and remove them together. Play and Stop swap visibility through the inverted
    * converter. Start, Stop, Detect, Add and Edit are enabled only when the gate validator is true
    * as well.
    */
   private void installSupport() {
      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceStartValidNode().createUniSynchro(getComponent().getBtnPlay(), "validMode"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceStartValidNode().createUniSynchro(getComponent().getBtnAddPoint(), "validMode"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceStopValidNode().createUniSynchro(getComponent().getBtnStop(), "validMode"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceStopEnabledNode().createUniSynchro(getComponent().getBtnPlay(), "visible", ForwardBooleanInvertionConverter.INSTANCE));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceStopEnabledNode().createUniSynchro(getComponent().getBtnStop(), "visible"));

      addSynchro("CalibrationAmplitudeSupport", getSupport().getNextDetectValidNode().createUniSynchro(getComponent().getBtnDetect(), "validMode"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getApplyDacValidNode().createUniSynchro(getComponent().getBtnApply(), "validMode"));
      // The DAC-computed label shows COMPUTED when the support's list flag is true and
      // NOT_COMPUTED otherwise.
      addSynchro("CalibrationAmplitudeSupport", getSupport().getListDacEnabledNode().createUniSynchro(
              getComponent().getLblDacComputed(), "value", new ForwardConverter<Boolean, ICalibrationAmplitudeSupport.EnumComputedDac>() {

         @Override
         public ICalibrationAmplitudeSupport.EnumComputedDac convertForward(Boolean value) {
            if (value) {
               return ICalibrationAmplitudeSupport.EnumComputedDac.COMPUTED;
            }
            return ICalibrationAmplitudeSupport.EnumComputedDac.NOT_COMPUTED;
         }
      }));

      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(getSupport().getPersistenceStartEnabledNode(), getGateValidatorNode()).createUniSynchro(getComponent().getBtnPlay(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(getSupport().getPersistenceStopEnabledNode(), getGateValidatorNode()).createUniSynchro(getComponent().getBtnStop(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(getSupport().getNextEnabledNode(), getGateValidatorNode()).createUniSynchro(getComponent().getBtnDetect(), "enabled"));
      // Apply needs both a pending change (computedNode) and the support's apply-enable node.
      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(computedNode, getSupport().getApplyDacEnableNode()).createUniSynchro(getComponent().getBtnApply(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(getSupport().getEditableNode(), getGateValidatorNode()).createUniSynchro(getComponent().getBtnAddPoint(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", new BooleanAndNode(getSupport().getEditableNode(), getGateValidatorNode()).createUniSynchro(getComponent().getBtnEditPoint(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getApplyDacEnableNode().createUniSynchro(getComponent().getBtnDelete(), "enabled"));

      addSynchro("CalibrationAmplitudeSupport", getSupport().getPersistenceResetEnabledNode().createUniSynchro(getComponent().getBtnResetPersistence(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getResetDacEnabledNode().createUniSynchro(getComponent().getBtnResetDAC(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getSaveTcgEnabledNode().createUniSynchro(getComponent().getBtnSaveTcgManual(), "enabled"));
      addSynchro("CalibrationAmplitudeSupport", getSupport().getEditableNode().createUniSynchro(getComponent().getBtnLoadTcgManual(), "enabled"));
      bindAll(getSynchroList());
      if (checkConfiguration()) {
         getCellListTrigger().addDependencies(getSupport().getSynchronizingTimeNode());
      }
   }

   private void removeSupport() {
      unbind(getSynchroList());
      removeSynchros(getSynchroList());
      if (checkConfiguration()) {
         getCellListTrigger().removeDependencies(getSupport().getSynchronizingTimeNode());
      }
   }

   private List<ASynchro<?, ?, ?, ?>> getSynchroList() {
      return getSynchroList("CalibrationAmplitudeSupport");
   }

   /**
    * Pushes the calibration window into the synchro and calibration gate bounds: for TFM, T0 and
    * range from the support; otherwise depart and profondeur from the multi calibration node.
    */
   private void updateBounds() {
      ForEachProcedures.updateGateBound(isTFM() ? getSupport().getT0SynchroNode().getValue() : getCalibrationAmplitudeMultiNode().getDepartNode().getValue(),
              isTFM() ? getSupport().getRangeNode().getValue() : getCalibrationAmplitudeMultiNode().getProfondeurNode().getValue(),
              getPortesNode().getPorteSynchroNode(), getCalibrationAmplitudeMultiNode().getPorteNode(), false);
   }

   /**
    * Clears the model curves, peak graphics and point list, and resets the flags to the no-pending
    * state with activation off. Finally it replaces the cursor manager's disable node with the
    * false constant.
    */
   private void razDac() {
      getDacNode().getCurvesNode().clear();
      clearPeaks();
      getCellListNode().clear();
      computedNode.setValue(false);

      applyNode.setValue(true);
      getActivationNode().setValue(false);
      getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
   }

   @Override
   public void validateModel() {
   }

   /**
    * When the calibration has no TCG yet, a multi calibration is created from the current depart,
    * profondeur and gain if none exists, and a measure gate is built for it. With a TCG, only the
    * synchronization of the existing gate is refreshed.
    */
   @Override
   public void preInitModel() {
      double depart = getCalibrationAmplitudeNode().getDepartNode().getValue();
      double profondeur = getCalibrationAmplitudeNode().getProfondeurNode().getValue();
      Gain gain = getCalibrationAmplitudeNode().getGainNode().getValue();
      if (!ImpactCalibrationTools.hasTCG(getCalibrationAmplitudeNode().getValue())) {
         if (getCalibrationAmplitudeMultiNode().getValue() == null) {
            CalibrationAmplitudeMulti calibrationAmplitudeMulti = getFacade().createModel(CalibrationAmplitudeMulti.class);
            calibrationAmplitudeMulti.setDepart(depart);
            calibrationAmplitudeMulti.setProfondeur(profondeur);
            calibrationAmplitudeMulti.setGain(gain);
            getCalibrationAmplitudeNode().setValue(calibrationAmplitudeMulti);
         }

         Porte porte;
         if (!this.isTFM()) {
            // Non-TFM salvos clone the first gate of the salvo. A depth range is converted to a
            // soundpath range using the central raypath of shot 0, so the clone is measured in
            // time like the rest of this screen.
            final Porte refPorte = getPortesNode().getListPorteNode().get(0);
            porte = refPorte.deepClone();
            // depth to soundpath conversion
            Range range = refPorte.getRange();
            if (range instanceof DepthRange) {
               DepthRange depthRange = (DepthRange) range;
               SoundpathRange soundpathRange = new SoundpathRange();
               double[] nativrp = getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue().getTrajetCentral(0, null);
               double[] rp = NativeRaypathTools.convertRaypathDirect(nativrp);
               soundpathRange.setStart(NativeRaypathTools.computeCartesianTime(rp, depthRange.getStart()));
               soundpathRange.setEnd(NativeRaypathTools.computeCartesianTime(rp, depthRange.getEnd()));
               porte.setRange(soundpathRange);
            }
            porte.setCouleur(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
         } else {
            // For TFM the gate covers the middle half of the range: t0 10 and length 40 give start
            // 20 and end 40.
            final double t0 = getSupport().getT0SynchroNode().getValue();
            final double length = getSupport().getRangeNode().getValue();
            final double start = t0 + (length / 4.0);
            final double end = start + (length / 2.0);
            porte = ObjectFactoryEx.createPorte(start, end, 0.3, UiColorFactory.General.Gate.MEASURE_GATE);
         }
         checkSynchro(porte);
         getCalibrationAmplitudeMultiNode().getPorteNode().setValue(porte);

      } else {
         checkSynchro(getCalibrationAmplitudeMultiNode().getPorteNode().getValue());
      }
   }

   /**
    * With a synchro L0, the gate is synchronized on the synchro gate id; otherwise it is marked
    * NON and points to its own id.
    */
   private void checkSynchro(Porte porte) {
      if (GateTools.hasSynchroL0(getCurrentRafaleNode().getValue())) {
         porte.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISEE);
         porte.setSynchroId(ModelConstants.SYNCHRO_GATE_ID);
      } else {
         porte.setSynchronisation(EnumTypeSynchronisation.NON);
         porte.setSynchroId(porte.getId());
      }
   }

   public void valider() {
   }

   /**
    * Stops this presenter from listening.
    */
   public void annuler() {
      this.setListening(false);
   }

   /**
    * Settings are produced by the generic generator producer.
    */
   @Override
   public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
      return new SettingsGeneratorDataProducerGeneric();
   }

   /**
    * Scans are rebuilt when a needed view is missing: both views when a B-scan is required,
    * otherwise only the A-scan.
    */
   @Override
   public boolean onSettingsTriggerInvalidation_mustCreateScans() {
      if (needBuildBscan()) {
         return (upperBScanView == null) || (lowerAScanView == null);
      } else {
         return lowerAScanView == null;
      }
   }

   /**
    * Gate bounds are refreshed on every invalidation; the regeneration is cancelled only when the
    * laws validity value is present and false, and a null value does not cancel.
    */
   @Override
   public boolean onSettingsTriggerInvalidation_cancel() {
      updateBounds();
      return (getLawsValidityNode().getValue() != null) && !getLawsValidityNode().getValue();
   }

   private BooleanPropertyNode getLawsValidityNode() {
      return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
   }

   private boolean isTFM() {
      return getCurrentRafaleNode().getIsTfmNode().getValue();
   }

   /**
    * Accepts only the two ids produced by getIdFromView and throws for anything else.
    */
   @Override
   public IView getViewFromId(String id) {
      if (id.equals("lowerAScan")) {
         return lowerAScanView;
      } else if (id.equals("upperBScan")) {
         return upperBScanView;
      } else {
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Compares by identity against the current views, so a view from an earlier createScans throws.
    */
   @Override
   public String getIdFromView(IView scanView) {
      if (scanView == lowerAScanView) {
         return "lowerAScan";
      } else if (scanView == upperBScanView) {
         return "upperBScan";
      } else {
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Indexes outside the point list, including -1 for an empty selection, leave the peak selection
    * unchanged.
    */
   private void setSelectedPoint(int selIndex) {
      // an empty selection (-1) has no point to select
      if (selIndex < 0 || selIndex >= getCellListNode().size()) {
         return;
      }
      final IDacPoint selDacPoint = getCellListNode().get(selIndex);
      getSelectedPeakListNodes().setSelectedKey(selDacPoint.getTof());
   }

   public INode<Boolean> getApplyNode() {
      return applyNode;
   }

   private ImpactNavigationPanel.StepNavigation getStepNavigation() {
      return ImpactNavigationPanel.StepNavigation.CALIB_AMPLITUDE_HOME;
   }

   /**
    * False only for sectorial or electronic scans with exactly one sequence and one shot, as
    * needBuildBscan decides; it recomputes when either scan's shot count or the scan node changes,
    * so the B-scan pane visibility follows.
    */
   private IRONode<Boolean> getDisplayBscanNode() {
      if (displayBscanNode == null) {
         displayBscanNode = new AComputeNode<Boolean>(Boolean.class, this, getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode(),
                 getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getNbTirNode(), getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {
            {
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue() {
               final Rafale rafale = getCurrentRafaleNode().getValue();
               if ((ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageElectronique(rafale)) && (ImpactTools.getSequenceCount(rafale) == 1 && ImpactTools.getShotCount(rafale) == 1)) {
                  return false;
               } else {
                  return true;
               }
            }

         };
      }
      return displayBscanNode;
   }

   /**
    * Same rule as the display node, evaluated once when scans are built: a single-shot,
    * single-sequence sectorial or electronic scan gets no B-scan view.
    */
   private static boolean needBuildBscan() {
      final Rafale rafale = getCurrentRafaleNode().getValue();
      if ((ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageElectronique(rafale)) && (ImpactTools.getSequenceCount(rafale) == 1 && ImpactTools.getShotCount(rafale) == 1)) {
         return false;
      } else {
         return true;
      }
   }
}
