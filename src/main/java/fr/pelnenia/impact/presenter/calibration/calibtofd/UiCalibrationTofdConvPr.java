/*
 * Runs one calibration step: it builds A-scan, B-scan and 3D views over a single signal gate,
 * binds the panel's fields, checkboxes and buttons to the current salvo's calibration nodes, and
 * turns the measured lateral and/or backwall peak times into a computed TD, PCS, start and depth
 * window. User actions arrive as event-bus topics that install() ties to buttons, and the handlers
 * switch tabs, restart acquisition, run the calibration, reset it, or leave the step through
 * validate or cancel. entryRoutine seeds a default PCS, a local thickness copy and snapshots of
 * start, depth and both gates, and the Reset and Cancel handlers restore these. leaveRoutine
 * discards pending model edits and tears the views down, so createScans rebuilds them the next
 * time the step is shown. Validator nodes, several held in static fields and shared across
 * instances, enable the Validate and calibration buttons and decide whether acquisition may start.
 */
package fr.pelnenia.impact.presenter.calibration.calibtofd;

import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.impact.app.viewEssentials.common.others.Empty3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.PeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExistenceNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.NumberValidatorNode;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.ValidityNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibtofd.UiCalibrationTofdConv;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.acq.DScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.ProgressiveScanViewEssential;
import fr.pelnenia.impact.model.data.EnumGateCalibTofdConf;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.DScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.accessor.base.IShotIndexAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxDigitDepthNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MinDigitDepthNode;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.TofdCalibrationTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.visudck.us.ibst.ui.serv.ICritereCumulService;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Owns the three scan views, two peak views and many lazily built nodes: each instance getter
 * creates its node on first use and keeps it, deleteScans drops the view-related state, and the
 * static validator fields are built once and never cleared here.
 */
public class UiCalibrationTofdConvPr extends
      PanneauEtapeScanPr<UiCalibrationTofdConv, IFullSettingsData> {
   /**
    * Bundle used by the two gate resume label nodes to turn a gate's detection mode and threshold
    * type into localized text.
    */
   private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

   /**
    * Ascan
    */
   private IView viewAscanTofd;

   /**
    * Bscan
    */
   private IView viewBscanTofd;

   /**
    * View3D
    */
   private IImpactViewVTK3D view3d;

   /**
    * Peak view over the lateral gate. The calibration handler reads its peak time of flight as the
    * lateral echo time, and the gate context builds the lateral peak list from its peak node.
    * deleteScans releases it and sets it to null.
    */
   private IViewPeakResult viewMaxCrossLateralWave;

   /**
    * Peak view over the backwall gate, read by the calibration handler for the backwall echo time
    * and by the gate context for the backwall peak list. deleteScans releases it and sets it to
    * null.
    */
   private IViewPeakResult viewMaxCrossBackwallWave;

   /**
    * Shared view context for the A-scan, B-scan, peak views and unit formatters. deleteScans sets
    * it to null, so the next getViewContext call builds it again on fresh source nodes.
    */
   private IIbstViewContextImpact viewContext;

   private AComputeNode<Double> raysIntersectionNode;

   private AComputeNode<Double> refractionAngleNode;

   private AComputeNode<ILocalizedString> gateLatLabelResumeNode;

   private AComputeNode<ILocalizedString> gateBackLabelResumeNode;

   /**
    * Derived enabled state of the calibration button. It becomes true only when thickness, PCS,
    * piece and peak validity all hold and the step is not yet calibrated.
    */
   private AComputeNode<Boolean> btnCalibrationEnabledNode;

   /**
    * Listener on the unit selector that forwards the chosen unit into the model's TOFD unit node.
    */
   private PropertyChangeListener tofdUnitPCL;

   /**
    * PCS to return to. entryRoutine sets it, either as a computed default or as the validated PCS.
    * Cancel always writes it back, and Reset writes it back only in BOTH mode, the only mode that
    * changes PCS.
    */
   private double pcsResetValue;

   /**
    * Lateral gate as it was at the last saveValue. Reset copies its start and end back into the
    * model gate.
    */
   private Porte lateralResetValue;

   /**
    * Backwall gate as it was at the last saveValue. Reset copies its start and end back into the
    * model gate.
    */
   private Porte backwallResetValue;

   /**
    * Result holder handed to the lateral peak view. The calibration button's enabled state depends
    * on its validity node.
    */
   private final PeakResult lateralPeakResult = new PeakResult();

   /**
    * Result holder handed to the backwall peak view. The calibration button's enabled state
    * depends on its validity node.
    */
   private final PeakResult backwallPeakResult = new PeakResult();

   /**
    * Static: built on the first getValidatorNode call from the piece validator and a PCS validity
    * node, then reused by every later call. The 3D context also receives it.
    */
   private static IMultiValidatorNode validatorNode;

   /**
    * Static: gate settings validity combined with the gain validator. It decides whether switching
    * tabs restarts acquisition, and checkConfiguration returns its value.
    */
   private static IMultiValidatorNode localSettingsValidatorNode;

   /**
    * Static: validity of start, depth, digitizer depth range, PCS and both gate bounds. The nodes
    * it watches are those of the salvo that was current when it was first built.
    */
   private static IMultiValidatorNode localGateSettingsValidatorNode;

   /**
    * Static: combines settings, piece/PCS and local thickness validity. It drives the Validate
    * button's enabled and validMode properties.
    */
   private static IMultiValidatorNode localValidatorNode;

   /**
    * Says whether the thickness label refers to the weld or to the piece.
    */
   private AComputeNode<UiCalibrationTofdConv.EThickness> eThicknessNode;

   /**
    * Start value captured by saveValue and written back by Reset.
    */
   private double startValue;

   /**
    * Depth value captured by saveValue and written back by Reset.
    */
   private double rangeValue;

   private ZoomNodeManager zoomNodeManager;

   private IZoomNodeContext zoomNodeContext;

   /**
    * Palette visibility flag shared with the B-scan palette provider. It starts at false.
    */
   private INode<Boolean> paletteShowedNode;

   /**
    * Recomputes the 3D path when PCS or the drop threshold changes, but only while the 3D tab is
    * selected.
    */
   private AMultiInvalidationTrigger trajet3DTrigger;

   /**
    * Replaces the 3D camera when PCS or the auto-reset flag changes, but only if auto-reset is on
    * and a 3D view exists.
    */
   private AMultiInvalidationTrigger cameraTrigger;

   private AComputeNode<Boolean> visibilityBackwallNode;

   private AComputeNode<Boolean> visibilityLateralNode;

   /**
    * Amplitude formatter built lazily from the view context's amplitude unit. Public because the
    * gate context hands it out.
    */
   public IUnitFormatter ampUnitFormatter;

   /**
    * Time-of-flight formatter built lazily from the A-scan depth unit. leaveRoutine sets it to
    * null so it is rebuilt against the new view context.
    */
   public IUnitFormatter tofUnitFormatter;

   /**
    * PCS range validator for this instance, tied to this presenter's activity.
    */
   private NumberValidatorNode<Double> pcsValidatorNode;

   /**
    * Model PCS wrapped with the PCS validator. It is what the PCS field edits and what the
    * calibration button checks.
    */
   private IRONode<Double> localPCSNode;

   /**
    * Editable thickness for this step, kept apart from the model. entryRoutine copies the model
    * thickness into it, and Validate compares the two.
    */
   private INumberNode<Double> thicknessNode;

   private IValidatorNode<Double> thicknessValidatorNode;

   /**
    * Validity of the thickness field: piece validity combined with the local value being positive.
    */
   private IMultiValidatorNode thicknessMultiValidatorNode;

   /**
    * Model thickness, read from the parallelepiped when one exists and from the external cylinder
    * otherwise.
    */
   private SwitchedNumberNode<Boolean, Double> thicknessMultiNode;

   /**
    * Static piece validator built once by the piece presenter and shared by the thickness,
    * calibration-button and settings checks.
    */
   private static IMultiValidatorNode pieceValidatorNode;

   private IGateGrObjNodeContext<Porte> gateNodeContext;

   public UiCalibrationTofdConvPr(IGlobalContext globalContext,
         UiCalibrationTofdConv view) {
      super(globalContext, view);
   }

   /**
    * Shows the instruction popup. The close handler below removes the same popup instance.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Instructions")
   public void onCalibrationTofdConvInstructions(String topic, Object data) {
      getFrameImpact().putPanel(getComponent().getPopupInstructions());
   }

   @EventTopicSubscriber(topic = "Settings_TOFDSettings_InstructionsPopup_Close")
   public void onCalibrationTofdConvInstructionsClose(String topic, Object data) {
      getFrameImpact().removePanel(getComponent().getPopupInstructions());
   }

   /**
    * Reverts uncommitted edits on the current salvo's calibration node. Cancel uses it, while
    * leaveRoutine discards edits instead.
    */
   private void undo() {
      CalibrationTofdConvNode node = getCalibTofdConvNode();
      node.undo();
   }

   /**
    * Common exit path. Cancel stops listening, recomputes the 3D path and undoes calibration
    * edits; any other state commits through valider. Either way the wizard then returns to the
    * calibration summary.
    */
   private void exitPresenter(APresenter.PresenterExitState exitState) {
      if (exitState == APresenter.PresenterExitState.CANCEL) {
         setListening(false);
         computePENativeTrajet();
         undo();
      } else {
         valider();
      }
      getFrameImpact().getUiCalibration()
            .showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
   }

   /**
    * Answer "no" to the thickness-change question: the popup closes and the step exits as a
    * cancel, so the calibration edits are undone.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Modify_Thickness_No")
   public void onCalibrationTofdConvModifyThicknessNo(String topic, Object data) {
      getFrameImpact().removePanel(getComponent().getModifyThicknessPopup());
      exitPresenter(APresenter.PresenterExitState.CANCEL);
   }

   /**
    * Answer "yes": the local thickness is written into the model thickness (parallelepiped or
    * cylinder, as the switched node selects), laws are recomputed for every salvo that has
    * settings, and the step is validated.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Modify_Thickness_Yes")
   public void onCalibrationTofdConvModifyThicknessYes(String topic, Object data) {
      getThicknessMultiNode().setValue(getLocalThicknessNode().getValue());
      getFrameImpact().removePanel(getComponent().getModifyThicknessPopup());
      recomputeLaws();
      exitPresenter(APresenter.PresenterExitState.VALIDATE);
   }

   /**
    * For each salvo whose scan settings are non-null, asks that salvo's calibration model to
    * compute laws and path. If at least one salvo was queued, the frame is put into processing
    * mode until the exit task below runs.
    */
   private void recomputeLaws() {
      boolean hasComputedLaws = false;
      ListPropertyNode rafales = DefaultContext.getGlobalContext()
            .getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
      // The salvo index iRafale is used both to read the list and to pick the model, so list order
      // and model index must match.
      for (int iRafale = 0; iRafale < rafales.size(); ++iRafale) {
         if (((RafaleNode) rafales.getNodeAt(Rafale.class, iRafale)).getCalibrationTirsNode()
               .getCalibrationBalayageNode().getBalayageNode().getReglagesNode()
               .getValue() != null) {
            getApplication()
                  .getModelImpact(ModelMode.Calibration_PosBal, iRafale)
                  .getServicesCiva()
                  .calculerLoisEtTrajet();
            hasComputedLaws = true;
         }
      }
      // With no salvo queued, processing mode is never entered, so no exit task is needed either.
      if (hasComputedLaws) {
         getFrameImpact().enterProcessingMode();
         // Exit from processing mode is queued on the computing thread rather than called
         // directly, so it waits for that thread to reach it.
         ServicesCivaModel.getComputingThread().submit(new Runnable() {
            @Override
            public void run() {
               try {
                  // The frame is a Swing component, so the exit is run on the event dispatch
                  // thread, and the computing task blocks until it is done. An interruption or
                  // failure there is rethrown as a RuntimeException.
                  SwingUtilities.invokeAndWait(new Runnable() {
                     @Override
                     public void run() {
                        getFrameImpact().exitProcessingMode();
                     }
                  });
               } catch (InterruptedException | InvocationTargetException e) {
                  throw new RuntimeException(e);
               }
            }
         });
      }
   }

   /**
    * Validate: if the local thickness differs from the model thickness (for example local 25
    * against model 20), the confirm popup is shown and the request is completed so the button can
    * be used again. Otherwise the step exits as validated at once.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Validate")
   public void onCalibrationTOFDValider(String topic, Object data) {
      if (!getLocalThicknessNode().getValue()
            .equals(getThicknessMultiNode().getValue())) {
         getFrameImpact().putPanel(getComponent().getModifyThicknessPopup());
         RequestService.instance().complete(topic);
      } else {
         exitPresenter(APresenter.PresenterExitState.VALIDATE);
      }
   }

   /**
    * Cancel from the main panel: undoes calibration and piece edits and puts PCS back to the value
    * captured at entry. Unlike exitPresenter, it does not recompute the 3D path.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Cancel")
   public void onCalibrationTOFDAnnuler(String topic, Object data) {
      setListening(false);
      undo();
      getPieceNode().undo();
      getCurrentRafaleTransducerPositionningNode().getPcsNode().setValue(pcsResetValue);
      getFrameImpact().getUiCalibration()
            .showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
   }

   /**
    * A-scan tab: acts only if the gate configuration is valid and a gate data accessor exists.
    * Acquisition is stopped, the views are switched, and acquisition restarts in plain
    * visualization after a coder reset only if the settings validate.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_AscanTab")
   public void onTofdAscanEnabled(String s, Object o) {
      if (checkGateConfiguration()) {
         getControleAcquisition().stop();
         getComponent().getScanTabbedPanel()
               .setSelectedItem(UiCalibrationTofdConv.TofdTabScan.Ascan);
         enableViews();
         DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscanTofd);
         // With invalid settings, acquisition stays stopped while the A-scan tab is shown.
         if (getLocalSettingsValidatorNode().getValue()) {
            getApplication().getHAL().getAcquisitionEngine().resetAllCoders();
            getControleAcquisition()
                  .start(EAcquisitionMode.VISUALIZATION);
         }
      }
   }

   /**
    * B-scan tab: same gate check and stop/start sequence as the A-scan tab, but the scans are
    * reset first and acquisition uses lossless visualization.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_BscanTab")
   public void onTofdBscanEnabled(String s, Object o) {
      if (checkGateConfiguration()) {
         getControleAcquisition().stop();
         getComponent().getScanTabbedPanel()
               .setSelectedItem(UiCalibrationTofdConv.TofdTabScan.Bscan);
         enableViews();
         DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewBscanTofd);
         // Clears the accumulated B-scan data before the new acquisition run.
         getResetScansNode().reset();
         if (getLocalSettingsValidatorNode().getValue()) {
            getApplication().getHAL().getAcquisitionEngine().resetAllCoders();
            getControleAcquisition()
                  .start(EAcquisitionMode.VISUALIZATION_WITH_LOSSLESS);
         }
      }
   }

   /**
    * 3D tab: no gate check and no acquisition restart. Invalidating the path trigger is needed
    * because that trigger only computes while this tab is selected.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_3DTab")
   public void onTofd3DscanEnabled(String s, Object o) {
      getComponent().getScanTabbedPanel()
            .setSelectedItem(UiCalibrationTofdConv.TofdTabScan.Scan3D);
      enableViews();
      DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view3d);
      getTrajet3DTrigger().invalidate();
   }

   /**
    * Runs the calibration on the current peaks. It stores both echo times, computes TD (and for
    * BOTH also PCS), snapshots the window, then shifts start and depth from the echo times and
    * marks the step calibrated unless the BOTH depth check fails.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_TOFDCalibration")
   public void onCalibrationTofdConvTofdCalibration(String s, Object o) {
      // The cast needs a non-null time of flight. The button that posts this topic is only enabled
      // when the selected gates report valid peaks.
      double lateralEchoTime =
            (Double) viewMaxCrossLateralWave.getPeakResult().getTofNode()
                  .getValue();
      double backwallEchoTime =
            (Double) viewMaxCrossBackwallWave.getPeakResult().getTofNode()
                  .getValue();
      double PCS =
            getCurrentRafaleTransducerPositionningNode().getPcsNode().getValue();
      double thickness = getLocalThicknessNode().getValue();
      // Longitudinal (L) and transverse (T) velocities from the piece material. Both are divided
      // by 1e3 before the depth formula below.
      double L =
            getPieceNode().getPieceParametriqueNode().getMateriauNode()
                  .getVitesseOndeLNode().getValue();
      double T =
            getPieceNode().getPieceParametriqueNode().getMateriauNode()
                  .getVitesseOndeTNode().getValue();
      double TD = 0d;
      getCalibTofdConvNode().getLateralWaveTimeNode().setValue(lateralEchoTime);
      getCalibTofdConvNode().getBackWallEchoTimeNode().setValue(backwallEchoTime);
      // Once calibrated, the A-scan axis is shown in millimetres. Reset switches it back to US.
      switchAscanScale(EnumTofdUnit.MM);
      boolean isInPut = false;
      switch (getCalibTofdConvNode().getEnumWaveTypeNode().getValue()) {
      // Lateral only: TD comes from PCS, a depth of 0, L and the lateral time. PCS is kept as
      // entered and only echoed into the computed PCS node.
      case LATERAL:
         TD =
               TofdCalibrationTools
                     .computeTDFromOneEcho(PCS, 0, L, lateralEchoTime);
         getCalibTofdConvNode().getComputedPCSNode().setValue(PCS);
         getCalibTofdConvNode().getComputedTDNode().setValue(TD);
         isInPut = true;
         break;
      // Backwall only: same one-echo TD computation, but with the local thickness as depth and the
      // backwall time.
      case BACKWALL:
         TD =
               TofdCalibrationTools.computeTDFromOneEcho(PCS, thickness, L,
                     backwallEchoTime);
         getCalibTofdConvNode().getComputedPCSNode().setValue(PCS);
         getCalibTofdConvNode().getComputedTDNode().setValue(TD);
         isInPut = true;
         break;
      // Both echoes: TD is solved from depths 0 and thickness with both times, then PCS is
      // recomputed from TD and the lateral time and written into the model. This is the only case
      // that changes PCS, which is why Reset restores PCS only in BOTH mode.
      case BOTH:
         TD =
               TofdCalibrationTools.computeTDFromTwoEcho(0, thickness, L,
                     lateralEchoTime, backwallEchoTime);
         PCS =
               TofdCalibrationTools.computePCSFromOneEcho(TD, 0, L,
                     lateralEchoTime);
         getCurrentRafaleTransducerPositionningNode().getPcsNode().setValue(PCS);
         getCalibTofdConvNode().getComputedPCSNode().setValue(PCS);
         getCalibTofdConvNode().getComputedTDNode().setValue(TD);
         isInPut = true;
         break;
      // Any other constant is rejected. The calibration button is only enabled while a wave type
      // is set.
      default:
         throw new UnsupportedOperationException();
      }
      // The snapshot is taken before start and depth are shifted below, so a later Reset brings
      // back the window as it was just before this adjustment.
      saveValue();
      if ((getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.LATERAL)
            || (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH)) {
         // Start moves to one unit before the lateral echo, for example 5.2 gives 4.2. Echo times
         // of 1 or less leave the start unchanged.
         if (lateralEchoTime > 1d) {
            getCalibTofdConvNode().getDepartNode().setValue(lateralEchoTime - 1d);
         }
         // Re-asserts the flag for the lateral case. The BOTH case is settled by the depth check
         // below.
         if (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.LATERAL) {
            isInPut = true;
         }
      }
      if ((getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BACKWALL)
            || (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH)) {
         // Velocities are scaled down by 1e3. PCS, thickness and TD are used as read.
         T = T / 1e3d;
         L = L / 1e3d;
         double halfPCS = PCS / 2;
         // Example: thickness 20, PCS 60, T 3200 → T 3.2, halfPCS 30, sqrt(400 + 900) ≈ 36.06, × 2
         // ≈ 72.11, / 3.2 ≈ 22.53.
         double PRF = Math.sqrt(thickness * thickness + halfPCS * halfPCS) * 2d / T;
         // Continuing the example with L 5900 → 5.9 and TD 2: bRange ≈ 22.53 + 3.5 − 60 / 5.9 − 2
         // ≈ 22.53 + 3.5 − 10.17 − 2 ≈ 13.86.
         double bRange = PRF + (3d + 0.5d) - PCS / L - TD;
         if (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH) {
            // In BOTH mode the depth is applied only if it is positive and below the digitizer
            // maximum. Otherwise isInPut turns false, depth stays unchanged and the step is not
            // marked calibrated.
            if ((bRange > 0d) && (bRange < getMaxRange())) {
               isInPut = true;
            } else {
               isInPut = false;
            }
         } else {
            isInPut = true;
         }
         if (isInPut) {
            getCalibTofdConvNode().getProfondeurNode().setValue(bRange);
         }
      }
      // Marking the step calibrated locks the inputs and enables Reset and the unit selector
      // through the synchros in install.
      if (isInPut) {
         getCalibTofdConvNode().getCalibratedNode().setValue(true);
      }
   }

   /**
    * Longest window the digitizer can hold: its window capacity divided by the emitter's sampling
    * frequency, for example 16384 / 100 = 163.84. A zero frequency would give an infinite or NaN
    * limit.
    */
   private double getMaxRange() {
      int windowSize =
            GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                  .getDigitWindowMaxCapacity();
      double frequency =
            getCurrentTransducerNode().getReglageHardTransducerNode()
                  .getSamplingFrequencyNode().getValue();
      return windowSize / frequency;

   }

   /**
    * The A-scan scale follows the model's TOFD unit node, which is also bound one way to the unit
    * selector.
    */
   private void switchAscanScale(EnumTofdUnit unit) {
      getTOFDUnitNode().setValue(unit);
   }

   /**
    * Reset: clears the calibrated flag, returns the scale to US, and writes back the start, depth
    * and gate bounds captured by the last saveValue. PCS is restored only in BOTH mode, the one
    * mode where calibration changes PCS.
    */
   @EventTopicSubscriber(topic = "Settings_TOFDSettings_Reset")
   public void onCalibrationTofdConvReset(String s, Object o) {
      if (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH) {
         getCurrentRafaleTransducerPositionningNode().getPcsNode()
               .setValue(pcsResetValue);
      }
      getCalibTofdConvNode().getCalibratedNode().setValue(false);
      switchAscanScale(EnumTofdUnit.US);
      getCalibTofdConvNode().getDepartNode().setValue(startValue);
      getCalibTofdConvNode().getProfondeurNode().setValue(rangeValue);
      resetGateValue(getCalibTofdConvNode().getGateBackwallNode(),
            backwallResetValue);
      resetGateValue(getCalibTofdConvNode().getGateLateralNode(), lateralResetValue);
   }

   /**
    * Copies only the start and end of a snapshot gate into the model gate. The snapshot's range
    * must be a SoundpathRange or the cast fails.
    */
   private void resetGateValue(PorteNode node, Porte gate) {
      SoundpathRange gateRange = (SoundpathRange) gate.getRange();
      node.getRangeNode().getSoundpathRangeNode().getStartNode()
            .setValue(gateRange.getStart());
      node.getRangeNode().getSoundpathRangeNode().getEndNode()
            .setValue(gateRange.getEnd());
   }

   @Override
   public ModelMode getCurrentMode() {
      return ModelMode.Calibration_TofdConv;
   }

   /**
    * Gain settings are resent when the gain node or either of its element and sum sub-nodes
    * changes.
    */
   @Override
   public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
      GainNode gainNode = getCalibTofdConvNode().getGainNode();
      return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(),
            gainNode.getGainNumSommeNode());
   }

   /**
    * Gate settings are resent when either gate or the wave type changes. The set removes
    * dependencies that both gates share.
    */
   @Override
   public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
      PorteNode gateBackNode = getCalibTofdConvNode().getGateBackwallNode();
      PorteNode gateLatNode = getCalibTofdConvNode().getGateLateralNode();

      Set<IRONode<?>> deps = new HashSet<>();
      deps.addAll(getDefaultGatesDependencies(gateBackNode));
      deps.addAll(getDefaultGatesDependencies(gateLatNode));
      deps.add(getCalibTofdConvNode().getEnumWaveTypeNode());
      return deps;
   }

   /**
    * Acquisition settings depend on start, depth, PRF, signal form and PCS. A change in any of
    * them invalidates the settings trigger.
    */
   @Override
   public Collection<IRONode<?>> getSettingsTriggerDependencies() {
      return Arrays.asList(getCalibTofdConvNode().getDepartNode(),
            getCalibTofdConvNode().getProfondeurNode(),
            getCalibTofdConvNode().getPRFNode(), getEnumSignalFormNode(),
            getCurrentRafaleTransducerPositionningNode().getPcsNode());
   }

   /**
    * After the base class restarts acquisition, the B-scan tab re-registers its views so the
    * application receives the current list again.
    */
   @Override
   public void onSettingsTriggerInvalidation_startAcquisition() {
      super.onSettingsTriggerInvalidation_startAcquisition();
      if (getComponent().getScanTabbedPanel().getSelectedItem() == UiCalibrationTofdConv.TofdTabScan.Bscan) {
         enableViews();
      }
   }

   /**
    * Chooses the acquisition mode from the selected tab: lossless visualization for the B-scan
    * tab, plain visualization for any other tab.
    */
   @Override
   public void startControlAcquisition() {
      if (getComponent().getScanTabbedPanel().getSelectedItem() == UiCalibrationTofdConv.TofdTabScan.Bscan) {
         getControleAcquisition()
               .start(EAcquisitionMode.VISUALIZATION_WITH_LOSSLESS);
      } else {
         getControleAcquisition()
               .start(EAcquisitionMode.VISUALIZATION);
      }
   }

   @Override
   public boolean checkConfiguration() {
      return getLocalSettingsValidatorNode().getValue();
   }

   /**
    * Registers one D-scan grid for the signal gate of the first model. It uses plan 0, the gate's
    * maximum decimation factor and a shot index that always returns 0.
    */
   @Override
   public void populateDataAccessorProvider(DataAccessorProvider data,
         IImmutableModelImpact[] modelImpact) {
      IGate signalGate =
            modelImpact[0]
                  .getGateForId(EnumGateCalibTofdConf.SIGNAL.getIdSoft());
      GateGridInfoAccessor gridInfoAccessor =
            new GateGridInfoAccessor(modelImpact[0]);

      GateDataInfoAccessor dataInfoAccessor =
            new GateDataInfoAccessor(
                  modelImpact[0],
                  getApplication().getHAL().getPlatformTools(),
                  0,
                  signalGate,
                  signalGate.getMaxDecimationFactor());

      // A fixed shot index of 0 means the grid always reads the first shot.
      DScanIndexGrid dscanGrid =
            new DScanIndexGrid(gridInfoAccessor, dataInfoAccessor,
                  new IShotIndexAccessor() {
                     @Override
                     public int getShotIndex() {
                        return 0;
                     }
                  });
      // The grid is keyed by plan 0, the signal gate id and the B-scan scan type, the same key the
      // B-scan accessor factory uses in createScans.
      data.putGrid(0, signalGate.getId(),
            ViewType.BScanBalMecTps.getScanType(), dscanGrid);
   }

   /**
    * Order of the panes this step manages: 3D, A-scan, B-scan.
    */
   @Override
   public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
      return new IScanLayeredPane[] {
              getComponent().getPanelBscan3D(),
              getComponent().getPanelAscan(),
              getComponent().getPanelBscan()
      };
   }

   @Override
   public APanel getAnimationSupport() {
      return getFrameImpact().getUiImpact().getUiCalibration();
   }

   /**
    * Scans are rebuilt whenever any of the three views is missing, which is always the case after
    * deleteScans.
    */
   @Override
   public boolean onSettingsTriggerInvalidation_mustCreateScans() {
      return viewAscanTofd == null || viewBscanTofd == null || view3d == null;
   }

   /**
    * Left empty: all views are built in createScans.
    */
   @Override
   public void createEmptyScans() {

   }

   /**
    * This step works on plan 0 only. Cursor installation and the accessor factories use this
    * value.
    */
   private int getNumPlan() {
      return 0;
   }

   /**
    * Created on first use around the cursor manager and kept until the presenter is discarded.
    * leaveRoutine only uninstalls it.
    */
   @Override
   public ZoomNodeManager getZoomNodeManager() {
      if (zoomNodeManager == null) {
         zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
      }
      return zoomNodeManager;
   }

   /**
    * Built once per entry. leaveRoutine sets it to null so a new context is made the next time
    * scans are created.
    */
   private IZoomNodeContext getZoomNodeContext() {
      if (zoomNodeContext == null) {
         zoomNodeContext = new CalibrationTofdConvZoomNodeContext(this, getContext());
      }
      return zoomNodeContext;
   }

   public INode<Boolean> getPaletteShowedNode() {
      if (paletteShowedNode == null) {
         paletteShowedNode = NodeFactory.getInstance().createExternalNode(false);
      }
      return paletteShowedNode;
   }

   /**
    * The palette is the TOFD amplitude color map of the given salvo in the acquisition layout.
    */
   @Override
   public ColorMapNode getColorMapNode(int salvoIndex) {
      return getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().
        getSalvoPaletteMapNode().getElementNodeAt(salvoIndex).getTofdAmpColorMapNode();
   }

   /**
    * Builds every view of the step. The cursor, gate and zoom managers are installed first because
    * the view constructors receive them. The A-scan must exist before addROIToAscan, and the three
    * views must exist before the cursor graphics and the selected view are set.
    */
   @Override
   public void createScans() {
      getCursorNodeManager().install(getViewContext(), getNumPlan());
      getGateNodeManager().install(getGateNodeContext());
      getZoomNodeManager().install(getZoomNodeContext());
      // The current salvo index picks the palette and is passed to the A-scan and B-scan views.
      int selectedSalvo = getContext().getCurrentRafaleIndexProperty().getValue();
      ANode<Integer> numPlanNode =
              NodeFactory.getInstance().createExternalNode(getNumPlan());
      int numGate = EnumGateCalibTofdConf.SIGNAL.getIdSoft();

      // The A-scan reads plan 0 on the signal gate, with the signal form taken from the model.
      AScanAccessorFactory ascanAccessorFactory =
              new AScanAccessorFactory(getModelImpact(),
                      getViewContext(),
                      getApplication().getHAL().getPlatformTools(),
                      getFrameReaderManager(),
                      numPlanNode,
                      getEnumSignalFormNode(),
                      0,
                      numGate);
      // The constant false node and the plain A-scan view type are passed with the salvo and gate
      // indices.
      viewAscanTofd = new AScanViewEssential(getViewContext(),
              ascanAccessorFactory,
              getCursorNodeManager(),
              getZoomNodeManager(),
              NodeFactory.getInstance().createExternalNode(Boolean.FALSE),
              selectedSalvo,
              numGate,
              ViewType.AScan,
              false).createView();
      addCaptureZoomInService(viewAscanTofd);
      getResourceManager().add(viewAscanTofd);    // Libération de la vue
      getComponent().getPanelAscan().setScanView(viewAscanTofd,
              getIdFromView(viewAscanTofd),
              new ScanAssistantSelectedNode(viewAscanTofd));

      // Identity transform: the A-scan is drawn without any scan transform.
      ScanTransformNode ascanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();
      setServiceAScan(getComponent().getPanelAscan(), ascanTransformNode);

      // Create Bscan
      IRONode<Boolean> linearizeAmpBScanNode = NodeFactory.getInstance().getFalseConstNode();
      ANode<EnumDataType> typeDataNode =
              NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE);
      ANode<Boolean> visibleBscanNode =
              NodeFactory.getInstance().createExternalNode(true);

      ANode<Boolean> paletteBScanVisibleNode =
              NodeFactory.getInstance().createExternalNode(true);
      // The B-scan uses the same scan type as the grid registered in populateDataAccessorProvider,
      // so it finds that grid.
      ViewType bscanScanType = ViewType.BScanBalMecTps;
      DScanAccessorFactory dscanAccessorFactory =
              new DScanAccessorFactory(getModelImpact(),
                      getViewContext(),
                      getFrameReaderManager(),
                      0,
                      numGate,
                      bscanScanType,
                      typeDataNode,
                      linearizeAmpBScanNode, getLinearizeNode());
      ColorMapNode selectedPalette = getColorMapNode(selectedSalvo);
      ANode<EnumDimension> ampDimNode = NodeFactory
              .getInstance()
              .createExternalNode(EnumDimension.Amplitude);

      // The B-scan palette shows the amplitude dimension of the salvo's TOFD color map. Its
      // display is controlled by the shared palette flag.
      ColorMapScaleGrObjNodeProvider bscanPalProvider =
              new ColorMapScaleGrObjNodeProvider(selectedPalette,
                      ampDimNode,
                      getPaletteShowedNode(),
                      paletteBScanVisibleNode,
                      getZoomNodeManager(),
                      selectedSalvo,
                      numGate,
                      getCursorNodeManager());

      IRONode<Boolean> invisibleBScanNode = NodeFactory.getInstance().getFalseConstNode();
      // Progressive B-scan, visible from the start. The constant false node is passed alongside
      // the visibility node.
      viewBscanTofd = new ProgressiveScanViewEssential(getViewContext(),
              dscanAccessorFactory,
              bscanPalProvider,
              getCursorNodeManager(),
              getZoomNodeManager(),
              visibleBscanNode,
              invisibleBScanNode,
              selectedSalvo,
              numGate,
              bscanScanType, false).createView();
      addCaptureZoomInService(viewBscanTofd);
      getResourceManager().add(viewBscanTofd);
      // Only views that offer the accumulation service are set to keep the last value per cell.
      // Views without it are left as they are.
      ICritereCumulService service = viewBscanTofd.getServiceComponent(ICritereCumulService.class);
      if (service != null) {
         service.setCritereCumul(AGridAlgo.CritereCumul.LAST);
      }
      ScanTransformNode bscanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();

      getComponent().getPanelBscan().setScanView(viewBscanTofd, getIdFromView(viewBscanTofd),
              new ScanAssistantSelectedNode(viewBscanTofd));
      // B-scan panel services: mechanical B-scan services using the model signal form, then
      // palette, default and transformation services.
      getComponent().getPanelBscan().setServices(ScanServicesFactory.createServices(getComponent().getPanelBscan(),
                      EnumScanType.B_SCAN_MECA, getEnumSignalFormNode()));
      getComponent().getPanelBscan().addServices(ScanServicesFactory.create2DPaletteService(getComponent().getPanelBscan()));
      getComponent().getPanelBscan().addServices(ScanServicesFactory.createDefaultServices(getComponent().getPanelBscan()));
      getComponent().getPanelBscan().addServices(ScanServicesFactory.createTransformationServices(getComponent().getPanelBscan(),
              bscanTransformNode,
              this));

      // The 3D view gets its own source factory with a fresh reset node, separate from the scans'
      // view context.
      SrcNodeFactory srcNodeFactory = new SrcNodeFactory(this, new ResetNode());

      IbstViewContextImpact ibstViewContext = new IbstViewContextImpact(srcNodeFactory);
      // The 3D context also receives the acquisition-running node and the shared piece/PCS
      // validator.
      view3d = new Empty3DViewEssentials(ibstViewContext,
              new V3DImpactBalayageContext(this,
                      getContext(),
                      getAcquisitionRunningNode(),
                      getValidatorNode()),
              this,
              createCamera3D()).createView();
      getResourceManager().add(view3d);
      view3d.setActive(true);
      // Peak views and gate graphics are added once the A-scan exists. Their creation is not
      // deferred to a later call.
      addROIToAscan();
      view3d.getView3DVTK().getViewTypeNode().setValue(fr.pelnenia.v3d.data.ViewType.Standard);
      getComponent().getPanelBscan3D().setScanView(view3d, getIdFromView(view3d), null);

      // Called only for their side effect of creating the camera and path triggers with their
      // dependencies.
      getCameraTrigger();
      getTrajet3DTrigger();

      getCursorNodeManager().setAssistantCursorGrObj(viewAscanTofd, ViewType.AScan, ascanTransformNode);
      getCursorNodeManager().setAssistantCursorGrObj(viewBscanTofd, bscanScanType, bscanTransformNode);
      // The A-scan is the selected view after creation, matching the tab chosen in entryRoutine.
      DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscanTofd);
   }

   /**
    * Lazily created trigger whose dependencies are PCS and the drop threshold. It computes the 3D
    * path only while the 3D tab is selected, so the 3D tab handler invalidates it on selection.
    */
   private AMultiInvalidationTrigger getTrajet3DTrigger() {
      if (trajet3DTrigger == null) {
         trajet3DTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
               if (getComponent().getScanTabbedPanel().getSelectedItem() == UiCalibrationTofdConv.TofdTabScan.Scan3D) {
                  computePENativeTrajet();
               }
            }
         };
         trajet3DTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getPcsNode());
         trajet3DTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                 .getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode());
      }
      return trajet3DTrigger;
   }

   /**
    * Does nothing until the 3D view has been created, and does nothing again after deleteScans.
    */
   private void computePENativeTrajet() {
      if (view3d != null) {
         ((ServicesCivaModel) getModelImpact().getServicesCiva()).computePENativeTrajet();
      }
   }

   /**
    * Camera aimed at the emitter's position on the piece. The wedge length is used as the beam
    * length, and the probe cutting length when no wedge length is set.
    */
   private Camera3D createCamera3D() {
      PieceParametrique piece = getPieceParametriqueNode().getValue();
      Rafale rafale = getCurrentRafaleNode().getValue();
      TransducerPositionning pos = getCurrentRafaleTransducerPositionningNode().getValue();
      double thickness = getPieceParametriqueNode().getGeometrieNode().getEpaisseurNode().getValue();
      TransducerNode currentTransducerNode = getCurrentRafaleNode().getTransducerEmissionNode();
      Double beamLength = currentTransducerNode.getSabotNode().getGeometrieSabotNode()
              .getSabotInclineNode().getLongueurNode().getValue();
      if (beamLength == null) {
         beamLength = currentTransducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getLongueur();
      }
      return ImpactCameraTools.createTofdFocusedCamera(piece,
              rafale,
              pos,
              thickness,
              beamLength,
              0d, 0d,
              0.3d + 0.3d);
   }

   /**
    * Lazily created trigger on the auto-reset flag and PCS. It rebuilds the camera from the
    * current geometry only when auto-reset is on.
    */
   private AMultiInvalidationTrigger getCameraTrigger() {
      if (cameraTrigger == null) {
         cameraTrigger = new AMultiInvalidationTrigger(this) {
            @Override
            public void invalidated() {
               boolean autoCamera = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                       .getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode().getValue();
               if ((view3d != null) && autoCamera) {
                  view3d.getCameraNode().setValue(createCamera3D());
               }
            }
         };
         cameraTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                 .getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode());
         cameraTrigger
                 .addDependencies(getCurrentRafaleTransducerPositionningNode().getPcsNode());
      }
      return cameraTrigger;
   }

   /**
    * A-scan panel services. The signal-form service gets its own node fixed at WAVE, so this
    * panel's service state does not follow the model's signal form node. Threshold switching and
    * linearization are constant false.
    */
   private void setServiceAScan(IScanLayeredPane scanPane, ScanTransformNode trans) {
      ANode<EnumSignalForm> enumSignalFormNode = NodeFactory.getInstance().createExternalNode(EnumSignalForm.WAVE);
      IRONode<Boolean> switchThreshold = NodeFactory.getInstance().getFalseConstNode();
      IRONode<Boolean> linearizedNode = NodeFactory.getInstance().getFalseConstNode();
      scanPane
              .addServices(ScanServicesFactory.createSignalFormService(scanPane,
                      enumSignalFormNode,
                      switchThreshold,
                      linearizedNode));
      scanPane.addServices(ScanServicesFactory.createAmpUnitService(scanPane));
      scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, trans, this));
      scanPane.addServices(ScanServicesFactory.createDefaultServices(scanPane));
   }

   /**
    * Built on demand on plan 0 and the signal gate, then wrapped in preference and gain layers
    * with a constant zero gain offset. Stays cached until deleteScans sets it to null.
    */
   private IIbstViewContextImpact getViewContext() {
      if (viewContext == null) {
         SrcNodePorteFactory srcNodeFactory = new SrcNodePorteFactory(getModelImpact(),
                 getResetScansNode(),
                 getFrameReaderManager(),
                 0,
                 0,
                 EnumGateCalibTofdConf.SIGNAL.getIdSoft());
         viewContext = new IbstViewContextImpactChildGain(
                 new IbstViewContextImpactChildPreferences(
                         new IbstViewContextImpact(srcNodeFactory)),
                 NodeFactory.getInstance().getZeroConstNode());
      }
      return viewContext;
   }

   /**
    * True for BACKWALL and BOTH, false otherwise including null. Recomputed when the wave type
    * changes.
    */
   private AComputeNode<Boolean> getVisibilityBackwallNode() {
      if (visibilityBackwallNode == null) {
         visibilityBackwallNode = new AComputeNode<Boolean>(Boolean.class, this) {
            @Override
            public Boolean computePropertyValue() {
               EnumWaveType enumWaveType = getCalibTofdConvNode().getEnumWaveTypeNode().getValue();
               return (enumWaveType == EnumWaveType.BACKWALL)
                     || (enumWaveType == EnumWaveType.BOTH);
            }
         };
         visibilityBackwallNode.addDependency(getCalibTofdConvNode()
               .getEnumWaveTypeNode());
         addActivityUpdate(visibilityBackwallNode);
      }
      return visibilityBackwallNode;
   }

   /**
    * True for LATERAL and BOTH, false otherwise including null. Recomputed when the wave type
    * changes.
    */
   private AComputeNode<Boolean> getVisibilityLateralNode() {
      if (visibilityLateralNode == null) {
         visibilityLateralNode = new AComputeNode<Boolean>(Boolean.class, this) {
            @Override
            public Boolean computePropertyValue() {
               EnumWaveType enumWaveType = getCalibTofdConvNode().getEnumWaveTypeNode().getValue();
               return (enumWaveType == EnumWaveType.LATERAL)
                     || (enumWaveType == EnumWaveType.BOTH);
            }
         };
         visibilityLateralNode.addDependency(getCalibTofdConvNode()
               .getEnumWaveTypeNode());
         addActivityUpdate(visibilityLateralNode);
      }
      return visibilityLateralNode;
   }

   /**
    * Returns the lateral visibility node for the lateral gate id and the backwall node for any
    * other id.
    */
   public IRONode<Boolean> getVisibilityNode(int numGate) {
      IRONode<Boolean> activeNode;
      if (numGate == EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft()) {
         activeNode = getVisibilityLateralNode();
      } else {
         activeNode = getVisibilityBackwallNode();
      }
      return activeNode;
   }

   /**
    * Adds a gate outline and a peak marker for one gate to the A-scan. Both share one node
    * provider and one active node, the AND of the wave-type visibility and the global gate display
    * switch, so unchecking a wave hides that gate's graphics.
    */
   private void addGrObj(IIbstViewContextImpact context, boolean onBackwall) {
      EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
      final AScanGateGrObj gateGrObj;
      final AScanPeakGrObj peakGrObj;
      if (onBackwall) {
         IAScanGateGrObjNodeProvider provider = getGateBackwallNodeProvider();
         IRONode<Boolean> activeNode = new BooleanAndNode(getVisibilityNode(EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft()),
               DefaultContext.getGlobalContext().getGatesDisplayNode());
         gateGrObj = new AScanGateGrObj(provider, enumSignalFormNode, activeNode);
         peakGrObj = new AScanPeakGrObj(provider, enumSignalFormNode, activeNode);
      } else {
         IAScanGateGrObjNodeProvider provider = getGateLateralNodeProvider();
         IRONode<Boolean> activeNode = new BooleanAndNode(getVisibilityNode(EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft()),
               DefaultContext.getGlobalContext().getGatesDisplayNode());
         gateGrObj = new AScanGateGrObj(provider, enumSignalFormNode, activeNode);
         peakGrObj = new AScanPeakGrObj(provider, enumSignalFormNode, activeNode);
      }
      // Views are re-registered before the graphics are attached to the A-scan.
      enableViews();
      viewAscanTofd.addGrObj(gateGrObj);
      viewAscanTofd.addGrObj(peakGrObj);
   }

   /**
    * Creates the two peak views, attaches them to the A-scan panel as additional views, then adds
    * backwall and lateral graphics. Does nothing if the A-scan has not been built yet.
    */
   private void addROIToAscan() {
      if (viewAscanTofd == null) {
         return;
      }
      viewMaxCrossLateralWave = createPeakViewLateral();
      viewMaxCrossBackwallWave = createPeakViewBackwall();
      List<IView> list = new ArrayList<>();
      list.add(viewMaxCrossLateralWave);
      list.add(viewMaxCrossBackwallWave);
      getComponent().getPanelAscan().setAdditionnalViews(list);
      addGrObj(getViewContext(), true);
      addGrObj(getViewContext(), false);
      enableViews();
   }

   private IViewPeakResult createPeakViewBackwall() {
      return buildPeakView(viewAscanTofd, backwallPeakResult,
            EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft());
   }

   private IViewPeakResult createPeakViewLateral() {
      return buildPeakView(viewAscanTofd, lateralPeakResult, EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft());
   }

   /**
    * Registers the views that match the selected tab: the A-scan and both peak views, the B-scan
    * alone, or none for 3D. This happens before any peak view exists when addGrObj runs first.
    */
   private void enableViews() {
      switch (getComponent().getScanTabbedPanel().getSelectedItem()) {
         case Ascan:
            setViews(viewAscanTofd, viewMaxCrossLateralWave, viewMaxCrossBackwallWave);
            break;
         case Bscan:
            setViews(viewBscanTofd);
            break;
         case Scan3D:
            setViews();
            break;
         default:
            break;
      }
      // The list is pushed to the application only while acquisition runs. Otherwise it is just
      // stored locally.
      if (getAcquisitionRunningNode().getValue()) {
         getApplication().setViews(getViews());
      }
   }

   /**
    * A new color node per call: id 1 gives the first gate color, id 2 the second, and any other id
    * throws.
    */
   public INode<Color> getGateColorNode(int idGate) {
      INode<Color> colorNode;
      switch (idGate) {
      case 1: {
         colorNode =
               NodeFactory.getInstance().createExternalNode(
                     UiColorFactory.General.Gate.GATE_1);
         break;
      }
      case 2: {
         colorNode =
               NodeFactory.getInstance().createExternalNode(
                     UiColorFactory.General.Gate.GATE_2);
         break;
      }
      default:
         throw new UnsupportedOperationException("Unknown gate");
      }
      return colorNode;
   }

   /**
    * Created once from the view context's amplitude unit. It is not cleared on leave, unlike the
    * time-of-flight formatter.
    */
   public IUnitFormatter getAmpUnitFormatter() {
      if (ampUnitFormatter == null) {
         ampUnitFormatter =
               UnitFormatterBuilder.build(getViewContext()
                     .getAmpUnitNode());
      }
      return ampUnitFormatter;
   }

   /**
    * Rebuilt after leaveRoutine because the view context it reads is replaced when scans are
    * recreated.
    */
   public IUnitFormatter getTofUnitFormatter() {
      if (tofUnitFormatter == null) {
         tofUnitFormatter =
               UnitFormatterBuilder.build(getViewContext()
                     .getDepthForAScanUnitNode());
      }
      return tofUnitFormatter;
   }

   /**
    * Builds a peak view on plan 0 for the given gate. It follows the cursor time slot of the view
    * context and writes into the given result holder. The view argument is not read by this
    * method.
    */
   private IViewPeakResult buildPeakView(IView view, PeakResult peakResult,
         int idGate) {
      EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();

      PeakViewEssentials peakViewEssentials = new PeakViewEssentials(
            getModelImpact(),
            getViewContext(),
            getFrameReaderManager(),
            0,
            idGate,
            new XToolsValueNode(new CurseurTimeSlotNode(getViewContext()), Integer.class),
            enumSignalFormNode,
            peakResult);
      return peakViewEssentials.createView();
   }

   @Override
   public Gain getGain() {
      return getCalibTofdConvNode().getGainNode().getValue();
   }

   /**
    * Looked up again on each call, so it always follows the salvo that is current at the time of
    * the call.
    */
   public static CalibrationTofdConvNode getCalibTofdConvNode() {
      return getCurrentRafaleNode().getCalibrationTirsNode()
            .getCalibrationTofdConvNode();
   }

   private INode<EnumTofdUnit> getTOFDUnitNode() {
      return getCurrentRafaleNode().getCalibrationTirsNode()
               .getCalibrationTofdConvNode().getTOFDUnitNode();
   }

   private TransducerNode getCurrentTransducerNode() {
      return getGlobalContext().getCurrentRafaleNode()
            .getTransducerEmissionNode();
   }

   private static PieceParametriqueNode getPieceParametriqueNode() {
      return getGlobalContext().getImpactNode()
            .getPrepVerifNode().getPieceNode()
            .getPieceParametriqueNode();
   }

   /**
    * Prepares the step: unit label, A-scan tab, probe frequency, then base entry. A PCS default is
    * applied unless the step is already validated. The window is snapshotted, and the local
    * thickness is seeded from the model so Validate can detect a change.
    */
   @Override
   public void entryRoutine() {
      getComponent()
            .getTofdUnitChoiceSelector()
            .setRightText(
                  UnitStringUtilities.createLocalizedUnit(getContext()
                        .getPreferencesNode().getDistanceUnitNode().getValue()));
      getComponent().getScanTabbedPanel()
            .setSelectedItem(UiCalibrationTofdConv.TofdTabScan.Ascan);
      getComponent().getTfFreq().setValue(getCurrentTransducerNode().getSondeNode().getFreqCentraleNode().getValue());
      super.entryRoutine();
      // A step that is not validated gets a default PCS and zero offset. A validated step keeps
      // its PCS, which becomes the reset value.
      if (getCalibTofdConvNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {
         PieceParametrique piece =
               getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                     .getValue();
         double specimenThickness = ImpactTools.getSpecimenThickness(piece);
         // SabotIncline
         SabotInclineNode sabotInclineNode = getCurrentTransducerNode().getSabotNode()
                 .getGeometrieSabotNode().getSabotInclineNode();
         if (sabotInclineNode.getValue() != null) {
            SabotIncline sabotIncline = sabotInclineNode.getValue();
            double refractionAngle = ImpactTools.computeRefractionAngle(sabotIncline,
                    piece,
                    sabotIncline.getAngle());
            refractionAngle = Math.toRadians(refractionAngle);
            // Takes the tangent of the refraction angle, with a floor of 0.05 so that a tangent
            // near 0 still gives a usable PCS.
            refractionAngle = Math.max(0.05d, Math.tan(refractionAngle));
            // Example: thickness 20 and a 60° refraction → tan ≈ 1.732 → 4 × 20 × 1.732 / 3 ≈
            // 46.19. With a 0° refraction the floor gives 4 × 20 × 0.05 / 3 ≈ 1.33.
            pcsResetValue = 4d * specimenThickness * refractionAngle / 3d;
         } else {
            // Without a wedge, the default PCS is twice the thickness, for example 20 gives 40.
            pcsResetValue = 2d * specimenThickness;
         }
         getCurrentRafaleTransducerPositionningNode().getPcsNode()
               .setValue(pcsResetValue);
         getCurrentRafaleTransducerPositionningNode().getOffsetNode()
               .setValue(0d);
      } else {
         pcsResetValue = getCurrentRafaleTransducerPositionningNode().getPcsNode().getValue();
      }
      // A step re-entered while calibrated shows the millimetre scale again, matching the state
      // the calibration handler leaves.
      if (getCalibTofdConvNode().getCalibratedNode().getValue()) {
         switchAscanScale(EnumTofdUnit.MM);
      }
      updateRafaleList();
      saveValue();
      // Must follow super.entryRoutine and the PCS setup. The thickness field then starts equal to
      // the model, and Validate only shows the popup after an edit.
      getLocalThicknessNode().setValue(getThicknessMultiNode().getValue());
      // The salvo signal form is forced to WAVE for this step.
      getCurrentRafaleNode().getEnumSignalFormNode().setValue(EnumSignalForm.WAVE);
   }

   /**
    * Captures start, depth and both gates for Reset. entryRoutine calls it, and so does each
    * calibration run before it adjusts the window.
    */
   private void saveValue() {
      startValue = getCalibTofdConvNode().getDepartNode().getValue();
      rangeValue = getCalibTofdConvNode().getProfondeurNode().getValue();
      lateralResetValue = getCalibTofdConvNode().getGateLateralNode().getValue().deepClone();
      backwallResetValue = getCalibTofdConvNode().getGateBackwallNode().getValue().deepClone();
   }

   /**
    * Uninstalls the panels, clears the graphics on the scan views and releases the peak views. All
    * view references and the view context are set to null so that
    * onSettingsTriggerInvalidation_mustCreateScans asks for a rebuild.
    */
   private void deleteScans() {
      getComponent().uninstall();
      getComponent().getPanelBscan3D().uninstall();
      if (viewAscanTofd != null) {
         viewAscanTofd.clearGrObjs();
      }
      viewAscanTofd = null;
      if (viewBscanTofd != null) {
         viewBscanTofd.clearGrObjs();
      }
      if (viewMaxCrossLateralWave != null) {
         viewMaxCrossLateralWave.releaseResources();
         viewMaxCrossLateralWave = null;
      }
      if (viewMaxCrossBackwallWave != null) {
         viewMaxCrossBackwallWave.releaseResources();
         viewMaxCrossBackwallWave = null;
      }
      viewBscanTofd = null;
      view3d = null;

      viewContext = null;
      resetNode = null;
   }

   /**
    * Leaving the step: stops acquisition, discards pending calibration and piece edits, removes
    * the views and uninstalls the managers. The zoom context is dropped so the next createScans
    * makes a new one.
    */
   @Override
   public void leaveRoutine() {
      super.leaveRoutine();
      tofUnitFormatter = null;
      stopAcquisition();
      getCalibTofdConvNode().discard();
      getPieceNode().discard();
      deleteScans();
      getCursorNodeManager().uninstall();
      getGateNodeManager().uninstall();
      getZoomNodeManager().uninstall();
      if (zoomNodeContext != null) {
         zoomNodeContext = null;
      }
   }

   private PieceNode<?> getPieceNode() {
      return getContext().getImpactNode().getPrepVerifNode()
            .getPieceNode();
   }

   /**
    * Built once per instance with this presenter as the activity, so its state updates follow this
    * presenter's activity.
    */
   public NumberValidatorNode<Double> getPcsValidatorNode() {
      if (pcsValidatorNode == null) {
         pcsValidatorNode = buildPcsValidatorNode(this);
      }
      return pcsValidatorNode;
   }

   /**
    * PCS must be greater than 0 and at most a maximum. The maximum is twice the outer radius when
    * the piece is an external cylinder oriented ALONG, and 10000 otherwise.
    */
   private static NumberValidatorNode<Double> buildPcsValidatorNode(IActivity activity) {
      IRONode<Double> minPCSNode = NodeFactory.getInstance().getZeroConstNode();
      CylindreExterneNode cylindreExterneNode = getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
      // Recomputed when the cylinder orientation or outer radius changes. For example, radius 150
      // gives a maximum of 300.
      AComputeNode<Double> maxPCSNode = new AComputeNode<Double>(Double.class, cylindreExterneNode) {
         {
            addDependency(cylindreExterneNode.getOrientationNode());
            addDependency(cylindreExterneNode.getRayonExterneNode());
         }

         @Override
         public Double computePropertyValue() {
            if ((cylindreExterneNode.getValue() != null)
                    && (cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG)) {
               return 2d * cylindreExterneNode.getRayonExterneNode().getValue().doubleValue();
            }
            return 10_000d;
         }
      };

      // Constant divider node passed to the number validator with the bounds.
      IRONode<Double> divider = NodeFactory.getInstance().getZeroOneConstNode();
      NumberValidatorNode<Double> pcsValidatorNode = new NumberValidatorNode<Double>(Double.class,
              getCurrentRafaleTransducerPositionningNode().getPcsNode(),
              maxPCSNode,
              minPCSNode,
              divider,
              activity) {

         {
            // The bounds and divider are registered as internal nodes of the validator.
            addToInternal(maxPCSNode);
            addToInternal(minPCSNode);
            addToInternal(divider);
         }

         @Override
         public Double formatValue(Number value) {
            return value.doubleValue();
         }

         // Any PCS passes when the current salvo is not in TOFD mode, and a null PCS passes as
         // well.
         @Override
         public boolean verify(Double normalizedValue) {
            if (!ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
               return true;
            }
            if (normalizedValue == null) {
               return true;
            }
            // The lower bound is exclusive and the upper bound inclusive: with max 300, PCS 0
            // fails, 300 passes and 300.01 fails.
            return (normalizedValue > getMinNode().getValue()) && (normalizedValue <= getMaxNode().getValue());
         }
      };
      return pcsValidatorNode;
   }

   /**
    * The model PCS node wrapped with its validator, created once. The cast relies on
    * NumberValidatedNode also being a number node.
    */
   private INumberNode<Double> getLocalPCSNode() {
      if (localPCSNode == null) {
         DoublePropertyNode pcsNode = getCurrentRafaleTransducerPositionningNode().getPcsNode();
         localPCSNode = new NumberValidatedNode<Double>(pcsNode, getPcsValidatorNode()) {
            {
               addActivityUpdate(this);
            }
         };
      }
      return (INumberNode<Double>) localPCSNode;
   }

   /**
    * Ties each button to its event topic, then binds the fields to model and computed nodes. Many
    * fields are enabled only while the step is not calibrated, so a calibration locks the inputs
    * until Reset.
    */
   @Override
   public void install() {
      super.install();
      addAction("Settings_TOFDSettings_Cancel",
            getComponent().getBtnAnnuler());
      addAction("Settings_TOFDSettings_Validate",
            getComponent().getBtnValider());
      addAction("Settings_TOFDSettings_Instructions",
            getComponent().getBtnInstructions());
      addAction("Settings_TOFDSettings_InstructionsPopup_Close",
            getComponent().getPopupInstructions().getBtnOK());
      addAction("Settings_TOFDSettings_TOFDCalibration",
            getComponent().getBtnCalibTofd());
      addAction("Settings_TOFDSettings_LateralWaveSettings",
            getComponent().getBtnGateLat());
      addAction("Settings_TOFDSettings_BackwallEchoSettings",
            getComponent().getBtnGateBack());
      addAction("Settings_TOFDSettings_AscanTab", getComponent().getScanTabbedPanel().getButtonForKey(UiCalibrationTofdConv.TofdTabScan.Ascan));
      addAction("Settings_TOFDSettings_BscanTab", getComponent().getScanTabbedPanel().getButtonForKey(UiCalibrationTofdConv.TofdTabScan.Bscan));
      addAction("Settings_TOFDSettings_3DTab", getComponent().getScanTabbedPanel().getButtonForKey(UiCalibrationTofdConv.TofdTabScan.Scan3D));
      addAction("Settings_TOFDSettings_Reset",
              getComponent().getBtnReset());
      addAction("Settings_TOFDSettings_Modify_Thickness_Yes",
              getComponent().getModifyThicknessPopup().getBtnYes());
      addAction("Settings_TOFDSettings_Modify_Thickness_No",
              getComponent().getModifyThicknessPopup().getBtnNo());
      // The salvo selector only displays the current salvo index. The binding is one way.
      addSynchro(getContext().getCurrentRafaleIndexProperty()
            .createUniSynchro(getComponent().getInfoRafaleSelector(),
                  "selectedItem"));
      // The angle field shows the computed refraction angle and uses a 2-decimal format from the
      // preferences.
      addSynchro(getRefractionAngleNode()
            .createSynchro(getComponent().getFtfAngle(),
                  "value"));
      addSynchro(getContext().getPreferencesNode()
            .getDecimalFormatNode(2, 2)
            .createSynchro(getComponent().getFtfAngle(),
                  "DecimalFormat"));

      // The PCS field edits the validated PCS through a millimetre/inch node, so typed values are
      // converted to the model unit.
      addSynchro(NodeFactory.getInstance()
              .createMmInchNode(getLocalPCSNode(), 2, 2)
            .createSynchro(getComponent().getFtfPCS(),
                    "value"));

      // The intersection depth field is formatted with 3 decimals, and so is the thickness field.
      addSynchro(getRaysIntersectionNode()
            .createSynchro(getComponent().getFtfH(),
                  "value"));

      addSynchro(getContext().getPreferencesNode()
            .getDecimalFormatNode(2, 3)
            .createSynchro(getComponent().getFtfH(),
                  "DecimalFormat"));

      addSynchro(getContext().getPreferencesNode()
            .getDecimalFormatNode(2, 3)
            .createSynchro(getComponent().getFtfThickness(),
                  "DecimalFormat"));

      // Validate is enabled and shown as valid only while the combined local validator holds.
      addSynchro(getLocalValidatorNode()
            .createUniSynchro(getComponent().getBtnValider(),
                  "enabled"));

      addSynchro(getLocalValidatorNode().createUniSynchro(getComponent().getBtnValider(), "validMode"));
      // Lateral checkbox: checked for LATERAL or BOTH, unchecked for a null wave type. When
      // toggled, it combines with the backwall checkbox to form the new wave type.
      addSynchro(getCalibTofdConvNode().getEnumWaveTypeNode()
              .createSynchro(getComponent().getCheckboxOndeLat(),
                      "selected", new AConverterWithNullSource<EnumWaveType, Boolean>() {
                         @Override
                         public Boolean getValueIfSourceNull() {
                            return false;
                         }

                         @Override
                         public Boolean convertForward(EnumWaveType sourceValue) {
                            switch (sourceValue) {
                               case LATERAL:
                               case BOTH:
                                  return true;
                               default:
                                  return false;
                            }
                         }

                         // Example: lateral checked with backwall checked gives BOTH, lateral
                         // alone gives LATERAL, backwall alone gives BACKWALL, and neither gives
                         // null, which disables the calibration button.
                         @Override
                         public EnumWaveType convertReverse(Boolean targetValue) {
                            EnumWaveType result;
                            if (targetValue) {
                               if (getComponent().getCheckboxEchoFond().isSelected()) {
                                  result = EnumWaveType.BOTH;
                               } else {
                                  result = EnumWaveType.LATERAL;
                               }
                            } else {
                               if (getComponent().getCheckboxEchoFond().isSelected()) {
                                  result = EnumWaveType.BACKWALL;
                               } else {
                                  result = null;
                               }
                            }
                            return result;
                         }
                      }
              ));

      // Backwall checkbox: the mirror of the lateral binding. It is checked for BACKWALL or BOTH,
      // and when toggled it reads the lateral checkbox to build the new wave type.
      addSynchro(getCalibTofdConvNode().getEnumWaveTypeNode()
              .createSynchro(
                      getComponent().getCheckboxEchoFond(),
                      "selected",
                      new AConverterWithNullSource<EnumWaveType, Boolean>() {

                         @Override
                         public Boolean getValueIfSourceNull() {
                            return false;
                         }

                         @Override
                         public Boolean convertForward(EnumWaveType sourceValue) {
                            switch (sourceValue) {
                               case BACKWALL:
                               case BOTH:
                                  return true;
                               default:
                                  return false;
                            }
                         }

                         @Override
                         public EnumWaveType convertReverse(Boolean targetValue) {
                            EnumWaveType result;
                            if (targetValue) {
                               if (getComponent().getCheckboxOndeLat().isSelected()) {
                                  result = EnumWaveType.BOTH;
                               } else {
                                  result = EnumWaveType.BACKWALL;
                               }
                            } else {
                               if (getComponent().getCheckboxOndeLat().isSelected()) {
                                  result = EnumWaveType.LATERAL;
                               } else {
                                  result = null;
                               }
                            }
                            return result;
                         }
                      }
              ));
      // The resume labels show each gate's detection mode and threshold type.
      addSynchro(getGateLatLabelResumeNode().createUniSynchro(getComponent().getLblResumeGateLat(), "localizedString"));
      addSynchro(getGateBackLabelResumeNode().createUniSynchro(getComponent().getLblResumeGateBack(), "localizedString"));
      // The unit selector is enabled only after calibration, when a millimetre scale exists.
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
            .createUniSynchro(getComponent().getTofdUnitChoiceSelector(),
                  "enabled"));
      // Once calibrated, the thickness field is disabled, so thickness can only change before a
      // calibration or after Reset.
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getFtfThickness(),
                      "enabled", new ForwardBooleanInvertionConverter()));

      addSynchro(getBtnCalibrationEnabledNode()
            .createUniSynchro(getComponent().getBtnCalibTofd(),
                  "enabled"));
      addSynchro(getTOFDUnitNode().createUniSynchro(
            getComponent().getTofdUnitChoiceSelector(),
            "selectedItem"));
      // Reset is enabled only while calibrated. The checkboxes, gate buttons and PCS field below
      // are enabled only while not calibrated.
      addSynchro(getCalibTofdConvNode().getCalibratedNode().createUniSynchro(getComponent().getBtnReset(), "enabled"));
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getCheckboxEchoFond(),
                      "enabled", new ForwardBooleanInvertionConverterWithNullSource()));
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getCheckboxOndeLat(),
                      "enabled", new ForwardBooleanInvertionConverterWithNullSource()));
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getBtnGateBack(),
                      "enabled", new ForwardBooleanInvertionConverterWithNullSource()));
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getBtnGateLat(),
                      "enabled", new ForwardBooleanInvertionConverterWithNullSource()));
      addSynchro(getCalibTofdConvNode().getCalibratedNode()
              .createUniSynchro(getComponent().getFtfPCS(),
                      "enabled", new ForwardBooleanInvertionConverterWithNullSource()));

      // Plain listener rather than a synchro. The selector's selectedItem flows back into the
      // model unit node through switchAscanScale.
      getComponent().getTofdUnitChoiceSelector()
            .addPropertyChangeListener(
                  "selectedItem",
                  getTofdUnitPCL());
      addSynchro(getEThicknessNode().createUniSynchro(
            getComponent().getLblThickness(),
            "value"));
      // The thickness field edits the local copy in millimetres or inches, never the model
      // thickness directly.
      addSynchro(NodeFactory.getInstance().createMmInchNode(getLocalThicknessNode())
            .createSynchro(
                  getComponent().getFtfThickness(),
                  "value"));

      // The field's validity color follows the piece and local thickness validators.
      addSynchro(getLocalThicknessMultiValidatorNode().createUniSynchro(getComponent().getFtfThickness(), "enumValidityState",
              ConverterFactory.getSingleton().getValidationColorConverter()));
      // The three unit labels follow the preferred distance unit.
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblHUnit(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblPCSUnit(), "value"));
      addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblThicknessUnit(), "value"));
   }

   /**
    * WELD when the piece has a weld, PIECE otherwise. Recomputed when the weld node changes.
    */
   public AComputeNode<UiCalibrationTofdConv.EThickness> getEThicknessNode() {
      if (eThicknessNode == null) {
         eThicknessNode = new AComputeNode<UiCalibrationTofdConv.EThickness>(UiCalibrationTofdConv.EThickness.class) {
            @Override
            public UiCalibrationTofdConv.EThickness computePropertyValue() {
               return getPieceParametriqueNode().getWeldNode().getValue() == null ? UiCalibrationTofdConv.EThickness.PIECE : UiCalibrationTofdConv.EThickness.WELD;
            }
         };
         eThicknessNode.addDependency(getPieceParametriqueNode().getWeldNode());
      }
      return eThicknessNode;
   }

   /**
    * Starts at 0, which keeps the calibration button disabled until entryRoutine copies in the
    * model thickness.
    */
   public INumberNode<Double> getLocalThicknessNode() {
      if (thicknessNode == null) {
         thicknessNode = NodeFactory.getInstance().createNumberNode(0d);
      }
      return thicknessNode;
   }

   /**
    * A thickness passes only if it is strictly positive, so 0 and −1 fail and 0.5 passes. A null
    * value passes.
    */
   public IValidatorNode<Double> getLocalThicknessValidatorNode() {
      if (thicknessValidatorNode == null) {
         thicknessValidatorNode = new AValidatorNode<Double>(getLocalThicknessNode(), this) {
            {
               addActivityUpdate(this);
            }

            @Override
            public boolean verify(Double normalizedTarget) {
               if (normalizedTarget != null) {
                  return normalizedTarget > 0;
               }
               return true;
            }
         };
      }
      return thicknessValidatorNode;
   }

   /**
    * Built once from the shared piece validator and the local thickness validator. The thickness
    * field uses it for its color.
    */
   public IMultiValidatorNode getLocalThicknessMultiValidatorNode() {
      if (thicknessMultiValidatorNode == null) {
         thicknessMultiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         thicknessMultiValidatorNode.addValidatorNode(getPieceValidatorNode());
         thicknessMultiValidatorNode.addValidatorNode(getLocalThicknessValidatorNode());
      }
      return thicknessMultiValidatorNode;
   }

   /**
    * Selects the model thickness node by whether a parallelepiped geometry exists: true reads and
    * writes the parallelepiped thickness, false the external cylinder thickness.
    */
   public SwitchedNumberNode<Boolean, Double> getThicknessMultiNode() {
      if (thicknessMultiNode == null) {
         thicknessMultiNode = new SwitchedNumberNode<>(
               Double.class,
               new ExistenceNode(getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode()));
         thicknessMultiNode.addRefNode(true, getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode().getEpaisseurNode());
         thicknessMultiNode.addRefNode(false, getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getEpaisseurNode());
      }
      return thicknessMultiNode;
   }

   /**
    * Ignores events whose new value is not a TOFD unit, such as a null selection.
    */
   private PropertyChangeListener getTofdUnitPCL() {
      if (tofdUnitPCL == null) {
         tofdUnitPCL = new PresenterPropertyChangeListener(this) {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
               if (evt.getNewValue() instanceof EnumTofdUnit) {
                  EnumTofdUnit unit = (EnumTofdUnit) evt.getNewValue();
                  switchAscanScale(unit);
               }
            }
         };
      }
      return tofdUnitPCL;
   }

   /**
    * Disabled while thickness or PCS is 0 or the piece is invalid. Otherwise it needs valid peaks
    * on each selected gate, a non-null calibrated flag that is false, and a selected wave type.
    */
   private AComputeNode<Boolean> getBtnCalibrationEnabledNode() {
      if (btnCalibrationEnabledNode == null) {
         btnCalibrationEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
            @Override
            public Boolean computePropertyValue() {
               if ((getLocalThicknessNode().getValue() == 0) || (getLocalPCSNode().getValue() == 0)) {
                  return false;
               }
               if (!getPieceValidatorNode().getValue()) {
                  return false;
               }
               // A gate not selected by the wave type counts as valid. For example, BACKWALL
               // ignores the lateral peak's validity.
               boolean latValid = true;
               if ((getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.LATERAL)
                     || (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH)) {
                  latValid = lateralPeakResult.getValidityNode().getValue();
               }
               boolean abackValid = true;
               if ((getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BACKWALL)
                     || (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() == EnumWaveType.BOTH)) {
                  abackValid = backwallPeakResult.getValidityNode().getValue();
               }
               return latValid
                     && abackValid
                     && (getCalibTofdConvNode().getCalibratedNode().getValue() != null)
                     && !getCalibTofdConvNode().getCalibratedNode().getValue()
                     && (getCalibTofdConvNode().getEnumWaveTypeNode().getValue() != null);
            }
         };
         // Recomputed when any input changes, including the two peak results' validity.
         btnCalibrationEnabledNode.addDependency(getLocalPCSNode());
         btnCalibrationEnabledNode.addDependency(getLocalThicknessNode());
         btnCalibrationEnabledNode.addDependency(getPieceValidatorNode());
         btnCalibrationEnabledNode.addDependency(getCalibTofdConvNode().getEnumWaveTypeNode());
         btnCalibrationEnabledNode.addDependency(getCalibTofdConvNode().getCalibratedNode());
         btnCalibrationEnabledNode.addDependency(lateralPeakResult.getValidityNode());
         btnCalibrationEnabledNode.addDependency(backwallPeakResult.getValidityNode());
         addActivityUpdate(btnCalibrationEnabledNode);
      }
      return btnCalibrationEnabledNode;
   }

   /**
    * Text "detection / threshold type" for the lateral gate, or an empty string if the gate, its
    * detection or its threshold is missing.
    */
   private AComputeNode<ILocalizedString> getGateLatLabelResumeNode() {
      if (gateLatLabelResumeNode == null) {
         gateLatLabelResumeNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
            {
               addActivityUpdate(this);
            }

            @Override
            public ILocalizedString computePropertyValue() {
               Porte gate = getCalibTofdConvNode().getGateLateralNode().getValue();
               if ((gate == null) || (gate.getDetection() == null) || (gate.getThreshold() == null)) {
                  return LocalizedStringEmpty.INSTANCE;
               }
               LocalizedString detectionLabel = new LocalizedString(resourceBundle, LangUtils.getBundleKey(gate.getDetection()));
               LocalizedString thresholdLabel = new LocalizedString(resourceBundle, LangUtils.getBundleKey(gate.getThreshold().getType()));
               return new LocalizedStringConcat(detectionLabel, new LocalizedStringConstant(" / "), thresholdLabel);
            }
         };
         // The threshold level is a dependency even though only the threshold type appears in the
         // text.
         gateLatLabelResumeNode.addDependency(getCalibTofdConvNode().getGateLateralNode());
         gateLatLabelResumeNode.addDependency(getCalibTofdConvNode().getGateLateralNode().getDetectionNode());
         gateLatLabelResumeNode.addDependency(getCalibTofdConvNode().getGateLateralNode().getThresholdNode().getLevelNode());
         gateLatLabelResumeNode.addDependency(getCalibTofdConvNode().getGateLateralNode().getThresholdNode().getTypeNode());
      }
      return gateLatLabelResumeNode;
   }

   /**
    * Same label as the lateral one, built from the backwall gate.
    */
   private AComputeNode<ILocalizedString> getGateBackLabelResumeNode() {
      if (gateBackLabelResumeNode == null) {
         gateBackLabelResumeNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
            {
               addActivityUpdate(this);
            }

            @Override
            public ILocalizedString computePropertyValue() {
               Porte gate = getCalibTofdConvNode().getGateBackwallNode().getValue();
               if ((gate == null) || (gate.getDetection() == null) || (gate.getThreshold() == null)) {
                  return LocalizedStringEmpty.INSTANCE;
               }
               LocalizedString detectionLabel = new LocalizedString(resourceBundle, LangUtils.getBundleKey(gate.getDetection()));
               LocalizedString thresholdLabel = new LocalizedString(resourceBundle, LangUtils.getBundleKey(gate.getThreshold().getType()));
               return new LocalizedStringConcat(detectionLabel, new LocalizedStringConstant(" / "), thresholdLabel);
            }
         };
         gateBackLabelResumeNode.addDependency(getCalibTofdConvNode().getGateBackwallNode());
         gateBackLabelResumeNode.addDependency(getCalibTofdConvNode().getGateBackwallNode().getDetectionNode());
         gateBackLabelResumeNode.addDependency(getCalibTofdConvNode().getGateBackwallNode().getThresholdNode().getLevelNode());
         gateBackLabelResumeNode.addDependency(getCalibTofdConvNode().getGateBackwallNode().getThresholdNode().getTypeNode());
      }
      return gateBackLabelResumeNode;
   }

   /**
    * Refraction angle from the wedge, piece and wedge angle, rounded with the angle field's
    * validator. A missing wedge angle counts as 0.
    */
   private AComputeNode<Double> getRefractionAngleNode() {
      if (refractionAngleNode == null) {
         refractionAngleNode = new AComputeNode<Double>(Double.class, this) {
            @Override
            public Double computePropertyValue() {
               Double angle = getAngleNode().getValue();
               double result =
                     ImpactTools
                           .computeRefractionAngle(
                                 getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue(),
                                 (Piece) getGlobalContext().getImpactNode()
                                       .getPrepVerifNode().getPieceNode()
                                       .getValue(), angle != null ? angle : 0d);
               return ((Double) getComponent().getFtfAngle().getValidator()
                     .formatValue(result)).doubleValue();
            }
         };
         refractionAngleNode.addDependency(getAngleNode());
         refractionAngleNode.addDependency(getCurrentTransducerNode()
               .getSabotNode().getGeometrieSabotNode().getSabotInclineNode());
         refractionAngleNode.addDependency(getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode());
         addActivityUpdate(refractionAngleNode);
      }
      return refractionAngleNode;
   }

   /**
    * Depth where the two beams meet, from the piece geometry, the refraction angle in radians and
    * PCS, with a null PCS treated as 0. The result is converted with the millimetre/inch
    * converter, then formatted by the field's validator.
    */
   private AComputeNode<Double> getRaysIntersectionNode() {
      if (raysIntersectionNode == null) {
         raysIntersectionNode = new AComputeNode<Double>(Double.class, this) {
            @Override
            public Double computePropertyValue() {
               Double pcs =
                     getCurrentRafaleTransducerPositionningNode().getPcsNode()
                           .getValue();
               if (pcs == null) {
                  pcs = 0d;
               }
               double angleInRad =
                     Math.toRadians(getRefractionAngleNode().getValue());
               double result =
                     ImpactTools.computeRayIntersection(getPieceParametriqueNode().getGeometrieNode().getValue(),
                           angleInRad, pcs);
               return ((Double) getComponent().getFtfH().getValidator()
                     .formatValue(
                           MmInchConverter.get().convertForward(result)))
                     .doubleValue();
            }
         };
         // Recomputed when PCS or the refraction angle changes. Geometry changes are covered only
         // indirectly, through the angle node's piece dependency.
         raysIntersectionNode
               .addDependency(getCurrentRafaleTransducerPositionningNode()
                     .getPcsNode());
         raysIntersectionNode.addDependency(getRefractionAngleNode());
         addActivityUpdate(raysIntersectionNode);
      }
      return raysIntersectionNode;
   }

   /**
    * Fits a gate's range into the current start/depth window.
    */
   private void updateBound(PorteNode porteNode) {
      ForEachProcedures.updateGateRange(getCalibTofdConvNode().getDepartNode().getValue(), getCalibTofdConvNode().getProfondeurNode().getValue(), porteNode.getRangeNode());
   }

   /**
    * Labels the salvo selector's first entry with the name of the current salvo, found by equality
    * in the salvo list.
    */
   private void updateRafaleList() {
      List<Transducer> transducers = getContext().getImpactNode().getValue()
            .getPrepVerif().getTransducers().getTransducer();
      List<Rafale> rafales =
            getContext().getImpactNode().getValue().getCalibration()
                  .getRafales().getRafale();
      for (Rafale rafale : rafales) {
         if (rafale.equals(getContext().getCurrentRafaleNode().getValue())) {
            Transducer transducerRcvr = rafale.getTransducerReception();
            ILocalizedString rafaleNumber = ImpactModelUtilities.getSalvoName(rafale, transducerRcvr, rafales, transducers);
            getComponent().getInfoRafaleSelector().setLabel(rafaleNumber, 0);
         }
      }
   }

   private DoublePropertyNode getAngleNode() {
      return getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode();
   }

   private boolean hasTCG() {
      return getContext().getCurrentRafaleNode().getHasTCGNode().getValue();
   }

   /**
    * Commit path: gain, delay and depth are updated first. If the salvo has TCG and the gain was
    * modified, its TCG amplitude calibration is cancelled before the step is marked validated and
    * the 3D path is recomputed.
    */
   private void valider() {
      updateGainDelayDepth();
      if (hasTCG() && getModifGainNode().getValue()) {
         CancelProcedures.cancelCalibrationAmplitudeTCGCurrentRafale();
      }
      getCalibTofdConvNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
      computePENativeTrajet();
   }

   /**
    * Positioning entry of the current salvo's emitting transducer, looked up again on each call.
    */
   private static TransducerPositionningNode getCurrentRafaleTransducerPositionningNode() {
      return getMapTransducerPositionningNode().getElementNode(
              getCurrentRafaleNode().getTransducerEmissionNode());
   }

   private static MapTransducerPositionningNode getMapTransducerPositionningNode() {
      return DefaultContext.getGlobalContext().getImpactNode()
            .getCalibrationNode().getRafalesNode()
            .getMapTransducerPositionningNode();
   }

   /**
    * Before the model is committed, both gates are fitted into the start/depth window.
    */
   @Override
   public void validateModel() {
      updateBound(getCalibTofdConvNode().getGateBackwallNode());
      updateBound(getCalibTofdConvNode().getGateLateralNode());
   }

   /**
    * The lateral gate gets the second gate color and the backwall gate the first.
    */
   @Override
   public void preInitModel() {
      getCalibTofdConvNode().getGateLateralNode().getColorNode()
            .setValue(UiColorFactory.General.Gate.GATE_2.getRGB());
      getCalibTofdConvNode().getGateBackwallNode().getColorNode()
            .setValue(UiColorFactory.General.Gate.GATE_1.getRGB());
   }

   /**
    * Built once into a static field. The thickness validator inside it belongs to the instance
    * that first calls this method.
    */
   private IMultiValidatorNode getLocalValidatorNode() {
      if (localValidatorNode == null) {
         localValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         localValidatorNode.addValidatorNode(getLocalSettingsValidatorNode());
         localValidatorNode.addValidatorNode(getValidatorNode());
         localValidatorNode.addValidatorNode(getLocalThicknessValidatorNode());
      }
      return localValidatorNode;
   }

   public static IMultiValidatorNode getValidatorNode() {
      return getValidatorNode(getCurrentRafaleNode());
   }

   /**
    * Built once into a static field from the shared piece validator and a fresh PCS validity node
    * that uses the always-true activity. Later calls return the same node whatever salvo node they
    * are given.
    */
   public static IMultiValidatorNode getValidatorNode(RafaleNode rafaleNode) {
      if (validatorNode == null) {
         validatorNode =
               NodeFactory.getInstance().createMultiValidatorNode();
         validatorNode.addValidatorNode(getPieceValidatorNode());
         validatorNode.addValidatorNode(buildPCSValidatorNode());
      }
      return validatorNode;
   }

   private static IMultiValidatorNode getPieceValidatorNode() {
      if (pieceValidatorNode == null) {
         PieceNode<Piece> pieceNode =
               DefaultContext.getGlobalContext().getImpactNode()
                     .getPrepVerifNode().getPieceNode();
         pieceValidatorNode =
               UiPiecePr.buildValidatorNode(pieceNode, TrueActivity.get());
      }
      return pieceValidatorNode;
   }

   /**
    * Built once. It combines start and depth validators, the depth range allowed by the receiver's
    * sampling frequency, PCS validity and the basic bounds of both gates.
    */
   public static IMultiValidatorNode getLocalGateSettingsValidatorNode() {
      if (localGateSettingsValidatorNode == null) {
         localGateSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         localGateSettingsValidatorNode.addValidatorNode(getCalibTofdConvNode().getDepartNode().getValidatorNode());
         localGateSettingsValidatorNode.addValidatorNode(getCalibTofdConvNode().getProfondeurNode().getValidatorNode());
         localGateSettingsValidatorNode.addValidatorNode(buildDigitRangeValidityNode(getCalibTofdConvNode(),
               getCurrentRafaleNode()
                     .getTransducerReceptionNode()
                     .getReglageHardTransducerNode().getSamplingFrequencyNode()));
         localGateSettingsValidatorNode.addValidatorNode(buildPCSValidatorNode());
         localGateSettingsValidatorNode.addValidatorNode(APortesPr.buildBasicGateBoundsValidator(getCalibTofdConvNode().getGateBackwallNode()));
         localGateSettingsValidatorNode.addValidatorNode(APortesPr.buildBasicGateBoundsValidator(getCalibTofdConvNode().getGateLateralNode()));

      }
      return localGateSettingsValidatorNode;
   }

   public static IMultiValidatorNode getLocalSettingsValidatorNode() {
      if (localSettingsValidatorNode == null) {
         localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         localSettingsValidatorNode.addValidatorNode(getLocalGateSettingsValidatorNode());
         localSettingsValidatorNode.addValidatorNode(getCalibTofdConvNode().getGainNode().getValidatorNode());
      }
      return localSettingsValidatorNode;
   }

   /**
    * Depth validity against limits derived from the sampling frequency. The validator is rebuilt
    * whenever either limit changes.
    */
   private static IValidityNode buildDigitRangeValidityNode(
         CalibrationTofdConvNode model, IRONode<Double> samplingFrequency) {
      final MinDigitDepthNode minDepth = new MinDigitDepthNode(samplingFrequency);
      final MaxDigitDepthNode maxDepth = new MaxDigitDepthNode(samplingFrequency);
      AComputeNode<INumberValidator<Double>> rangeValidatorNode = new AComputeNode<INumberValidator<Double>>(null) {
         {
            addDependency(minDepth);
            addDependency(maxDepth);
         }

         @Override
         public INumberValidator<Double> computePropertyValue() {
            // The validator takes the maximum first, then the minimum, then 0.
            return new BasicDoubleValidator(
                  maxDepth.getValue(),
                  minDepth.getValue(),
                  0d);
         }
      };
      return new ValidityNode<>(model.getProfondeurNode(), rangeValidatorNode);
   }

   /**
    * A separate PCS validator using the always-true activity, for the static validators. Each call
    * builds a new one.
    */
   private static IValidityNode buildPCSValidatorNode() {
      return buildPcsValidatorNode(TrueActivity.get()).getValiditorNode();
   }

   /**
    * Gates are usable only when their settings validate and the application's data provider
    * already has a gate data accessor.
    */
   @Override
   public boolean checkGateConfiguration() {
      return getLocalGateSettingsValidatorNode().getValue() && GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor() != null;
   }

   @Override
   public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
      return new SettingsGeneratorDataProducerGeneric();
   }

   @Override
   public GainNode getGainNode() {
      return getCalibTofdConvNode().getGainNode();
   }

   @Override
   public INode<Double> getStartNode() {
      return getCalibTofdConvNode().getDepartNode();
   }

   @Override
   public INode<Double> getRangeNode() {
      return getCalibTofdConvNode().getProfondeurNode();
   }

   public UiNavigationParametersPr<?> getNavigationPresenter() {
      return (UiNavigationParametersPr<?>) ((UiNavigationParameters) getComponent().getPanelNavigation()).getPresenter();
   }

   /**
    * Gate context for the gate manager. It covers only the current salvo and the two peak gates,
    * maps gate ids to the model gates, and feeds each gate's peak list from the matching peak
    * view.
    */
   private IGateGrObjNodeContext<Porte> getGateNodeContext() {
      if (gateNodeContext == null) {
         final ANode<Integer> selectedGateNode = NodeFactory.getInstance().createExternalNode(Integer.class);
         final IRONode<IHALFirmwareProperties> fwPropertiesNode = getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
         // Reference amplitude read from the current firmware properties and recomputed when they
         // change.
         final AComputeNode<Double> ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode) {
            @Override
            public Double computePropertyValue() {
               return (fwPropertiesNode.getValue()).asFwStandardProperties().getConvAmplitudeRefValue();
            }
         };
         this.gateNodeContext = new AGateNodeContext<Porte>() {
            @Override
            public INode<Integer> getSelectedSalvoIdNode() {
               return getCurrentRafaleIndexProperty();
            }

            @Override
            public INode<Integer> getSelectedGateIdNode() {
               return selectedGateNode;
            }

            // Always a single salvo: the one current when the method is called.
            @Override
            public Set<Integer> getAllSalvoIds() {
               int currentSalvo = getCurrentRafaleIndexProperty().getValue();
               return Collections.singleton(currentSalvo);
            }

            // The lateral and backwall peak gate ids, whatever the plan index.
            @Override
            public Set<Integer> getAllGateIds(int planIndex) {
               return IntStream.of(EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft(), EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft())
                     .boxed()
                     .collect(Collectors.toCollection(HashSet::new));
            }

            @Override
            public PieceParametriqueNode getPieceNode() {
               return getPieceParametriqueNode();
            }

            @Override
            public RafaleNode getRafaleNode(int salvoId) {
               return getCurrentRafaleNode();
            }

            // Other gate ids, including the signal gate, are rejected.
            @Override
            public PorteNode getGateNode(int planId, int gateId) {
               if (gateId == EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft()) {
                  return getCalibTofdConvNode().getGateLateralNode();
               } else if (gateId == EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft()) {
                  return getCalibTofdConvNode().getGateBackwallNode();
               } else {
                  throw new UnsupportedOperationException();
               }
            }

            @Override
            public INavigationParameterNodes getNavigationParameterNodes(int salvoIndex) {
               return getCalibTofdConvNode();
            }

            @Override
            public IRONode<Double> getAmpRefNode(int planId) {
               return ampRefNode;
            }

            // Scan position is fixed at 0 for every salvo and gate.
            @Override
            public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
               return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0d), false);
            }

            // A one-element list copied from the gate's peak view. It requires the peak views to
            // exist. An unknown gate gets a list backed by an empty peak node.
            @Override
            public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
               final ANode<Integer> numMaxPeaksNode = NodeFactory.getInstance().createExternalNode(1);
               IListRONode<IPeak> node;
               if (gateId == EnumGateCalibTofdConf.PIC_LATERAL.getIdSoft()) {
                  node = new NCopyListRONode<>(viewMaxCrossLateralWave.getPeakResult().getPeakNode(), numMaxPeaksNode);
               } else if (gateId == EnumGateCalibTofdConf.PIC_BACKWALL.getIdSoft()) {
                  node = new NCopyListRONode<>(viewMaxCrossBackwallWave.getPeakResult().getPeakNode(), numMaxPeaksNode);
               } else {
                  node = new NCopyListRONode<>(NodeFactory.getInstance().createExternalNode(IPeak.class), numMaxPeaksNode);
               }
               return node;
            }

            @Override
            public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
               return UiCalibrationTofdConvPr.this.getAmpUnitFormatter();
            }

            @Override
            public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
               return UiCalibrationTofdConvPr.this.getTofUnitFormatter();
            }
         };
      }
      return gateNodeContext;
   }

   /**
    * Gate provider for the current plan at index 0, with turn 0, beam 0 and always enabled. The
    * A-scan's backwall graphics use it.
    */
   public IAScanGateGrObjNodeProvider getGateBackwallNodeProvider() {
      int selectedPlan = (Integer) getCurrentRafaleIndexProperty().getValue();
      ANode<Integer> selectedTurnNode =
            NodeFactory.getInstance().createExternalNode(0);
      ANode<Integer> selectedBeamNode =
            NodeFactory.getInstance().createExternalNode(0);
      IRONode<Boolean> enabledNode =
            NodeFactory.getInstance().getTrueConstNode();
      return getGateNodeManager().createGateNodeProvider(selectedPlan, 0, selectedTurnNode,
              selectedBeamNode, enabledNode);
   }

   /**
    * Same as the backwall provider but at index 1. The A-scan's lateral graphics use it.
    */
   public IAScanGateGrObjNodeProvider getGateLateralNodeProvider() {
      int selectedPlan = (Integer) getCurrentRafaleIndexProperty().getValue();
      ANode<Integer> selectedTurnNode =
            NodeFactory.getInstance().createExternalNode(0);
      ANode<Integer> selectedBeamNode =
            NodeFactory.getInstance().createExternalNode(0);
      IRONode<Boolean> enabledNode =
              NodeFactory.getInstance().getTrueConstNode();
      return getGateNodeManager().createGateNodeProvider(selectedPlan, 1, selectedTurnNode,
              selectedBeamNode, enabledNode);
   }

   /**
    * Maps the three view ids to their views and throws for any other id.
    */
   @Override
   public IView getViewFromId(String id) {
      if (id.equals("AScanTofd")) {
         return viewAscanTofd;
      } else if (id.equals("BScanTofd")) {
         return viewBscanTofd;
      } else if (id.equals("View3D")) {
         return view3d;
      }
      throw new UnsupportedOperationException();
   }

   /**
    * Compares by identity with the three views and throws for an unknown view.
    */
   @Override
   public String getIdFromView(IView view) {
      if (view == viewAscanTofd) {
         return "AScanTofd";
      } else if (view == viewBscanTofd) {
         return "BScanTofd";
      } else if (view == view3d) {
         return "View3D";
      }
      throw new UnsupportedOperationException();
   }

   @Override
   public ImpactNavigationPanel.StepNavigation getStepNavigation() {
      return ImpactNavigationPanel.StepNavigation.CALIB_TOFD_CONV;
   }
}
