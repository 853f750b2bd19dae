/*
 * Drives the amplitude-balancing step of probe preparation. It builds a B-scan, an A-scan and an
 * echodynamic view over shot 0 and gate 32, and it answers the screen's button topics. Those
 * answers measure the maximum amplitude of each channel, derive per-channel amplification
 * coefficients and defective channels, or split a gain between the analog and digital stages so
 * the signal lands on 80% of the reference amplitude. All edited state lives in the current
 * transducer's equilibrage node, which is looked up again on each access. A local measure gate,
 * moved with cursors, is copied into that node's bound by a listener set in install() and again on
 * Validate, and lazy compute nodes derive the measure status and which buttons are enabled.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.civa.dn.rect.Rect;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EquilibrageNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.sonde.UiEquilibrage;
import fr.pelnenia.impact.gui.prepverif.sonde.UiEquilibragePopupInfo;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq.EchoShotAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.EchoShotViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoEquilibrageParametresHard;
import fr.pelnenia.impact.presenter.infos.InfoEquilibrageSonde;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints.EnumMeasureMode;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.RectangleGrObj;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactConverterFactory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.equilibrage.AlgoEquilibrage;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Présenteur de UiEquilibrage
 */
@SuppressWarnings("PMD.TooManyMethods")
public class UiEquilibragePr extends AScanDefaultOneShotNoLawPresenter<UiEquilibrage>
{
   /**
    * Info tools for the probe and its hardware settings, created in install() and kept in step
    * with their editor panes through synchro panels.
    */
   private AInfoTool<TransducerNode, Transducer> infoSonde;
   private AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> infoParamHard;

   /**
    * The four views exist only between createScans and deleteScans, and a null in any of them
    * makes the next settings invalidation rebuild the scans.
    */
   private IView viewBscan;
   private IView viewBscanPeak;
   private IView viewAscan;
   private IView viewEchoDyn;

   /**
    * Holds the peak list filled by the B-scan peak view; getPeakListNode hands out this same list
    * whatever gate id it is asked for.
    */
   private final EchoPeakResult echoPeakResult = new EchoPeakResult();

   /**
    * Created on first use by getValidatorNode, grouping the local settings validator with the
    * measure-mode validator.
    */
   private IMultiValidatorNode validatorNode; 

   /**
    * Noeud de validation global des settings de l'interface locale.
    */
   private IMultiValidatorNode localSettingsValidatorNode; // regroupement des 3 validator Depart, Profondeur et Gain

   /**
    * Lazy pair: the mode is derived from the coefficient and defective-channel lists, and the
    * validator rejects the not-yet-measured mode.
    */
   private AComputeNode<EnumMeasureMode> measureModeNode;
   private IValidatorNode<EnumMeasureMode> measureModeValidatorNode;

   /**
    * Lazy compute node that drives whether the Balance button is enabled.
    */
   private AComputeNode<Boolean> enabledBtnBalanceNode;
   /**
    * Listener put on the measure gate's start and end in install(), so each cursor move is copied
    * into the equilibrage bound.
    */
   private PresenterPropertyChangeListener pcl;

   private ZoomNodeManager zoomNodeManager;
   private IZoomNodeContext zoomNodeContext;

   /**
    * Palette visibility flag shared with the B-scan color-map provider, created on first request
    * with the value false.
    */
   private INode<Boolean> paletteShowedNode;

   /**
    * Lazy count of shots, derived from the current transducer's element count.
    */
   private IRONode<Integer> shotCountNode;

   /**
    * Single local gate used as the measure gate for every gate id; it starts from the equilibrage
    * bound on entry.
    */
   private PorteNode measureGateNode;

   private IPlatformProperties platformProperties;

   /**
    * @param globalContext global context
    * @param ui ui de l'equilibrage
    */
   public UiEquilibragePr(IGlobalContext globalContext, UiEquilibrage ui)
   {
      // Adds no state of its own; every view, node and listener is built later, on entry or on
      // first use.
      super(globalContext, ui);
   }

   /**
    * Built once and then reused, so later calls return the same grouping whatever the current
    * transducer is at that point.
    */
   public IMultiValidatorNode getValidatorNode()
   {
      if (this.validatorNode == null)
      {
         this.validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         this.validatorNode.addValidatorNode(getLocalSettingsValidatorNode());
         this.validatorNode.addValidatorNode(getMeasureModeValidatorNode());
      }

      return this.validatorNode;
   }


   /**
    * The three validators are taken from the equilibrage node that is current on the first call,
    * and that node is not looked up again afterwards.
    */
   private IMultiValidatorNode getLocalSettingsValidatorNode()
   {
      if (this.localSettingsValidatorNode == null)
      {
         this.localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
         this.localSettingsValidatorNode.addValidatorNode(getEquilibrageNode().getDepartNode().getValidatorNode());
         this.localSettingsValidatorNode.addValidatorNode(getEquilibrageNode().getProfondeurNode().getValidatorNode());
         this.localSettingsValidatorNode.addValidatorNode(getEquilibrageNode().getGainNode().getValidatorNode());
      }
      return this.localSettingsValidatorNode;
   }


   @Override
   public boolean checkConfiguration()
   {
	   // The grouped validator's value is unboxed to a primitive, so it has to hold a Boolean at
	   // this point.
	   return (boolean) this.getLocalSettingsValidatorNode().getValue();
   }

   @Override
   public boolean checkGateConfiguration() 
   {
	   // The gate configuration counts as ready as soon as the frame reader's data accessor
	   // provider exposes a gate accessor.
	   return GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor() != null;
   }

   @Override
   public void entryRoutine()
   {
      // The info button is disabled when ImpactTools.isTRL holds for the current transducer; the
      // Balance button is gated by the same test in getEnabledBtnBalanceNode.
      getComponent().getBtnAfficher().setEnabled(!ImpactTools.isTRL(getCurrentTransducerNode().getValue()));

      // Seeds the measure gate from the stored bound, with end equal to start plus length: a start
      // of 10 and a length of 5 give a gate from 10 to 15.
      double start = getEquilibrageNode().getBoundNode().getStartNode().getValue().doubleValue();
      Porte porte = ObjectFactoryEx.createPorte(start, start + getEquilibrageNode().getBoundNode().getLengthNode().getValue().doubleValue(), 0.25d, Color.WHITE);
      getMeasureGateNode(32).setValue(porte);

      super.entryRoutine();
   }

   @Override
   public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
   {
      // The panes are returned in the order B-scan, A-scan, echodynamic.
      return new IScanLayeredPane[] { getComponent().getBScanPane(), getComponent().getAScanPane(), getComponent().getEchodynScanPane() };
   }

   @Override
   public APanel getAnimationSupport()
   {
      return getFrameImpact().getUiImpact().getUiPrepVerif();
   }

   /**
    * Clears each view's graphic objects and drops the reference, so
    * onSettingsTriggerInvalidation_mustCreateScans reports true on the next pass. The inherited
    * view context and reset node are reset here too.
    */
   private void deleteScans()
   {
      if (this.viewBscan != null)
      {
         this.viewBscan.clearGrObjs();
         this.viewBscan = null;
      }

      if (this.viewBscanPeak != null)
      {
         this.viewBscanPeak.clearGrObjs();
         this.viewBscanPeak = null;
      }

      if (this.viewAscan != null)
      {
         this.viewAscan.clearGrObjs();
         this.viewAscan = null;
      }

      if (this.viewEchoDyn != null)
      {
         this.viewEchoDyn.clearGrObjs();
         this.viewEchoDyn = null;
      }

      this.viewContext = null;
      this.resetNode = null;
   }

   @Override
   public void leaveRoutine()
   {
      // The views are released and the cursor, gate and zoom managers uninstalled before the
      // superclass routine runs; the equilibrage node is discarded last.
      deleteScans();
      getCursorNodeManager().uninstall();
      getGateNodeManager().uninstall();
      getZoomNodeManager().uninstall();
      // Dropping the zoom context makes the next createScans build a fresh one bound to the
      // context current at that time.
      if (zoomNodeContext != null)
      {
         this.zoomNodeContext = null;
      }
      super.leaveRoutine();

      getEquilibrageNode().discard();
   }

   @Override
   public Collection<IRONode<?>> getGainSettingsTriggerDependencies()
   {
      // Changes to the gain value or to either of its analog-element or digital-sum parts trigger
      // the gain settings update.
      final GainNode gainNode = getEquilibrageNode().getGainNode();
      return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
   }

   @Override
   public Collection<IRONode<?>> getGatesSettingsTriggerDependencies()
   {
      // The gate settings are retriggered by the bound itself and by its start and length nodes.
      return Arrays.asList(getEquilibrageNode().getBoundNode(), getEquilibrageNode().getBoundNode().getLengthNode(), getEquilibrageNode().getBoundNode().getStartNode());
   }

   @Override
   public Collection<IRONode<?>> getSettingsTriggerDependencies()
   {
      // Departure, depth, PRF, signal form, per-channel coefficients and disabled channels all
      // trigger a full settings regeneration.
      return Arrays.asList(getEquilibrageNode().getDepartNode(), getEquilibrageNode().getProfondeurNode(), getEquilibrageNode().getPRFNode(), getEnumSignalFormNode(), getAmplicationParVoieNode(),
            getDisabledChannelNode());
   }

   @Override
   public boolean onSettingsTriggerInvalidation_mustCreateScans()
   {
      // The scans are rebuilt whenever any one of the four views is missing, for example after
      // leaveRoutine has cleared them.
      if (this.viewBscan == null || this.viewBscanPeak == null || this.viewAscan == null || this.viewEchoDyn == null)
      {
         return true;
      }

      return false;
   }

   @Override
   public boolean onSettingsTriggerInvalidation_cancel()
   {
      // Refreshes the bound through the inherited updateBound, then returns false so the
      // invalidation is never cancelled.
      updateBound();
      return false;
   }

   @Override
   public ModelMode getCurrentMode()
   {
      return ModelMode.PrepVerif_Equilibrage;
   }

   /**
    * Rect pour la roi de l'echodyn
    * @return le rectangle de la zone autour de 80% de l'amplitude de reference
    */
   private Rect computeRoiForEchoDyn()
   {
      // Builds a band spanning every channel on x and 80% ± 0.1 percentage points of the reference
      // amplitude on y, clamped to the range 0 to the reference. For a reference of 100 and an
      // aperture of 64, that gives x from 0 to 63 and y from 79.9 to 80.1.
      final int aperturePrepVerif = getModelImpact().getAperturePrepVerif();
      final double y1;
      final double y2;
      final double limiteAmplitude = 80d;
      final double toleranceAmplitude = 0.1d;

      final double amplitudeRefValue = getModelImpact().getAmplitudeRefValue();
      y1 = Math.max(0d, (limiteAmplitude - toleranceAmplitude) / 100d * amplitudeRefValue);
      y2 = Math.min(amplitudeRefValue, (limiteAmplitude + toleranceAmplitude) / 100d * amplitudeRefValue);

      return new Rect(new Point2d(0, y1), new Point2d(aperturePrepVerif - 1, y2));
   }

   @Override
   public int getNumPlan()
   {
      // This step only ever works with plane 0.
      return 0;
   }

   @Override
   public ZoomNodeManager getZoomNodeManager()
   {
      // Created on first request around the cursor node manager and reused afterwards, including
      // across scan rebuilds.
      if (this.zoomNodeManager == null)
      {
         this.zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
      }
      return this.zoomNodeManager;
   }

   private IZoomNodeContext getZoomNodeContext()
   {
      if (this.zoomNodeContext == null)
      {
         // Created on demand with this presenter and the current context; leaveRoutine clears it.
         this.zoomNodeContext = new EquilibrageZoomNodeContext(this, getContext());
      }
      return this.zoomNodeContext;
   }

   public INode<Boolean> getPaletteShowedNode()
   {
      if (this.paletteShowedNode == null)
      {
         this.paletteShowedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
      }
      return this.paletteShowedNode;
   }

   @Override
   public void createScans()
   {
      // The cursor, gate and zoom managers are installed first, because the views and the A-scan
      // index lookup below are handed these managers.
      getCursorNodeManager().install(getViewContext(), getNumPlan());
      getGateNodeManager().install(getGateNodeContext());
      getZoomNodeManager().install(getZoomNodeContext());

      // Gate 32 matches the measure gate id used elsewhere in this class and the only id returned
      // by getAllGateIds.
      final int shotId = 0;
      final int gateId = 32;

      //Bscan
      final ColorMapNode ampColorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
            .getSalvoPaletteMapNode().getElementNodeAt(0).getAmpColorMapNode();
      // The amplitude colors come from entry 0 of the acquisition layout's salvo palette map. The
      // provider receives both the presenter's shared palette flag and a fresh local one.
      final ANode amplitudeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
      final ANode paletteShowedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
      final IRONode<Boolean> defaultLockColorMapNode = NodeFactory.getInstance().getFalseConstNode();
      final ANode showColorMapIndicators = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
      final ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(ampColorMapNode, amplitudeNode,
            getPaletteShowedNode(), paletteShowedNode, getZoomNodeManager(), shotId, gateId, getCursorNodeManager());
      final NotTruePatchWorkAccessorFactory bscanAccessorFactory = new NotTruePatchWorkAccessorFactory(getModelImpact(), getViewContext(), getFrameReaderManager(), shotId, gateId,
            ampColorMapNode);
      this.viewBscan = new PatchWorkScanViewEssential(getViewContext(), bscanAccessorFactory, colorMapScaleGrObjNodeProvider, null, getCursorNodeManager(), getZoomNodeManager(),
            showColorMapIndicators, defaultLockColorMapNode, shotId, gateId, ViewType.BScan_VoieElem_Temps, false).createView();

      //Ascan
      final INode<Integer> aScanIndexNode = getCursorNodeManager().getFirstCursorNode(shotId, gateId, getNumPlan(), EnumDimension.Channel).getIndexNode();
      final AScanAccessorFactory ascanAccessorFactory = new AScanAccessorFactory(getModelImpact(), getViewContext(),
    		  getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), aScanIndexNode, getEnumSignalFormNode(), shotId, gateId);
      this.viewAscan = new AScanViewEssential(getViewContext(), ascanAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), showColorMapIndicators, shotId, gateId, ViewType.AScanVoie,
            false).createView();

      //Echodyn
      final EchoShotAccessorFactory echoShotAccessorFactory = new EchoShotAccessorFactory(getFrameReaderManager(), getModelImpact(), shotId);
      this.viewEchoDyn = new EchoShotViewEssential(getViewContext(), echoShotAccessorFactory, getCursorNodeManager(), getZoomNodeManager(), showColorMapIndicators, shotId, gateId,
            ViewType.EchoVoies, false).createView();

      //Ajout des panels
      getComponent().getBScanPane().setScanView(this.viewBscan, getIdFromView(this.viewBscan), new ScanAssistantSelectedNode(this.viewBscan));
      getComponent().getAScanPane().setScanView(this.viewAscan, getIdFromView(this.viewAscan), new ScanAssistantSelectedNode(this.viewAscan));
      getComponent().getEchodynScanPane().setScanView(this.viewEchoDyn, getIdFromView(this.viewEchoDyn), new ScanAssistantSelectedNode(this.viewEchoDyn));

      //EchoPeak
      this.viewBscanPeak = createBScanPeak(viewBscan, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), echoPeakResult, NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true)));

      //Services des vues
      final ScanTransformNode scanTransformNodeBScan = ScanServicesFactory.createIdentityScanTransformNode();
      setServiceBScan(getComponent().getBScanPane(), scanTransformNodeBScan);

      final ScanTransformNode scanTransformNodeAScan = ScanServicesFactory.createRotationScanTransformNode();
      setServiceAScan(getComponent().getAScanPane(), scanTransformNodeAScan);

      final ScanTransformNode scanTransformNEchoDyn = ScanServicesFactory.createIdentityScanTransformNode();
      setServiceEchoDynScan(getComponent().getEchodynScanPane(), scanTransformNEchoDyn);

      // Paramétrage services autres
      setViews(this.viewBscan, this.viewBscanPeak, this.viewAscan, this.viewEchoDyn);
      getCursorNodeManager().setAssistantCursorGrObj(this.viewBscan, ViewType.BScanVrai_Tir_Temps, scanTransformNodeBScan);
      getCursorNodeManager().setAssistantCursorGrObj(this.viewAscan, ViewType.AScanVoie, scanTransformNodeAScan);
      getCursorNodeManager().setAssistantCursorGrObj(this.viewEchoDyn, ViewType.EchoVoies, scanTransformNEchoDyn);
      // Gate 32 is drawn on the A-scan and the B-scan, positioned by the A-scan channel index with
      // an extra parameter fixed at 0.
      createAScanGateGrObj(this.viewAscan, gateId, aScanIndexNode, NodeFactory.getInstance().createExternalNode(0));
      createBScanGateGrObj(this.viewBscan, gateId, aScanIndexNode, NodeFactory.getInstance().createExternalNode(0));

      //Code pour la ROI
      IRONode<Color> colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.AREA_80);
      Rect rectToDraw = computeRoiForEchoDyn();
      RectangularArea areaToDraw = new RectangularArea(rectToDraw.getPoint1(), rectToDraw.getPoint2());
      float[] dashesPattern = new float[] { 10 };
      Stroke patternDashedStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashesPattern, 0);
      RectangleGrObj rectObj = new RectangleGrObj(NodeFactory.getInstance().createExternalNode(areaToDraw), colorNode, NodeFactory.getInstance().createExternalNode(patternDashedStroke),
            NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.EDGED), NodeFactory.getInstance().getTrueConstNode());
      this.viewEchoDyn.addGrObj(rectObj);

      //Ajout de ZoomIn Service
      this.addCaptureZoomInService(viewBscan);
      this.addCaptureZoomInService(viewAscan);
      this.addCaptureZoomInService(viewEchoDyn);

      // The rectangle is registered with the resource manager, then the A-scan becomes the
      // selected view.
      getResourceManager().add(rectObj);
      DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);
   }

   private void setServiceBScan(IScanLayeredPane scanPane, ScanTransformNode scanTransformNode)
   {
      // setServices replaces the pane's existing services before the others are added; the
      // echodynamic pane below only adds to what it already has.
      scanPane.setServices(ScanServicesFactory.createServices(scanPane, EnumScanType.B_SCAN, false, getEnumSignalFormNode()));
      scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, scanTransformNode, this));
      scanPane.addServices(ScanServicesFactory.createAmpUnitService(scanPane));
      scanPane.addServices(ScanServicesFactory.createSignalFormService(scanPane, getEnumSignalFormNode()));
   }

   private void setServiceAScan(IScanLayeredPane scanPane, ScanTransformNode scanTransformNode)
   {
      scanPane.setServices(ScanServicesFactory.createServices(scanPane, EnumScanType.A_SCAN, false, getEnumSignalFormNode()));
      scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, scanTransformNode, this));

      scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane));
   }

   private void setServiceEchoDynScan(IScanLayeredPane scanPane, ScanTransformNode scanTransformNode)
   {
      scanPane.addServices(ScanServicesFactory.createAmpUnitService(scanPane));
      scanPane.addServices(ScanServicesFactory.createFullScreenService(scanPane));
      scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane));
      scanPane.addServices(ScanServicesFactory.createDefaultServices(scanPane));
      scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, scanTransformNode, this));
   }

   @Override
   public void createEmptyScans()
   {

   }

   /**
    * Copies the measure gate into the stored bound, with length taken as end minus start, then
    * returns to the transducer wizard step.
    */
   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Validate")
   public void onEquilibrageValider(String topic, UiEquilibragePr uie)
   {
      //on commit c'est à dire on reporte les bornes de la gate (dont on peut bouger les curseurs) dans la gate d'equilibrage
      double start = getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getStartNode().getValue().doubleValue();
      double end = getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getEndNode().getValue().doubleValue();
      getEquilibrageNode().getBoundNode().getStartNode().setValue(start);
      getEquilibrageNode().getBoundNode().getLengthNode().setValue(end - start);

      // The comparator only looks at disabled channels and treats null like an empty list: null
      // against [] counts as equivalent, and [3] against [] does not. When they differ, the laws
      // of every salvo of the transducer are cancelled.
      if (!getEquilibrageNode().getCloneableSupport().isEquivalentToSavedValue(new IValueComparator<Equilibrage>()
      {
         @Override
         public boolean areEquivalent(Equilibrage value1, Equilibrage value2)
         {
            if (value1 == null) {
               return value2 == null || value2.getDisabledChannels().isEmpty(); 
            } else {
               if (value2 == null) {
                  return value1 == null || value1.getDisabledChannels().isEmpty(); 
               } else {
                  return value1.getDisabledChannels().equals(value2.getDisabledChannels());
               }
            }
         }
      }))
      {
         //si l'equilibrage a ete modifié on annule les lois
         CancelProcedures.cancelLawsAllRafalesForTransducer(getCurrentTransducerNode());
      }
      getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Cancel")
   public void onEquilibrageAnnuler(String topic, UiEquilibragePr uie)
   {
      // Listening is switched off before the equilibrage node is undone, so the undo's property
      // changes happen while the presenter is not listening.
      setListening(false);

      getEquilibrageNode().undo();

      getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Info")
   public void onEquilibrageShowInfo(String topic, UiEquilibragePr uie)
   {
      // Works on a clone, so filling in the default coefficients does not touch the node. An empty
      // list on a 4-channel aperture becomes [1.0, 1.0, 1.0, 1.0]. The defective and disabled
      // lists are passed as the live nodes.
      List<Double> coeffs = getAmplicationParVoieNode().cloneValue();
      List<Integer> defectiveChannels = getDefectiveChannelNode();
      getFrameImpact().putPanel(getComponent().getPopupInfo());
      List<Integer> disabledChannels = getDisabledChannelNode();
      if (coeffs.size() == 0)
      {
         //sans equilibrage, coefficient 1 sur chaque voie
         Double[] coeffsVoie = new Double[getNbVoies()];
         Arrays.fill(coeffsVoie, 1d);
         coeffs.addAll(Arrays.asList(coeffsVoie));
      }
      getComponent().getPopupInfo().setCoeffs(coeffs, defectiveChannels, disabledChannels, (EnumMeasureMode)this.getMeasureModeNode().getValue());
   }

   private int getNbVoies()
   {
      // The channel count is the aperture used for preparation and verification.
      return getModelImpact().getAperturePrepVerif();
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Balance")
   public void onEquilibrageEquilibrer(String topic, UiEquilibragePr uie)
   {
      // Does nothing when the aperture is 0. It fills one maximum amplitude per channel through a
      // graphic task, and on timeout it logs and returns with the coefficients unchanged.
      IModelImpact miw = getModelImpact();

      int nbVoies = miw.getAperturePrepVerif();
      if (nbVoies > 0)
      {
         float[] voies = new float[nbVoies];

         //on recupere les amplitudes max par voie
         try 
         {
            getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getMaxSnapShot(getFrameReaderManager(), 0, 0, nbVoies, 0, voies));
         } catch (TimeoutException e) 
         {
            LogSettings.printLn(e.getMessage());
            return;
         }

         //algo d'equilibrage
         double[] coeffAmpToApply = miw.getCoeffAmplificationEquilibrage();

         // Keeps the largest absolute amplitude among channels that are not disabled. For [-50,
         // 40, 70] with channel 2 disabled this gives 50, and it stays 0 if every channel is
         // disabled.
         float maxAmplitude = 0.0f; 
         for (int idx=0; idx < voies.length; ++idx)
         {
            if (!getDisabledChannelNode().contains(idx))
            {
               float g = Math.abs(voies[idx]); 
               if (maxAmplitude < g)
                  maxAmplitude = g; 
            }
         }
         //resultat
         AlgoEquilibrage.Result r = AlgoEquilibrage.compute(voies, maxAmplitude, coeffAmpToApply, getDisabledChannelNode());

         double []allCoeffAmp = r.getCoeffAmp();
         List<Double> listeCoeffAmp = new ArrayList<Double>();
         for(int i=0; i<allCoeffAmp.length; i++)
         {
            listeCoeffAmp.add(allCoeffAmp[i]);
         }

         //on modifie la liste de coeffamp par voie de l'equilibrage
         ListPropertyNode<Double> coeffAmpParVoie = getAmplicationParVoieNode();
         coeffAmpParVoie.clear();
         coeffAmpParVoie.addAll(listeCoeffAmp);

         //idem pour les voies defectueuses
         Set<Integer> listeVoiesDefectuees = r.getNumVoiesDefectueuses();
         this.getDefectiveChannelNode().clear();
         this.getDefectiveChannelNode().addAll(listeVoiesDefectuees);
      }
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_80Percent")
   public void onEquilibragePercent(String topic, UiEquilibragePr uie)
   {
      // Reads the per-channel maxima the same way as Balance, then asks for the gain offset that
      // brings them to 80% of the reference amplitude.
      int nbVoies = getModelImpact().getAperturePrepVerif();
      if (nbVoies > 0)
      {
         float[] voies = new float[nbVoies];

         try
         {
            getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getMaxSnapShot(getFrameReaderManager(), 0, 0, nbVoies, 0, voies));
         }
         catch (TimeoutException e)
         {
            LogSettings.printLn(e.getMessage());
            return;
         }

         //algo balance
         final double amplRef = getModelImpact().getAmplitudeRefValue();
         final double residualGains = AlgoEquilibrage.computeOffsetGain(voies, 0.8 * amplRef);
         //D'abord on prend le minimum entre le gain max et le gain calculé par l'algo
         final double gainAnaEltMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
         final double gainNbelNumSumMax = gainAnaEltMax + HardwarePropertiesManager.getGainNumSumMax();

         // The total of current analog gain, digital gain and offset is clamped to the range 0 to
         // the analog maximum plus the digital maximum. The analog part is filled first and the
         // rest goes to digital. With an analog maximum of 40, a digital maximum of 20, current
         // gains of 30 and 5 and an offset of 12, the total is 47, giving 40 analog and 7 digital.
         double totalGain = getGain().getGainAnaElementaire() + getGain().getGainNumSomme() + residualGains;

         if (totalGain < 0.0) {
            totalGain = 0.0;
         }
         else if (totalGain > gainNbelNumSumMax) {
            totalGain = gainNbelNumSumMax;
         }
         
         if (totalGain > GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMax()) {
            getGainNode().getGainAnaElementaireNode().setValue(GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMax());
            totalGain = totalGain - GekkoUtil.getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
            totalGain = Math.max(totalGain, 0.0);
            totalGain = Math.min(totalGain, HardwarePropertiesManager.getGainNumSumMax());
            getGainNode().getGainNumSommeNode().setValue(totalGain);
         }
         else {
            getGainNode().getGainNumSommeNode().setValue(0.0);
            getGainNode().getGainAnaElementaireNode().setValue(totalGain);
         }
      }
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Reset")
   public void onEquilibrageRAZ(String topic, UiEquilibragePr uie)
   {
      // Emptying the coefficient list sends the measure mode back to SelectOneOrManyEcho, which
      // makes the Balance button available again. calibrated is then cleared explicitly, because
      // only the MeasureDone path ever sets it.
      ListPropertyNode<Double> coeffAmpParVoie = getAmplicationParVoieNode();
      coeffAmpParVoie.clear();

      this.getDefectiveChannelNode().clear();
      this.getCalibratedNode().setValue(false);

   }

   private AComputeNode<EnumMeasureMode> getMeasureModeNode()
   {
      if (this.measureModeNode == null)
      {
         // Null or empty coefficients give SelectOneOrManyEcho; coefficients with any defective
         // channel give MeasureFailed; otherwise the mode is MeasureDone. Computing MeasureDone
         // also sets the calibrated flag to true as a side effect.
         this.measureModeNode = new AComputeNode<EnumMeasureMode>(EnumMeasureMode.class, this)
         {

            @Override
            public EnumMeasureMode computePropertyValue()
            {
               List<Double> coeffAmpParVoie = getAmplicationParVoieNode();
               List<Integer> voiesDefectueuses = getDefectiveChannelNode();

               EnumMeasureMode emm;
               if (coeffAmpParVoie == null || coeffAmpParVoie.size() <= 0)
               {
                  emm = EnumMeasureMode.SelectOneOrManyEcho;
               }
               else
               {
                  if (voiesDefectueuses != null && voiesDefectueuses.size() > 0)
                  {
                     emm = EnumMeasureMode.MeasureFailed;
                  }
                  else
                  {
                     getCalibratedNode().setValue(true);
                     emm = EnumMeasureMode.MeasureDone;
                  }
               }
               return emm;
            }

         };
         // The dependencies are bound to the list nodes of the equilibrage node current when this
         // node is first created.
         this.measureModeNode.addDependency(getAmplicationParVoieNode());
         this.measureModeNode.addDependency(getDefectiveChannelNode());

         addActivityUpdate(this.measureModeNode);
      }
      return this.measureModeNode;
   }

   private IValidatorNode<EnumMeasureMode> getMeasureModeValidatorNode() {
      if (this.measureModeValidatorNode == null) {
         // Accepts every mode other than SelectOneOrManyEcho, MeasureFailed included, so the step
         // validates once any balance result exists.
         this.measureModeValidatorNode = new AValidatorNode<EnumMeasureMode>(getMeasureModeNode()) {
            @Override
            public boolean verify(EnumMeasureMode value) {
               return value != EnumMeasureMode.SelectOneOrManyEcho;
            }
         };
      }
      
      return this.measureModeValidatorNode;
   }

   
   /**
    * These accessors go through the current transducer on every call instead of caching the list
    * nodes.
    */
   private ListPropertyNode<Double> getAmplicationParVoieNode()
   {
      return getEquilibrageNode().getAmplicationParVoieNode();
   }

   private ListPropertyNode<Integer> getDefectiveChannelNode()
   {
      return getEquilibrageNode().getDefectiveChannelsNode();
   }

   private ListPropertyNode<Integer> getDisabledChannelNode()
   {
      return getEquilibrageNode().getDisabledChannelsNode();
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Info_Validate")
   public void onEquilibrageInfoValidate(String topic, UiEquilibragePr uie)
   {

      // The disabled list is cleared first and then rebuilt from column 2 of the popup table, so a
      // row that is unchecked enables its channel again. The table needs at least one row per
      // channel.
      List<Integer> listDisabledChannel = getDisabledChannelNode();
      listDisabledChannel.clear();
      for (int i=0; i<getNbVoies(); i++) 
      {
         // colonne 2 : etat de desactivation de la voie
         if (((UiEquilibragePopupInfo.ChannelState)((JSliderTable)this.getComponent().getPopupInfo().getScrollPane().getView()).getModel().getValueAt(i, 2))
               .isDeactivated) {
            listDisabledChannel.add(i);
         }
      }

      getFrameImpact().removePanel(getComponent().getPopupInfo());
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Info_Cancel")
   public void onEquilibrageInfoCancel(String topic, UiEquilibragePr uie)
   {
      getFrameImpact().removePanel(getComponent().getPopupInfo());
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Info_Element_Selection")
   public void onEquilibrageSelectElement(String topic, Integer element)
   {
      // Highlights or un-highlights the given element in the info popup.
      getComponent().getPopupInfo().setActivatedElement(element, true);
   }

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Info_element_Unselection")
   public void onEquilibrageUnselectElement(String topic, Integer element)
   {
      getComponent().getPopupInfo().setActivatedElement(element, false);
   }

   @Override
   public void install()
   {
      // The superclass install runs first; each topic is then bound to its button, and the
      // matching handler in this class receives it.
      super.install();

      addAction("Equipment_ProbePA_AmplitudeBalancing_Cancel", getComponent().getBtnAnnuler());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Validate", getComponent().getBtnValider());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Balance", getComponent().getBtnBalance());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Info_Validate", getComponent().getPopupInfo().getBtnValider());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Info_Cancel", getComponent().getPopupInfo().getBtnAnnuler());
      addAction("Equipment_ProbePA_AmplitudeBalancing_80Percent", getComponent().getBtnPercent());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Reset", getComponent().getBtnReset());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Info", getComponent().getBtnAfficher());
      addAction("Equipment_ProbePA_AmplitudeBalancing_Instructions", getComponent().getBtnInstructions());
      addAction("_InstructionsPopUp_Validate", getComponent().getEquilibrageInstructions().getBtnOK());
      addAction("_InstructionsPopUp_SelectAll", getComponent().getPopupInfo().getSelectAllCheckbox());

      this.infoParamHard = InfoFactory.createInfo(this, InfoEquilibrageParametresHard.class, getContext().getCurrentTransducerNode().getReglageHardTransducerNode(),
            getComponent().getEditorPaneEmission());
      addSynchro(new SynchroInfoPanel(this.infoParamHard, getComponent().getEditorPaneEmission()));

      this.infoSonde = InfoFactory.createInfo(this, InfoEquilibrageSonde.class, getContext().getCurrentTransducerNode(), getComponent().getEditorPaneTranslator());
      addSynchro(new SynchroInfoPanel(this.infoSonde, getComponent().getEditorPaneTranslator()));

      // enablement des boutons à partir de settingsValidator
      addSynchro(getLocalSettingsValidatorNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));
      addSynchro(getMeasureModeNode().createUniSynchro(getComponent().getBtnReset(), "enabled", ImpactConverterFactory.get().getMeasureModeConverter()));
      addSynchro(getMeasureModeNode().createUniSynchro(((UiEquilibrage) getComponent()).getLblMeasureStatus(), "value"));
      addSynchro(getEnabledBtnBalanceNode().createSynchro(getComponent().getBtnBalance(), "enabled"));

      this.pcl = new PresenterPropertyChangeListener(this)
      {

         @Override
         public void propertyChangeRoutine(PropertyChangeEvent evt)
         {
            updateGate();
         }
      };
      // Listening to both ends keeps the bound up to date while the user drags either gate cursor.
      getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getStartNode().addPropertyChangeListener("value", this.pcl);
      getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getEndNode().addPropertyChangeListener("value", this.pcl);
   }

   /**
    * Takes the absolute difference, so reversed cursors still give a positive length: a start of
    * 20 and an end of 12 store start 20 and length 8.
    */
   private void updateGate() {
      double start = getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getStartNode().getValue().doubleValue();
      double end = getMeasureGateNode(32).getRangeNode().getSoundpathRangeNode().getEndNode().getValue().doubleValue();
      getEquilibrageNode().getBoundNode().getStartNode().setValue(start);
      getEquilibrageNode().getBoundNode().getLengthNode().setValue(Math.abs(end - start));  
   }
      

   @EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing_Instructions")
   public final void onEquilibrageInstructions(String topic, Object uiEquilibrage)
   {
      getFrameImpact().putPanel(getComponent().getEquilibrageInstructions());
   }

   @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
   public void onUiPopUpInstructionsOK(String topic, Object uiEquilibragePopupInstruction)
   {
      getFrameImpact().removePanel(getComponent().getEquilibrageInstructions());
   }



   @EventTopicSubscriber(topic = "_InstructionsPopUp_SelectAll")
   public void onUiPopUpInstructionsSelectAll(String topic, UiEquilibragePr uiEquilibragePopupInstruction)
   {
      getComponent().getPopupInfo().onCheckboxClick();
   }


   @Override
   public TransducerNode getCurrentTransducerNode()
   {
      // Read from the global default context on every call, so each getter built on it follows the
      // transducer currently selected there.
      return DefaultContext.getGlobalContext().getCurrentTransducerNode();
   }

   private EquilibrageNode getEquilibrageNode()
   {
      return getCurrentTransducerNode().getEquilibrageNode();
   }

   private BooleanPropertyNode getCalibratedNode()
   {
      return getEquilibrageNode().getCalibratedNode();
   }

   public final Preferences getModelPreferences()
   {
      return getContext().getPreferencesNode().getValue();
   }

   @Override
   public INavigationParameterNodes getNavigationParameterNodes()
   {
      // The equilibrage node itself supplies the navigation parameters.
      return getEquilibrageNode();
   }

   @Override
   public Gain getGain()
   {
      // Returns the gain value object itself; onEquilibragePercent reads the current analog and
      // digital gains through it.
      return getEquilibrageNode().getGainNode().getValue();
   }

   @Override
   public void validateModel()
   {
   }

   @Override
   public void preInitModel()
   {
   }

   /**
    * Returns false when ImpactTools.isTRL holds or when the local settings are invalid. Otherwise
    * it returns true only while the mode is neither MeasureDone nor MeasureFailed, so a second
    * balance requires a Reset first.
    */
   private AComputeNode<Boolean> getEnabledBtnBalanceNode()
   {
      if (this.enabledBtnBalanceNode == null)
      {
         this.enabledBtnBalanceNode = new AComputeNode<Boolean>(Boolean.class, this)
         {

            @Override
            public Boolean computePropertyValue()
            {
               final TransducerNode currentTransducerNode = getCurrentTransducerNode();
               if (ImpactTools.isTRL(currentTransducerNode.getValue())) {
                  //on ne permet pas d'equilibrer si le transducer est doublé
                  return false;
               } else {
                  if (!(Boolean) getLocalSettingsValidatorNode().getValue()) {
                     return false;
                  } else {
                     EnumMeasureMode emm = getMeasureModeNode().getValue();
                     return emm != null && emm != EnumMeasureMode.MeasureDone && emm != EnumMeasureMode.MeasureFailed;
                  }
               }
            }

         };
         this.enabledBtnBalanceNode.addDependency(getMeasureModeNode());
         this.enabledBtnBalanceNode.addDependency(getLocalSettingsValidatorNode());
         addActivityUpdate(this.enabledBtnBalanceNode);
      }
      return this.enabledBtnBalanceNode;
   }

   @Override
   public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer()
   {
      return new SettingsGeneratorDataProducerGeneric();
   }
   @Override
   public GainNode getGainNode() {
      return getEquilibrageNode().getGainNode();
   }

   /**
    * The inherited start and range map onto the equilibrage departure and depth nodes.
    */
   @Override
   public INode<Double> getStartNode() {
      return getEquilibrageNode().getDepartNode();
   }

   @Override
   public INode<Double> getRangeNode() {
      return getEquilibrageNode().getProfondeurNode();
   }

   public INode<Integer> getNbElementsNode()
   {
      // Reads the element count from the linear multi-element layout of the current probe.
      return this.getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode();
   }


   @Override
   public IView getViewFromId(String name) {
      // The names match those produced by getIdFromView. The peak view has no id, and any other
      // name throws.
      if (name.equals("AScan")) {
         return this.viewAscan;
      }
      if (name.equals("EchoDyn")) {
         return this.viewEchoDyn;
      }
      if (name.equals("BScan")) {
         return this.viewBscan;
      }
      throw new UnsupportedOperationException();
   }

   @Override
   public String getIdFromView(IView view) {
      if (view == this.viewAscan) {
         return "AScan";
      }
      if (view == this.viewEchoDyn) {
         return "EchoDyn";
      }
      if (view == this.viewBscan) {
         return "BScan";
      }
      throw new UnsupportedOperationException();
   }
   @Override
   public Set<Integer> getAllGateIds()
   {
      // Gate 32 is the only gate this step uses.
      return Collections.singleton(Integer.valueOf(32));
   }

   @Override
   public IRONode<Integer> getShotCountNode()
   {
      // Depends on the probe configuration and on the linear and matrix element counts, all bound
      // when the node is first created. The count is doubled when ImpactTools.isTRL holds: 32
      // elements give 64 shots, and 32 otherwise.
      if (this.shotCountNode == null)
      {
         this.shotCountNode = new AComputeNode<Integer>(Integer.class, this)
         {
            {
               addDependencies(new INodeBinding[] { getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode() });
               addDependencies(new INodeBinding[] { getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode() });
               addDependencies(new INodeBinding[] { getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode() });
               addDependencies(new INodeBinding[] { getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode() });
               addActivityUpdate(this);
            }

            @Override
            public Integer computePropertyValue()
            {
               final Transducer transducer = getCurrentTransducerNode().getValue();
               if (ImpactTools.isTRL(transducer)) {
                  return 2 * ImpactTools.computeNbElements(transducer);
               } else {
                  return ImpactTools.computeNbElements(transducer);
               }
            }

         };
      }

      return this.shotCountNode;
   }

   @Override
   public PorteNode getMeasureGateNode(int gateId)
   {
      // The gate id is ignored, so every id shares one node, which is created here with null
      // parents.
      if (this.measureGateNode == null)
      {
         this.measureGateNode  = new PorteNode(null, null, Porte.class);
      }
      return this.measureGateNode;
   }

   @Override
   public IListRONode<IPeak> getPeakListNode(int gateId)
   {
      return this.echoPeakResult.getPeakListNode();
   }

   @Override
   public ImpactNavigationPanel.StepNavigation getStepNavigation()
   {
      // Places this screen at the probe amplitude-balancing step of the navigation panel.
      return ImpactNavigationPanel.StepNavigation.PREPVERIF_PROBE_AMPLITUDE_BALANCING;
   }
   
   private IPlatformProperties getPlatformProperties() {
      return this.platformProperties;
   }
}
