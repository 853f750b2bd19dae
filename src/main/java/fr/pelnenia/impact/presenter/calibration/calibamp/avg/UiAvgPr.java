/*
 * Drives an amplitude calibration step in AVG mode around two scan views, an A-scan and a B-scan,
 * both fed from the current salvo's acquisition. preInitModel seeds or restores the AVG model and
 * its gate. createScans builds paired view contexts, views, gate and peak graphics, field
 * listeners and scan services. A hidden peak view fills a live PeakResult that drives the
 * button-enable nodes. On the ComputeREF event the live peak is copied to a reference PeakResult,
 * and a reference is computed on the computing thread and stored as a CalibrationAVGRef. The
 * trigger on that node then runs applyAvgRef, which locks the shot cursor and switches the AVG
 * scan service. Most nodes are built lazily and cached in fields; leaveRoutine and deleteScans
 * drop them so the next entry rebuilds them from the model.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.apiCivaUT.AVGParamsRef;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.app.viewEssentials.common.others.PeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.EmptyListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationAVGRefNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeMultiNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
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
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.calibration.calibamp.avg.UiAvg;
import fr.pelnenia.impact.gui.calibration.calibamp.avg.UiOperatorPanelAvg.EMsgWarningAvg;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.CursorInfo;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChild;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanSaturationViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibAmpHomePr;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ConverterChoice;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.scanServices.AvgScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationAVGRef;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.ConfigurationAVG;
import fr.pelnenia.impact.uimodel.ConfigurationAVGPlaneRadius;
import fr.pelnenia.impact.uimodel.ConfigurationAVGSDH;
import fr.pelnenia.impact.uimodel.EnumAVGMode;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Binds the AVG operator panel and the calibration home buttons to model nodes, and answers the
 * AScanPresenter hooks for scan creation, settings triggers and view identifiers.
 */
public class UiAvgPr extends AScanPresenter<UiAvg, IFullSettingsData> {

  // Fields relative to common algorithms
  private IMultiValidatorNode gateValidatorNode;
  /**
   * Live peak measured by the hidden synchro peak view in the AVG gate; it feeds the peak graphic,
   * the enable nodes and the 80 percent gain action.
   */
  private PeakResult peakResult;
  /**
   * Reference peak: a snapshot of amplitude and time of flight that is stored in the calibration
   * reference and shown in the depth field once a reference exists; it is set to null on leave so
   * it is rebuilt from the model.
   */
  private PeakResult peakResultRef;


  // Fields relative to scans
  private IView viewBscan;
  private IView viewAscan;
  /**
   * Hidden view whose only role here is to update peakResult; it is registered as an additional
   * view so the panels drive it like the visible scans.
   */
  private IViewPeakResult viewSynchroPeak;
  /**
   * The B-scan and A-scan contexts are built together by createViewContext and share one gain
   * context, so a gain change reaches both views.
   */
  private IIbstViewContextImpact viewContextBScan;
  private IIbstViewContextImpact viewContextAScan;


  // Service components fields
  public List<IView> additionalViews = new ArrayList<>();
  /**
   * Compute-REF enable node, also used to pick which peak the depth field shows; see
   * getSwitchPeakResultRefEnableNode.
   */
  private AComputeNode<Boolean> computeREFBtnEnableNode;
  private AComputeNode<Boolean> percentBtnEnableNode;
  private AComputeNode<Boolean> avgScanServiceEnableNode;
  /**
   * Reapplies the stored reference whenever the reference node changes.
   */
  private AMultiInvalidationTrigger calibratedAvgTrigger;
  private AMultiInvalidationTrigger cursorInfoTrigger;
  /**
   * Replaced each time setServiceAScan runs; stopAVG and applyAvgRef act on the latest instance
   * and it stays null until scans are placed in the panels.
   */
  private AvgScanService avgService;
  private AComputeNode<EMsgWarningAvg> warningNode;
  private IAvgParameterBuilder avgParameterBuilder;
  private AComputeNode<Boolean> avgWarningVisibleNode;
  /**
   * Copy of the calibration gain taken in preInitModel when a reference exists; resetGainAvg
   * writes it back on cancel and on validate.
   */
  private Gain backupGain = null;
  private ZoomNodeManager zoomNodeManager;
  private IZoomNodeContext zoomNodeContext;
  private INode<Boolean> paletteShowedNode;
  private IGateGrObjNodeContext<Porte> gateNodeContext;
  private IRONode<Double> ampRefNode;


  // Public API
  /**
   * @param context the global context
   * @param uiAvg the view that this presenter is interacting on
   */
  public UiAvgPr(IGlobalContext context, UiAvg uiAvg) {
    super(context, uiAvg);
  }

  @Override
  public ModelMode getCurrentMode() {
    // Fixes the model mode reported to the navigation parameters presenter in entryRoutine.
    return ModelMode.Calibration_AmplitudeMultiAVG;
  }

  @Override
  public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
    // A-scan pane first, then the sectorial pane, matching the two panels filled in
    // putScansIntoScanLayeredPanes.
    return new IScanLayeredPane[] {getComponent().getPanelAscan(), getComponent().getPanelSscan()};
  }

  /**
   * Builds both view contexts from the scan type of the current salvo: sectorial scans use
   * multi-plan sources, electronic scans use electronic-scan sources. In each case the B-scan
   * context and the A-scan context wrap one shared gain context, and the B-scan source is created
   * with an extra true flag that the A-scan source lacks.
   */
  public void createViewContext() {

    // Both contexts are reassigned inside the switch, so a single missing context leads to both
    // being rebuilt and keeps them paired on the same gain context.
    if (viewContextBScan == null || viewContextAScan == null) {
      ResetNode resetScansNode = getResetScansNode();
      IModelImpact modelImpact = getModelImpact();

      EnumScanType scanType = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());
      switch (scanType) {
        case S_SCAN:
          // Gain child context stacked on preference and base contexts, with an external node that
          // starts at 0.0.
          IbstViewContextImpactChildGain viewContextGain = new IbstViewContextImpactChildGain(
                new IbstViewContextImpactChildPreferences(new IbstViewContextImpact( //
                    new SrcNodeMultiPlanFactory(this, resetScansNode, true))),
                NodeFactory.getInstance().createExternalNode(0.0));
          
          // The literal 32 passed to the gate source factories is the same gate id used in
          // createScans, in the cursor lookups and in the DepthNodeListener unit lookup.
          viewContextBScan = new IbstViewContextImpactChild(
                new SrcNodePorteMultiPlanFactory(modelImpact, resetScansNode, getFrameReaderManager(), 0, 0,
                    32, true), viewContextGain);

          
          // The plane index comes from the sectorial scan's desorientation; it is written to
          // cursor index 2 of the B-scan context, which addGrObj later reads back as the cursor
          // index for its graphics.
          Desorientation angle = getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue();
          int plan = ServicesCivaModel.selectPlan(angle, 0.0);
          viewContextBScan.getCurseurs()[2].setValue(plan);
          
          viewContextAScan = new IbstViewContextImpactChild( //
              new SrcNodePorteMultiPlanFactory(modelImpact, resetScansNode, getFrameReaderManager(), 0, 0,
                  32),viewContextGain);
          
          break;
        // Electronic scans take no plane selection, so cursor index 2 keeps whatever value the new
        // context gives it.
        case E_SCAN:
          IbstViewContextImpactChildGain viewContextGain2 = new IbstViewContextImpactChildGain(
              new IbstViewContextImpactChildPreferences( //
                  new IbstViewContextImpact(new SrcNodeBalElecFactory(this, resetScansNode, true))),
              //
              NodeFactory.getInstance().createExternalNode(0.0));
          viewContextBScan = new IbstViewContextImpactChild( //
              new SrcNodePorteBalElecFactory(modelImpact, resetScansNode, getFrameReaderManager(), 0, 0,
                  32, true),
              viewContextGain2);
          viewContextAScan = new IbstViewContextImpactChild( //
              new SrcNodePorteBalElecFactory(modelImpact, resetScansNode, getFrameReaderManager(), 0, 0,
                  32), viewContextGain2);
          break;

        default:
          break;
      }
      
      //forcing XZ for AVG measure
      viewContextBScan.getPlanNode(3).setValue(EPlan.XZ);
    }
  }

  /**
   * Installs the A-scan services, with the AVG service added last. The AVG service is created
   * afresh on every call, so a second call replaces the reference kept in avgService.
   */
  private void setServiceAScan(final IScanLayeredPane pap, final ScanTransformNode scanTransformNode) {
    pap.addServices(ScanServicesFactory.createSignalFormService(pap, getEnumSignalFormNode()));
    pap.addServices(ScanServicesFactory.createDefaultServices(pap));
    pap.addServices(ScanServicesFactory.createAmpUnitService(pap));
    pap.addServices(ScanServicesFactory.createTransformationServices(pap, scanTransformNode, this));
    pap.addServices(ScanServicesFactory.create2DPaletteService(pap));
    avgService = this.createAvgService();
    pap.addServices(avgService);

  }


  @Override
  public ZoomNodeManager getZoomNodeManager() {

    // Created on first use over the cursor node manager, so installing and uninstalling it later
    // acts on the same instance.
    if (zoomNodeManager == null) {
      zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
    }

    return zoomNodeManager;
  }

  private IZoomNodeContext getZoomNodeContext() {
    if (zoomNodeContext == null) {
      // Cached until leaveRoutine sets it to null, so each entry into the step gets a new zoom
      // context.
      zoomNodeContext = new AvgZoomNodeContext(this, getContext());
    }
    return zoomNodeContext;
  }

  public INode<Boolean> getPaletteShowedNode() {
    // Starts false and is shared with the color map scale provider built in createScans.
    if (paletteShowedNode == null) {
      paletteShowedNode = NodeFactory.getInstance().createExternalNode(false);
    }
    return paletteShowedNode;
  }

  public INode<Boolean> getIsometryNodeNode() {
    // The isometry flag lives in the salvo acquisition parameters and is shared by the B-scan view
    // and its isometry service.
    return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
  }

  @Override
  public EnumSignalFormNode getEnumSignalFormNode() {
    return this.getCurrentRafaleNode().getEnumSignalFormNode();
  }

  @Override
  public INode<Boolean> getLinearizeNode() {
    // Returns a new node set to false on every call, so each caller gets its own node with
    // linearization off and no caller can change another's value.
    return NodeFactory.getInstance().createExternalNode(false);
  }

  /**
   * Order matters here: old scans and listeners are removed first, then the contexts are built and
   * the cursor, gate and zoom managers installed. Only then are the views created, because their
   * constructors take those managers. Graphics and listeners need the views, the panes need the
   * transforms, and the views are registered last, with the A-scan made the selected view.
   */
  @Override
  public void createScans() {
    deleteScans();
    createViewContext();
    getCursorNodeManager().install(this.getViewContextBScan(), getNumPlan());
    getGateNodeManager().install(this.getGateNodeContext());
    getZoomNodeManager().install(this.getZoomNodeContext());
    // The salvo index from the context property is used both as the rafale id of the views and in
    // the cursor and gate lookups.
    int rafaleId = getContext().getCurrentRafaleIndexProperty().getValue();
    int gateId = 32;
    // Local nodes for the views: the pick cursor is drawn, the mouse wheel acts on amplitude and
    // neutral mode is off.
    INode<Boolean> drawPickCursorNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
    ANode<EnumDimension> wheelMode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
    ANode<Boolean> neutralModeNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);

    // ColorMap
    ColorMapNode colorMapNode = getColorMapNode(rafaleId);
    // The color map scale provider shares the palette flag and the zoom and cursor managers with
    // the B-scan view.
    ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode,
        wheelMode, getPaletteShowedNode(), neutralModeNode, this.getZoomNodeManager(), rafaleId, gateId,
        this.getCursorNodeManager());

    // Spécimens
    TransducerNode tr = this.getCurrentRafaleNode().getTransducerEmissionNode();
    // The specimen overlay takes the emission transducer's positioning, the motion settings, the
    // part geometry, the salvo orientation and the reflection and skip display options, and uses
    // the color map's overlay color.
    TransducerPositionningNode transducerPositionningNode = tr.getTransducerPositionningNode();
    ImpactNode impact = getGlobalContext().getImpactNode();
    MotionNode motionNode = impact.getReglageNode().getMotionNode();

    LayoutAcquisitionNode layoutAcquisitionNode = impact.getApplicationNode().getFamilleAppNode()
        .getLayoutAcquisitionNode();
    PieceParametriqueNode pieceNode = impact.getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    // SpecimenSectionAssGrObjNodeProvider draws the part section behind the B-scan image.
    SpecimenSectionAssGrObjNodeProvider specimenSectionAssGrObjNodeProvider = new SpecimenSectionAssGrObjNodeProvider(
        pieceNode, transducerPositionningNode, motionNode,
        impact.getCalibrationNode().getRafalesNode().getOrientationNode(), tr,
        layoutAcquisitionNode.getEnumReflexionDisplayNode(), layoutAcquisitionNode.getNbSkipsNode(),
        colorMapNode.getOverlayColorNode());

    // BScan
    PatchWorkAccessorFactory sscanAccessorFactory = new PatchWorkAccessorFactory(this.getModelImpact(),
        this.getViewContextBScan(), this.getFrameReaderManager(), this.getLinearizeNode(), this.getEnumSignalFormNode(),
        NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL), 0, 32, colorMapNode);

    // The assistant view type depends on the current salvo value, and the same value picks the
    // B-scan transform in ScanServicesFactory below.
    ViewType assistatSSvt = ImpactView2DTools.getAssistantSscanViewType(getCurrentRafaleNode().getValue());
    // The B-scan is a patchwork view built on the B-scan context, with the persistence state
    // starting at INITIAL; its zoom capture service is added right after.
    viewBscan = new PatchWorkScanViewEssential(this.getViewContextBScan(), sscanAccessorFactory,
        colorMapScaleGrObjNodeProvider, specimenSectionAssGrObjNodeProvider, getCursorNodeManager(),
        getZoomNodeManager(), drawPickCursorNode, getIsometryNodeNode(), rafaleId, gateId, assistatSSvt, false)
        .createView();
    this.addCaptureZoomInService(viewBscan);

    // AScan
    XToolsValueNode cursorNode = new XToolsValueNode<>(new CurseurTimeSlotNode(this.getViewContextBScan()), Integer.TYPE);
    // The A-scan accessor reads its position through the cursor node built just above from the
    // B-scan context's time-slot cursor, and passes the HAL platform tools to the accessor.
    AScanAccessorFactory ascanAccessorFactory = new AScanAccessorFactory(this.getModelImpact(),
        this.getViewContextAScan(), getApplication().getHAL().getPlatformTools(), this.getFrameReaderManager(), cursorNode,
        this.getLinearizeNode(), this.getEnumSignalFormNode(), 0, gateId);
    // The saturation-aware A-scan view uses the A-scan context and shares the cursor and zoom
    // managers with the B-scan.
    viewAscan = new AScanSaturationViewEssential(this.getViewContextAScan(), ascanAccessorFactory,
        this.getCursorNodeManager(), this.getZoomNodeManager(), drawPickCursorNode, rafaleId, gateId, ViewType.AScan,
        false).createView();
    this.addCaptureZoomInService(viewAscan);

    // The A-scan gets a rotation transform; the B-scan transform is built from the transducer
    // orientation angle of the current salvo.
    ScanTransformNode transformNodeAscan = ScanServicesFactory.createRotationScanTransformNode();
    Double angleAssitant = DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue();
    ScanTransformNode transformNodeBscan = ScanServicesFactory.createAssistantSScanTransformNode(angleAssitant);

    // Needs both views to exist, since gate, peak and assistant cursor graphics are attached to
    // them.
    this.addGrObj(transformNodeAscan, transformNodeBscan);

    // Attaches the angle and depth field listeners to the new contexts; deleteScans detached the
    // previous ones.
    this.addListeners();

    // Also creates the AVG service through setServiceAScan, so avgService is only set once this
    // call has run.
    this.putScansIntoScanLayeredPanes(transformNodeAscan, transformNodeBscan);

    setViewsIntern();

    // The A-scan becomes the selected view in the global context.
    DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);

  }


  /**
   * Each pane receives its view, the id from getIdFromView, a selection node bound to that view
   * and the current salvo node, and then its services.
   */
  private void putScansIntoScanLayeredPanes(ScanTransformNode ascanScanTransformNode,
      ScanTransformNode bscanScanTransformNode) {
    getComponent().getPanelAscan().setScanView(viewAscan, getIdFromView(viewAscan),
        new ScanAssistantSelectedNode(viewAscan));
    getComponent().getPanelAscan().setRafaleNode(this.getCurrentRafaleNode());
    setServiceAScan(getComponent().getPanelAscan(), ascanScanTransformNode);
    getComponent().getPanelSscan().setScanView(viewBscan, getIdFromView(viewBscan),
        new ScanAssistantSelectedNode(viewBscan));
    getComponent().getPanelSscan().setRafaleNode(this.getCurrentRafaleNode());
    setServiceBScan(getComponent().getPanelSscan(), bscanScanTransformNode);
  }



  /**
   * The B-scan services add reflection display and isometry on top of the shared ones; the
   * isometry service is given a constant true node as its second node. The AVG service is
   * installed only on the A-scan pane.
   */
  private void setServiceBScan(final IScanLayeredPane pap, final ScanTransformNode scanTransformNode) {
    pap.addServices(ScanServicesFactory.createReflectionDisplayService(pap, getBalayageNode(), false));
    pap.addServices(
        ScanServicesFactory.createIsometryScanService(pap, getIsometryNodeNode(), NodeFactory.getInstance()
            .getTrueConstNode()));
    pap.addServices(ScanServicesFactory.create2DPaletteService(pap));
    pap.addServices(ScanServicesFactory.createDefaultServices(pap));
    pap.addServices(ScanServicesFactory.createTransformationServices(pap, scanTransformNode, this));
    pap.addServices(ScanServicesFactory.createAmpUnitService(pap));
  }


  /**
   * Only drops the view references without clearing their graphics;
   * onSettingsTriggerInvalidation_mustCreateScans then returns true.
   */
  @Override
  public void createEmptyScans() {
    viewBscan = null;
    viewAscan = null;
  }

  @Override
  public boolean onSettingsTriggerInvalidation_mustCreateScans() {
    // True when either view is missing, so the scans are created again on the next settings
    // invalidation.
    return (viewAscan == null || viewBscan == null);
  }

  /**
   * Registers the views again, restarts acquisition and, only while the presenter is shown,
   * reapplies the reference; that step moves the shot cursor and toggles the AVG service.
   */
  @Override
  public void onSettingsTriggerInvalidation_startAcquisition() {
    this.setViewsIntern();
    this.startAcquisition();
    if (this.isPresenterShowing()) {
      this.applyAvgRef();
    }
  }

  @Override
  public boolean onSettingsTriggerInvalidation_cancel() {
    // Refits the AVG gate range to the current start and depth, then returns false.
    this.updateBound();
    return false;
  }


  @Override
  public Gain getGain() {
    // The gain comes from the calibration amplitude node of the salvo from the global context, the
    // same node that saveAvgRefNode reads for the reference gain.
    return getCalibrationAmplitudeNode().getGainNode().getValue();
  }


  @Override
  public boolean checkConfiguration() {
    // All four checks must pass: the calibration model must be an AVG instance, and the PRF
    // license, PRF value and AVG gate validators must all be true.
    return getCalibrationAmplitudeNode().getValue() instanceof AVG //
        && getNavigationPresenter().getPrfLicenseValidatorNode().getValue() //
        && getNavigationPresenter().getPrfValidatorNode().getValue() //
        && getGateValidatorNode().getValue();
  }


  @Override
  public void validateModel() {
    // Nothing to do
  }


  // Internal API


  private PortesNode getPortesNode() {
    return getContext().getCurrentRafaleNode().getPortesNode();
  }


  @Override
  public void entryRoutine() {
    // After the base entry, the navigation parameters presenter is switched to this step's mode
    // and the navigation panel shows the calibration amplitude home step.
    super.entryRoutine();
    getUiCalibAmpHomePr().getUiNavigationParametersPr().setMode(this.getCurrentMode());
    getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
  }

  private UiCalibAmpHomePr getUiCalibAmpHomePr() {
    return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome(), UiCalibAmpHomePr.class);
  }



  @Override
  public void preInitModel() {
    // When AVG data exists or the step is valid, non-zero start and depth values are restored from
    // the stored reference. Otherwise a new AVG model is built with a default measure gate. For
    // example, with start 10 and depth 40 the defaults are 20 and 40. A first gate with a
    // soundpath range of 25 to 35 gives 25 and min(35, 40) = 35. A range of 45 to 50 gives 45 and
    // 40, and since 40 < 45 the code falls back to 20 and 40.
    EnumEtatEtapeNode etat = getAVGNode().getEtatNode();

    // The start, depth and gain are read before any branch writes to the calibration node, so the
    // else branch builds the new model from the values on entry.
    double depart = getCalibrationAmplitudeNode().getDepartNode().getValue();
    double profondeur = getCalibrationAmplitudeNode().getProfondeurNode().getValue();
    Gain gain = getCalibrationAmplitudeNode().getGainNode().getValue();


    // The first branch runs when the step is VALIDE or when an AVG model already exists, even if
    // the step state is not valid.
    if (etat.getValue() == EnumEtatEtape.VALIDE || getAVGNode().getValue() != null) {
      // Init du modèle avec les valeur du modèle
      if (getAVGNode().getCalibrationAVGRefNode().getValue() != null) {
        // A value of 0.0 in the stored reference counts as unset, so the current start, and below
        // the current depth, are kept in that case.
        if (getAVGNode().getCalibrationAVGRefNode().getDepartNode().getValue() != 0.0) {
          getCalibrationAmplitudeNode().getDepartNode().setValue(
              getAVGNode().getCalibrationAVGRefNode().getDepartNode().getValue());
        }

        if (getAVGNode().getCalibrationAVGRefNode().getProfondeurNode().getValue() != 0.0) {
          getCalibrationAmplitudeNode().getProfondeurNode().setValue(
              getAVGNode().getCalibrationAVGRefNode().getProfondeurNode().getValue());
        }
        // The gain is cloned before the gain reference is written; the gain captured at the top of
        // the method is then written back after the gain reference update.
        backupGain = getCalibrationAmplitudeNode().getGainNode().cloneValue();
        getNavigationPresenter().getGainRefNode()
            .setValue(getAVGNode().getCalibrationAVGRefNode().getValue().getGainRef());

        getCalibrationAmplitudeNode().getGainNode().setValue(gain);

      }


    } else {

      // With no AVG data, a new model is created through the facade using the current start, depth
      // and gain.
      AVG avgMd = getFacade().createModel(AVG.class);

      avgMd.setDepart(depart);
      avgMd.setProfondeur(profondeur);
      avgMd.setGain(gain);

      // _________données création valeur par défaut________
      double defaultDepart = profondeur * 0.25 + depart;
      double defaultProfondeur = profondeur * 0.75 + depart;

      // The defaults need at least one gate in the salvo's gate list, since the first gate
      // supplies the range and the threshold level.
      Porte porte = getPortesNode().getListPorteNode().get(0);

      // Only a soundpath range narrows the defaults; other range types keep the 25 and 75 percent
      // points of the depth window.
      if (porte.getRange() instanceof SoundpathRange) {
        defaultDepart = ((SoundpathRange) porte.getRange()).getStart();
        defaultProfondeur = Math.min(((SoundpathRange) porte.getRange()).getEnd(), profondeur * 0.75 + depart);
        if (defaultProfondeur < defaultDepart) {
          defaultDepart = profondeur * 0.25 + depart;
          defaultProfondeur = profondeur * 0.75 + depart;
        }


      }

      // The new AVG gate copies the first gate's threshold level and uses the measure gate color.
      avgMd.setPorte(ObjectFactoryEx.createPorte(defaultDepart, defaultProfondeur, porte.getThreshold().getLevel(),
          UiColorFactory.General.Gate.MEASURE_GATE));
      getAVGNode().setValue(avgMd);
    }

  }

  /**
   * Both accessors go through the current salvo of the global context, so they follow a salvo
   * change without caching the node.
   */
  public final AVGNode getAVGNode() {
    return getCalibrationAmplitudeNode().getAVGNode();
  }

  public final CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
    return DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
  }

  /**
   * Both formatters are built on each call from the A-scan context's unit nodes, so calling them
   * creates the A-scan context if it is missing.
   */
  public IUnitFormatter getAmpUnitFormatter() {
    return UnitFormatterBuilder.build(getViewContextAScan().getAmpUnitNode());
  }

  public IUnitFormatter getTofUnitFormatter() {
    return UnitFormatterBuilder.build(getViewContextAScan().getDepthForAScanUnitNode());
  }

  /**
   * Reads three values from the B-scan context: cursor index 2, the source's sequence count and
   * coordinate system 3. The first two are wrapped in fixed external nodes, so the graphics built
   * here keep the values from when they were created. It then adds assistant cursors to both
   * views, an AVG gate graphic to each view and the live peak graphic to the A-scan. Everything
   * added is registered with the resource manager.
   */
  private void addGrObj(ScanTransformNode scanTransformNodeAscan, ScanTransformNode scanTransformNodeBscan) {
    IRONode cursorIdxNode;
    IRONode nbSequenceNode;
    ICoordSystemNode coordSystemNode;
    try {
      cursorIdxNode = NodeFactory.getInstance().createExternalNode(
          getViewContextBScan().getCurseurs()[2].getValue());
      nbSequenceNode = NodeFactory.getInstance().createExternalNode(
          ((IIBSTSrc) getViewContextBScan().getSourceNode().getInstance()).getNbSequence());
      coordSystemNode = getViewContextBScan().getCoordSystemNode(3);

    } catch (InterruptedException ex) {
      // The InterruptedException raised while reading the source instance is rethrown unchecked,
      // so scan creation stops instead of going on with partial context values.
      throw new RuntimeException(ex);
    }
    int cursorIdxValue = (Integer) cursorIdxNode.getValue();
    int nbSequenceValue = (Integer) nbSequenceNode.getValue();

    // Both assistant cursors use the same cursor index and sequence count but each view's own
    // transform and view type.
    getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, cursorIdxValue, nbSequenceValue,
        scanTransformNodeAscan);
    getCursorNodeManager().setAssistantCursorGrObj(viewBscan, ViewType.BScanVrai_Tir_Temps, cursorIdxValue,
        nbSequenceValue, scanTransformNodeBscan);

    //
    // Gates and peak
    //

    ANode measureColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.Gate.MEASURE_GATE);
    // The gate is drawn only when it is visible and the global gates display flag is on, combined
    // by the BooleanAndNode.
    EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
    PorteNode porteNode = getAVGNode().getAVGPorteNode();
    BooleanAndNode gateVisibleNode = new BooleanAndNode(new GateVisibilityNode(porteNode), DefaultContext
        .getGlobalContext().getGatesDisplayNode());

    int rafaleIndex = getGlobalContext().getCurrentRafaleIndexProperty().getValue();
    // The shot index node comes from the first Shot cursor for gate 32 at the plane index read
    // from the B-scan context.
    INode shotIndexNode = getCursorNodeManager()
        .getFirstCursorNode(rafaleIndex, 32, cursorIdxValue, EnumDimension.Shot)
        .getIndexNode();


    // Each view gets its own gate node provider built from identical arguments, gate 0 of the
    // current salvo, so the two views do not share provider state.
    GateGrObjNodeManager.GateNodeProvider gateNodeProviderSSCAN = getGateNodeManager().createGateNodeProvider(
        rafaleIndex, 0, shotIndexNode, cursorIdxNode, NodeFactory.getInstance().getTrueConstNode());

    SScanGateGrObj gateGrObj = new SScanGateGrObj(gateNodeProviderSSCAN, coordSystemNode, gateVisibleNode);
    getViewBscan().addGrObj(gateGrObj);
    getResourceManager().add(gateGrObj);

    GateGrObjNodeManager.GateNodeProvider gateNodeProviderAScan = getGateNodeManager().createGateNodeProvider(
        rafaleIndex, 0, shotIndexNode, cursorIdxNode, NodeFactory.getInstance().getTrueConstNode());
    AScanGateGrObj agrobj = new AScanGateGrObj(gateNodeProviderAScan, enumSignalFormNode, gateVisibleNode);
    // The peak graphic shows the live peak's position and validity with the A-scan amplitude and
    // time-of-flight formatters, drawn in the measure gate color.
    AScanPeakGrObj pgrobj = new AScanPeakGrObj(getPeakResult().getPeakNode(), this.getAmpUnitFormatter(),
        this.getTofUnitFormatter(), measureColorNode, enumSignalFormNode, getPeakResult().getValidityNode());

    getViewAscan().addGrObj(agrobj);
    getViewAscan().addGrObj(pgrobj);
    getResourceManager().add(agrobj);
    getResourceManager().add(pgrobj);
  }


  private PeakResult getPeakResult() {
    // Created on first use and kept for the presenter's lifetime; leaveRoutine does not clear it.
    if (peakResult == null) {
      peakResult = new PeakResult();
    }
    return peakResult;
  }

  /**
   * On first use, the reference peak is seeded from the stored AVG reference amplitude and time of
   * flight when one exists; otherwise it is seeded from the live peak's current values.
   */
  private PeakResult getPeakResultRef() {
    if (peakResultRef == null) {
      peakResultRef = new PeakResult();
      if (ImpactCalibrationTools.hasAVG(getAVGNode().getValue())) {
        peakResultRef.updatePeak(new Peak(getAVGNode().getValue().getCalibrationAVGRef().getAMax(), getAVGNode()
            .getValue().getCalibrationAVGRef().getTof()));
      } else {
        peakResultRef.updatePeak(new Peak(getPeakResult().getAmpNode().getValue(), getPeakResult().getTofNode()
            .getValue()));
      }
    }
    return peakResultRef;
  }

  private void updatePeakResultRef() {
    // Copies the live peak's amplitude and time of flight into the reference peak, just before a
    // compute-REF run, so saveAvgRefNode stores that snapshot.
    getPeakResultRef().updatePeak(new Peak(getPeakResult().getAmpNode().getValue(), getPeakResult().getTofNode().getValue()));
  }

  /**
   * The peak view runs on the A-scan context with a time-slot cursor from that context and writes
   * into the live peakResult; deleteScans clears it so it is rebuilt for new contexts.
   */
  private IViewPeakResult getViewSynchroPeak() {
    if (viewSynchroPeak == null) {
      XToolsValueNode cursorNode = new XToolsValueNode<>(new CurseurTimeSlotNode(this.getViewContextAScan()),
          Integer.class);
      viewSynchroPeak = new PeakViewEssentials(this.getModelImpact(), this.getViewContextAScan(),
          this.getFrameReaderManager(), 0, 0, cursorNode, getEnumSignalFormNode(), this.getPeakResult())
          .createView();
    }
    return viewSynchroPeak;
  }

  /**
   * The views list holds the A-scan, the B-scan and then every additional view. The synchro peak
   * view is added to additionalViews only once, while it is added to the resource manager on each
   * call. Both panels get the same additional views list.
   */
  private void setViewsIntern() {
    List<IView> views = new ArrayList<IView>();
    views.add(getViewAscan());
    views.add(getViewBscan());
    this.getResourceManager().add(this.getViewSynchroPeak());

    if (!this.additionalViews.contains(this.getViewSynchroPeak())) {
      this.additionalViews.add(this.getViewSynchroPeak());
    }


    if (additionalViews != null) {
      for (IView v : additionalViews) {
        views.add(v);
      }
      getComponent().getPanelAscan().setAdditionnalViews(additionalViews);
      getComponent().getPanelSscan().setAdditionnalViews(additionalViews);
    }

    setViews(views);
  }


  @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_DGSCalibrationTab_ComputeREF")
  public void onCalibrationAmplitudeAVGComputeREF(String topic, Object data) {
    this.updatePeakResultRef();
    getFrameImpact().enterProcessingMode();

    computeREF(topic);
    DefaultContext.getGlobalContext().getCurrentRafaleNode().commitTcgPrf();
  }

  /**
   * The amplitude is read between pause and resume of the live peak. A saturated amplitude shows
   * the saturation popup, and a NaN or infinite amplitude or depth stops quietly; each early exit
   * leaves processing mode and completes the request topic. Otherwise the reference is computed on
   * the computing thread with the current gain, depth and diameter.
   */
  private void computeREF(final String topic) {
    final double depth = getAVGNode().getConfigurationAVGNode().getConfigurationAVGSDHNode().getDepthNode().getValue();
    final double diameter = getAVGNode().getConfigurationAVGNode().getConfigurationAVGSDHNode().getDiameterNode()
        .getValue();

    getPeakResult().pause();
    double amp = getPeakResult().getAmpNode().getValue();
    getPeakResult().resume();

    // Saturation is checked before the NaN and infinity test, so a saturated reading shows the
    // saturation popup.
    if (GainUtils.isAmplitudeSaturated(amp, getModelImpact())) {
      getFrameImpact().exitProcessingMode();
      getFrameImpact().putErrorPanel(getComponent().getSaturatedPopup());
      RequestService.instance().complete(topic);
      return;
    }
    if (Double.isNaN(amp) || Double.isNaN(depth) || Double.isInfinite(amp) || Double.isInfinite(depth)) {
      getFrameImpact().exitProcessingMode();
      RequestService.instance().complete(topic);
      return;
    }

    Runnable run = new Runnable() {
      @Override
      public void run() {

        // A non-null result is stored on the Swing event thread, followed by the exit from
        // processing mode with the topic; a null result shows the parameter error popup instead.
        final AVGParamsRef ref = AvgTools.computeCalibREF(getViewContextBScan(), getCurrentRafaleNode(),
            getModelImpact().getServicesCiva(), amp, getGain(), depth, diameter);
        if (ref != null) {
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              saveAvgRefNode(ref);
              getFrameImpact().exitProcessingMode(topic);
            }
          });
        } else {
          getFrameImpact().exitProcessingMode(topic);
          getFrameImpact().putErrorPanel(getComponent().getParamPopup());
        }

      }
    };
    ServicesCivaModel.getComputingThread().execute(run);
  }

  /**
   * Plane index 0 is used to install the cursor manager and to look up the Shot cursor in
   * saveAvgRefNode and applyAvgRef.
   */
  private int getNumPlan() {
    return 0;
  }

  /**
   * With electronic scanning the Shot cursor index is stored as the sequence id with shot id 0;
   * otherwise it is stored as the shot id with sequence id 0. The reference gain is the analog
   * elementary gain plus the digital sum gain, for example 20 + 6 = 26. Setting the node fires
   * calibratedAvgTrigger and makes the AVG service enable node true.
   */
  public void saveAvgRefNode(AVGParamsRef ref) {
    CalibrationAVGRef calibRef = new CalibrationAVGRef();
    final int rafaleIndex = getContext().getCurrentRafaleIndexProperty().getValue();
    int idTirValue = 0;
    int idSeqValue = 0;
    if (ImpactTools.isBalayageElectronique(this.getCurrentRafaleNode().getValue())) {
      idTirValue = 0;
      idSeqValue = getCursorNodeManager()
          .getFirstCursorNode(rafaleIndex, 32, getNumPlan(), EnumDimension.Shot)
          .getIndexNode().getValue();
    } else {
      idTirValue = getCursorNodeManager()
          .getFirstCursorNode(rafaleIndex, 32, getNumPlan(), EnumDimension.Shot)
          .getIndexNode().getValue();
      idSeqValue = 0;
    }

    calibRef.setIdTir(idTirValue);
    calibRef.setIdSeq(idSeqValue);
    calibRef.setDepart(getCalibrationAmplitudeNode().getDepartNode().getValue());
    calibRef.setProfondeur(getCalibrationAmplitudeNode().getProfondeurNode().getValue());
    calibRef.setGainRef(getGain().getGainAnaElementaire() + getGain().getGainNumSomme());
    // Amplitude and time of flight come from the reference peak snapshot taken by
    // updatePeakResultRef, not from the live peak at save time.
    calibRef.setAMax(getPeakResultRef().getAmpNode().getValue());
    calibRef.setTof(getPeakResultRef().getTofNode().getValue());
    calibRef.setParamsRef(new NativeAvgParamsRef(ref));
    getAVGNode().getCalibrationAVGRefNode().setValue(calibRef);
  }

  /**
   * Gives the gate manager one salvo, the current one, and one gate, id 0, which maps to the AVG
   * gate. The selected gate stays at 0, the scan position is fixed at 0.0 and the peak list is
   * empty. Amplitude and soundpath formatters come from the cursor manager for the given salvo and
   * gate.
   */
  private IGateGrObjNodeContext<Porte> getGateNodeContext() {
    if (gateNodeContext == null) {
      final ANode<Integer> gateNode = NodeFactory.getInstance().createExternalNode(0);
      gateNodeContext = new AGateNodeContext<Porte>() {

        @Override
        public RafaleNode getRafaleNode(int rafaleId) {
          return getCurrentRafaleNode();
        }

        @Override
        public INode<Integer> getSelectedSalvoIdNode() {
          // Casts the context's current salvo index property to an INode so the gate manager can
          // use it as the selected salvo.
          return (INode<Integer>) getCurrentRafaleIndexProperty();
        }

        @Override
        public INode<Integer> getSelectedGateIdNode() {
          return gateNode;
        }

        @Override
        public Set<Integer> getAllSalvoIds() {
          return Collections.singleton(getCurrentRafaleIndexProperty().getValue());
        }

        @Override
        public IGateNode<Porte> getGateNode(int salvoId, int gateId) {
          return getAVGNode().getAVGPorteNode();
        }

        @Override
        public Set<Integer> getAllGateIds(int salvoId) {
          return Collections.singleton(0);
        }

        @Override
        public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
          return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0.0), false);
        }

        @Override
        public PieceParametriqueNode getPieceNode() {
          return UiAvgPr.this.getPieceNode();
        }

        @Override
        public INavigationParameterNodes getNavigationParameterNodes(int currentRafaleIndex) {
          return getCalibrationAmplitudeNode();
        }

        @Override
        public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
          return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(salvoId, gateId));
        }
        
        @Override
        public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
          return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(salvoId, gateId));
        }
        
        @Override
        public IListRONode<IPeak> getPeakListNode(int rafaleId, int gateId) {
          return EmptyListNode.get();
        }
        
        @Override
        public IRONode<Double> getAmpRefNode(int salvoId) {
          return UiAvgPr.this.getAmpRefNode();
        }

      };
    }
    return gateNodeContext;
  }
  
  /**
   * The amplitude reference is recomputed from the current firmware properties whenever the
   * properties node changes, and the same cached node is handed to the gate context.
   */
  public IRONode<Double> getAmpRefNode() {
    if (ampRefNode == null) {
      final IRONode<IHALFirmwareProperties> globalPropertiesNode = getFacade().getGlobalContext()
          .getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
      ampRefNode = new AComputeNode<Double>(Double.class, globalPropertiesNode) {

        @Override
        public Double computePropertyValue() {
          return globalPropertiesNode.getValue().asFwStandardProperties().getPASumAmplitudeRefValue();
        }

      };
    }
    return ampRefNode;
  }

  /**
   * Selects between the live peak and the reference peak for the depth field; leaveRoutine sets it
   * to null.
   */
  private INode<IPeak> switchPeakResultNode = null;

  private INode<IPeak> getSwitchPeakResultNode() {
    if (switchPeakResultNode == null) {
      // A TRUE switch value routes the live peak and FALSE routes the reference peak; the switch
      // key comes from getSwitchPeakResultRefEnableNode.
      switchPeakResultNode = new SwitchedNode<Boolean, IPeak>(IPeak.class, getSwitchPeakResultRefEnableNode()) {
        {
          addRefNode(Boolean.TRUE, (INode) getPeakResult().getPeakNode());
          addRefNode(Boolean.FALSE, (INode) getPeakResultRef().getPeakNode());
        }
      };
    }
    return switchPeakResultNode;
  }

  private INode<Boolean> switchPeakResultRefEnableNode = null;
  private IRONode<Boolean> lblComputeERFVisibleNode;
  private ConverterChoice<ConfigurationAVG, EnumAVGMode> converterConfigAVG;
  private AngleNodeListener angleNodeListener;
  private DepthNodeListener depthNodeListener;

  /**
   * Without AVG data this is true, so the live peak is shown. With AVG data it follows the
   * compute-REF button: while the button is disabled, for example after a reference is stored, the
   * depth field shows the stored reference peak.
   */
  private INode<Boolean> getSwitchPeakResultRefEnableNode() {
    if (switchPeakResultRefEnableNode == null) {
      switchPeakResultRefEnableNode = new AComputeNode<Boolean>(Boolean.class, getComputeREFBtnEnableNode()) {
        @Override
        public Boolean computePropertyValue() {
          if (ImpactCalibrationTools.hasAVG(getAVGNode().getValue())) {
            return getComputeREFBtnEnableNode().getValue();
          } else {
            return true;
          }
        }
      };

    }

    return switchPeakResultRefEnableNode;
  }


  /**
   * {@inheritDoc}
   * 
   */
  @Override
  public void install() {
    // After the base install, binds the home buttons' enabled state, the reflector combo, the
    // depth and diameter fields with their formats and unit labels, the warning label and its
    // visibility and the compute-finished label. It also registers the two triggers for activity
    // updates.
    super.install();

    // The reset button is enabled only while a reference exists, through the AVG service enable
    // node.
    addSynchro(getAvgScanServiceEnableNode().createUniSynchro(
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnRAZ(), "enabled"));
    addSynchro(getComputeREFBtnEnableNode().createUniSynchro(
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnComputeRef(), "enabled"));
    addSynchro(getPercentBtnEnableNode().createUniSynchro(
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnPercent(), "enabled"));

    // The reflector combo is bound twice: once to the AVG mode node and once to the configuration
    // node through the converter below.
    addSynchro(getAVGNode().getEnumAVGModeNode().createSynchro(getComponent().getUiOperatorPanel().getBgReflectorConfig(),
        "selectedItem"));

    addSynchro(getAVGNode()
        .getConfigurationAVGNode()
        .createSynchro(getComponent().getUiOperatorPanel().getBgReflectorConfig(), "selectedItem",
            new AConverterWithNullSource<ConfigurationAVG, EnumAVGMode>() {

              @Override
              public EnumAVGMode getValueIfSourceNull() {
                // With no configuration yet, the combo shows SDH and the fields are set for SDH.
                switchPanel(EnumAVGMode.SDH);
                return EnumAVGMode.SDH;
              }

              @Override
              public EnumAVGMode convertForward(ConfigurationAVG source) {
                // While the presenter is hidden, the combo keeps its current item instead of
                // reflecting the model.
                if (isPresenterShowing()) {
                  return (EnumAVGMode) getConverterConfigAVG().convertForward(source);
                } else {
                  return (EnumAVGMode) getComponent().getUiOperatorPanel().getBgReflectorConfig().getSelectedItem();
                }
              }

              @Override
              public ConfigurationAVG convertReverse(EnumAVGMode source) {
                // Picking a mode changes which fields are editable first, then builds a
                // configuration of the class mapped to that mode.
                switchPanel(source);
                ConfigurationAVG configNode = (ConfigurationAVG) getConverterConfigAVG().convertReverse(source);
                return configNode;
              }
            }));



    // Depth and diameter are bound through mm/inch nodes, so the fields show the preferred
    // distance unit.
    addSynchro(NodeFactory
        .getInstance()
        .createMmInchNode(
            getAVGNode().getConfigurationAVGNode().getConfigurationAVGSDHNode().getDepthNode())
        .createSynchro(getComponent().getUiOperatorPanel().getFtfDepth(), "value"));

    addSynchro(NodeFactory
        .getInstance()
        .createMmInchNode(
            getAVGNode().getConfigurationAVGNode().getConfigurationAVGSDHNode().getDiameterNode())
        .createSynchro(getComponent().getUiOperatorPanel().getFtfDiameter(), "value"));

    AComputeNode<Boolean> avgServiceEnableNode = getAvgScanServiceEnableNode();
    NumberImpactTextField<?> numberImpactTextField = getComponent().getUiOperatorPanel().getFtfDiameter();
    // The inverting converter disables the diameter field while a reference exists.
    addSynchro(avgServiceEnableNode.createUniSynchro(numberImpactTextField, "enabled",
        new ForwardBooleanInvertionConverterWithNullSource()));

    // Depth and diameter use decimal format (2, 3) from preferences and the angle uses (2, 2).
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
        .createSynchro(getComponent().getUiOperatorPanel().getFtfDepth(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
        .createSynchro(getComponent().getUiOperatorPanel().getFtfDiameter(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
        .createSynchro(getComponent().getUiOperatorPanel().getFtfAngle(), "DecimalFormat"));


    // Both triggers are driven by activity updates, so they run only while the presenter is
    // active.
    addActivityUpdate(getCalibratedAvgTrigger());
    addActivityUpdate(getCursorInfoTrigger());

    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
        .createSynchro(getComponent().getUiOperatorPanel().getLblDepthUnit(), "value"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
        .createSynchro(getComponent().getUiOperatorPanel().getLblDiameterUnit(), "value"));
    addSynchro(getWarningNode().createSynchro(getComponent().getUiOperatorPanel().getWarningMsg(), "value"));
    addSynchro(getAvgWarningVisibleNode().createSynchro(getComponent().getUiOperatorPanel().getWarningMsg2(), "visible"));

    // This label shows that a reference has been computed; see getComputeERFVisibleNode.
    addSynchro(getComputeERFVisibleNode().createUniSynchro(getComponent().getUiOperatorPanel().getLblComputeERFFinished(),
        "visible"));


  }


  /**
   * False when there is no AVG model or no configuration. Otherwise it is true only when the
   * compute-REF button is disabled and a reference exists. For example, after a reference is saved
   * the AVG service enables, the button disables and the label appears. The node registers itself
   * for activity updates in its initializer.
   */
  private IRONode<Boolean> getComputeERFVisibleNode() {
    if (lblComputeERFVisibleNode == null) {
      lblComputeERFVisibleNode = new AComputeNode<Boolean>(Boolean.class, getAVGNode(), getComputeREFBtnEnableNode(),
          getAVGNode().getCalibrationAVGRefNode()) {
        {
          addActivityUpdate(this);
        }

        @Override
        public Boolean computePropertyValue() {

          boolean isComputeRefVisible = true;

          if (getAVGNode().getValue() == null || getAVGNode().getConfigurationAVGNode().getValue() == null) {
            isComputeRefVisible = false;
          } else {
            boolean IsComputeRefEnabled = getComputeREFBtnEnableNode().getValue();
            boolean IsERFEnabled = getAVGNode().getCalibrationAVGRefNode().getValue() != null;
            isComputeRefVisible = !IsComputeRefEnabled && IsERFEnabled;
          }
          return isComputeRefVisible;
        }
      };
    }
    return lblComputeERFVisibleNode;
  }



  /**
   * SDH makes the diameter editable and locks radius and thickness, leaving the depth field's
   * editable state as it was. PLANE_RADIUS locks depth and diameter and makes radius and thickness
   * editable. Other modes change nothing.
   */
  private void switchPanel(EnumAVGMode currentValue) {
    switch (currentValue) {
      case SDH:
        getComponent().getUiOperatorPanel().getFtfDiameter().setEditable(true);
        getComponent().getUiOperatorPanel().getFtfRadius().setEditable(false);
        getComponent().getUiOperatorPanel().getFtfThickness().setEditable(false);
        break;
      case PLANE_RADIUS:
        getComponent().getUiOperatorPanel().getFtfDepth().setEditable(false);
        getComponent().getUiOperatorPanel().getFtfDiameter().setEditable(false);
        getComponent().getUiOperatorPanel().getFtfRadius().setEditable(true);
        getComponent().getUiOperatorPanel().getFtfThickness().setEditable(true);
        break;
      default:
        break;
    }
  }

  private void updateBound() {
    // The AVG gate range is refit to the calibration start and depth, not to the AVG node's own
    // values.
    ForEachProcedures.updateGateRange(getCalibrationAmplitudeNode().getDepartNode().getValue(),
        getCalibrationAmplitudeNode().getProfondeurNode().getValue(), getAVGNode().getAVGPorteNode().getRangeNode());
  }

  @Override
  public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
    // The gain trigger watches the whole gain node plus its analog elementary and digital sum
    // parts, the two values added up in saveAvgRefNode.
    GainNode gainNode = getCalibrationAmplitudeNode().getGainNode();
    return Arrays.<IRONode<?>> asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
  }

  @Override
  public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
    // Gate changes are tracked on the AVG gate only, not on the salvo's gate list.
    return this.getDefaultGatesDependencies(this.getAVGNode().getAVGPorteNode());
  }

  @Override
  public Collection<IRONode<?>> getSettingsTriggerDependencies() {
    // Changes to start, depth, DAC mode, the AVG reference, signal form or the PRF nodes fire the
    // settings trigger; the reference node is among them, so storing a reference also triggers a
    // settings update.
    return Arrays.<IRONode<?>> asList(getCalibrationAmplitudeNode().getDepartNode(),
        getCalibrationAmplitudeNode().getProfondeurNode(), getCalibrationAmplitudeNode().getDacModeNode(),
        getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode(), getEnumSignalFormNode(),
        getNavigationPresenter().getPrfListNode(), getNavigationPresenter().getPrfLicenseValidatorNode(),
        getNavigationPresenter().getPrfValidatorNode());
  }

  @Override
  public void leaveRoutine() {
    // The AVG service is switched off before the scans are deleted and the managers uninstalled.
    // The zoom context, reference peak and peak switch are then dropped, so the next entry
    // rebuilds them from the model.
    super.leaveRoutine();
    stopAVG();
    additionalViews.clear();
    this.deleteScans();
    this.getCursorNodeManager().uninstall();
    this.getGateNodeManager().uninstall();
    this.getZoomNodeManager().uninstall();
    if (zoomNodeContext != null) {

      zoomNodeContext = null;
    }

    peakResultRef = null;
    switchPeakResultNode = null;
  }

  private void deleteScans() {
    // Listeners are removed before the views and contexts are released. Graphics are cleared, both
    // sources are closed and the synchro peak view and the reset node reference are dropped.
    removeListeners();
    if (viewAscan != null) {
      viewAscan.clearGrObjs();
      viewAscan = null;
    }
    if (viewBscan != null) {
      viewBscan.clearGrObjs();
      viewBscan = null;
    }
    if (viewContextAScan != null) {
      viewContextAScan.getSourceNode().close();
      viewContextAScan = null;
    }
    if (viewContextBScan != null) {
      viewContextBScan.getSourceNode().close();
      viewContextBScan = null;
    }
    viewSynchroPeak = null;

    this.resetNode = null;
  }

  private void stopAVG() {
    // avgService is null until createScans has placed the scans in the panels, so leaving the step
    // before that point skips the deactivation.
    if (getAvgService() != null) {
      getAvgService().getActivationNode().setValue(false);
    }

  }

  private IIbstViewContextImpact getViewContextBScan() {
    // Calling either getter rebuilds both contexts when one is missing.
    if (viewContextBScan == null) {
      createViewContext();
    }
    return viewContextBScan;
  }

  public IIbstViewContextImpact getViewContextAScan() {
    if (viewContextAScan == null) {
      createViewContext();
    }
    return viewContextAScan;
  }

  private IView getViewAscan() {
    return viewAscan;
  }


  private IView getViewBscan() {
    return viewBscan;
  }

  private PieceParametriqueNode getPieceNode() {
    return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
  }

  private BalayageNode<Balayage> getBalayageNode() {
    return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
  }

  @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_DGSCalibrationTab_80Percent")
  public void onCalibrationAVG_Percent(String topic, Object data) {
    // Distributes gain through GainUtils from the live peak amplitude; the final false argument is
    // passed as given.
    double a = getPeakResult().getAmpNode().getValue();
    GainUtils.distributeGainForAlgoPercent(getGainNode(), a, getModelImpact(), false);
  }

  @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_DGSCalibrationTab_Reset")
  public void onCalibrationAVG_RAZ(final String topic, Object data) {
    // Clearing the reference makes the AVG service enable node false and fires
    // calibratedAvgTrigger. The AVG start and depth are then copied from the salvo's gate settings
    // before the AVG gate range is refit.
    getAVGNode().getCalibrationAVGRefNode().setValue(null);

    getAVGNode().getProfondeurNode().setValue(getPortesNode().getProfondeurNode().getValue());
    getAVGNode().getDepartNode().setValue(getPortesNode().getDepartNode().getValue());
    this.updateBound();
  }

  private GainNode getGainNode() {
    return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getGainNode();
  }



  /**
   * Combines the reference validator and the gate soundpath validator into one multi-validator for
   * the given salvo.
   */
  public static IMultiValidatorNode buildValidatorNode(final RafaleNode impactNode) {
    IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

    // Checks gate and AVG references values
    validatorNode.addValidatorNode(buildCalibrationAVGRefValidatorNode(impactNode));
    IMultiValidatorNode gateValidator = buildGateValidator(impactNode, impactNode.getCalibrationAmplitudeNode()
        .getDepartNode(), impactNode.getCalibrationAmplitudeNode().getProfondeurNode());
    validatorNode.addValidatorNode(gateValidator);

    return validatorNode;
  }



  /**
   * With an AVG model present, a stored reference is required. Without one, the check passes when
   * the multi-amplitude calibration has a value. The node depends on the reference, that model,
   * the AVG node and the salvo.
   */
  private static IValidatorNode<CalibrationAVGRef> buildCalibrationAVGRefValidatorNode(final RafaleNode rafaleNode) {

    final CalibrationAmplitudeNode calibrationAmplitudeNode = rafaleNode.getCalibrationAmplitudeNode();

    final AVGNode avgNode = calibrationAmplitudeNode.getAVGNode();
    final CalibrationAmplitudeMultiNode tcgNode = calibrationAmplitudeNode.getCalibrationAmplitudeMultiNode();
    final CalibrationAVGRefNode calibrationAVGRefNode = avgNode.getCalibrationAVGRefNode();

    return new AValidatorNode<CalibrationAVGRef>(calibrationAVGRefNode) {

      {
        addDependency(calibrationAVGRefNode);
        addDependency(tcgNode);
        addDependency(avgNode);
        addDependency(rafaleNode);
      }

      @Override
      public boolean verify(CalibrationAVGRef ref) {
        if (avgNode.getValue() != null) {
          return ref != null;
        } else {
          return tcgNode.getValue() != null;
        }
      }
    };
  }

  /**
   * Holds a single validator that checks the AVG gate's soundpath range against the salvo.
   */
  private static final IMultiValidatorNode buildGateValidator(RafaleNode rafaleNode, IRONode<Double> departNode,
      IRONode<Double> prfNode) {
    IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();



    multiValidatorNode.addValidatorNode(APortesPr.buildGateSoundpathRangeValidator(rafaleNode.getCalibrationAmplitudeNode()
        .getAVGNode().getAVGPorteNode(), rafaleNode));
    return multiValidatorNode;
  }

  public IMultiValidatorNode getGateValidatorNode() {
    // Built once from the current salvo and cached; checkConfiguration reads it.
    if (gateValidatorNode == null) {
      gateValidatorNode = buildGateValidator(this.getCurrentRafaleNode(), this.getCurrentRafaleNode()
          .getCalibrationAmplitudeNode().getDepartNode(), this.getCurrentRafaleNode().getCalibrationAmplitudeNode()
          .getProfondeurNode());
    }
    return gateValidatorNode;
  }

  /**
   * Maps SDH to ConfigurationAVGSDH and PLANE_RADIUS to ConfigurationAVGPlaneRadius in both
   * directions.
   */
  public ConverterChoice<ConfigurationAVG, EnumAVGMode> getConverterConfigAVG() {
    if (converterConfigAVG == null) {
      converterConfigAVG = createConverterForChoice(ConfigurationAVG.class, EnumAVGMode.class) //
          .addConnection(EnumAVGMode.SDH, ConfigurationAVGSDH.class) //
          .addConnection(EnumAVGMode.PLANE_RADIUS, ConfigurationAVGPlaneRadius.class);
    }
    return converterConfigAVG;
  }



  /**
   * True when either the sectorial focalisation or the electronic-scan depth has a value; this
   * selects the warning and disables the compute-REF button.
   */
  private boolean hasFocalDepth() {
    BalayageNode balayageNode = this.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
        .getBalayageNode();
    Object focalDepth = balayageNode.getBalayageSectorielNode().getFocalisationNode().getValue();
    Object depthBE = balayageNode.getBalayageElectroniqueNode().getProfondeurBENode().getValue();
    return focalDepth != null || depthBE != null;
  }

  /**
   * Kind of warning to display, depending on whether a focal depth is set.
   */
  public AComputeNode<EMsgWarningAvg> getWarningNode() {

    if (warningNode == null) {
      // The node is recomputed when the sectorial focal depth or the electronic-scan depth
      // changes, and it is refreshed by activity updates.
      warningNode = new AComputeNode<EMsgWarningAvg>(EMsgWarningAvg.class, this) {

        @Override
        public EMsgWarningAvg computePropertyValue() {
          if (hasFocalDepth()) {
            return EMsgWarningAvg.FOCAL_DEPTH;
          } else {
            return EMsgWarningAvg.REFLECTOR;
          }
        }

      };
      warningNode.addDependency(this.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
          .getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode());
      warningNode.addDependency(this.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
          .getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode());
      addActivityUpdate(warningNode);

    }
    return warningNode;

  }

  public AComputeNode<Boolean> getAvgWarningVisibleNode() {

    if (avgWarningVisibleNode == null) {
      // Visible on the platforms listed first and hidden on the second group; any other platform
      // throws UnsupportedOperationException during computation.
      avgWarningVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {

        @Override
        public Boolean computePropertyValue() {
          boolean visible;
          switch (GekkoUtil.getApplication().getHAL().getPlatform()) {
            case GEKKO:
            case GEKKO_EMU:
            case PANTHER:
            case PANTHER_EMU:
            case PC_NO_EMU:
              visible = true;
              break;
            case SALAMANDER:
            case SALAMANDER_EMU:
            case MANTIS_EMU:
            case MANTIS:
              visible = false;
              break;
            default:
              throw new UnsupportedOperationException();
          }
          return visible;
        }

      };
      addActivityUpdate(avgWarningVisibleNode);
    }

    return avgWarningVisibleNode;
  }

  /**
   * Enable state of the compute REF button.
   */
  public AComputeNode<Boolean> getComputeREFBtnEnableNode() {

    // All five conditions must hold: an AVG model, a depth greater than 0, a valid live peak, no
    // stored reference and no focal depth. For example, a depth of 0 or a stored reference
    // disables the button even when a valid peak is seen.
    if (computeREFBtnEnableNode == null) {
      computeREFBtnEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {

        @Override
        public Boolean computePropertyValue() {
          return getAVGNode().getValue() != null
              && getAVGNode().getConfigurationAVGNode().getConfigurationAVGSDHNode().getDepthNode().getValue() > 0
              && getPeakResult().getValidityNode().getValue() && !getAvgScanServiceEnableNode().getValue()
              && !hasFocalDepth();
        }

      };
      // The dependencies cover each value read above except the AVG node itself, plus the live
      // amplitude.
      computeREFBtnEnableNode.addDependency(getPeakResult().getValidityNode());
      computeREFBtnEnableNode.addDependency(getAvgScanServiceEnableNode());
      computeREFBtnEnableNode.addDependency(getPeakResult().getAmpNode());
      computeREFBtnEnableNode.addDependency(getAVGNode().getConfigurationAVGNode()
          .getConfigurationAVGSDHNode().getDepthNode());
      computeREFBtnEnableNode.addDependency(this.getCurrentRafaleNode().getCalibrationTirsNode()
          .getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getFocalisationNode()
          .getFocalisationProfondeurNode());
      computeREFBtnEnableNode.addDependency(this.getCurrentRafaleNode().getCalibrationTirsNode()
          .getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode());
      addActivityUpdate(computeREFBtnEnableNode);

    }
    return computeREFBtnEnableNode;
  }

  /**
   * Enabled when the live peak is valid, no reference is stored and the live amplitude is not
   * saturated.
   */
  public AComputeNode<Boolean> getPercentBtnEnableNode() {

    if (percentBtnEnableNode == null) {
      percentBtnEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
        @Override
        public Boolean computePropertyValue() {
          return getPeakResult().getValidityNode().getValue() && !getAvgScanServiceEnableNode().getValue()
              && !GainUtils.isAmplitudeSaturated(getPeakResult().getAmpNode().getValue(), getModelImpact());
        }

      };
      percentBtnEnableNode.addDependency(getPeakResult().getValidityNode());
      percentBtnEnableNode.addDependency(getAvgScanServiceEnableNode());
      percentBtnEnableNode.addDependency(getPeakResult().getAmpNode());
      addActivityUpdate(percentBtnEnableNode);

    }
    return percentBtnEnableNode;

  }


  /**
   * Stops listening before restoring the backup gain; valider restores the same gain without
   * stopping listening.
   */
  public void annuler() {
    setListening(false);
    resetGainAvg();
  }


  public void valider() {
    resetGainAvg();
  }

  /**
   * The backup is written back only when it exists and the calibration model holds AVG data.
   */
  private void resetGainAvg() {
    if (this.backupGain != null
        && ImpactCalibrationTools.hasAVG((CalibrationAmplitude) this.getCalibrationAmplitudeNode().getValue())) {
      this.getCalibrationAmplitudeNode().getGainNode().setValue(this.backupGain);

    }
  }

  private AvgScanService getAvgService() {
    return avgService;
  }



  public IAvgParameterBuilder getAvgParameterBuilder() {

    // Bound to the salvo current at first call and kept afterwards.
    if (avgParameterBuilder == null) {
      this.avgParameterBuilder = new AvgParametersPeakBuilder(this.getCurrentRafaleNode());
    }
    return avgParameterBuilder;
  }

  


  /**
   * The salvo and gate indexes are read once at creation, so the service keeps those values until
   * setServiceAScan builds a new one.
   */
  private AvgScanService createAvgService() {
    INode<Boolean> assistantAVGDisplayNode = DefaultContext.getGlobalContext().getAssistantAVGDisplayNode();
     return ScanServicesFactory.createAvgScanService(this.getComponent().getPanelAscan(),
        this.getModelImpact().getServicesCiva(), this.getModelImpact().getMode(), this.getAvgParameterBuilder(),
        assistantAVGDisplayNode, this.getAvgScanServiceEnableNode(), this.getContext().getCurrentRafaleNode(), this
            .getContext().getCurrentRafaleIndexProperty().getValue(), this.getContext()
            .getCurrentPorteIndexProperty().getValue());
  }




  /**
   * True exactly when a calibration reference is stored; it drives the reset button, the diameter
   * lock and both enable nodes.
   */
  private AComputeNode<Boolean> getAvgScanServiceEnableNode() {

    if (avgScanServiceEnableNode == null) {
      avgScanServiceEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
        @Override
        public Boolean computePropertyValue() {
          return getAVGNode().getCalibrationAVGRefNode().getValue() != null;
        }
      };
      avgScanServiceEnableNode.addDependency(getAVGNode());
      avgScanServiceEnableNode.addDependency(getAVGNode().getCalibrationAVGRefNode());
      addActivityUpdate(avgScanServiceEnableNode);
    }

    return avgScanServiceEnableNode;
  }

  private AMultiInvalidationTrigger getCalibratedAvgTrigger() {

    if (calibratedAvgTrigger == null) {
      calibratedAvgTrigger = new AMultiInvalidationTrigger(this) {

        // Vetoed while both views are missing, so no reference is applied before scans exist.
        @Override
        public boolean vetoOnInvalidation() {
          return viewAscan == null && viewBscan == null;
        }

        @Override
        public void invalidated() {
          if (isPresenterShowing()) {
            UiAvgPr.this.applyAvgRef();
          }
        }
      };
      calibratedAvgTrigger.addDependencies(getAVGNode().getCalibrationAVGRefNode());
    }

    return calibratedAvgTrigger;
  }

  /**
   * With AVG data, the stored shot id, or the sequence id for electronic scanning, goes through
   * the cursor's index converter and 0.5 is added. If the converter maps index 4 to 4.0, the
   * cursor is set to 4.5. The builder then gets the reference peak and both ids. The cursor
   * manager is disabled while AVG data exists, and the AVG service is activated to match.
   */
  private void applyAvgRef() {
    final int rafaleIndex = getContext().getCurrentRafaleIndexProperty().getValue();
    int idTirValue = 0;
    int idSeqValue = 0;
    boolean balayageElectronique = ImpactTools.isBalayageElectronique(this.getCurrentRafaleNode().getValue());
    boolean hasAVG = ImpactCalibrationTools.hasAVG(getAVGNode().getValue());
    if (hasAVG) {

      idTirValue = getAVGNode().getCalibrationAVGRefNode().getValue().getIdTir();
      idSeqValue = getAVGNode().getCalibrationAVGRefNode().getValue().getIdSeq();

      int idx = balayageElectronique ? idSeqValue : idTirValue;
      double cursorValue = (double) ((Converter) getCursorNodeManager()
          .getFirstCursorNode(rafaleIndex, 32, getNumPlan(), EnumDimension.Shot)
          .getIndexConverterNode().getValue()).convertForward(idx) + 0.5;
      getCursorNodeManager()
          .getFirstCursorNode(rafaleIndex, 32, getNumPlan(), EnumDimension.Shot)
          .setValue(cursorValue);
      getAvgParameterBuilder().setCursorInfo(
          new CursorInfo(getPeakResultRef().getValidityNode().getValue(), getPeakResultRef().getTofNode().getValue(),
              getPeakResultRef().getAmpNode().getValue(), idTirValue, idSeqValue));
    }
    // A fixed node holding hasAVG disables the cursors while AVG data exists.
    getCursorNodeManager().setDisableNode(NodeFactory.getInstance().createExternalNode(hasAVG));
    if (hasAVG) {
      getAvgService().getActivationNode().setValue(true);
    } else {
      getAvgService().getActivationNode().setValue(false);
    }
  }

  /**
   * Keeps the builder's cursor information in step with the reference peak when its time of flight
   * or amplitude changes, as long as AVG data exists.
   */
  public AMultiInvalidationTrigger getCursorInfoTrigger() {

    if (cursorInfoTrigger == null) {



      cursorInfoTrigger = new AMultiInvalidationTrigger(this) {


        @Override
        public void invalidated() {

          if (ImpactCalibrationTools.hasAVG(getAVGNode().getValue())) {
            int idTirValue = getAVGNode().getCalibrationAVGRefNode().getValue().getIdTir();
            int idSeqValue = getAVGNode().getCalibrationAVGRefNode().getValue().getIdSeq();

            getAvgParameterBuilder().setCursorInfo(
                new CursorInfo(getPeakResultRef().getValidityNode().getValue(), getPeakResultRef().getTofNode()
                    .getValue(), getPeakResultRef().getAmpNode().getValue(), idTirValue, idSeqValue));
          }

        }
      };
      cursorInfoTrigger.addDependencies(getPeakResultRef().getTofNode());
      cursorInfoTrigger.addDependencies(getPeakResultRef().getAmpNode());
    }

    return cursorInfoTrigger;
  }


  /**
   * Shows in the depth field the soundpath of the peak selected by the switch node, either live or
   * reference, and refreshes it on each invalidation.
   */
  private class DepthNodeListener implements InvalidationListener {


    private final NumberImpactTextField<Double> numberImpactTextField;

    public DepthNodeListener(NumberImpactTextField<Double> numberImpactTextField) {
      super();
      this.numberImpactTextField = numberImpactTextField;
    }

    public void startListening() {
      getSwitchPeakResultNode().addListener(this);
      updateComponent();
    }

    public void stopListening() {
      getSwitchPeakResultNode().removeListener(this);
    }

    @Override
    public void invalidated(final Observable observable) {
      updateComponent();
    }

    private void updateComponent() {
      final double soundpath;
      // An invalid peak yields NaN; a valid one is converted to the displayed soundpath unit for
      // gate 32 and then through MmInchConverter forward before it is written.
      if (getSwitchPeakResultNode().getValue().isValid()) {
        final int rafaleIndex = getContext().getCurrentRafaleIndexProperty().getValue();
        soundpath = ((IUnit) ((IUnitNode) getCursorNodeManager().getSoundpathUnitNode(rafaleIndex, 32))
            .getValue()).getDisplayed(getSwitchPeakResultNode().getValue().getTof());
      } else {
        soundpath = Double.NaN;
      }
      final double soundpathMm = MmInchConverter.get().convertForward(soundpath);
      numberImpactTextField.setValue(soundpathMm);
    }
  }

  /**
   * Mirrors the B-scan context's angle of shot into the angle field after each node transaction.
   */
  private static class AngleNodeListener extends ANodeListener {
    private final NumberImpactTextField<Double> numberImpactTextField;
    private IROValueNode<Double> angleOfShotNode;

    public AngleNodeListener(NumberImpactTextField<Double> numberImpactTextField) {
      super();
      this.numberImpactTextField = numberImpactTextField;
    }

    public void startListening(IROValueNode<Double> angleOfShotNode) {
      // Detaches from any previous node before attaching, so restarting does not leave a second
      // subscription.
      stopListening();
      this.angleOfShotNode = angleOfShotNode;
      listenTo(angleOfShotNode);
      updateComponent();
    }

    public void stopListening() {
      if (angleOfShotNode != null) {
        stopListening(angleOfShotNode);
        angleOfShotNode = null;
      }
    }

    @Override
    public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
      super.postProcessTransaction();
      updateComponent();
    }

    /**
     * Needs a current angle node, which startListening sets before the first update.
     */
    private void updateComponent() {
      numberImpactTextField.setValue(angleOfShotNode.getValue());
    }
  }


  private AngleNodeListener getAngleNodeListener() {
    // Both listeners are created once, bound to their operator panel field, and reused across scan
    // rebuilds.
    if (angleNodeListener == null) {
      angleNodeListener = new AngleNodeListener(getComponent().getUiOperatorPanel().getFtfAngle());

    }
    return angleNodeListener;
  }

  private DepthNodeListener getDepthNodeListener() {
    if (depthNodeListener == null) {
      depthNodeListener = new DepthNodeListener(getComponent().getUiOperatorPanel().getFtfDepth());
    }
    return depthNodeListener;
  }

  /**
   * The context getters build missing contexts, so each listener is attached to the contexts of
   * the scans just created.
   */
  private void addListeners() {
    if (getViewContextBScan() != null) {
      getAngleNodeListener().startListening(getViewContextBScan().getAngleOfShotNode());

    }
    if (getViewContextAScan() != null) {
      getDepthNodeListener().startListening();
    }
  }

  private void removeListeners() {

    // Safe to call before any start: the angle listener checks its node and removing an absent
    // listener is a no-op for the switch node.
    getAngleNodeListener().stopListening();
    getDepthNodeListener().stopListening();
  }

  @Override
  public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
    // Uses the generic settings producer for the full settings data.
    return new SettingsGeneratorDataProducerGeneric();
  }

  @Override
  public IView getViewFromId(final String id) {
    // Only the ids "AScan" and "BScan" are known; any other id throws.
    if (id.equals("AScan")) {
      return this.viewAscan;
    } else if (id.equals("BScan")) {
      return this.viewBscan;
    }
    throw new UnsupportedOperationException();
  }

  @Override
  public String getIdFromView(final IView view) {
    // Compared by identity, so a view not currently held by this presenter throws.
    if (view == this.viewAscan) {
      return "AScan";
    } else if (view == this.viewBscan) {
      return "BScan";
    }
    throw new UnsupportedOperationException();
  }

  private UiNavigationParametersPr<?> getNavigationPresenter() {
    // The navigation parameters presenter is reached through the calibration home panel's
    // navigation panel.
    return (UiNavigationParametersPr<?>) ((UiNavigationParameters) getFrameImpact().getUiCalibration().getUiCalibAmpHome()
        .getPanelNavigation()).getPresenter();
  }

  private ImpactNavigationPanel.StepNavigation getStepNavigation() {
    // Fixed to the calibration amplitude home step shown in entryRoutine.
    return ImpactNavigationPanel.StepNavigation.CALIB_AMPLITUDE_HOME;
  }

}
