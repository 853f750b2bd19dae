/*
 * Drives a phased-array test screen in a calibration mode. It declares which model nodes trigger a
 * settings recompute and builds two configurable views (A-scan, B-scan or FFT), an amplitude RMS
 * view and one echo-peak view per current gate key. It binds the screen's fields to the test node
 * and appends results to a CSV file through save and load popups. install must run before
 * createScans, because createScans uses the gate-measure panel built there. createScans installs
 * the cursor and gate managers before building views, and leaveRoutine uninstalls them before
 * releasing the views. Most helper nodes are created lazily and cached in fields, and peak results
 * and gate measures are cached in maps keyed by GateKey.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.app.viewEssentials.common.ascan.AScanViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.bscan.BScanViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.fft.FFTViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TestPANode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.calibration.bart.UiCalibrationBart;
import fr.pelnenia.impact.gui.calibration.bart.UiTestPA;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.browse.ILoadCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.imagerie.algo.ampRms.AmpRmsAlgo;
import fr.pelnenia.impact.imagerie.algo.ampRms.accessor.AmpRmsAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.acq.FFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGainPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.AmpRmsView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.editionBars.validators.VoltageValidatorNode;
import fr.pelnenia.impact.presenter.infos.InfoGateMeasures;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.BScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.BScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.LoadFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.scanServices.SignalFormScanService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeTest;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Presenter for the UiTestPA component, producing full settings data; the scan mode it reports is
 * fixed to Calibration_Bart_PA.
 */
public final class UiTestPAPr extends AScanPresenter<UiTestPA, IFullSettingsData>{

  /**
   * Set by createScans from the top and bottom scan-type nodes, cleared by deleteScans, and
   * returned by getViewFromId for the "Top" and "Bottom" ids.
   */
  private IView topView;
  private IView bottomView;
  /**
   * Lazily created, each seeded once from the prep-verif signal form, then changed independently;
   * both are settings-trigger dependencies and validator inputs.
   */
  private EnumSignalFormNode topViewSignalFormNode;
  private EnumSignalFormNode bottomViewSignalFormNode;
  /**
   * Held in a static field, so it is built once and then shared by every instance of this
   * presenter; its child validators come from whichever instance builds it first.
   */
  private static IMultiValidatorNode localSettingsValidatorNode; // Configurabilité
  private VoltageValidatorNode ftfVoltageValidatorNode; // Configurabilité
  /**
   * Computed node, true only while the test type is E_ONE_R_ONE; it drives the enabled state of
   * the emission offset field.
   */
  private INode<Boolean> emissionOffsetEnabledNode; 
  /**
   * Built on demand by getViewContext; deleteScans closes its source node and nulls it, so the
   * next call builds a fresh context.
   */
  private IIbstViewContextImpact viewContext;
  /**
   * Created on first call with the model's amplitude reference value at that moment; shared by the
   * FFT views, the gate context and the gate-measure panel.
   */
  private IRONode<Double> ampRefNode;
  private IRONode<Integer> shotCountNode;
  private IGateGrObjNodeContext<Porte> gateNodeContext;
  private GateGrObjNodeManager<Porte> gateNodeManager;
  
  /**
   * Stays null until the user picks a file in one of the CSV popups; once set, "add to CSV"
   * appends to it directly without a popup.
   */
  private IBartExporter bartExporter;
  
  /**
   * Peak views keyed by gate; emptied and rebuilt on each createScans, and appended to the view
   * list after the fixed views.
   */
  private final Map<GateKey, IView> echoPeakViews = new HashMap<>();
  /**
   * Peak results are created on first lookup and kept, so the gate context's peak list and the
   * peak views share the same result object for a key.
   */
  private final Map<GateKey, EchoPeakResult> echoPeakResult = new HashMap<>();
  /**
   * Shared with InfoGateMeasures, which receives this same map in install; entries are created by
   * getGateMeasureNode.
   */
  private final Map<GateKey, GateMeasureNode> gateMeasureNodes = new HashMap<>();
  
  private InfoGateMeasures infoGateMeasures;
  
  /**
   * Listener that rebuilds the scans when either scan-type node changes; created once and
   * registered on both nodes.
   */
  private PresenterPropertyChangeListener scanTypePPCL;
  
  public UiTestPAPr(final IGlobalContext globalContext, final UiTestPA component) {
    super(globalContext, component);
  }
  
  @Override
  public ModelMode getCurrentMode() {
    return ModelMode.Calibration_Bart_PA;
  }
  
  /**
   * After the base entry work, forces the acquisition layout's amplitude unit to percent each time
   * the screen is entered.
   */
  @Override
  public void entryRoutine() {
    super.entryRoutine();
    DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode()
        .setValue(EnumUnit.PERCENT);
  }
  
  /**
   * A change to the gain node or to its analog elementary or numeric sum sub-nodes triggers the
   * gain settings to be rebuilt.
   */
  @Override
  public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
    final GainNode gainNode = getCalibrationBartNode().getGainNode();
    return (Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode()));
  }
  
  /**
   * Only the single test PA gate node feeds the gate settings, through the default gate dependency
   * list.
   */
  @Override
  public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
    List<IRONode<?>> list = new ArrayList<IRONode<?>>();
    list.addAll(getDefaultGatesDependencies(getTestPANode().getPorteNode()));
    return list;
  }
  
  /**
   * Any change to these nodes re-triggers settings: start and depth, PRF list, test type, pulse
   * width, emitter voltage, both view signal forms, the IIR filter flag and the emission delay
   * offset.
   */
  @Override
  public Collection<IRONode<?>> getSettingsTriggerDependencies() {
    return Arrays.asList(getCalibrationBartNode().getDepartNode(), getCalibrationBartNode().getProfondeurNode(),
        getNavigationPresenter().getPrfListNode(), getTestPANode().getEnumTypeTestNode(),
        getTestPANode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(),
        getTestPANode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(),
        getBottomViewSignalFormNode(), getTopViewSignalFormNode(), getCalibrationBartNode().getIrrFilterDisabledNode(), getTestPANode().getEmissionDelayOffsetNode());
  }
  
  /**
   * Clears the algorithm cache after the base handling, so views recompute from the new settings
   * instead of reusing results computed under the old ones.
   */
  @Override
  public void onSettingsTriggerInvalidation_end(final boolean computedData) {
    super.onSettingsTriggerInvalidation_end(computedData);
    clearAlgoCache();
  }

  /**
   * Scans are created only when no views exist yet, either on the first invalidation or after the
   * view list has become empty.
   */
  @Override
  public boolean onSettingsTriggerInvalidation_mustCreateScans() {
    return getViews() == null || getViews().size() == 0;
  }
  
  @EventTopicSubscriber(topic = "Settings_Bart_NewCsv")
  public void onNewCsv(final String topic, final Object data) {
    if (isActive()) {
      SaveFileFolderPopupPr titleHelperPr = (SaveFileFolderPopupPr) getUiCalibrationBart().getSaveFileFolderPopup().getPresenter();
      titleHelperPr.setSaveCallBack(new ISaveCallBack() {
        @Override
        public void save(String path) {
          bartExporter = new BartExporter(path);
          bartExporter.writeHeader();
          bartExporter.writePAResult(getModelImpact(), 0, 0, getShotCountNode().getValue());
        }
      });
      getFrameImpact().putPanel(getUiCalibrationBart().getSaveFileFolderPopup());
    }
  }
  
  @EventTopicSubscriber(topic = "Settings_Bart_AddToCsv")
  public void onAddToCsv(final String topic, final Object data) {
    if (isActive()) {
      if(bartExporter == null) {
        LoadFileFolderPopupPr titleHelperPr = (LoadFileFolderPopupPr) getUiCalibrationBart().getLoadFileFolderPopup().getPresenter();
        titleHelperPr.setLoadCallBack(new ILoadCallBack() {
          @Override
          public void load(String path) {
            bartExporter = new BartExporter(path);
            bartExporter.writePAResult(getModelImpact(), 0, 0, getShotCountNode().getValue());
          }
        });
        getFrameImpact().putPanel(getUiCalibrationBart().getLoadFileFolderPopup());
      } else {
        bartExporter.writePAResult(getModelImpact(), 0, 0, getShotCountNode().getValue());
      }
    }
  }
  
  /**
   * The bottom pane is listed before the top pane.
   */
  @Override
  public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
    return new IScanLayeredPane[] {getComponent().getBottomRightScanPane(), getComponent().getTopRightScanPane()};
  }
  
  /**
   * Always returns plane 0; it is passed to the cursor manager install.
   */
  private int getNumPlan() {
    return 0;
  }
  
  /**
   * Each branch builds an accessor factory for the scan type, wraps it in the matching view
   * essentials and attaches overlays. A-scan and B-scan get gate and peak graphic objects, and FFT
   * gets an FFT graphic object. Any other scan type throws UnsupportedOperationException.
   */
  private IView createView(EnumScanType scanType, IRONode<Integer> cursorPositionNode,int salvoId, int gateId, final EnumSignalFormNode signalFormNode) {
    IView view = null;
    switch (scanType) {
      case A_SCAN:
        AScanAccessorFactory aScanAccessorFactory = new AScanAccessorFactory(getModelImpact(), getViewContext(), getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), cursorPositionNode, signalFormNode, 0, 32);
        view = new AScanViewEssentials(getModelImpact(), aScanAccessorFactory, getViewContext(), false).createView();
        createAScanGateGrObj(view, gateId, cursorPositionNode, NodeFactory.getInstance().createExternalNode(0), signalFormNode);
        break;
      case B_SCAN:
        // The B-scan colour map is the amplitude colour map of the salvo palette entry at salvoId.
        ColorMapNode sequencePaletteMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
            .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(salvoId).getAmpColorMapNode();
        NotTruePatchWorkAccessorFactory bScanAccessorFactory = new NotTruePatchWorkAccessorFactory(getModelImpact(), getViewContext(),
            getFrameReaderManager(), salvoId, 32, sequencePaletteMapNode);
        view = new BScanViewEssentials(bScanAccessorFactory, getViewContext(), ViewType.BScan_BalElec_Temps, false).createView();
        createBScanGateGrObj(view, gateId, cursorPositionNode, NodeFactory.getInstance().createExternalNode(0));
        break;
      case FFT_SCAN:
        // This log-scale node starts as null and is shared by the accessor factory and the
        // FFTGrObj below, which links the overlay to the FFT data.
        ANode<IFFTInfoAccessor> displayLogScale = NodeFactory.getInstance().createExternalNode(null);
        ANode<Integer> fftSettingsSliderValue = NodeFactory.getInstance().createExternalNode(Integer.class, 1, false);
        FFTAccessorFactory fftAccessorFactory = new FFTAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), cursorPositionNode, NodeFactory.getInstance().getFalseConstNode(), signalFormNode, salvoId, gateId, getAmpRefNode(), displayLogScale, fftSettingsSliderValue);
        view = new FFTViewEssentials(getModelImpact(), fftAccessorFactory, getViewContext()).createView();
        view.addGrObj(new FFTGrObj(displayLogScale, NodeFactory.getInstance().getTrueConstNode()));
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return view;
  }
  
  /**
   * Acts on FFT panes only. It removes every service and puts each one back in its original order,
   * but replaces any SignalFormScanService with a new one limited to RECTIFIED and ENVELOPE.
   * A-scan and B-scan panes keep their services unchanged.
   */
  private void setSignalFormServices(IScanLayeredPane pane, EnumScanType type, final EnumSignalFormNode signalFormNode) {
    if (type == EnumScanType.FFT_SCAN) {
      
      List<ScanService> services = pane.removeServices();
      for(ScanService service : services) {
       
        if(service instanceof SignalFormScanService) {
          service = ScanServicesFactory.createSignalFormService(pane, signalFormNode, NodeFactory.getInstance().getTrueConstNode(), NodeFactory.getInstance().getTrueConstNode(), 
              NodeFactory.getInstance().<List<EnumSignalForm>>createExternalNode(Arrays.asList(EnumSignalForm.RECTIFIED, EnumSignalForm.ENVELOPE)));
        }
        
        pane.addServices(service);
      }
    }
  }

  @Override
  public void createScans() {
    
    getCursorNodeManager().install(getViewContext(), getNumPlan());
    getGateNodeManager().install(getGateNodeContext());
    
    int salvoId = 0;
    int gateId = 0;
    // One cursor position node is shared by both views and the AmpRms accessor, so they all follow
    // the same time slot.
    XToolsValueNode<Integer> cursorPositionNode = new XToolsValueNode<>(new CurseurTimeSlotNode(getViewContext()), Integer.class);

    // Instancie les vues et les injecte dans les panels, avec les services associés
    topView = createView(getTestPANode().getTopViewEnumScanTypeNode().getValue(), cursorPositionNode, salvoId, gateId, getTopViewSignalFormNode());
    // The bottom view is built the same way as the top view, from the bottom scan type and the
    // bottom signal form.
    bottomView = createView(getTestPANode().getBottomViewEnumScanTypeNode().getValue(), cursorPositionNode, salvoId, gateId, getBottomViewSignalFormNode());

    // The id joins a scan-type prefix and the pane name, e.g. A_SCAN with "Top" gives "AScan_Top",
    // which getViewFromId maps back to the top view.
    getComponent().getTopRightScanPane().setScanView(topView, getIdFromView(getTestPANode().getTopViewEnumScanTypeNode().getValue(), "Top"), null);
    // Default services for the scan type are set first, so that setSignalFormServices can then
    // swap the signal-form service on an FFT pane.
    getComponent().getTopRightScanPane().setServices(ScanServicesFactory.createServices(getComponent().getTopRightScanPane(), getTestPANode().getTopViewEnumScanTypeNode().getValue(), getTopViewSignalFormNode()));
    setSignalFormServices(getComponent().getTopRightScanPane(), getTestPANode().getTopViewEnumScanTypeNode().getValue(), getTopViewSignalFormNode());

    getComponent().getBottomRightScanPane().setScanView(bottomView, getIdFromView(getTestPANode().getBottomViewEnumScanTypeNode().getValue(), "Bottom"), null);
    getComponent().getBottomRightScanPane().setServices(ScanServicesFactory.createServices(getComponent().getBottomRightScanPane(), getTestPANode().getBottomViewEnumScanTypeNode().getValue(), getBottomViewSignalFormNode()));
    setSignalFormServices(getComponent().getBottomRightScanPane(), getTestPANode().getBottomViewEnumScanTypeNode().getValue(), getBottomViewSignalFormNode());
    
    // The RMS view reads salvo 0, gate 0 and reports into the gate measure node for that same key,
    // creating the node if needed.
    AmpRmsAccessorFactory factory = new AmpRmsAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), cursorPositionNode, salvoId, gateId);
    AmpRmsView view = new AmpRmsView("ampRms", null, this.getGateMeasureNode(new GateKey(salvoId, gateId)), new AmpRmsAlgo(factory, false));
    
    // Clearing first empties the map, so updatePeakViews sees no old keys and builds a fresh view
    // for every current gate key.
    clearPeakViews();
    updatePeakViews();
    
    // infoGateMeasures is created in install, so calling this before install would fail on a null
    // field.
    infoGateMeasures.listen();
    
    // The view list is the top view, bottom view and RMS view, followed by the peak views in map
    // order.
    setViews(
        CollectionUtil.join(
            Arrays.asList(topView, bottomView, view),
            new ArrayList<IView>(echoPeakViews.values())));
  }

  @Override
  public void leaveRoutine() {
    super.leaveRoutine();
    
    getGateNodeManager().uninstall();
    getCursorNodeManager().uninstall();
    
    deleteScans();
  }

  private void deleteScans() {
    
    if (viewContext != null) {
      viewContext.getSourceNode().close();
      viewContext = null;
    }
    
    if(topView != null) {
      topView.clearGrObjs();
      topView = null;
    }
    
    if(bottomView != null) {
      bottomView.clearGrObjs();
      bottomView = null;
    }
    
    clearPeakViews();
    
    // Also resets the inherited resetNode field.
    resetNode = null;
  }

  @Override
  public void createEmptyScans() {
    // On n'a pas d'empty scans dans le test PA
  }

  @Override
  public Gain getGain() {
    // The gain comes from the calibration node's gain, not from the test PA node.
    return getCalibrationBartNode().getGainNode().getValue();
  }
  
  private IMultiValidatorNode getLocalSettingsValidatorNode() {
    // Built on first call by combining the validators for start, depth, PRF licence, test type,
    // emitter voltage and both view signal forms.
    if (localSettingsValidatorNode == null) {
      localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      localSettingsValidatorNode.addValidatorNode(getCalibrationBartNode().getDepartNode().getValidatorNode());
      localSettingsValidatorNode.addValidatorNode(getCalibrationBartNode().getProfondeurNode().getValidatorNode());
      localSettingsValidatorNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());
      localSettingsValidatorNode.addValidatorNode(getTestPANode().getEnumTypeTestNode().getValidatorNode());
      localSettingsValidatorNode
          .addValidatorNode(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().getValidatorNode());
      localSettingsValidatorNode.addValidatorNode(getBottomViewSignalFormNode().getValidatorNode());
      localSettingsValidatorNode.addValidatorNode(getTopViewSignalFormNode().getValidatorNode());
    }
    return localSettingsValidatorNode;
  }
  
  private UiNavigationParametersPr<?> getNavigationPresenter() {
    return (UiNavigationParametersPr<?>) ((UiNavigationParameters) getFrameImpact().getUiCalibration().getUiCalibrationBart().getPanelNavigation()).getPresenter();
  }
  
  @Override
  public boolean checkConfiguration() {
    // True only when every combined validator passes and the component has finished construction.
    return ((Boolean) getLocalSettingsValidatorNode().getValue()) && getComponent().isConstructionAchieved();
  }
  
  @Override
  public void validateModel() {
    // Rien à valider ici
  }
  
  @Override
  public void preInitModel() {
    // Puts a deepClone of the current transducer into the test PA transducer node, so later writes
    // go to that copy and not to the global transducer object.
    getTestPANode().getTransducerNode().setValue(getCurrentTransducerNode().getValue().deepClone());
  }
  
  @Override
  public void install() {

    super.install();
    
    infoGateMeasures = new InfoGateMeasures(this, getComponent().getInfoGateMeasureEditorPane(), this.gateMeasureNodes, getAmpRefNode(), NodeFactory.getInstance().getFalseConstNode());
    addSynchro(new SynchroInfoPanelAsync(infoGateMeasures, getComponent().getInfoGateMeasureEditorPane()));
    
    // Synchro Voltage
    addSynchro(getTestPANode().getTensionEmetteurNode().createSynchro(getComponent().getFtfTension(), "value", getVoltageValidatorNode()));
    
    // synchro largeurPic
    addSynchro(getTestPANode().getLargeurPicNode().createSynchro(getComponent().getFtfLargeurPulse(), "value"));
    
    // Synchro Type de test
    addSynchro(getTestPANode().getEnumTypeTestNode().createSynchro(getComponent().getBgTypeTest(), "selectedItem"));
    
    // The node holds the offset in one unit and the field shows it multiplied by 1000. For
    // example, a node value of 0.002 displays as 2.0, and typing 2.0 stores 0.002.
    addSynchro(getTestPANode().getEmissionDelayOffsetNode().createSynchro(getComponent().getFtfEmissionOffset(), "value",
        new Converter<Double, Double>() {
          @Override
          public Double convertForward(Double valueNode) {
            return valueNode * 1000.0;
          }
          
          @Override
          public Double convertReverse(Double value) {
            return value / 1000.0;
          }
        }));
    
    // One-way binding: the field is enabled only while the test type is E_ONE_R_ONE.
    addSynchro(getEmissionOffsetEnabledNode().createUniSynchro(getComponent().getFtfEmissionOffset(), "enabled"));
    
    // Synchro modifications réglages hard
    addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(), "value"));
    // Like the voltage line above, these one-way synchros copy the current transducer's pulse
    // width, averaging, sampling period and probe filter and frequency settings into the test PA
    // transducer copy.
    addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getLargeurPicNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(), "value"));
    addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getMoyennageNode(), "value"));
    addSynchro(getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode(), "value"));
    
    // Synchro modifications sonde
    addSynchro(getCurrentTransducerNode().getSondeNode().getFilterOnNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getSondeNode().getFilterOnNode(), "value"));
    addSynchro(getCurrentTransducerNode().getSondeNode().getFirFilterNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getSondeNode().getFirFilterNode(), "value"));
    addSynchro(getCurrentTransducerNode().getSondeNode().getFreqCentraleNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getSondeNode().getFreqCentraleNode(), "value"));
    
    // Synchros du largeur pulse et de la tension vers le transducteur du test PA
    addSynchro(getTestPANode().getLargeurPicNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getLargeurPicNode(), "value"));
    // The test PA voltage and pulse-width nodes also write into the transducer copy, so edits made
    // in the screen's fields reach it as well as changes to the current transducer.
    addSynchro(getTestPANode().getTensionEmetteurNode()
        .createUniSynchro(getTestPANode().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode(), "value"));
    
    // A change to either scan type rebuilds all scans through createScans.
    getTestPANode().getTopViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
    getTestPANode().getBottomViewEnumScanTypeNode().addPropertyChangeListener("value", getScanTypePPCL());
    
  }

  
  private TransducerNode getCurrentTransducerNode() {
    return DefaultContext.getGlobalContext().getCurrentTransducerNode();
  }
  private TestPANode getTestPANode() {
   return  getCalibrationBartNode().getTestPANode();
  }
  
  private CalibrationBartNode getCalibrationBartNode() {
    return getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
  }
  
  public IIbstViewContextImpact getViewContext() {
    // Wraps a base view context whose source factory is tied to the reset-scans node, adding child
    // gain preferences fed by the zero constant node; isBart is overridden to return true.
    if(viewContext == null) {
      viewContext = new IbstViewContextImpactChildGainPreferences(new IbstViewContextImpact(new SrcNodeFactory(this, getResetScansNode(), true)), NodeFactory.getInstance().getZeroConstNode()){
        @Override
        public boolean isBart() {
          return true;
        }
      };
    }
    return viewContext;
  }
  
  @Override
  public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
    // The data producer covers all channels.
    return new SettingsDataProducerPAAllChannels();
  }

  @Override
  public IView getViewFromId(String id) {
    String viewName = id.split("_")[1];
    if (viewName.equals("Top")) {
      return topView;
    } else if (viewName.equals("Bottom")) {
      return bottomView;
    }
    throw new UnsupportedOperationException();
    
  }

  private String getIdFromView(EnumScanType type, String viewName) {
    // Prefix per scan type joined to the name with an underscore; any other scan type throws
    // UnsupportedOperationException.
    switch (type) {
      case A_SCAN:
        return "AScan" + "_" + viewName;
      case B_SCAN:
        return "BScan" + "_" + viewName;
      case FFT_SCAN:
        return "FFTScan" + "_" + viewName;
      default:
          throw new UnsupportedOperationException();
    }
    
  }
  
  private INode<Boolean> getEmissionOffsetEnabledNode() {
    if(emissionOffsetEnabledNode == null) {
      // Declared with the test type node as its dependency, so the value is recomputed whenever
      // the test type changes.
      emissionOffsetEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, getTestPANode().getEnumTypeTestNode()) {
        @Override
        public Boolean computePropertyValue() {
          return getTestPANode().getEnumTypeTestNode().getValue() == EnumTypeTest.E_ONE_R_ONE;
        }
      };
    }
    return emissionOffsetEnabledNode;
  }

  private void createBScanGateGrObj(final IView view, final int gateId, final IRONode<Integer> cursorPositionNode, final IRONode<Integer> xValueNode) {

    PorteNode porteNode = getTestPANode().getPorteNode();
    GateVisibilityNode gateVisibilityNode = new GateVisibilityNode(porteNode);
    GateGrObjNodeManager.GateNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(0, gateId, cursorPositionNode, xValueNode, NodeFactory.getInstance().getTrueConstNode());
    
    BScanGateGrObj grObjGate = new BScanGateGrObj(gateNodeProvider, gateVisibilityNode);
    BScanPeakGrObj grObjPeak = new BScanPeakGrObj(gateNodeProvider, gateVisibilityNode);
    view.addGrObj(grObjGate);
    view.addGrObj(grObjPeak);
    this.getResourceManager().add(grObjGate);
    this.getResourceManager().add(grObjPeak);
    this.getResourceManager().add(gateNodeProvider);
  }
  
  private void createAScanGateGrObj(final IView view, final int gateId, final IRONode<Integer> cursorPositionNode, final IRONode<Integer> xValueNode,
      final EnumSignalFormNode signalFormNode) {
    PorteNode porteNode = getTestPANode().getPorteNode();
    // Forces the test gate to the measure-gate colour each time an A-scan view is built, and below
    // marks the provider as selected, unlike the B-scan case.
    porteNode.getColorNode().setValue(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
    
    GateVisibilityNode gateVisibilityNode = new GateVisibilityNode(porteNode);
    IAScanGateGrObjNodeProvider gateNodeProvider = getGateNodeManager().createGateNodeProvider(0, gateId, cursorPositionNode, xValueNode, NodeFactory.getInstance().getTrueConstNode());
    gateNodeProvider.getSelectedNode().setValue(true);
    
    AScanGateGrObj grObjGate = new AScanGateGrObj(gateNodeProvider, signalFormNode, gateVisibilityNode);
    AScanPeakGrObj grObjPeak = new AScanPeakGrObj(gateNodeProvider, signalFormNode, gateVisibilityNode);
    view.addGrObj(grObjGate);
    view.addGrObj(grObjPeak);
    this.getResourceManager().add(grObjGate);
    this.getResourceManager().add(grObjPeak);
    this.getResourceManager().add(gateNodeProvider);
  }
  
  private IGateGrObjNodeContext<Porte> getGateNodeContext() {
    // Built once. It exposes a single salvo, the current rafale index, and a single gate 0. Every
    // gate lookup returns the test PA gate node whatever ids are passed, and the selected gate id
    // is a fixed node set to 0.
    if (gateNodeContext == null) {

      final ANode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(0);

      gateNodeContext = new AGateNodeContext<Porte>() {

        @Override
        public RafaleNode getRafaleNode(final int salvoId) {
          return getCurrentRafaleNode();
        }

        @Override
        public IGateNode<Porte> getGateNode(final int salvoId, final int gateId) {
          return getTestPANode().getPorteNode();
        }

        @Override
        public INode<Integer> getSelectedSalvoIdNode() {
          return getCurrentRafaleIndexProperty();
        }

        @Override
        public INode<Integer> getSelectedGateIdNode() {
          return gateIdNode;
        }

        @Override
        public Set<Integer> getAllSalvoIds() {
          return Collections.singleton(((Integer) getCurrentRafaleIndexProperty().getValue()));
        }

        @Override
        public Set<Integer> getAllGateIds(int salvoId) {
          return Collections.singleton(0);
        }

        @Override
        public PieceParametriqueNode getPieceNode() {
          return UiTestPAPr.this.getPieceNode();
        }

        @Override
        public IRONode<Integer> getShotCountNode(final int salvoId, final int gateId) {
          return UiTestPAPr.this.getShotCountNode();
        }

        @Override
        public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(final int salvoId, final int gateId) {
          // Each call creates a new node holding a fixed position accessor at 0.
          return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0), false);
        }

        @Override
        public INavigationParameterNodes getNavigationParameterNodes(final int salvoId) {
          return getCalibrationBartNode();
        }

        @Override
        public IRONode<Double> getAmpRefNode(final int salvoId) {
          return UiTestPAPr.this.getAmpRefNode();
        }

        @Override
        public IUnitFormatter getAmpUnitFormatter(final int salvoId, final int gateId) {
          return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(salvoId, gateId));
        }

        @Override
        public IUnitFormatter getTofUnitFormatter(final int salvoId, final int gateId) {
          return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(salvoId, gateId));
        }

        @Override
        public IListRONode<IPeak> getPeakListNode(final int salvoId, final int gateId) {
          final GateKey src = new GateKey(salvoId, gateId);
          return getEchoPeakResult(src).getPeakListNode();
        }
      };
    }
    
    return gateNodeContext;
  }

  private IRONode<Double> getAmpRefNode() {
    // Created once from the model value; later calls return the same node.
    if (ampRefNode == null) {
      ampRefNode = NodeFactory.getInstance().createExternalNode(getModelImpact().getAmplitudeRefValue());
    }
    return ampRefNode;
  }
  
  public PieceParametriqueNode getPieceNode() {
    return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
  }
  
  private IRONode<Integer> getShotCountNode() {
    // Recomputed when the probe configuration or the linear or matrix element counts change. TRL
    // and pitch-catch probes double the element count; for example, 16 elements in pitch-catch
    // gives 32 shots, and 16 elements otherwise gives 16.
    if (shotCountNode == null) {
      shotCountNode = new AComputeNode<Integer>(Integer.class) {
        {
          addDependencies(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
          addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
          addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
          addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
        }

        @Override
        public Integer computePropertyValue() {
          Transducer sonde = getCurrentTransducerNode().getValue();
          if (ImpactTools.isTRL(sonde) || ImpactTools.isPitchCatch(sonde)) {
            return 2 * ImpactTools.computeNbElements(sonde);
          } else
            return ImpactTools.computeNbElements(sonde);
        }
      };
    }
    return shotCountNode;
  }
  
  private void updatePeakViews() {
    // Compares the gate keys currently known to the gate manager with the keys already holding a
    // view. Views for keys that have gone are dropped and their peak results are reset to
    // EchoPeak(0). A view is built for each new key.
    Set<GateKey> gateKeys = getGateNodeManager().getCurrentGateKeysNode().getValue();
    // This is a live view of the map's keys, so it reflects every remove and put made below.
    Set<GateKey> oldKeys = echoPeakViews.keySet();
    // On a enlevé des portes
    if (!gateKeys.containsAll(oldKeys)) {
      // Keys are collected first and removed afterwards, because removing from the map while
      // iterating its live key set would fail.
      List<GateKey> keysToRemove = new ArrayList<>();
      for (GateKey key : oldKeys) {
        if (!gateKeys.contains(key)) {
          keysToRemove.add(key);
        }
      }
      for (GateKey key : keysToRemove) {
        echoPeakViews.remove(key);
        getEchoPeakResult(key).setEchoPeakValue(new EchoPeak(0));
      }
    }
    // On a ajouté des portes
    if (!oldKeys.containsAll(gateKeys)) {
      for (GateKey src : gateKeys) {
        // Ajoute la vue de pic si ce n'est pas déjà fait
        if (!oldKeys.contains(src)) {
          // Uses the viewContext field directly rather than getViewContext, so the context must
          // already have been built, as it is during createScans.
          echoPeakViews.put(src, new EchoPeakViewEssentials(viewContext, getFrameReaderManager(), getEchoPeakResult(src), getModelImpact(),
              NodeFactory.getInstance().createExternalNode(0), getShotCountNode(), NodeFactory.getInstance().createExternalNode(0),
              NodeFactory.getInstance().createExternalNode(src.getGateId())).createView());
        }
      }
    }
  }
  
  private void clearPeakViews() {
    // Releases each view's resources before emptying the map.
    for (IView view : echoPeakViews.values()) {
      view.releaseResources();
    }
    echoPeakViews.clear();
  }
  
  private GateMeasureNode getGateMeasureNode(GateKey gateKey) {
    // On first request for a key, creates a measure node and copies the key's gate and salvo ids
    // into it; later calls return the same node.
    return gateMeasureNodes.computeIfAbsent(gateKey, _gateKey -> {
      GateMeasureNode node = new GateMeasureNode();
      node.getGateIdNode().setValue(_gateKey.getGateId());
      node.getSalvoIdNode().setValue(_gateKey.getSalvoId());
      return node;
    });
  }
  
  private EchoPeakResult getEchoPeakResult(GateKey src) {
    // Creates an empty result on first request for a key and returns the same object afterwards.
    return echoPeakResult.computeIfAbsent(src, _src -> new EchoPeakResult());
  }
  
  private UiCalibrationBart getUiCalibrationBart() {
    return ((UiCalibrationBart) GekkoUtil.getFrame().getUiCalibration().getUiCalibrationBart());
  }
  
  private VoltageValidatorNode getVoltageValidatorNode() {
    // Created once over the test PA voltage node and registered for activity updates only at
    // creation.
    if (ftfVoltageValidatorNode == null) {
      ftfVoltageValidatorNode = new VoltageValidatorNode(getTestPANode().getTensionEmetteurNode(), NodeFactory.getInstance().getTrueConstNode(), this);
      this.addActivityUpdate(ftfVoltageValidatorNode);
    }
    return ftfVoltageValidatorNode;
  }
  
  private EnumSignalFormNode getTopViewSignalFormNode() {
    // Seeded with the prep-verif signal form at creation only; later changes to that node are not
    // copied here.
    if(topViewSignalFormNode == null) {
      topViewSignalFormNode = new EnumSignalFormNode(null, null, EnumSignalForm.class);
      topViewSignalFormNode.setValue(getContext().getPrepVerifSignalFormNode().getValue());
    }
    return topViewSignalFormNode;
  }
  
  private EnumSignalFormNode getBottomViewSignalFormNode() {
    if(bottomViewSignalFormNode == null) {
      bottomViewSignalFormNode = new EnumSignalFormNode(null, null, EnumSignalForm.class);
      bottomViewSignalFormNode.setValue(getContext().getPrepVerifSignalFormNode().getValue());
    }
    return bottomViewSignalFormNode;
  }
  
  private PresenterPropertyChangeListener getScanTypePPCL() {
    // Created once and bound to this presenter; any change event triggers a full createScans.
    if(scanTypePPCL == null) {
      scanTypePPCL = new PresenterPropertyChangeListener(this) {
        
        @Override
        public void propertyChangeRoutine(PropertyChangeEvent evt) {
          createScans();
        }
      };
    }
    return scanTypePPCL;
  }
  
}
