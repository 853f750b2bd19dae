/*
 * Drives the ATFM sweep calibration step: it binds the step's buttons to event topics, keeps
 * derived nodes (zone step labels, FTP info, button enablement, camera) in sync with the current
 * rafale's model nodes, and hosts a 3D container with an inspection scan, a profile scan and a
 * profile curve. Validators are static and cached per rafale, so several presenter instances share
 * them. install wires synchros, listeners and triggers, and entryRoutine resets the exit state and
 * records the entry signal form. createScans builds the views and deleteScans releases them. On
 * Validate or Cancel, exitPresenter stops acquisition, deletes the scans, then either commits the
 * local settings into the rafale or calls undo, and leaveRoutine calls discard on the edited
 * nodes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbalatfm;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMProfilCurve3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMProfilScan3DViewEssentials;
import fr.pelnenia.impact.app.viewEssentials.common.ftp.ATFMScan3DViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorActivity;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IsModifiedSupportNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafaleParamAcqNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiCalibrationBalayageATFM;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.AtfmInspectionInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.provider.AtfmProfilInfoProvider;
import fr.pelnenia.impact.imagerie.v3d.ViewScan3DContainer;
import fr.pelnenia.impact.imagerie.v3d.curve.ICurve3DView;
import fr.pelnenia.impact.imagerie.v3d.scan.IScan3DView;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.DataStatisticData;
import fr.pelnenia.impact.model.data.frame.data.EncodersAccessor;
import fr.pelnenia.impact.model.data.frame.data.StatisticDataAccessor;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.calibration.calibbalatfm.atfm.UiATFMPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerATFM;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.impact.util.RaysStateInfo;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.impact.v3d.properties.V3DLineProperty;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCalibrationBalayageATFMPr extends PanneauEtapeScanPr<UiCalibrationBalayageATFM,IFullSettingsData>  {


  // --------------------------------------------------------------------------------------------
  // Gestion validation de la vue
  //

  /**
   * Cet enumérateur représente les différents cas de figure de sorties possibles de la vue :
   * la validation ou l'annulation de la manip.
   */
  private enum PresenterExitState {
    /**
     * Makes exitPresenter turn listening off and restore the edited nodes through undo.
     */
    CANCEL,
    /**
     * Makes exitPresenter copy the local settings into the rafale, mark the step VALIDE and
     * realign the transducer reference through valider.
     */
    VALIDATE;
  }

  /** Etat de sortie de la vue, null tant que la vue est active. */
  private PresenterExitState state = null;

  // --------------------------------------------------------------------------------------------
  // Objets décisionnels
  //

  private static IMultiValidatorNode localSettingsValidatorNode;

  /**
   * Static, so one instance is shared by every instance of this presenter; it is created lazily by
   * getLocalValidatorNode and is never reassigned afterwards.
   */
  private static IMultiValidatorNode localValidatorNode;
  
  /** Mémorise la forme du signal à l'entrée de la scène. */
  private EnumSignalForm signalFormEntryState;

  /**
   * Feeds btnValiderEnableNode: the Validate button can be enabled only while this combined
   * validator is true.
   */
  private static IMultiValidatorNode getLocalValidatorNode() {
    // Lazily built and static; it combines the settings validator and the ATFM validator of the
    // current rafale node, which follows the current rafale.
    if (localValidatorNode == null) {
      localValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      // The gain validator is added first, then the per-rafale validator that covers the ATFM, the
      // native paths and the computed laws.
      localValidatorNode.addValidatorNode(getLocalSettingsValidatorNode());
      localValidatorNode.addValidatorNode(getValidatorNode());
    }
    return localValidatorNode;
  }
  
  /**
   * Resolves the rafale that is current at the moment of the call, so two calls made under
   * different current rafales return different cached validators.
   */
  public static IMultiValidatorNode getValidatorNode() {
    return getValidatorNode(getCurrentRafaleNode());
  }

  /**
   * Cache le stockage des validateurs par rafale. Cette instance ne doit jamais être rendue
   * publique.
   */
  private static final Map<RafaleNode,IMultiValidatorNode> validatorsMap = new HashMap<>();
  
  /**
   * Memoizes one validator per RafaleNode. The first request for a rafale builds it through
   * buildValidatorNode and stores it, and every later request returns the same instance. Lookups
   * depend on RafaleNode equality and hashing. Entries are never removed. A null rafale has no
   * entry, so it reaches buildValidatorNode, which dereferences it at once; callers must therefore
   * pass a real rafale.
   */
  public static IMultiValidatorNode getValidatorNode(RafaleNode rafaleNode) {
	    IMultiValidatorNode res = validatorsMap.get(rafaleNode);
	    if (res == null) {
	      res = buildValidatorNode(rafaleNode);
	      validatorsMap.put(rafaleNode, res);
	    }
	return res;
  }
  
  /** Valide : reglages */
  private static IMultiValidatorNode getLocalSettingsValidatorNode() {
    // Built once, holding a single child: the validator of the gain node of the calibration
    // balayage that is current at that first call.
    if (localSettingsValidatorNode == null) {
      localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode()
          .getGainNode().getValidatorNode());
    }
    return localSettingsValidatorNode;
  }

  /** Valide : ATFM, trajets natifs, lois. */
  private static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode) {
    // Actif si la calibration balayage existe.
    IMultiValidatorNode res = NodeFactory.getInstance().createMultiValidatorNode(new IValidatorActivity() {
      
      // Resolved once, when the validator is built, so the activity always tracks this rafale's
      // calibration balayage node even after another rafale becomes current.
      final CalibrationBalayageNode calibrationBalayageNode =
          rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode();
      
      @Override
      public boolean isActive() {
        // Activity depends only on whether a calibration balayage value is present, not on its
        // content.
        return calibrationBalayageNode.getValue() != null;
      }

      @Override
      public IRONode<?> getActivityNode() {
        return calibrationBalayageNode;
      }
    });
    
    // ATFM existe
    res.addValidatorNode(UiATFMPr.buildValidatorNode(rafaleNode));
    
    // Native-path check. When the balayage carries imported laws the check is waived; see
    // buildNativeTrajetsValidatorNode.
    res.addValidatorNode(buildNativeTrajetsValidatorNode(rafaleNode));


    
    // Lois calculées
    res.addValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode()
        .getBalayageNode().getValidatorNode());

    return res;
  }

  /**
   * The balayage node is captured once, at build time, so the validator stays bound to this
   * rafale's balayage.
   */
  private static IValidatorNode<?> buildNativeTrajetsValidatorNode(final RafaleNode rafaleNode) {
    final BalayageNode balayageNode =
        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    // The native-path node handed to the constructor is the watched node. verify does not use its
    // argument: it re-reads both the balayage value and the native-path value from the captured
    // node.
    return new AValidatorNode<INativeTrajet>(balayageNode.getNativeTrajetNode()) {
      @Override
      public boolean verify(INativeTrajet value) {
        // Lois imposées par un fichier Civa avec loi d'excitation et trajets natifs
        // Alors l'imposition , c'est les lois et pas les trajets nominaux => valide
        if (balayageNode.getValue() instanceof BalayageImportCivaLaws) {
          return true;
        }
        // Otherwise a null native path fails the check and any non-null value passes it.
        return balayageNode.getNativeTrajetNode().getValue() != null;
      }
    };
  }

  // --------------------------------------------------------------------------------------------
  // Construction et cycle journalier UiPresenter
  //

  public UiCalibrationBalayageATFMPr(IGlobalContext context, UiCalibrationBalayageATFM component) {
    // Only forwards to the base presenter. Views, derived nodes and listeners are created lazily
    // or in install and createScans.
    super(context, component);
  }

  /**
   * Lazily built tracker over the gain node, its analog and summed digital gains, and the start
   * and depth of the calibration balayage; entryRoutine resets it.
   */
  private IsModifiedSupportNode isModifiedSupportNode = null;

  /**
   * Dependencies are registered only once, at creation, against the calibration balayage node that
   * is current at that time.
   */
  private IsModifiedSupportNode getIsModifiedSupportNode() {
    if (isModifiedSupportNode == null) {
      isModifiedSupportNode = new IsModifiedSupportNode();
      isModifiedSupportNode.addDependency(getCalibrationBalayageNode().getGainNode());
      isModifiedSupportNode.addDependency(getCalibrationBalayageNode().getGainNode()
          .getGainAnaElementaireNode());
      isModifiedSupportNode
          .addDependency(getCalibrationBalayageNode().getGainNode().getGainNumSommeNode());
      isModifiedSupportNode.addDependency(getCalibrationBalayageNode().getDepartNode());
      isModifiedSupportNode.addDependency(getCalibrationBalayageNode().getProfondeurNode());
    }
    return isModifiedSupportNode;
  }

  @Override
  public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
    // A single internal pane is reported, the 3D pane of the image form. createScans installs
    // view3D into that same form.
    return new IScanLayeredPane[] { getComponent().getFormulaireImage3D().getScanLayeredPane3D() };
  }

  // --------------------------------------------------------------------------------------------
  // Etat de terminaison de la vue
  //

  @EventTopicSubscriber(topic = "Settings_ATFMSweepCalibration_Cancel")
  public void onCalibrationBalayageATFMAnnuler(String topic, Object param) {
    // Reached from the Cancel button bound in install.
    exitPresenter(PresenterExitState.CANCEL);
  }

  @EventTopicSubscriber(topic = "Settings_ATFMSweepCalibration_Validate")
  public void onCalibrationBalayageATFMValider(String topic, Object param) {
    // Reached from the Validate button bound in install.
    exitPresenter(PresenterExitState.VALIDATE);
  }

  /**
   * The order matters. The state is set first, the scans are torn down after acquisition stops,
   * the signal-form history is cleared, then the step commits or rolls back, and the calibration
   * summary is shown last in both cases.
   */
  private void exitPresenter(PresenterExitState id) {
    // From here on a non-null state makes onSettingsTriggerInvalidation_cancel return true, so
    // settings changes made by undo or valider below are not taken through the settings cycle.
    state = id;
    // En cas d'annulation, on arrête l'écoute
    if (state == PresenterExitState.CANCEL) {
      // Only on cancel: listening stops before undo restores the earlier values.
      setListening(false);
    }
    // On détruit les scans
    stopAcquisition();
    // deleteScans blocks on one graphic task per view, and it runs only once acquisition has been
    // stopped just above.
    deleteScans();
    
    // Dropping the entry form state
    getEnumSignalFormNode().clearLastValues();

    // Validation ou annulation selon la valeur de id
    if (state == PresenterExitState.CANCEL) {
      undo();
    } else {
      valider();
    }

    // Both exits lead back to the calibration summary step, shown through the calibration panel.
    getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
  }

  /**
   * On répercute tout ou partie du model local de la vue dans le model de la rafale.
   */
  private void saveInRafaleParamAcqNode() {
	  // Start and depth values are copied as they are. The gain goes through deepClone rather than
	  // being assigned by reference, and a null gain value would throw at that call.
	  RafaleParamAcqNode RafaleParamAcqNode = getCurrentRafaleNode().getRafaleParamAcqNode();
	  CalibrationBalayageNode calibrationBalayageNode = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	  
	  RafaleParamAcqNode.getDepartNode().setValue(calibrationBalayageNode.getDepartNode().getValue());
	  RafaleParamAcqNode.getProfondeurNode().setValue(calibrationBalayageNode.getProfondeurNode().getValue());
	  // The local name shadows the RafaleParamAcqNode type; the calls here go to the local
	  // variable.
	  RafaleParamAcqNode.getGainNode().setValue(calibrationBalayageNode.getGainNode().getValue().deepClone());
  }

  /**
   * Commit path. It first saves start, depth and gain into the rafale, then marks the step VALIDE,
   * then realigns the motion reference of the emitting transducer with its positioning.
   */
  private void valider() {
    // Enregistrement de la config dans la rafale
    saveInRafaleParamAcqNode();

    //Etat
    getCalibrationBalayageNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
    
    // On synchro l'offset et l'orientation entre le centre du transducteur et du groupe
    final double offsetTr = getCurrentRafaleTransducerPositionningNode().getOffsetNode().getValue();
    final double offsetRef = getGroupReferenceNode().getIndexOffsetNode().getValue();
    // The reference index offset is the transducer offset minus the group index offset; for
    // example 12.5 - 2.5 gives 10.0.
    double value = offsetTr - offsetRef;
    // The value is written only when it differs exactly from the stored one. Each write is
    // followed by a motion cancel, so at most two cancels happen per validation.
    if (getCurrentRafaleTransducerReferenceNode().getIndexOffsetNode().getValue() != value) {
      getCurrentRafaleTransducerReferenceNode().getIndexOffsetNode().setValue(value);
      CancelProcedures.cancelMotion();
    }
    // The orientation is copied unchanged, with no group correction, unlike the offset.
    value = getCurrentRafaleTransducerPositionningNode().getOrientationNode().getValue();
    if (getCurrentRafaleTransducerReferenceNode().getOrientationNode().getValue() != value) {
      getCurrentRafaleTransducerReferenceNode().getOrientationNode().setValue(value);
      CancelProcedures.cancelMotion();
    }
  }

  /**
   * Retour aux valeurs d'origine des node si nécessaire
   */
  private void undo() {
    // Rolls back the three nodes this step edits: the calibration balayage, the transducer
    // positioning and the signal form. leaveRoutine calls discard on the same three.
    getCalibrationBalayageNode().undo();
    getCurrentRafaleTransducerPositionningNode().undo();
    getEnumSignalFormNode().undo();
  }
  
  @EventTopicSubscriber(topic = "Settings_ATFMSettings_Compute")
  public void onCalculLois(String topic, Object param) {
	  // Reached from the compute-laws button, whose enablement follows getEnableComputeButtonNode.
	  computeLaws();
  }
  
  /**
   * Acquisition is stopped and the frame enters processing mode before the laws and paths are
   * requested.
   */
  private void computeLaws() {
    stopAcquisition();
    getFrameImpact().enterProcessingMode();
    // onSettingsTriggerInvalidation_end later leaves processing mode and shows the FTP error popup
    // if the laws status is Fail.
    getModelImpact().getServicesCiva().calculerLoisEtTrajet();
  }
  

  /**
   * These static helpers walk the global context tree again on every call, so their results always
   * reflect the current tree.
   */
  private static CalibrationNode getCalibrationNode() {
    return getGlobalContext().getImpactNode().getCalibrationNode();
  }

  private static RafalesNode getRafalesNode() {
    return getCalibrationNode().getRafalesNode();
  }

  private static TransducersNode getTransducersNode() {
    return getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
  }

  // --------------------------------------------------------------------------------------------
  // Route de dynamique entrée / sortie du panneau
  //

  private void updateRafaleList() {
    // Builds the salvo label from the current rafale, its emitting transducer, and the full rafale
    // and transducer lists.
    ILocalizedString labelText =
        ImpactModelUtilities.getSalvoName(getCurrentRafaleNode().getValue(), getCurrentRafaleTransducerNode().getValue(),
            getRafalesNode().getListRafaleNode().getValue(),
            getTransducersNode().getListTransducerNode().getValue());
    // Only entry 0 of the selectable rafale list is relabelled; the selected index itself is bound
    // separately in install.
    getComponent().getSelectableRafales().setLabel(labelText, 0);
  }
  
  @Override
  public void startAcquisition() {
	  super.startAcquisition();
	  // The Adjust gain button is enabled exactly while acquisition runs, because adjustGain takes
	  // a snapshot of the live ATFM frames.
	  getComponent().getBtnAdjustGain().setEnabled(true);
  }
  
  @Override
  public void stopAcquisition() {
	  super.stopAcquisition();
	  // Turned off together with acquisition, including the stop done by exitPresenter,
	  // computeLaws and the settings cycle.
	  getComponent().getBtnAdjustGain().setEnabled(false);
  }

  @Override
  public boolean checkConfiguration() {
    // Checks the balayage of the calibration balayage that is current right now.
    return checkConfiguration(getCalibrationBalayageNode().getBalayageNode());
  }
  
  /**
   * The configuration is accepted only when the gain settings validator is true and the balayage
   * already has reglages. A null reglages value returns false even when the gain is valid.
   */
  private boolean checkConfiguration(BalayageNode<?> balayage) {
    // The cast unboxes the validator value, so a null validator value throws here instead of
    // returning false.
    if (!(boolean) getLocalSettingsValidatorNode().getValue()) {
      return false;
    }
    boolean hasReglages;
    if (balayage.getReglagesNode().getValue() != null) {
      hasReglages = true;
    }
    else {
      hasReglages = false;
    }
    return hasReglages;
  }

  @Override
  public ModelMode getCurrentMode() {
	  return ModelMode.Calibration_PosBalATFM;
  }

  // --------------------------------------------------------------------------------------------
  // Création et destruction des vues écran
  //

  private ViewScan3DContainer view3D = null;
  /**
   * scan, scanProfil and curveProfil are the three views hosted in view3D. createScans sets all of
   * them together and deleteScans nulls all of them together. A null view3D therefore means that
   * no scans exist.
   */
  private IScan3DView scan = null;
  private IScan3DView scanProfil = null;
  private ICurve3DView curveProfil = null;
  
  /**
   * Built lazily by getViewContext and getViewContextProfile. deleteScans closes the source node
   * of viewContext and then nulls that field.
   */
  private IIbstViewContextImpact viewContext = null;
  private IIbstViewContextImpact viewContextProfile = null;
  
  /**
   * Enables the compute-laws button; see getEnableComputeButtonNode for the rule.
   */
  private AComputeNode<Boolean> enableComputeButtonNode;

  @Override
  public void createScans() {
	  // Steps in order: build the 3D UI context and container, replace the camera, create the
	  // three views with one shared UI context and rafale index, register them through setViews,
	  // install the container in the form, activate it, and finally apply profile visibility.
	  UiCalibrationBalayageATFMPr thisPresenter = this;
	  
	  V3DImpactBalayageContext v3DImpactScanUIContext = new V3DImpactBalayageContext(thisPresenter, getContext(),
			  getAcquisitionRunningNode(), getProfileEnableNode());
	  view3D = new ViewScan3DContainer(v3DImpactScanUIContext, thisPresenter, new  Camera3D());
	  // The container starts with a default Camera3D, which is replaced at once by the
	  // scan-focused camera.
	  view3D.getCameraNode().setValue(createCamera3D());
	  
	  // Création des scans

	  int rafaleIndex = getContext().getCurrentRafaleIndexProperty().getValue();
	  
	  
	  // This local variable shadows the field. getViewContext still stores the context in the
	  // field, which deleteScans later closes.
	  IIbstViewContextImpact viewContext = getViewContext();
	  scan = new ATFMScan3DViewEssentials(viewContext, getModelImpact(), getFrameReaderManager(),
			  thisPresenter, v3DImpactScanUIContext, rafaleIndex).createView();

	  IIbstViewContextImpact viewContextProfil = getViewContextProfile();
      // The profile scan and the profile curve share one profile view context, so both read the
      // same profile-zone source.
      scanProfil = new ATFMProfilScan3DViewEssentials(viewContextProfil, getModelImpact(), getFrameReaderManager(),
              thisPresenter, v3DImpactScanUIContext, rafaleIndex).createView();
      curveProfil = new ATFMProfilCurve3DViewEssentials(viewContextProfil, getModelImpact(), getFrameReaderManager(),
              thisPresenter, v3DImpactScanUIContext, rafaleIndex).createView();
	  
	  setViews(scan, scanProfil, curveProfil);
	  
	  
	  // getIdFromView returns "view3D" here, because view3D was assigned just above.
	  getComponent().getFormulaireImage3D().setScanView(view3D, getIdFromView(view3D));
	  
	  view3D.setActive(true);
	  
	  // Run again so that the newly created profile views get the current visibility flags; when
	  // install ran it, they did not exist yet.
	  getProfilVisibilityListener().update(this);
  }

  /**
   * Créer le point de vue de la caméra centré sur le scan.
   */
  private Camera3D createCamera3D() {
    // Needs the current rafale's shot calibration to be a CalibrationBalayage, and its nominal
    // paths to be an INativeTrajet, because both casts below throw otherwise.
    Camera3D res;
    PieceParametrique pieceParametrique = getPieceParametriqueNode().getValue();
    Rafale rafale = getCurrentRafaleNode().getValue();
    TransducerPositionning transducerPositionning = getCurrentRafaleTransducerPositionningNode().getValue();
    EnumOrientation orientation = getRafalesNode().getOrientationNode().getValue();
    Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
    int nbSkips = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
         .getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue();
    ImpactTools.Trajets3DReflexionSettings trajets3DReflexionSettings = ImpactTools.getTrajets3DReflexionSettings(
                DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                    .getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue(), nbSkips, rafale, pieceParametrique);
    // The focal-point flag is true only when the list is non-empty and holds no point at infinity.
    // The last argument is where the range ends, start plus depth; for example a start of 5 and a
    // depth of 40 give 45.
    RaysStateInfo raysStateInfo = new RaysStateInfo((INativeTrajet) balayage.getTrajetsNominal(),
        trajets3DReflexionSettings.getNbSKips(), 
        balayage.getFocalPoints(), !ImpactTools.hasFocalPointInfinity(balayage)
            && !balayage.getFocalPoints().isEmpty(), true,
        trajets3DReflexionSettings.isMirror(),rafale.getCalibTirs().getDepart() + rafale.getCalibTirs().getProfondeur());
    // Applique le facteur de zoom à la camera
	    
	    double xRotate = 0;
	    // Fixed framing values: no rotation on either axis, a zoom of 0.8 and an offset of 1.0 on
	    // both axes.
	    double yRotate = 0;
	    double zoom = 0.8;
	    double offX = 1.0;
	    double offY = 1.0;
	    
	    res = ImpactCameraTools.createScanFocusedCamera(pieceParametrique, rafale,
	            orientation, transducerPositionning, xRotate, yRotate, zoom, raysStateInfo, offX, offY);
    return res;
  }

  @Override
  public void createEmptyScans() {
    // No separate empty layout: this delegates to createScans, which builds the full set of views.
    createScans();
  }
  
  @Override
  public boolean onSettingsTriggerInvalidation_mustCreateScans() {
    // Scans are created only when none exist, and deleteScans nulls view3D.
    return view3D == null;
  }
  
  // --------------------------------------------------------------------------------------------
  // Création / destruction des vues 

  @Override
  public void entryRoutine() {
    // Cleared first, so that a veto left by a previous exit no longer blocks settings triggers
    // during this visit.
    state = null;
    super.entryRoutine();
    
    // On réactive l'affichage du profil.
    getProfileEnableNode().setValue(true);
    // Modification tracking of the gain, start and depth restarts from this entry.
    getIsModifiedSupportNode().reset();

    // Clears all four modification flags of the balayage. The listener added in install sets the
    // reglages flag again on any later change to the reglages.
    resetAllIsModifiedNodes();
    // On met à jour le libellé de la rafale courante.
    updateRafaleList();
    
    // Mémoriser la forme du signal à l'entrée
    signalFormEntryState = getCurrentRafaleNode().getEnumSignalFormNode().getValue();
  }

  /** Supprime les scans courants de cette vue. */
  private void deleteScans() {
    // Each view is removed from the view manager, waiting for the graphic task, before its
    // resources are released, and the container is released last. Whenever view3D is non-null the
    // three views must be non-null too, which createScans ensures.
    IAcquisitionController controller = getAppController();
    {
      IScanLayeredPane scanLayeredPane3D = getComponent().getFormulaireImage3D()
          .getScanLayeredPane3D();

      // The pane is uninstalled even when no scans exist.
      scanLayeredPane3D.uninstall();

      // suppression effective de la vue 3D
      if (view3D != null) {
        controller.pushTaskAndWait(GraphicTaskFactory.removeView(controller.getViewManager(), scan));
        scan.releaseResources();
        scan = null;
        controller.pushTaskAndWait(GraphicTaskFactory.removeView(controller.getViewManager(), scanProfil));
        scanProfil.releaseResources();
        scanProfil = null;
        controller.pushTaskAndWait(GraphicTaskFactory.removeView(controller.getViewManager(), curveProfil));
        curveProfil.releaseResources();
        curveProfil = null;
        view3D.releaseResources();
        view3D = null;
      }

    }
    if (viewContext != null) {
      ((ADataNode) viewContext.getSourceNode()).close();
      viewContext = null;
    }
    
    // Reverses the setViews call made in createScans.
    clearViews();
  }

  // 
  // --------------------------------------------------------------------------------------------
  // Route pour le mode d'entrée /sortie et la synchronisation
  //

  @Override
  public APanel getAnimationSupport() {
    // The animation support is the calibration panel of the main frame.
    return getFrameImpact().getUiImpact().getUiCalibration();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void install() {
    super.install();
    // Selects the ATFM type in the sweep parameter panel when the presenter is installed.
    getComponent().getPanelParametreBalayage()
        .setSelectedItem(UiCalibrationBalayageATFM.EnumTypeBalayage.ATFM);
    getComponent().getFormulaireImage3D().getScanLayeredPane3D().setRafaleNode(getCurrentRafaleNode());
    
    // Links the reglages-modified flag to changes of the reglages value and sets it to false now.
    initIsModifiedNode();

    // Ajout du calcul des lois aux evenements et binding
    addAction("Settings_ATFMSettings_Compute", getComponent().getBtnCalcLois());
    
    // Evenements et bindings
    addAction("Settings_ATFMSweepCalibration_Cancel", getComponent().getBtnAnnuler());
    // Each action binds a button to a topic that an @EventTopicSubscriber method of this class
    // handles.
    addAction("Settings_ATFMSweepCalibration_Validate", getComponent().getBtnValider());
    addAction("Settings_ATFMSettings_Adjust", getComponent().getBtnAdjustGain());
    addAction("Settings_ATFMSettings_EnvelopeOn", getComponent().getBtnEnvelopeOn());
    addAction("Settings_ATFMSettings_EnvelopeOff", getComponent().getBtnEnvelopeOff());

    // validMode receives the inverted value, so a true enablement gives validMode false; a null
    // source goes through the converter's null-source value.
    addSynchro(getEnableComputeButtonNode().createUniSynchro(getComponent().getBtnCalcLois(), "validMode", new ForwardBooleanInvertionConverterWithNullSource()));
    // The same node drives enabled directly, without inversion.
    addSynchro(getEnableComputeButtonNode().createUniSynchro(getComponent().getBtnCalcLois(), "enabled"));
    
    // binding de la rafale courante sur la liste des rafales :
    addSynchro(getContext().getCurrentRafaleIndexProperty()
    .createUniSynchro(getComponent().getSelectableRafalesGrp(), "selectedItem"));

    // Builds the Validate button's enablement node and binds it to both enabled and validMode.
    initBtnValiderSynchro();
    
    // Registered for activity updates and run once now, so the visibility is correct even before
    // any scan exists.
    addActivityUpdate(getProfilVisibilityListener());
    getProfilVisibilityListener().update(this);
    // The zone step labels are pushed into the UiATFM labels as localized strings.
    addSynchro(getZoneProfileStepNode().createUniSynchro(getComponent().getUiATFM().getLblZoneProfileStepInfo(),
            "localizedString"));
    addSynchro(getZoneInspectionStepNode()
            .createUniSynchro(getComponent().getUiATFM().getLblZoneInspectionStepInfo(), "localizedString"));
    // The envelope toggle shows true only for ENVELOPE; any other form, or a null form, shows
    // false.
    addSynchro(getEnumSignalFormNode().createUniSynchro(getComponent().getBtnEnvelope(), "selectedItem",
        new AForwardConverterWithNullSource<EnumSignalForm, Boolean>() {
          @Override
          public Boolean getValueIfSourceNull() {
            return false;
          }

          @Override
          public Boolean convertForward(EnumSignalForm source) {
            if (source == EnumSignalForm.ENVELOPE) {
              return true;
            } else {
              return false;
            }
          }
      }));
    
    // ############################ Adding a trigger on the parameters of ftp info computation
    addActivityUpdate(getFtpInfoInspectionTrigger());
    // Each FTP trigger is run once at once with a null argument, so the FTP info and the step
    // labels that depend on it are filled right at install.
    getFtpInfoInspectionTrigger().update(null);
    addActivityUpdate(getFtpInfoProfileTrigger());
    getFtpInfoProfileTrigger().update(null);
    // ############################
    
    addActivityUpdate(getCameraTrigger());
  }
  
  /**
   * True only for ENVELOPE; WAVE, every other form and null give false.
   */
  private boolean isEnvelopeEnable(EnumSignalForm enumSignalFormNode) {
    return enumSignalFormNode == EnumSignalForm.ENVELOPE;
  }

  /**
   * Writes the local form into the shared signal-form node only when the toggle's current state
   * disagrees with it. For example, with a shared WAVE the toggle is false; after EnvelopeOn the
   * local form is ENVELOPE, the two disagree, and ENVELOPE is written. The Boolean cast throws if
   * the toggle has no selected item.
   */
  private void onEnvelopeBtnChange() {
    boolean enveloppeEnable = (Boolean) getComponent().getBtnEnvelope().getSelectedItem();
    if (enveloppeEnable != isEnvelopeEnable(getLocalSignalFormNode().getValue())) {
      getEnumSignalFormNode().setValue(getLocalSignalFormNode().getValue());
    }
  }
  
  @EventTopicSubscriber(topic = "Settings_ATFMSettings_EnvelopeOn")
  public void onCalbrationBalayageEnvelopeOn(String topic, Object param) {
    // The local form is set first, so onEnvelopeBtnChange compares against the newly requested
    // form.
    getLocalSignalFormNode().setValue(EnumSignalForm.ENVELOPE);
    onEnvelopeBtnChange();
  }
  
  @EventTopicSubscriber(topic = "Settings_ATFMSettings_EnvelopeOff")
  public void onCalbrationBalayageEnvelopeOff(String topic, Object param) {
    // Restores the form recorded on entry unless that form was ENVELOPE, in which case WAVE is
    // used. An entry of WAVE gives WAVE, and an entry of ENVELOPE also gives WAVE.
    if (signalFormEntryState != EnumSignalForm.ENVELOPE) {
      getLocalSignalFormNode().setValue(signalFormEntryState);
    } else {
      getLocalSignalFormNode().setValue(EnumSignalForm.WAVE);
    }
    onEnvelopeBtnChange();
  }

  /**
   * Node donnant le pas du profil d'eau.
   */
  private AComputeNode<ILocalizedString> zoneProfileStepNode;

  /**
   * The label is recomputed when the profile width, the profile height or the profile FTP info
   * changes, and also on activity updates.
   */
  private AComputeNode<ILocalizedString> getZoneProfileStepNode() {
    if (zoneProfileStepNode == null) {
      zoneProfileStepNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
        @Override
        public ILocalizedString computePropertyValue() {
          if (getATFMNode().getZoneProfileFtpInfoNode().getValue() == null) {
            // La ft/pt n'est pas encore calculée donc le résultat est vide.
            return LocalizedStringEmpty.INSTANCE;
          }
          // Pixel counts come from the profile FTP info and the sizes come from the profile zone,
          // so both dimensions must be set.
          return createLsStep(getATFMNode().getZoneProfileWidthNode().getValue(), getATFMNode()
              .getZoneProfileHeightNode().getValue(), getATFMNode().getZoneProfileFtpInfoNode()
              .getCountOfPixelXNode().getValue(), getATFMNode().getZoneProfileFtpInfoNode()
              .getCountOfPixelYNode().getValue(),
              LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_STEP_ZONE_PROFILE);
        }
      };
      zoneProfileStepNode.addDependency(getATFMNode().getZoneProfileWidthNode());
      zoneProfileStepNode.addDependency(getATFMNode().getZoneProfileHeightNode());
      zoneProfileStepNode.addDependency(getATFMNode().getZoneProfileFtpInfoNode());
      addActivityUpdate(zoneProfileStepNode);
    }
    return zoneProfileStepNode;
  }

  /**
   * Retourne le pas d'une zone avec le bon modifier d'unité. Les calculs sont faites en unité métrique
   * et convertis en inches par convenance.
   * @param width largeur de la zone
   * @param height hauteur de la zone
   * @param countOfPixelX nombre de pixels en X
   * @param countOfPixelY nombre de pixels en Y
   * @param key clé du libellé
   * @return le libellé formaté
   */
  private static ILocalizedString createLsStep(double width, double height, int countOfPixelX,
      int countOfPixelY, IResourceBundleKey key) {
    // The step is expressed as pixels per length unit. For example, 200 pixels over 50 mm give 4.0
    // points per mm. A width of 0 with a non-zero count gives Infinity, and 0 pixels over 0 gives
    // NaN, because these are double divisions.
    double stepX = (double) countOfPixelX / width;
    double stepY = (double) countOfPixelY / height;
    final String format;
    final ILocalizedString unit;
    if (ImpactUnitTools.get().useInch()) { 
      // In inch mode the length of one pixel (1 / step) goes through MmInchConverter and is
      // inverted again, so the label shows points per inch.
      stepX = 1 / MmInchConverter.get().convertForward(1 / stepX);
      stepY = 1 / MmInchConverter.get().convertForward(1 / stepY);
      unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH);
      // Both branches use one decimal, so 4.0 is formatted as "4.0" in the default locale.
      format = "%.1f";
    } else {
      unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER);
      format = "%.1f";
    }
    // The arguments are filled in this order: X step, unit, Y step, unit.
    ILocalizedString res = new LocalizedStringFormattedConstantArg(ResourceService.getDefault()
        .getBundle(), key, new Object[] { String.format(format, stepX),
        unit.getValue(), String.format(format, stepY), unit.getValue() });
    return res;
  }

  /**
   * Node donnant le pas de la zone d'inspection.
   */
  private AComputeNode<ILocalizedString> zoneInspectionStepNode;

  /**
   * Same pattern as the profile label, but built on the inspection-zone size and FTP info.
   */
  private AComputeNode<ILocalizedString> getZoneInspectionStepNode() {
    if (zoneInspectionStepNode == null) {
      zoneInspectionStepNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
        @Override
        public ILocalizedString computePropertyValue() {
          // Until the inspection FTP info has been computed the label stays empty instead of
          // dividing by missing counts.
          if (getATFMNode().getZoneInspectionFtpInfoNode().getValue() == null) {
            // La ft/pt n'est pas encore calculée donc le résultat est vide.
            return LocalizedStringEmpty.INSTANCE;
          }
          return createLsStep(getATFMNode().getZoneInspectionWidthNode().getValue(), getATFMNode()
              .getZoneInspectionHeightNode().getValue(), getATFMNode()
              .getZoneInspectionFtpInfoNode().getCountOfPixelXNode().getValue(), getATFMNode()
              .getZoneInspectionFtpInfoNode().getCountOfPixelYNode().getValue(),
              LocalizedResources.Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_STEP_ZONE_INSPECTION);
        }
      };
      zoneInspectionStepNode.addDependency(getATFMNode().getZoneInspectionWidthNode());
      zoneInspectionStepNode.addDependency(getATFMNode().getZoneInspectionHeightNode());
      zoneInspectionStepNode.addDependency(getATFMNode().getZoneInspectionFtpInfoNode());
      addActivityUpdate(zoneInspectionStepNode);
    }
    return zoneInspectionStepNode;
  }

  private AMultiInvalidationTrigger ftpInfoProfileTrigger;

  /**
   * Recomputes the profile FTP info from the profile size, the water-zone interpolation and
   * distribution options, the resolution and the firmware's reference TOF count.
   */
  private AMultiInvalidationTrigger getFtpInfoProfileTrigger() {
      if (ftpInfoProfileTrigger == null) {
          ftpInfoProfileTrigger = new AMultiInvalidationTrigger(this) {
              @Override
              public boolean vetoOnInvalidation() {
                  // While there is no ATFM value, invalidation is vetoed and nothing is computed.
                  return getATFMNode().getValue() == null;
              }

              @Override
              public void invalidated() {

                  // Without a selected firmware nothing is computed and the previous FTP info
                  // stays, because firmware properties are read just below.
                  if (getContext().getIsFirmwareSelectedNode().getValue()) {

                      FtpInfo newftpInfo = FTPTools.computeAtfmZoneProfilInfo(getATFMNode().getZoneProfileWidthNode().getValue(),
                              getATFMNode().getZoneProfileHeightNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getWaterZoneNode().getInterpolationXNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getWaterZoneNode().getInterpolationZNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getWaterZoneNode().getDistributionXZNode().getValue(),
                              getATFMNode().getResolutionNode().getValue(), APresenter.getApplication().getHAL().getFirmwareProperties(
                                      EnumFirmwareCategory.ATFM).asFwATFMProperties().getATFMTofCountRef());

                      FtpInfo oldFtpInfo = getATFMNode().getZoneProfileFtpInfoNode().getValue();

                      // The node is replaced only when no info exists yet or one of the four pixel
                      // or TOF counts differs; other FtpInfo fields are not compared.
                      if (oldFtpInfo == null || !(oldFtpInfo.getCountOfPixelX() == newftpInfo.getCountOfPixelX() &&
                              oldFtpInfo.getCountOfPixelY() == newftpInfo.getCountOfPixelY() &&
                              oldFtpInfo.getCountOfTofX() == newftpInfo.getCountOfTofX() &&
                              oldFtpInfo.getCountOfTofY() == newftpInfo.getCountOfTofY())) {

                          getATFMNode().getZoneProfileFtpInfoNode().setValue(newftpInfo);
                      }
                  }
              }
          };

          ftpInfoProfileTrigger.addDependencies(getATFMNode().getZoneProfileWidthNode());
          ftpInfoProfileTrigger.addDependencies(getATFMNode().getZoneProfileHeightNode());
          ftpInfoProfileTrigger.addDependencies(getATFMNode().getResolutionNode());
          ftpInfoProfileTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getWaterZoneNode().getInterpolationXNode());
          ftpInfoProfileTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getWaterZoneNode().getInterpolationZNode());
          ftpInfoProfileTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getWaterZoneNode().getDistributionXZNode());
          // Firmware selection is a dependency, so the info gets computed as soon as a firmware
          // becomes selected.
          ftpInfoProfileTrigger.addDependencies(getContext().getIsFirmwareSelectedNode());
      }
      return ftpInfoProfileTrigger;
  }

  private AMultiInvalidationTrigger ftpInfoInspectionTrigger;


  /**
   * Mirrors the profile trigger but uses the inspection size and the material-zone options, and
   * writes the inspection FTP info.
   */
  private AMultiInvalidationTrigger getFtpInfoInspectionTrigger() {
      if (ftpInfoInspectionTrigger == null) {
          ftpInfoInspectionTrigger = new AMultiInvalidationTrigger(this) {
              @Override
              public boolean vetoOnInvalidation() {
                  return getATFMNode().getValue() == null;
              }

              @Override
              public void invalidated() {
                  // Same firmware guard as the profile trigger; with no firmware selected the old
                  // inspection info is kept.
                  if (getContext().getIsFirmwareSelectedNode().getValue()) {

                      FtpInfo newftpInfo = FTPTools.computeAtfmZoneInspectionInfo(getATFMNode().getZoneInspectionWidthNode().getValue(),
                              getATFMNode().getZoneInspectionHeightNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getInterpolationXNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getInterpolationZNode().getValue(),
                              getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getDistributionXZNode().getValue(),
                              getATFMNode().getResolutionNode().getValue(), APresenter.getApplication().getHAL().getFirmwareProperties(
                                      EnumFirmwareCategory.ATFM).asFwATFMProperties().getATFMTofCountRef());

                      FtpInfo oldFtpInfo = getATFMNode().getZoneInspectionFtpInfoNode().getValue();

                      // Same four-count comparison, so a recomputation that gives equal counts
                      // leaves the node value in place.
                      if (oldFtpInfo == null || !(oldFtpInfo.getCountOfPixelX() == newftpInfo.getCountOfPixelX() &&
                              oldFtpInfo.getCountOfPixelY() == newftpInfo.getCountOfPixelY() &&
                              oldFtpInfo.getCountOfTofX() == newftpInfo.getCountOfTofX() &&
                              oldFtpInfo.getCountOfTofY() == newftpInfo.getCountOfTofY())) {

                          getATFMNode().getZoneInspectionFtpInfoNode().setValue(newftpInfo);
                      }
                  }
              }
          };

          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getZoneInspectionWidthNode());
          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getZoneInspectionHeightNode());
          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getResolutionNode());
          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getInterpolationXNode());
          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getInterpolationZNode());
          ftpInfoInspectionTrigger.addDependencies(getATFMNode().getOptionsATFMNode().getMaterialZoneNode().getDistributionXZNode());
          ftpInfoInspectionTrigger.addDependencies(getContext().getIsFirmwareSelectedNode());
      }
      return ftpInfoInspectionTrigger;
  }
  
  private PresenterPropertyChangeListener profilVisibilityListener;

  /**
   * The profile scan is visible when the profile is enabled. The profile curve also needs the
   * display-image-zone-profile flag: with enabled true and display false, the scan shows and the
   * curve is hidden. The null checks let it run before createScans or after deleteScans.
   */
  private PresenterPropertyChangeListener getProfilVisibilityListener() {
    if (profilVisibilityListener == null) {
      profilVisibilityListener = new PresenterPropertyChangeListener(this) {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public void propertyChangeRoutine(PropertyChangeEvent event) {
          // Both flags are unboxed, so a null value in either node throws.
          boolean visibleBinding =
              getATFMNode().getDisplayImageZoneProfileNode().getValue();
          boolean visibleProfil = getProfileEnableNode().getValue();
          if (scanProfil != null) {
            V3DStandardProperties scanProfilProperties =
                (V3DStandardProperties) scanProfil.getV3DViewObject().getProperties();
            scanProfilProperties.setVisible(visibleProfil);
          }
          
          if (curveProfil != null) {
              V3DLineProperty curveProfileProperty =
                      (V3DLineProperty) curveProfil.getV3DViewObject().getProperties();
              curveProfileProperty.setVisible(visibleProfil && visibleBinding);
          }
        }

        @Override
        public void entryRoutine() {
          // The routine reads only the nodes, never the event, so passing null is enough to
          // reapply visibility.
          propertyChangeRoutine(null);
        }

      };
      // Registered once, at creation, on the value of both nodes, so a change to either one
      // reapplies visibility.
      getATFMNode().getDisplayImageZoneProfileNode().addPropertyChangeListener("value",
          profilVisibilityListener);
      getProfileEnableNode().addPropertyChangeListener("value", profilVisibilityListener);
    }
    return profilVisibilityListener;
  }
  
  /**
   * Node gerant la validite du bouton valider : les validateurs locaux doivent être valides et
   * aucun calcul de lois ne doit être en cours.
   */
  private IRONode<Boolean> btnValiderEnableNode;

  /**
   * A new node is built on each install call and replaces the field; enabled and validMode both
   * follow it without inversion.
   */
  private void initBtnValiderSynchro() {
    btnValiderEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
      {
        // le node se met à jour quand l'activite change
        addActivityUpdate(this);
        // les buddys
        addDependency(getLocalValidatorNode());
        addDependency(getLawsComputationInProgressNode());
      }

      @Override
      public Boolean computePropertyValue() {
        // Valid validators with an InProgress status give false. Any other status, null included,
        // lets the validator value decide.
        boolean valid = getLocalValidatorNode().getValue() && getLawsComputationInProgressNode().getValue() != ServicesCivaModel.ResultStatus.InProgress;
        return valid;
      }
    };
    addSynchro(btnValiderEnableNode.createUniSynchro(getComponent().getBtnValider(), "enabled"));
    addSynchro(btnValiderEnableNode.createUniSynchro(getComponent().getBtnValider(), "validMode"));
  }
  
  private INode<Boolean> getProfileEnableNode() {
      // The profile-enable flag belongs to the UiATFM sub-presenter; this presenter reads and sets
      // it through that presenter.
      return getUiPresenter(getComponent().getUiATFM(), UiATFMPr.class).getProfileEnableNode();
  }

  private void initIsModifiedNode() {
    linkIsModifiedNode(getBalayageNode().getReglagesIsModifiedNode(), getBalayageNode().getReglagesNode());
  }

  /**
   * Maps each monitored node to the listener that linkIsModifiedNode registered on it.
   */
  private final HashMap<INode<?>, PropertyChangeListener> nodeMonitoredPCLMap = new HashMap<INode<?>, PropertyChangeListener>();
  
  /**
   * The flag is set to false now and to true on any later value change of the monitored node.
   */
  private void linkIsModifiedNode(final INode<Boolean> isModifiedNode, INode<?> nodeMonitored) {
    PresenterPropertyChangeListener pcl = new PresenterPropertyChangeListener(this) {
      @Override
      public void propertyChangeRoutine(PropertyChangeEvent arg0) {
        isModifiedNode.setValue(true);
      }
    };
    nodeMonitoredPCLMap.put(nodeMonitored, pcl);
    nodeMonitored.addPropertyChangeListener("value", pcl);
    isModifiedNode.setValue(false);
  }
  
  private void resetAllIsModifiedNodes() {
    // The flags for native paths, rays model, reglages and profile are all cleared together on
    // entry.
    getBalayageNode().getNativeTrajetIsModifiedNode().setValue(false);
    getBalayageNode().getRaysUTModelIsModifiedNode().setValue(false);
    getBalayageNode().getReglagesIsModifiedNode().setValue(false);
    getBalayageNode().getProfilIsModifiedNode().setValue(false);
  }
  

  // --------------------------------------------------------------------------------------------
  // Methodes définies pour les binders
  //

  /** Node en lecture seul. ECOUTER SEULEMENT */
  private INode<ServicesCivaModel.ResultStatus> getLawsComputationInProgressNode() {
	    return getModelImpact().getServicesCiva().getLawsComputationStatusNode();
  }
  
  public Transducer getTransducer() {
    return getContext().getCurrentTransducerNode().getValue();
  }

  @Override
  public Gain getGain() {
    return getCalibrationBalayageNode().getGainNode().getValue();
  }
  
  @Override
  public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
    // The gain settings trigger watches the gain node itself together with its analog and summed
    // digital parts.
    GainNode gainNode = getCalibrationBalayageNode().getGainNode();
    return Arrays.asList(
      gainNode,
      gainNode.getGainAnaElementaireNode(),
      gainNode.getGainNumSommeNode());
  }

  @Override
  public Collection<IRONode<?>> getSettingsTriggerDependencies() {
      // A change in any of these (reglages, start, depth, native paths, laws status, profile-zone
      // digital gain, profile enable, signal form) starts the settings cycle.
      BalayageNode balayageNode = getCalibrationBalayageNode().getBalayageNode();
      return Arrays.asList(
              balayageNode.getReglagesNode(),
              getCalibrationBalayageNode().getDepartNode(),
              getCalibrationBalayageNode().getProfondeurNode(),
              balayageNode.getNativeTrajetNode(),
              getLawsComputationInProgressNode(),
              getATFMNode().getGainNumZoneProfileNode(),
              getProfileEnableNode(),
              getEnumSignalFormNode()
              );
  }

  @Override
  public boolean onSettingsTriggerInvalidation_cancel() {
    // Vetoes the cycle while laws are being computed, and for good once exitPresenter has set a
    // state.
    return getLawsComputationInProgressNode().getValue() == ServicesCivaModel.ResultStatus.InProgress || state != null;
  }

  @Override
  public void onSettingsTriggerInvalidation_stopAcquisition() {
    // The three views are detached from the container while settings change, and the start
    // callback reattaches them in the same order.
    stopAcquisition();
    if (view3D != null) {
        view3D.removeView(scan);
        view3D.removeView(scanProfil);
        view3D.removeView(curveProfil);
    }
  }

  @Override
  public void onSettingsTriggerInvalidation_startAcquisition() {
    if (view3D != null) {
        // The views are reattached before acquisition restarts, so that new frames reach views
        // that are already installed.
        view3D.addView(scan);
        view3D.addView(scanProfil);
        view3D.addView(curveProfil);
    }
    startAcquisition();
  }

  @Override
  public void onSettingsTriggerInvalidation_end(boolean affectAcquisition) {
    // Leaves the processing mode that computeLaws entered; when the laws status is Fail it also
    // shows the FTP compute error popup.
    if (getFrameImpact().isProcessing()) {
      getFrameImpact().exitProcessingMode();
      if (getLawsComputationInProgressNode().getValue() == ServicesCivaModel.ResultStatus.Fail) {
        // Pas de lois calculées : on affiche le message d'erreur.
        getFrameImpact().putPanel(getComponent().createComputeErrorFTPMsgPopup(false));
      }
    }
    // When acquisition was not affected, the laws of the current rafale are cancelled and only a
    // repaint of the 3D view is requested.
    if (!affectAcquisition) {
      CancelProcedures.cancelLawsCurrentRafale();
      requestV3DRepaint();
    }
  }
  
  private void requestV3DRepaint() {
      // Posted to the Swing event thread. The field is read there into a local variable, so a view
      // deleted in the meantime is skipped, and any Throwable from the repaint is caught and
      // ignored.
      SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
              try {
                  IView repainted = view3D;
                  if (repainted != null) {
                      repainted.requestRepaint();
                  }
              }
              catch (Throwable t) {
              }
          }
      });
  }

  @Override
  public void validateModel() {
    // Makes sure an ATFM value exists by creating one through the model factory when the node is
    // null.
    if (getATFMNode().getValue() == null) {
      getATFMNode().setValue(getFacade().getFactoryModel().createATFM());
    }
  }

  @Override
  public void preInitModel() {
    // Reuses the static positioning helper of the plain sweep presenter, with the current
    // positioning, geometry and rafale orientation.
    UiCalibrationBalayagePr.adjustTransducerPositionning(
        getCurrentRafaleTransducerPositionningNode(), getGeometrieNode(), getRafalesNode().getOrientationNode());
  }
  
  /**
   * The wrappers nest as follows: an FTP source for the inspection zone inside the base context,
   * then the child-gain context tied to the zero constant node, then the preferences child.
   */
  private IIbstViewContextImpact getViewContext() {
    if (viewContext == null) {
      // Contexte de vue de la zone d'inspection, avec un gain élément nul.
      viewContext = new IbstViewContextImpactChildPreferences(
          new IbstViewContextImpactChildGain(
              new IbstViewContextImpact(new SrcNodeFTPFactory(getModelImpact(),
                  getResetScansNode(), true, AtfmInspectionInfoProvider.get())),
              NodeFactory.getInstance().getZeroConstNode()));
    }
    return viewContext;
  }
  
  /**
   * Same chain as getViewContext but with the profile-zone info provider, so the profile scan and
   * the curve read profile data.
   */
  private IIbstViewContextImpact getViewContextProfile() {
      if (viewContextProfile == null) {
        // Contexte de vue de la zone de profil, avec un gain élément nul.
        viewContextProfile = new IbstViewContextImpactChildPreferences(
            new IbstViewContextImpactChildGain(
                new IbstViewContextImpact(new SrcNodeFTPFactory(getModelImpact(),
                    getResetScansNode(), true, AtfmProfilInfoProvider.get())),
                    NodeFactory.getInstance().getZeroConstNode()));
      }
      return viewContextProfile;
  }
  
  private AComputeNode<Boolean> getEnableComputeButtonNode() {
    if (enableComputeButtonNode == null) {
      // Enabled only when the ATFM validator is true and the laws validity is known and false. A
      // valid ATFM with validity false enables the button; validity true or null disables it.
      enableComputeButtonNode = new AComputeNode<Boolean>(Boolean.class, this) {
        @Override
        public Boolean computePropertyValue() {
          // ATFM valide et lois à recalculer
          return UiATFMPr.getValidatorNode().getValue()
              && getBalayageNode().getLawsValidityNode().getValue() != null
              && !getBalayageNode().getLawsValidityNode().getValue();
        }

      };
      // dependance de base
      enableComputeButtonNode.addDependency(UiATFMPr.getValidatorNode());
      // validité des lois
      enableComputeButtonNode.addDependency(getBalayageNode().getLawsValidityNode());
      
      // Quand l'ATFM ou son profil est modifié
      enableComputeButtonNode.addDependency(getBalayageNode().getATFMNode());
      // The native profile is a dependency of its own, so that profile edits refresh the button
      // even when the ATFM node value stays the same.
      enableComputeButtonNode.addDependency(getBalayageNode().getATFMNode().getNativeProfilNode());
      // les trajets natifs
      enableComputeButtonNode.addDependency(getBalayageNode().getNativeTrajetNode());
      // reglages
      enableComputeButtonNode.addDependency(getBalayageNode().getReglagesNode());

      addActivityUpdate(enableComputeButtonNode);
    }
    return enableComputeButtonNode;
  }
  
  private static PieceParametriqueNode getPieceParametriqueNode() {
    return getGlobalContext().getImpactNode().getPrepVerifNode()
        .getPieceNode().getPieceParametriqueNode();
  }

  private static GeometrieNode getGeometrieNode() {
    return getPieceParametriqueNode().getGeometrieNode();
  }

  private static TransducerNode getCurrentRafaleTransducerNode() {
    return getCurrentRafaleNode().getTransducerEmissionNode();
  }
  
  /**
   * The positioning is looked up in a map keyed by the current rafale's emitting transducer node.
   */
  private static TransducerPositionningNode getCurrentRafaleTransducerPositionningNode() {
    return getGlobalContext().getImpactNode().getCalibrationNode()
        .getRafalesNode().getMapTransducerPositionningNode()
        .getElementNode(getCurrentRafaleTransducerNode());
  }
  
  private static GroupReferenceNode getGroupReferenceNode() {
    return getGlobalContext().getImpactNode().getReglageNode().getMotionNode()
        .getReferencesNode().getGroupReferenceNode();
  }
  
  /**
   * The motion reference uses the same key, so valider writes to the reference of the same
   * transducer whose positioning it reads.
   */
  private static ATransducerReferenceNode getCurrentRafaleTransducerReferenceNode() {
    return getGlobalContext().getImpactNode().getReglageNode().getMotionNode()
        .getReferencesNode().getMapTransducerReferenceNode()
        .getElementNode(getCurrentRafaleTransducerNode());
  }

  private static CalibrationBalayageNode getCalibrationBalayageNode() {
    return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
  }

  private static BalayageNode<Balayage> getBalayageNode() {
    return getCalibrationBalayageNode().getBalayageNode();
  }
  
  private static ATFMNode getATFMNode() {
    return getBalayageNode().getATFMNode();
  }


  
  @Override
  public void leaveRoutine() {
	// super runs first, then discard is called on the same three nodes that undo restores.
	super.leaveRoutine();

    getCalibrationBalayageNode().discard();
    getCurrentRafaleTransducerPositionningNode().discard();
    getEnumSignalFormNode().discard();

  }
  
  @Override
  public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer(){
    // The producer receives the profile-enable node, so it is bound to the current profile display
    // flag.
    return new SettingsGeneratorDataProducerATFM(getProfileEnableNode());
  }
  
  @Override
  public DataAccessorProvider createDataAccessorProvider(IFullSettingsData platformData,
      IImmutableModelImpact[] modelData) {
    DataAccessorProvider.Builder dataAccessorProviderBuilder = new DataAccessorProvider.Builder();

    // Only the first model is used. The array must be non-empty and both FTP infos must be
    // non-null, as the FTP triggers set them once a firmware is selected.
    IImmutableModelImpact immutableModel = modelData[0];

    // Setting grids data in this calibration, in 0 grid
    FtpInfo zoneProfileFtpInfo = immutableModel.getATFM().getZoneProfileFtpInfo();
    FtpInfo zoneInspectionFtpInfo = immutableModel.getATFM().getZoneInspectionFtpInfo();
    ATFMDataAccessor atfmDataAccesor = new ATFMDataAccessor();
    // Grid 0 gets the profile X and Y pixel counts, followed by the inspection X and Y counts.
    atfmDataAccesor.addGrid(0, new ATFMData(zoneProfileFtpInfo.getCountOfPixelX(), zoneProfileFtpInfo.getCountOfPixelY(),
        zoneInspectionFtpInfo.getCountOfPixelX(), zoneInspectionFtpInfo.getCountOfPixelY()));
    dataAccessorProviderBuilder.setAtfmDataAccessor(atfmDataAccesor);

    // Setting statistic data accessors
    StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();
    // Two statistic slots are registered on grid 0, each with its own fresh data object.
    statisticDataAccessor
            .addDataStatisticData(0, 29, new DataStatisticData());
    statisticDataAccessor
            .addDataStatisticData(0, 30, new DataStatisticData());
    dataAccessorProviderBuilder.setStatisticDataAccessor(statisticDataAccessor);
    
    // Setting encoder updater
    int countOfEncoder = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();

    // A single encoder accessor, sized to the platform's maximum coder count.
    dataAccessorProviderBuilder.setEncoderAccessor(new EncodersAccessor(countOfEncoder));

    return dataAccessorProviderBuilder.build();
  }

  @EventTopicSubscriber(topic = "Settings_ATFMSettings_Adjust")
  public void onCalibrationBalayageATFMAdjustGain(String topic, Object param) {
      // A snapshot timeout is only logged, and the gains stay unchanged because the exception
      // leaves adjustGain before any gain is set.
      try {
          adjustGain();
      } catch (TimeoutException e) {
          LogSettings.printLn(e.getMessage());
      }
  }

  /**
   * Step 1: capture data and compute the maximal value on the ATFM scan (inspection and profile).
   * Step 2: compute the new numerical gains of the profile and inspection zones from these maxima,
   * bounded to [-80, 80] dB. The analog gain is unchanged and the adjustment gain is reset.
   * @throws TimeoutException 
   */
  private void adjustGain() throws TimeoutException {
    // One-element arrays serve as out-parameters that the snapshot task fills in.
    final float[][] maxEnvProf = new float[1][];
    final float[][] maxEnvInsp = new float[1][];
    // The maxima stay at 0 when the snapshot returns no data for a zone.
    float maxTmpProf = 0.0f;
    float maxTmpInsp = 0.0f;
    
    // Capture données
    getAppController().pushTaskAndWait(GraphicTaskFactory.getATFMDataSnapShot(getFrameReaderManager(), maxEnvProf, maxEnvInsp));
    //
    // Recupére maximum
    if (maxEnvProf[0] != null) {
    	maxTmpProf = TDS.getMaxOnHFData(maxEnvProf[0]);
    }
    if (maxEnvInsp[0] != null) {
    	maxTmpInsp = TDS.getMaxOnHFData(maxEnvInsp[0]);
    }
    
    // Pré calcul car souvent utilisé
    final double oldGainAna = getCalibrationBalayageNode().getGainNode().getGainAnaElementaireNode().getValue(); 
    // Profil
    double oldGainNumProf = getATFMNode().getGainNumZoneProfileNode().getValue();
    // The total gain (analog plus digital) is recomputed from the measured maximum, and the analog
    // part is then subtracted to leave the digital part. For example, with analog 20 and digital
    // 10, a result of 36 gives 16.
    double newGainNumProf = GainUtils.computeGain(oldGainAna + oldGainNumProf, maxTmpProf, getModelImpact(), true) - oldGainAna;
    // Clamped to [-80, 80] dB, so a computed 95 becomes 80 and -90 becomes -80.
    if(newGainNumProf < -80.0) {
    	newGainNumProf = -80.0;
    } else if(newGainNumProf > 80.0) {
    	newGainNumProf = 80.0;
    }
    // Inspection
    double oldGainNumSum = getCalibrationBalayageNode().getGainNode().getGainNumSommeNode().getValue(); 
    // The inspection zone uses the summed digital gain of the calibration gain node instead of the
    // profile-zone gain.
    double newGainNumSom = GainUtils.computeGain(oldGainAna + oldGainNumSum, maxTmpInsp, getModelImpact(), true) - oldGainAna;
    if(newGainNumSom < -80.0) {
    	newGainNumSom = -80.0;
    } else if(newGainNumSom > 80.0) {
    	newGainNumSom = 80.0;
    }
    
    // Utilisation des nouveaux gains
    getCalibrationBalayageNode().getGainNode().getGainAnaElementaireNode().setValue(oldGainAna);
    getCalibrationBalayageNode().getGainNode().getGainNumSommeNode().setValue(newGainNumSom);
    // The adjustment gain is reset to 0, so the new summed gain carries the whole correction.
    getCalibrationBalayageNode().getGainNode().getGainNumAjustementNode().setValue(0.0);
    getATFMNode().getGainNumZoneProfileNode().setValue(newGainNumProf);
    
    // Log console
    StringBuilder log = new StringBuilder();
    log.append("Adjust gain:");
    log.append(" iMaxMateriau=").append(maxTmpInsp);
    log.append(" iMaxProfile=").append(maxTmpProf);

    // The analog and summed gains are read back from the nodes after they were set, and the
    // profile gain comes from the local value.
    log.append(" gainAna=").append(getCalibrationBalayageNode().getGainNode().getGainAnaElementaireNode().getValue());
    log.append(" gainNum=").append(getCalibrationBalayageNode().getGainNode().getGainNumSommeNode().getValue());
    log.append(" gainNumProfile=").append(newGainNumProf);
    LogSettings.printLn(log.toString());
  }
  
  @Override
  public GainNode getGainNode() {
    return getCalibrationBalayageNode().getGainNode();
  }
  
  @Override
  public INode<Double> getStartNode() {
    // The start of the shared acquisition settings is the calibration balayage's depart.
    return getCalibrationBalayageNode().getDepartNode();
  }
  
  @Override
  public INode<Double> getRangeNode() {
    // The range is the calibration balayage's profondeur, that is, the depth.
    return getCalibrationBalayageNode().getProfondeurNode();
  }
  
  private AMultiInvalidationTrigger cameraTrigger;
  
  /**
   * Rebuilds the camera when any zone offset, depth or size, the start or depth, or the transducer
   * offset, orientation or inspection face changes.
   */
  private AMultiInvalidationTrigger getCameraTrigger() {
      if (cameraTrigger == null) {
          cameraTrigger = new AMultiInvalidationTrigger(this) {
              @Override
              public void invalidated() {
                  boolean relockCamera = DefaultContext.getGlobalContext().getImpactNode()
                          .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                          .getScanPlanSettingsNode().getCameraAutoResetNode().getValue();

                  // The camera is replaced only when a 3D view exists and camera auto reset is on;
                  // otherwise the user's camera is kept.
                  if (view3D != null && relockCamera) {
                      view3D.getCameraNode().setValue(createCamera3D());
                  }
              }
          };

          // Dependencies are bound once, at creation, to the nodes of the rafale that is current
          // at that time.
          ATFMNode atfm = getCurrentRafaleNode().getCalibrationTirsNode()
                  .getCalibrationBalayageNode()
                  .getBalayageNode()
                  .getATFMNode();

          cameraTrigger.addDependencies(atfm.getZoneProfileXOffsetNode());
          cameraTrigger.addDependencies(atfm.getZoneProfileDepthNode());
          cameraTrigger.addDependencies(atfm.getZoneProfileWidthNode());
          cameraTrigger.addDependencies(atfm.getZoneProfileHeightNode());

          cameraTrigger.addDependencies(atfm.getZoneInspectionXOffsetNode());
          cameraTrigger.addDependencies(atfm.getZoneInspectionDepthNode());
          cameraTrigger.addDependencies(atfm.getZoneInspectionWidthNode());
          cameraTrigger.addDependencies(atfm.getZoneInspectionHeightNode());

          cameraTrigger.addDependencies(getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getDepartNode());
          cameraTrigger.addDependencies(getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode());

          cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getOffsetNode());
          cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getOrientationNode());
          cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getEnumInspectionFaceNode());
      }

      return cameraTrigger;
  }
  
  @Override
  public IView getViewFromId(String viewId) {
    // Only "view3D" is known and any other id throws; a null id throws NullPointerException in the
    // string switch.
    switch (viewId) {
      case "view3D":
        return view3D;
      default:
        throw new UnsupportedOperationException();
    }
  }

  @Override
  public String getIdFromView(IView view) {
    // Compares by identity, so only the exact container instance maps to "view3D".
    if(view == view3D) {
      return "view3D";
    }
    throw new UnsupportedOperationException();
  }

  @Override
  public ImpactNavigationPanel.StepNavigation getStepNavigation() {
    return ImpactNavigationPanel.StepNavigation.CALIB_BALAYAGE_ATFM;
  }

  
  
  /**
   * Forme de signal demandée localement par les boutons d'enveloppe.
   */
  private INode<EnumSignalForm> localSignalFormNode;
  
  /**
   * Created once, as an external node holding the form the envelope buttons request before
   * onEnvelopeBtnChange pushes it into the shared signal-form node.
   */
  private INode<EnumSignalForm> getLocalSignalFormNode() {
    if (localSignalFormNode == null) {
      localSignalFormNode = NodeFactory.getInstance().createExternalNode(EnumSignalForm.class);
    }
    return localSignalFormNode;
  }
}
