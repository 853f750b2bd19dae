/*
 * Presenter for the calibration summary screen. It builds the summary pages for the current rafale
 * and binds each button's enabled, valid and visible state to lazily built compute nodes that are
 * cached in fields. It also adds and deletes rafales in the calibration model, along with the
 * per-salvo entries of the LayoutAcquisition model. install() wires button actions to event topics
 * and registers synchros, info panels and GUI constraints. entryRoutine() rebuilds the pages and
 * switches the model mode, and leaveRoutine() copies each rafale's signal form back into the
 * layout. The static addRafale and deleteSalvo work on the global context and insert or remove the
 * same index in every salvo-indexed list they touch.
 */
package fr.pelnenia.impact.presenter.calibration;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanReverserNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.activation.home.application.edition.settings.SettingsActivationNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.node.model.CalibrationTirsNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.UiChoixTcg;
import fr.pelnenia.impact.gui.calibration.UiResumeCalibration;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationAmplitudeResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationBalayageATFMResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationBalayageResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationBartResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationPortesResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationRayTracingResume;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationTofdConvResume;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenterEx;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The type parameter ties getComponent() to UiResumeCalibration, so every panel, popup and button
 * reached below comes from that view.
 */
public class UiResumeCalibrationPr extends APresenter<UiResumeCalibration>
{
   /**
    * Info tools that fill the summary editor panes. They are created together in addSynchroInfo
    * and kept here only so updateI18n can refresh their text; each stays null until install has
    * run.
    */
   private AInfoTool<CalibrationBalayageNode, CalibrationBalayage> infoCalibrationBalayage;
   private AInfoTool<CalibrationBalayageNode, CalibrationBalayage> infoCalibrationBalayageATFM;
   private AInfoTool<CalibrationTofdConvNode, CalibrationTofdConv> infoCalibrationTofdConv;
   private AInfoTool<TransducerPositionningNode, TransducerPositionning> infoCalibrationRayTracing;
   private AInfoTool<ImpactNode, Impact> infoCalibrationAmplitude;
   private AInfoTool<CalibrationBartNode, CalibrationBart> infoCalibrationBart;
   private AInfoTool<RafaleNode, Rafale> infoPortes;

   /**
    * Cached so the same listener instance is registered on the reception transducer node and can
    * be recognised later.
    */
   private PropertyChangeListener initResumePCL;
   /**
    * Lazily built boolean nodes: each getter creates its node on first call and returns the cached
    * one afterwards, so synchros and GUI constraints share one instance per field.
    */
   private IRONode<Boolean> btnAddRafaleEnabledNode;
   private IRONode<Boolean> btnDeleteRafaleEnabledNode;
   private IRONode<Boolean> btnAddDeleteRafaleVisibleNode;
   private AMultiInvalidationTrigger updateNameTrigger;
   private IRONode<Boolean> resumeTCGEnabledNode;
   private IRONode<Boolean> modifierBtnTCGEnabledNode;
   private INode<Boolean> resumeBartEnabledNode;
   private IRONode<Boolean> resumePorteEnabledNode;
   private IRONode<Boolean> resumeLoadTcgEnabledNode;
   /**
    * One validator node per salvo-button index, created on demand by getRafaleValidityNode;
    * repeated calls for the same index return the node first built for it.
    */
   private final Map<Integer, IValidityNode> rafaleValidityNodeMap = new HashMap<>();
   private INode<Boolean> resumeBartEnabledReversedNode;
   /**
    * Bundle shared by the static and instance code for building localized titles and popup
    * messages.
    */
   private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
   private AComputeNode<Boolean> deleteSalvoValidModeNode;

   @Override
   public void leaveRoutine()
   {
      // The per-rafale signal form is held on each RafaleNode while on this screen; before
      // leaving, it is copied out so the layout list holds one entry per rafale in rafale order.
      // Clearing first drops leftovers from a longer, earlier list: with 3 rafales the list ends
      // with exactly entries 0, 1 and 2.
      ListPropertyNode<Rafale> listRafaleNode = getListRafaleNode();
      { // Synchronisation de la forme du signal, à partir de la liste de rafale vers la liste de SignalForm de LayoutAcquisition
         getEnumSignalFormListNode().clear();
         for (Integer i : MathUtil.count(listRafaleNode.getSizeNode().getValue()))
         {
            RafaleNode rafaleNode = (RafaleNode) listRafaleNode.getNodeAt(Rafale.class, i);
            getEnumSignalFormListNode().add(i, rafaleNode.getEnumSignalFormNode().getValue());
         }
      }
      // Runs after the copy so the base leave logic already sees the synchronised signal-form
      // list.
      super.leaveRoutine();
   }

   private ListPropertyNode<EnumSignalForm> getEnumSignalFormListNode()
   {
      // Path to the LayoutAcquisition signal-form list that leaveRoutine rebuilds.
      return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode();
   }

   private ListPropertyNode<Rafale> getListRafaleNode()
   {
      // Rafale list of the calibration node, read through this presenter's context rather than the
      // global one used by the static methods.
      return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
   }

   public UiResumeCalibrationPr(IGlobalContext context, UiResumeCalibration component)
   {
      super(context, component);
   }

   /**
    * Handles the Next button by selecting the main view's Reglage toggle; the button can only be
    * pressed while the calibration state validator is true, as bound in
    * addSynchroNodeEtatBtnValiderSuivant.
    */
   @EventTopicSubscriber(topic = "Settings_Next")
   public void onResumeCalibrationValiderSuivant(String topic, Object o)
   {
      getFrameImpact().getUiImpact().getBtnReglage().setSelected(true);
   }

   /**
    * Only asks for confirmation: the message is formatted with the text of the selected rafale
    * button (the label written by updateRafaleList) and the popup is shown. Deletion happens
    * later, on the Validate topic.
    */
   @EventTopicSubscriber(topic = "Settings_DeleteRafale")
   public void onCalibrationBalayageDeleteRafale(String topic, final UiResumeCalibrationPr theCalibrationPresenter)
   {
      getComponent().getDeleteRafalePopup().setMessage(
            new LocalizedStringFormattedConstantArg(
                  resourceBundle,
                  LocalizedResources.Specific.Settings.FocalLaws.Interior.MSG_DELETE_SALVO,
                  new Object[]{getComponent().getSelectableRafales().getGroup().getButtonAtIndex(getContext().getCurrentRafaleIndexProperty().getValue()).getText()}));
      getFrameImpact().putPanel(getComponent().getDeleteRafalePopup());
   }

   /**
    * The current index is read before the selection moves, because the selection is bound to the
    * current rafale index in install(). Selecting size - 2 lands on what will be the last valid
    * index once one rafale is gone. With 4 rafales and index 1 current, the selection goes to 2
    * and then rafale 1 is deleted, leaving indices 0 to 2.
    */
   @EventTopicSubscriber(topic = "Settings_DeleteRafale_Validate")
   public void onCalibrationBalayageDeleteRafaleValider(String topic, final UiResumeCalibrationPr theCalibrationPresenter)
   {
      int currentSalvoIndex = getContext().getCurrentRafaleIndexProperty().getValue();
      ListPropertyNode<Rafale> listRafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
      getComponent().getSelectableRafales().getGroup().setSelectedItem(listRafaleNode.size() - 2);
      // Delete the salvo at current salvo index
      deleteSalvo(currentSalvoIndex);
      // The popup is closed only after the model has been changed.
      getFrameImpact().removePanel(getComponent().getDeleteRafalePopup());
   }

   @EventTopicSubscriber(topic = "Settings_DeleteRafale_Cancel")
   public void onCalibrationBalayageDeleteRafaleAnnuler(String topic, final UiResumeCalibrationPr theCalibrationPresenter)
   {
      // Cancelling just closes the popup; the model is untouched.
      getFrameImpact().removePanel(getComponent().getDeleteRafalePopup());
   }

   @EventTopicSubscriber(topic = "Settings_GateLimitPopup_Validate")
   public void onCalibrationBalayageGateLimitPopupValider(String topic, final UiResumeCalibrationPr theCalibrationPresenter)
   {
      // Closes the popup that onCalibrationBalayageAddRafale shows when the gate limit check
      // fails.
      getFrameImpact().removePanel(getComponent().getGateLimitReachedPopup());
   }

   @EventTopicSubscriber(topic = "Settings_AddRafale")
   public void onCalibrationBalayageAddRafale(String topic, final UiResumeCalibrationPr presenter)
   {
      // The clone of the current rafale is inserted directly after it. addRafale returns -1 when
      // the list is already at the salvo maximum, and then the current index is left as it was.
      // With current index 2 the new rafale goes to 3, and 3 becomes current.
      int currentRafaleIndex = addRafale(getContext().getCurrentRafaleIndexProperty().getValue(), getContext().getCurrentRafaleIndexProperty().getValue() + 1);
      if(-1 != currentRafaleIndex)
         getContext().getCurrentRafaleIndexProperty().setValue(currentRafaleIndex);
      // Check gate limit
      if (!UiImpactPr.checkGateLimit(getContext().getImpactNode().getCalibrationNode().getValue()))
      {
         // The gate check runs after the insertion, so a rafale that pushes past the gate limit
         // stays added and the popup only informs the user.
         getFrameImpact().putPanel(getComponent().getGateLimitReachedPopup());
      }
   }

   @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCG")
   public void onResumeCalibrationChargerCalibrationAmplitude(String topic, Object o)
   {
      // The popup is opened in EXTERNAL choice mode; its type mode follows the current rafale,
      // MONO when ImpactTools.isMono holds for it and MULTI otherwise.
      UiChoixTcg uiChoixTcgPopup = getFrameImpact().getUiCalibration().getUiResumeCalibration().getUiChoixTcgPopup();
      AChoiceContext.ChoiceMode entrypoint = AChoiceContext.ChoiceMode.EXTERNAL;
      uiChoixTcgPopup.setChoiceMode(entrypoint);

      Rafale currentRafale = getCurrentRafaleNode().getValue();

      if(ImpactTools.isMono(currentRafale))
      {
         uiChoixTcgPopup.setTypeMode(ImpactCalibrationTools.TypeMode.MONO);
      }
      else
      {
         uiChoixTcgPopup.setTypeMode(ImpactCalibrationTools.TypeMode.MULTI);
      }
      getFrameImpact().putPanel(uiChoixTcgPopup);
   }

   /**
    * Lazily creates the listener that rebuilds the summary pages with the new transducer whenever
    * the reception transducer node's value changes; install() registers it on that node.
    */
   public PropertyChangeListener getInitResumePCL()
   {
      if (initResumePCL == null)
      {
         initResumePCL = new PresenterPropertyChangeListener(this)
         {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt)
            {
               Transducer transducer = (Transducer) evt.getNewValue();
               // loadResumePanels reads the transducer's probe only when no Bart calibration
               // exists; with Bart present the transducer is not dereferenced.
               loadResumePanels(transducer);
            }
         };
      }
      return initResumePCL;
   }

   @Override
   public void entryRoutine()
   {
      // Base entry logic runs first; the pages are then rebuilt from the reception transducer of
      // the current rafale, so a rafale switch made elsewhere is reflected on entry.
      super.entryRoutine();
      TransducerNode currentTransducerNode = getCurrentTransducerNode();
      Transducer currentTransducer = currentTransducerNode.getValue();
      loadResumePanels(currentTransducer);
      getApplication().updateAcquisitionInformationSafe();
      // The calibration summary puts the global model in Calibration_PosBal mode, the same mode
      // getCountOfSalvoMax selects firmware for.
      DefaultContext.getGlobalContext().getModelModeNode().setValue(ModelMode.Calibration_PosBal);
      getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
   }

   /**
    * The summary always shows the main-steps navigation.
    */
   private ImpactNavigationPanel.StepNavigation getStepNavigation()
   {
      return ImpactNavigationPanel.StepNavigation.MAIN_STEPS;
   }

   /**
    * Rebuilds the page list from scratch. A Bart calibration replaces every other page. Otherwise
    * one sweep-type page is chosen, followed by the gates and amplitude pages. Examples: a mono
    * probe with a TOFD configuration gives TofdConv, gates, amplitude; a multi-element probe whose
    * rafale is FTP gives the balayage page titled for TFM, then gates and amplitude.
    */
   private void loadResumePanels(Transducer transducer)
   {
      // Clearing first keeps repeated calls, from entry and from the transducer listener, from
      // stacking duplicate pages.
      getComponent().getContainerResume().removeAllPages();
      if (isCalibrationBartEnabled())
      {
         getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationBart());
      }
      else
      {
         // The mono/multi choice is made from the transducer passed in, while the FTP and ATFM
         // tests below read the current rafale from the context.
         if(transducer.getSonde().getDecoupage() instanceof DecMono)
         {
            if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD)
            {
               getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationTofdConv());
            }
            else
            {
               // The ray-tracing summary is turned off here and is also tied to a constant false
               // node in addGuiConstraint.
               getComponent().getResumePanelCalibrationRayTracing().setSummaryEnabled(false);
               getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationRayTracing());
            }
         }
         else if (ImpactModelUtilities.isFTP(getContext().getCurrentRafaleNode()))
         {
            // The balayage panel is shared by the FTP and ordinary cases, so its title is reset on
            // every rebuild; otherwise a TFM title would remain after switching to a non-FTP
            // rafale.
            getComponent().getResumePanelCalibrationBalayage().getLblTitre1().setLocalizedString(
                  new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.LBL_TFM_CALIBRATION));
            getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationBalayage());
         }
         else if (ImpactModelUtilities.isATFM(getContext().getCurrentRafaleNode()))
         {
            getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationBalayageATFM());
         }
         else
         {
            getComponent().getResumePanelCalibrationBalayage().getLblTitre1().setLocalizedString(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.LBL_FOCAL_LAWS));
            getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationBalayage());
         }
         // Every non-Bart layout ends with the gates page and then the amplitude page, in that
         // order.
         getComponent().getContainerResume().addPage(getComponent().getResumePanelPorte());
         getComponent().getContainerResume().addPage(getComponent().getResumePanelCalibrationAmplitude());
      }
   }

   private boolean isCalibrationBartEnabled()
   {
      // Bart calibration counts as enabled whenever the calibration node holds a Bart value; a
      // null value means disabled. Page building and resumeBartEnabledNode both rely on this test.
      return getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode().getValue()!=null;
   }

   private TransducerNode getCurrentTransducerNode()
   {
      // The current transducer here is the reception transducer of the current rafale;
      // emission-side nodes are used separately for positioning and the add-button dependency.
      return getContext().getCurrentRafaleNode().getTransducerReceptionNode();
   }

   @Override
   public void install()
   {
      // Base installation runs first, before any action, synchro or constraint is registered.
      super.install();
      // Each addAction links a button to an event topic; the handlers above subscribe to the
      // matching topic names.
      addAction("Settings_SweepCalibrationEdit", getComponent().getBtnModifierCalibrationBalayage());
      addAction("Settings_ATFMSettingsEdit", getComponent().getBtnModifierCalibrationBalayageATFM());

      addAction("Settings_AddRafale", getComponent().getBtnAddRafale());
      addAction("Settings_DeleteRafale", getComponent().getBtnDeleteSalvo());
      addAction("Settings_DeleteRafale_Cancel", getComponent().getDeleteRafalePopup().getBtnAnnuler());
      addAction("Settings_DeleteRafale_Validate", getComponent().getDeleteRafalePopup().getBtnValider());
      addAction("Settings_GateLimitPopup_Validate", getComponent().getGateLimitReachedPopup().getBtnValider());

      addAction("Settings_AmplitudeCalibrationEdit", getComponent().getBtnModifierCalibrationAmplitude());

      addAction("Settings_TOFDSettingsEdit", getComponent().getBtnModifierCalibrationTofdConv());
      addAction("Settings_BartEdit", getComponent().getBtnModifierCalibrationBart());
      addAction("Settings_Next", getComponent().getBtnValiderSuivant());
      addAction("Settings_GatesEdit", getComponent().getBtnModifierPorte());

      addAction("Settings_AmplitudeCalibration_LoadTCG", getComponent().getBtnLoadResumePanelCalibrationAmplitude());

      // The amplitude summary title follows the reception probe's decoupage: DecMono gives the
      // mono title and anything else, null included since instanceof fails on null, gives the
      // multi title.
      addSynchro(
            getCurrentTransducerNode().getSondeNode().getDecoupageNode().createUniSynchro(
                  getComponent().getResumePanelCalibrationAmplitude().getLblTitre1(), "localizedString", new AForwardConverter<Decoupage, ILocalizedString>()
            {
               public ILocalizedString titleMono = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MONO);
               public ILocalizedString titleMulti = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MULTI);

               @Override
               public ILocalizedString convertForward(Decoupage decoupage)
               {
                  if (decoupage instanceof DecMono)
                  {
                     return titleMono;
                  }
                  else
                  {
                     return titleMulti;
                  }
               }
            }));

      // Info panels are registered before the rafale selector synchros.
      addSynchroInfo();
      // Binds the rafale selector's selected item to the current rafale index, which the delete
      // handler relies on.
      addSynchro(
            getContext().getCurrentRafaleIndexProperty().createSynchro(
                  getComponent().getSelectableRafales(), "selectedItem"));
      // Relabels the rafale buttons whenever transducers, rafales or the current rafale change.
      addActivityUpdate(getUpdateNameTrigger());
      // Called once directly so the labels are set before any change fires the trigger.
      updateRafaleList();
      // The number of visible selector buttons follows the rafale list size: 3 rafales show 3
      // buttons.
      addSynchro(
            getRafalesNode().getListRafaleNode().getSizeNode().createUniSynchro(
                  getComponent().getSelectableRafales(), "nbVisibleButtons"));
      addSynchroResumePanelState();
      addSynchroNodeEtatBtnValiderSuivant();
      installSelectableRafaleSynchro();
      // Registered on the reception transducer node that exists now; the listener then rebuilds
      // pages on each value change of that node.
      getCurrentTransducerNode().addPropertyChangeListener("value", getInitResumePCL());
      // The on/off toggle is bound to the amplitude calibration On flag of the current rafale.
      addSynchro(
            getCalibrationAmplitudeNode().getOnNode().createSynchro(
                  getComponent().getBtnOnOff(), "selectedItem"));
      addSynchro(
            getModifierBtnTCGEnabledNode().createUniSynchro(
                  getComponent().getBtnModifierCalibrationAmplitude(), "enabled"));
      addSynchro(
            getResumeTCGEnabledNode().createUniSynchro(
                  getComponent().getBtnOnOff(), "enabled"));
      // The add button shows whether the MultiSalvoes license feature is valid, independently of
      // its enabled state.
      addSynchro(getApplication().getLicenseManager().getLicenseFeatureNode()
            .getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode().createUniSynchro(
                  getComponent().getBtnAddRafale(), "licenseAvailable"));

      // Constraints are added last, after every node they depend on can be built.
      addGuiConstraint();
   }

   /**
    * True when the list holds at most one rafale or the MultiSalvoes license is valid. With 3
    * rafales and no license it is false; with 1 rafale and no license it is true. The two
    * dependencies make it recompute when either the size or the license changes.
    */
   private AComputeNode<Boolean> getDeleteSalvoValidModeNode()
   {
      if(deleteSalvoValidModeNode == null)
      {
         deleteSalvoValidModeNode = new AComputeNode<Boolean>(Boolean.class)
         {
            @Override
            public Boolean computePropertyValue()
            {
               int salvosCount = getListRafaleNode().getSizeNode().getValue();
               return salvosCount <= 1 || getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode().getValue();
            }
         };
         deleteSalvoValidModeNode.addDependency(getListRafaleNode().getSizeNode());
         deleteSalvoValidModeNode.addDependency(
               getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode());
      }
      return deleteSalvoValidModeNode;
   }

   /**
    * Ties each summary panel and each rafale button to activation nodes from the settings
    * activation tree and to the computed nodes of this presenter; a widget may receive several
    * constraints of the same type.
    */
   private void addGuiConstraint()
   {
      addGuiConstraint(getComponent().getResumePanelCalibrationBalayage(), GuiConstraintType.SummaryEnabled,
            getSettingsActivationNode().getFocalLawsActivationNode().getEnabledNode());
      // The reversed Bart node disables the sweep, ATFM and TOFD summaries whenever a Bart
      // calibration exists, matching the page choice in loadResumePanels.
      addGuiConstraint(getComponent().getResumePanelCalibrationBalayage(), GuiConstraintType.SummaryEnabled,
            getResumeBartEnabledReversedNode());
      addGuiConstraint(getComponent().getResumePanelPorte(), GuiConstraintType.SummaryEnabled,
            getSettingsActivationNode().getGatesActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getResumePanelPorte(), GuiConstraintType.SummaryEnabled,
            getResumePorteEnabledNode());
      addGuiConstraint(getComponent().getResumePanelCalibrationAmplitude(), GuiConstraintType.SummaryEnabled,
            getSettingsActivationNode().getAmplitudeCalibrationActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getResumePanelCalibrationAmplitude(), GuiConstraintType.SummaryEnabled,
            getResumeTCGEnabledNode());
      addGuiConstraint(getComponent().getBtnLoadResumePanelCalibrationAmplitude(), GuiConstraintType.Enabled,
            getLoadTcgEnabledNode());
      addGuiConstraint(getComponent().getResumePanelCalibrationBart(), GuiConstraintType.SummaryEnabled,
            getResumeBartEnabledNode());

      addGuiConstraint(getComponent().getResumePanelCalibrationBalayageATFM(), GuiConstraintType.SummaryEnabled,
            getSettingsActivationNode().getFocalLawsActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getResumePanelCalibrationBalayageATFM(), GuiConstraintType.SummaryEnabled,
            getResumeBartEnabledReversedNode());

      addGuiConstraint(getComponent().getResumePanelCalibrationTofdConv(), GuiConstraintType.SummaryEnabled,
            getSettingsActivationNode().getFocalLawsActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getResumePanelCalibrationTofdConv(), GuiConstraintType.SummaryEnabled,
            getResumeBartEnabledReversedNode());
      // The ray-tracing summary is always bound to false, in line with setSummaryEnabled(false) in
      // loadResumePanels.
      addGuiConstraint(getComponent().getResumePanelCalibrationRayTracing(), GuiConstraintType.SummaryEnabled,
            NodeFactory.getInstance().getFalseConstNode());

      addGuiConstraint(getComponent().getBtnAddRafale(), GuiConstraintType.Enabled,
            getSettingsActivationNode().getSalvoManagementActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getBtnAddRafale(), GuiConstraintType.Enabled,
            getBtnAddRafaleEnabledNode());
      addGuiConstraint(getComponent().getBtnDeleteSalvo(), GuiConstraintType.Enabled,
            getSettingsActivationNode().getSalvoManagementActivationNode().getEnabledNode());
      addGuiConstraint(getComponent().getBtnDeleteSalvo(), GuiConstraintType.Enabled,
            getBtnDeleteRafaleEnabledNode());



      // The delete button's valid mode shows whether deleting is allowed under the license; its
      // visibility, like the add button's, comes from getBtnAddDeleteRafaleVisibleNode.
      addGuiConstraint(getComponent().getBtnDeleteSalvo(), GuiConstraintType.ValidMode,
            getDeleteSalvoValidModeNode());
      addGuiConstraint(getComponent().getBtnDeleteSalvo(), GuiConstraintType.Visible,
            getBtnAddDeleteRafaleVisibleNode());
      addGuiConstraint(getComponent().getBtnAddRafale(), GuiConstraintType.Visible,
            getBtnAddDeleteRafaleVisibleNode());
   }

   private SettingsActivationNode getSettingsActivationNode()
   {
      // Activation nodes for the settings edition screen, reached through the home activation tree
      // of the context.
      return getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getSettingsActivationNode();
   }

   private void installSelectableRafaleSynchro()
   {
      // One validity synchro is made per possible button, up to the application properties' salvo
      // maximum rather than the current list size, so buttons shown later are already bound.
      for (Integer i : MathUtil.count(GekkoUtil.getApplication()
            .getAppProperties().getCountOfSalvoMax()))
      {
         addSynchro(getRafaleValidityNode(i).createUniSynchro(
               getComponent().getSelectableRafales().getGroup().getButtonAtIndex(i),
               "validMode"));
      }
   }

   /**
    * Recomputes isCalibrationBartEnabled whenever the Bart node changes; the initializer registers
    * both the dependency and the activity update at construction.
    */
   private INode<Boolean> getResumeBartEnabledNode()
   {
      if(resumeBartEnabledNode == null)
      {
         resumeBartEnabledNode = new AComputeNode<Boolean>(Boolean.class)
         {
            {
               addDependency(getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               return isCalibrationBartEnabled();
            }
         };
      }
      return resumeBartEnabledNode;
   }

   /**
    * Logical negation of the Bart node: true exactly when no Bart calibration exists.
    */
   private INode<Boolean> getResumeBartEnabledReversedNode()
   {
      if(resumeBartEnabledReversedNode == null)
      {
         resumeBartEnabledReversedNode = new BooleanReverserNode(
               getResumeBartEnabledNode());
      }
      return resumeBartEnabledReversedNode;
   }

   /**
    * Decides whether the amplitude (TCG) summary and on/off toggle are enabled. The first matching
    * case wins: Bart, ATFM sweep, imported Civa laws or PCI give false. A mono TOFD probe follows
    * the TofdConv state validator, and a mono non-TOFD probe gives true. Any multi-element probe
    * follows the balayage state validator. For example, a multi-element rafale whose balayage is
    * validated gives true.
    */
   private IRONode<Boolean> getResumeTCGEnabledNode()
   {
      if(resumeTCGEnabledNode == null)
      {
         resumeTCGEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode());
               addDependency(getCurrentTransducerNode().getSondeNode().getDecoupageNode()); //pour MONO/MULTI
               addDependency(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
               addDependency(getCalibrationBalayageNode().getBalayageNode());
               addDependency(getCalibrationBalayageNode().getEtatNode());
               addDependency(getCalibrationTofdConvNode().getEtatNode());
               addDependency(getPortesNode().getEtatNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               if (isCalibrationBartEnabled())
               {
                  return false;
               }
               else if (ImpactTools.isBalayageATFM(getCurrentRafaleNode().getValue()))
               {
                  return false;
               }
               else if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue()))
               {
                  return false;
               }
               else if (ImpactTools.isPCI(getCurrentRafaleNode().getValue()))
               {
                  return false;
               }
               else if(getCurrentTransducerNode().getSondeNode().getDecoupageNode().isMonoElem())
               {
                  if(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().isTofdMode())
                  {
                     return getCalibrationTofdConvNode().getEtatNode().getValidatorNode().getValue();
                  }
                  else
                  {
                     return true;
                  }
               }
               else
               {
                  return getCalibrationBalayageNode().getEtatNode().getValidatorNode().getValue();
               }
            }
         };
      }
      return resumeTCGEnabledNode;
   }

   /**
    * Enables the Load TCG button exactly when amplitude calibration is switched on for the current
    * rafale; the On node is passed to the constructor as the dependency.
    */
   public IRONode<Boolean> getLoadTcgEnabledNode()
   {
      if(resumeLoadTcgEnabledNode == null)
      {
         resumeLoadTcgEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, getCalibrationAmplitudeNode().getOnNode())
         {
            {
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               return getCalibrationAmplitudeNode().getOnNode().getValue();
            }
         };
      }
      return resumeLoadTcgEnabledNode;
   }

   /**
    * Enables the amplitude Edit button only when the rafale is not ATFM, amplitude calibration is
    * on and the TCG summary is enabled. For example, On true and TCG enabled on a non-ATFM rafale
    * give true; an ATFM rafale always gives false.
    */
   private IRONode<Boolean> getModifierBtnTCGEnabledNode()
   {
      if(modifierBtnTCGEnabledNode == null)
      {
         modifierBtnTCGEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getResumeTCGEnabledNode());
               addDependency(getCalibrationAmplitudeNode().getOnNode());
               addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               final boolean value;
               //pas possible de regler l'amplitude TCG avec un balayage ATFM
               if(!ImpactTools.isBalayageATFM(getContext().getCurrentRafaleNode().getValue()))
               {
                  value = getCalibrationAmplitudeNode().getOnNode().getValue().booleanValue() && getResumeTCGEnabledNode().getValue().booleanValue();
               }
               else
               {
                  value = false;
               }
               // The computed value is also pushed to the button through invokeLater, so the Swing
               // call runs on the event dispatch thread even if the node recomputes elsewhere; the
               // uni-synchro from install() drives the same property.
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     getComponent().getBtnModifierCalibrationAmplitude().setEnabled(value);
                  }
               });
               return value;
            }
         };
      }
      return modifierBtnTCGEnabledNode;
   }

   /**
    * Enables the gates summary. It defaults to true, which covers a null rafale, a mono non-TOFD
    * rafale and a null laws validity.
    */
   private IRONode<Boolean> getResumePorteEnabledNode()
   {
      if(resumePorteEnabledNode == null)
      {
         resumePorteEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode());
               addDependency(getCalibrationBalayageNode().getBalayageNode());
               addDependency(getCalibrationBalayageNode().getEtatNode());
               addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode());
               addDependency(getContext().getCurrentRafaleNode());
               addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getEtatNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               boolean enabled = true;
               // This branch applies to a non-mono rafale with a laws validity value. It then
               // needs valid laws and a VALIDE tirs state, and an FTP or ATFM balayage forces
               // false. For example, valid laws with a tirs state other than VALIDE gives false.
               if(getContext().getCurrentRafaleNode().getValue() != null
                     && !ImpactTools.isMono(getContext().getCurrentRafaleNode().getValue())
                     && getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValue() != null)
               {
                  CalibrationTirsNode calibrationTirsNode= getContext().getCurrentRafaleNode().getCalibrationTirsNode();
                  enabled = getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValidatorNode().getValue() && calibrationTirsNode.getEtatNode().getValue() == EnumEtatEtape.VALIDE;
                  //Résumé des portes désactivé pour un balayage FTP ou ATFM
                  if (calibrationTirsNode.getValue() != null && calibrationTirsNode.getValue() instanceof CalibrationBalayage)
                  {
                     CalibrationBalayage calibrationBalayage = (CalibrationBalayage) calibrationTirsNode.getValue();
                     if(calibrationBalayage.getBalayage() != null && (calibrationBalayage.getBalayage() instanceof FTP || calibrationBalayage.getBalayage() instanceof ATFM))
                     {
                        return false;
                     }
                  }
               }
               else if(ImpactTools.isTOFDMode(getContext().getCurrentRafaleNode().getValue()))
               {
                  CalibrationTirsNode calibrationTirsNode= getContext().getCurrentRafaleNode().getCalibrationTirsNode();
                  return calibrationTirsNode.getCalibrationTofdConvNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE;
               }
               return enabled;
            }
         };
      }
      return resumePorteEnabledNode;
   }

   private void addSynchroNodeEtatBtnValiderSuivant()
   {
      // The Next button's enabled state and valid mode both follow the calibration step's state
      // validator.
      addSynchro(getCalibrationEtatNode().getValidatorNode().createUniSynchro(
            getComponent().getBtnValiderSuivant(), "enabled"));
      addSynchro(getCalibrationEtatNode().getValidatorNode().createUniSynchro(
            getComponent().getBtnValiderSuivant(), "validMode"));
   }

   private EnumEtatEtapeNode getCalibrationEtatNode()
   {
      return getContext().getImpactNode().getCalibrationNode().getEtatNode();
   }

   /**
    * Delete is enabled when more than one rafale is counted for the reception transducer and the
    * current rafale is non-null and not mono. For example, 2 counted rafales on a multi-element
    * rafale give true. The right operand carries its own null guard because & evaluates both
    * sides.
    */
   private IRONode<Boolean> getBtnDeleteRafaleEnabledNode()
   {
      if(btnDeleteRafaleEnabledNode == null)
      {
         btnDeleteRafaleEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getRafalesNode().getListRafaleNode());
               addDependency(getContext().getCurrentRafaleNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               final boolean enabled =
                     ImpactModelUtilities.getNbRafales(getCurrentTransducerNode().getValue(), getRafalesNode().getListRafaleNode()) > 1
                           & (getContext().getCurrentRafaleNode().getValue() != null && !ImpactTools.isMono(getContext().getCurrentRafaleNode().getValue()));
               return enabled;
            }
         };
      }
      return btnDeleteRafaleEnabledNode;
   }

   /**
    * Lazily creates a trigger that reruns updateRafaleList when the transducer list, the emission
    * or reception transducer, the rafale list or the current rafale is invalidated.
    */
   public AMultiInvalidationTrigger getUpdateNameTrigger()
   {
      if (updateNameTrigger == null)
      {
         updateNameTrigger = new AMultiInvalidationTrigger(this)
         {
            @Override
            public void invalidated()
            {
               updateRafaleList();
            }
         };
         updateNameTrigger.addDependencies(getContext().getImpactNode().getPrepVerifNode().getTransducersNode());
         updateNameTrigger.addDependencies(getContext().getCurrentRafaleNode().getTransducerEmissionNode());
         updateNameTrigger.addDependencies(getContext().getCurrentRafaleNode().getTransducerReceptionNode());
         updateNameTrigger.addDependencies(getListRafaleNode());
         updateNameTrigger.addDependencies(getContext().getCurrentRafaleNode());
      }
      return updateNameTrigger;
   }

   /**
    * Add is enabled when the list is below getCountOfSalvoMax, the current rafale is not mono, the
    * MultiSalvoes license is valid and the sweep is not ATFM. With a maximum of 4, a list of 3
    * gives true and a list of 4 gives false. The license node is looked up once and captured by
    * the anonymous node.
    */
   private IRONode<Boolean> getBtnAddRafaleEnabledNode()
   {
      if(btnAddRafaleEnabledNode == null)
      {
         final IValidatorNode<?> licfMultiSalvoNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode();
         btnAddRafaleEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getRafalesNode());
               addDependency(getContext().getCurrentRafaleNode());
               addDependency(getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode());
               addDependency(licfMultiSalvoNode);
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               ListPropertyNode<Rafale> rafalesNode = getRafalesNode().getListRafaleNode();
               boolean isATFM = ImpactTools.isBalayageATFM(getContext().getCurrentRafaleNode().getValue());
               final boolean enabled =
                     rafalesNode.size() < getCountOfSalvoMax()
                           && !ImpactTools.isMono(getContext().getCurrentRafaleNode().getValue()) && licfMultiSalvoNode.getValue() && !isATFM;
               return enabled;
            }
         };
      }
      return btnAddRafaleEnabledNode;
   }

   /**
    * Static limit shared by the add-enabled node and addRafale. Firmware is selected for
    * Calibration_PosBal before its limits are read; FTP rafales use the TFM salvo maximum instead
    * of the firmware's. The result is the smaller of that and the application properties' maximum:
    * firmware 8 and properties 4 give 4.
    */
   private static int getCountOfSalvoMax()
   {
      Impact activeImpact = DefaultContext.getGlobalContext().getImpactNode().getValue();
      AScanPresenterEx.selectFirmware(activeImpact, ModelMode.Calibration_PosBal);
      final int firmwareMaxSalvoCount;
      if(ImpactModelUtilities.isFTP(DefaultContext.getGlobalContext().getCurrentRafaleNode()))
      {
         firmwareMaxSalvoCount = getApplication().getHALHelper().getSalvoTFMCountMax();
      }
      else
      {
         firmwareMaxSalvoCount = getApplication().getHAL().getFirmwareProperties().getCountOfSalvoMax();
      }
      return Math.min(firmwareMaxSalvoCount, getAppProperties().getCountOfSalvoMax());
   }

   /**
    * Add and delete stay visible if deleting is not in valid mode, the license is valid, or the
    * hide-without-license preference is off. With no license, hiding on and 1 rafale, all three
    * terms are false and both buttons hide. With 3 unlicensed rafales, valid mode is false, so the
    * buttons show and extra salvos can still be removed.
    */
   private IRONode<Boolean> getBtnAddDeleteRafaleVisibleNode()
   {
      if(btnAddDeleteRafaleVisibleNode == null)
      {
         final IValidatorNode<?> licfMultiSalvoNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_MultiSalvoes).getValidatorNode();
         btnAddDeleteRafaleVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(getDeleteSalvoValidModeNode());
               addDependency(licfMultiSalvoNode);
               addDependency(getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               return !getDeleteSalvoValidModeNode().getValue() || licfMultiSalvoNode.getValue() || !getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue();
            }
         };
      }
      return btnAddDeleteRafaleVisibleNode;
   }

   private CalibrationBalayageNode getCalibrationBalayageNode()
   {
      // Balayage calibration of the current rafale's calibration tirs; summaries, info panels and
      // constraints read through this path.
      return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
   }

   private CalibrationBalayageNode getCalibrationBalayageATFMNode()
   {
      // Reads the same node path as getCalibrationBalayageNode, so the ATFM summary, info panel
      // and Edit button are bound to that shared balayage node.
      return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
   }

   private CalibrationBartNode getCalibrationBartNode()
   {
      // Bart calibration lives on the calibration node, not per rafale, so one Bart summary covers
      // every rafale.
      return getContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
   }

   private void addSynchroResumePanelState()
   {
      // Each Edit button's valid mode mirrors the state validator of the step it opens.
      addSynchro(
            getCalibrationBalayageNode().getEtatNode().getValidatorNode().createUniSynchro(
                  getComponent().getBtnModifierCalibrationBalayage(), "validMode"));

      addSynchro(
            getCalibrationBalayageATFMNode().getEtatNode().getValidatorNode().createUniSynchro(
                  getComponent().getBtnModifierCalibrationBalayageATFM(), "validMode"));

      addSynchro(
            getCalibrationTofdConvNode().getEtatNode().getValidatorNode().createUniSynchro(
                  getComponent().getBtnModifierCalibrationTofdConv(), "validMode"));

      // For the gates Edit button, a null validator value counts as valid, and FTP or ATFM rafales
      // are always valid. Any other rafale takes the validator value, so false stays false.
      addSynchro(
            getPortesNode().getEtatNode().getValidatorNode().createUniSynchro(
                  getComponent().getBtnModifierPorte(), "validMode", new AForwardConverterWithNullSource<Boolean, Boolean>()
                  {
                     @Override
                     public Boolean getValueIfSourceNull()
                     {
                        return true;
                     }

                     @Override
                     public Boolean convertForward(Boolean aBoolean)
                     {
                        Rafale rafaleValue = getCurrentRafaleNode().getValue();
                        if (ImpactTools.isBalayageFTP(rafaleValue) || ImpactTools.isBalayageATFM(rafaleValue))
                           return true;
                        else
                           return aBoolean;
                     }
                  }));

      // The amplitude Edit button uses the amplitude node's enabled-state validator rather than a
      // plain state validator.
      addSynchro(
      getCalibrationAmplitudeNode().getEnabledEtatValidatorNode().createUniSynchro(
            getComponent().getBtnModifierCalibrationAmplitude(), "validMode"));
   }

   private TransducerPositionningNode getTransducerPositionningNode()
   {
      // Positioning of the emission transducer; it feeds the ray-tracing info panel.
      return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getTransducerPositionningNode();
   }

   private CalibrationTofdConvNode getCalibrationTofdConvNode()
   {
      // TofdConv calibration of the current rafale's calibration tirs, used for TOFD summaries and
      // the TCG and gates enable rules.
      return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
   }

   private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode()
   {
      return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
   }

   /**
    * Writes one button label per rafale, by list position, from getSalvoName applied to the
    * rafale, its reception transducer, the full rafale list and the transducer list. Buttons past
    * the list size keep their old labels and are hidden through the nbVisibleButtons synchro.
    */
   private void updateRafaleList()
   {
      {
         int index = 0;
         ListPropertyNode<Rafale> rafalesList = getRafalesNode().getListRafaleNode();
         for (Rafale rafale : rafalesList)
         {
            Transducer reception = rafale.getTransducerReception();
            ILocalizedString name = ImpactModelUtilities.getSalvoName(rafale, reception, rafalesList, getTransducersNode().getListTransducerNode());
            getComponent().getSelectableRafales().setLabel(name, index++);
         }
      }
   }

   public IValidityNode getRafaleValidityNode(int index)
   {
      // computeIfAbsent keeps one node per index: the first call for index 2 builds a
      // multi-validator over the state validator of the RafaleNode at 2, and later calls return
      // that same node.
      return rafaleValidityNodeMap.computeIfAbsent(index, integer -> {
         RafaleNode rafaleNodeAt = getRafaleNodeAt(index);
         IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
         node.addValidatorNode(rafaleNodeAt.getEtatNode().getValidatorNode());
         return node;
      });
   }

   @Override
   public void updateI18n()
   {
      // Base texts are refreshed first. Each info tool is checked for null because the tools exist
      // only after addSynchroInfo has run in install().
      super.updateI18n();
      if (infoCalibrationBalayage != null)
         infoCalibrationBalayage.updateI18n();
      if (infoCalibrationBalayageATFM != null)
         infoCalibrationBalayageATFM.updateI18n();
      if (infoPortes != null)
         infoPortes.updateI18n();
      if (infoCalibrationAmplitude != null)
         infoCalibrationAmplitude.updateI18n();
      if (infoCalibrationBart != null)
         infoCalibrationBart.updateI18n();
      if (infoCalibrationTofdConv != null)
         infoCalibrationTofdConv.updateI18n();
      if (infoCalibrationRayTracing != null)
         infoCalibrationRayTracing.updateI18n();
   }

   /**
    * No model checks are made when this step is validated.
    */
   @Override
   public void validateModel()
   {
   }

   @Override
   public void preInitModel()
   {
      { // initialisation des modèles d'amplitude
         // Every rafale without an amplitude model gets one before display: a Mono model for mono
         // rafales and a Multi model otherwise. Existing models are kept.
         ListPropertyNode<Rafale> listRafaleNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
         for (int i = 0; i < listRafaleNode.size(); i++)
         {
            RafaleNode rafaleNode = (RafaleNode) listRafaleNode.getNodeAt(Rafale.class, i);
            if (rafaleNode.getCalibrationAmplitudeNode().getValue() == null)
            {
               if (ImpactTools.isMono(rafaleNode.getValue()))
               {
                  rafaleNode.getCalibrationAmplitudeNode().setValue(getFacade().createModel(CalibrationAmplitudeMono.class));
               }
               else
               {
                  rafaleNode.getCalibrationAmplitudeNode().setValue(getFacade().createModel(CalibrationAmplitudeMulti.class));
               }
            }
         }
      }
      // Clamps a selection left beyond the visible buttons: index 3 with 3 visible buttons becomes
      // 2.
      if (getComponent().getSelectableRafales().getGroup().getSelectedIndex() >= getComponent().getSelectableRafales().getNbVisibleButtons())
         getComponent().getSelectableRafales().getGroup().setSelectedIndex(getComponent().getSelectableRafales().getNbVisibleButtons() - 1);
      // The positioning map and the motion model are created before the loop below, because the
      // loop reads element nodes from both.
      if (getRafalesNode().getMapTransducerPositionningNode().getValue() == null)
      {
         getRafalesNode().getMapTransducerPositionningNode().setValue(getFacade().getFactoryModel().createMapTransducerPositionning());
      }
      if (getMotionNode().getValue() == null)
      {
         getMotionNode().setValue(getFacade().getFactoryModel().createMotion());
      }
      { // Creation et mis à jour des {TransducerPositionning, TransducerReference} dans le MapTransducerPositionnig of Rafales et MapTransducerReference of Motion
         // Visits every transducer node and adds the missing positioning and motion reference for
         // it, leaving existing entries alone. CONTINUE makes the loop visit them all.
         ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
            @Override
            public ProcessState processItem(TransducerNode item) {
               { // new TransducerPositionning if does not exist for this transducer
                  RafalesNode rnode = getRafalesNode();
                  TransducerNode tnode = item;
                  TransducerPositionningNode mtpem = rnode.getMapTransducerPositionningNode().getElementNode(tnode);
                  if (mtpem.getValue() == null)
                  {
                     rnode.getMapTransducerPositionningNode().addElement(tnode.getValue());
                  }
               }
               { // new TransducerReference if does not exist for this transducer
                  MotionNode motion = getMotionNode();
                  TransducerNode transducer = item;
                  if (motion.getReferencesNode().getMapTransducerReferenceNode().getElementNode(transducer).getValue() == null)
                  {
                     motion.getReferencesNode().getMapTransducerReferenceNode().addElement(transducer.getValue());
                  }
               }
               return ProcessState.CONTINUE;
            }
         });
      }
   }

   /**
    * Removes salvo salvoIndex from the model. Palette, gate, soft-gate and TOFD entries with that
    * SalvoId are dropped first, and higher SalvoIds are then shifted down by one. Removal must
    * come before shifting, or salvo 2's entries would take id 1 and be deleted. For example,
    * deleting 1 of 0..3 drops the id-1 entries and renumbers 2 to 1 and 3 to 2.
    */
   static public void deleteSalvo(int salvoIndex)
   {
      // The model value is edited directly, while the node from the next line is used to call
      // updateKeys on its map nodes.
      LayoutAcquisition application = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getValue();

      LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();

      { //SalvoPalette
         application.getSalvoPaletteMap().getSalvoPalette().removeIf(salvoPalette -> salvoPalette.getSalvoId() == salvoIndex);
      }

      { //GatePalette
         application.getGatePaletteMap().getGatePalette().removeIf(gatePalette -> gatePalette.getSalvoId() == salvoIndex);
      }

      { //SoftGate
         application.getSoftGateMap().getSoftGate().removeIf(softGate -> softGate.getSalvoId() == salvoIndex);
      }

      { //TofdTools
         application.getTofdToolsMap().getTofdTools().removeIf(tofdTools -> tofdTools.getSalvoId() == salvoIndex);
      }
      { // shift SalvoId keys in range ]salvoIndex, Rafale.size[
         for(SalvoPalette salvoPalette : application.getSalvoPaletteMap().getSalvoPalette())
         {
            if(salvoPalette.getSalvoId() > salvoIndex)
            {
               salvoPalette.setSalvoId(salvoPalette.getSalvoId() -1);
            }
         }
      }

      { // shift SalvoId keys in range ]salvoIndex, Rafale.size[
         for(GatePalette gatePalette : application.getGatePaletteMap().getGatePalette())
         {
            if(gatePalette.getSalvoId() > salvoIndex)
            {
               gatePalette.setSalvoId(gatePalette.getSalvoId() -1);
            }
         }
      }

      { // shift SalvoId keys in range ]salvoIndex, Rafale.size[
         for(SoftGate softGate : application.getSoftGateMap().getSoftGate())
         {
            if(softGate.getSalvoId() > salvoIndex)
            {
               softGate.setSalvoId(softGate.getSalvoId() -1);
            }
         }
      }

      { // shift SalvoId keys in range ]salvoIndex, Rafale.size[
         for(TofdTools tofdTools : application.getTofdToolsMap().getTofdTools())
         {
            if(tofdTools.getSalvoId() > salvoIndex)
            {
               tofdTools.setSalvoId(tofdTools.getSalvoId() -1);
            }
         }
      }

      {
         // The SalvoIds were changed on the model objects themselves, so each of the four map
         // nodes has updateKeys called afterwards.
         layoutAcquisitionNode.getSalvoPaletteMapNode().updateKeys();
         layoutAcquisitionNode.getGatePaletteMapNode().updateKeys();
         layoutAcquisitionNode.getSoftGateMapNode().updateKeys();
         layoutAcquisitionNode.getTofdToolsMapNode().updateKeys();
      }

      {
         // Each salvo-indexed list loses the entry at salvoIndex only when it is long enough, so a
         // list shorter than the index is skipped rather than raising an error.
         if(application.getGainSoft().size() > salvoIndex)
         {
            application.getGainSoft().remove(salvoIndex);
         }

         if(application.getDynamic().size() > salvoIndex)
         {
            application.getDynamic().remove(salvoIndex);
         }

         if(application.getSplitGainAlgo().size() > salvoIndex)
         {
            application.getSplitGainAlgo().remove(salvoIndex);
         }

         if(DefaultContext.getGlobalContext().getImpactNode().getValue().getReglage().getMotion().getTimeDelay().size() > salvoIndex)
         {
            DefaultContext.getGlobalContext().getImpactNode().getValue().getReglage().getMotion().getTimeDelay().remove(salvoIndex);
         }

         // The analysis offset is optional; its delays are trimmed only when it exists.
         if(application.getAnalysisOffset() != null && application.getAnalysisOffset().getTimeDelay().size() > salvoIndex)
         {
            application.getAnalysisOffset().getTimeDelay().remove(salvoIndex);
         }

         ListPropertyNode<Rafale> rafaleListNode =
               DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
         // The rafale itself is removed only while the list holds more than the application
         // properties' minimum count and the index is in range.
         if(rafaleListNode.size() > getAppProperties().getCountOfSalvoMin() && (rafaleListNode.size() > salvoIndex))
         {
            rafaleListNode.remove(salvoIndex);
         }

         if(application.getGatesDisplay().size() > salvoIndex)
         {
            application.getGatesDisplay().remove(salvoIndex);
         }

         if(application.getDacDisplay().size() > salvoIndex)
         {
            application.getDacDisplay().remove(salvoIndex);
         }

         if(application.getFftInfoDisplay().size() > salvoIndex)
         {
            application.getFftInfoDisplay().remove(salvoIndex);
         }

         if(application.getCursorInfoDisplay().size() > salvoIndex)
         {
            application.getCursorInfoDisplay().remove(salvoIndex);
         }

         if(application.getCursorLabelDisplay().size() > salvoIndex)
         {
            application.getCursorLabelDisplay().remove(salvoIndex);
         }
      }
   }

   private PortesNode getPortesNode()
   {
      // Gates of the current rafale; their state drives the gates Edit button.
      return getContext().getCurrentRafaleNode().getPortesNode();
   }

   /**
    * Each block creates an info tool bound to a model node and an editor pane, then registers an
    * asynchronous synchro that refreshes the pane. The balayage and TofdConv blocks also bind an
    * image panel through ImageConverterService. The amplitude info is built on the whole impact
    * node, and the gates info on the current rafale node.
    */
   private void addSynchroInfo()
   {
      {
         infoPortes = InfoFactory.createInfo(this, InfoCalibrationPortesResume.class, getContext().getCurrentRafaleNode(), getComponent().getEPPortes());
         addSynchro(new SynchroInfoPanelAsync(infoPortes, getComponent().getEPPortes()));
      }
      {
         infoCalibrationBalayage = InfoFactory.createInfo(this, InfoCalibrationBalayageResume.class, getCalibrationBalayageNode(), getComponent().getEditorPaneCalibrationBalayage());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationBalayage, getComponent().getEditorPaneCalibrationBalayage()));
         addSynchro(getCalibrationBalayageNode().getBalayageNode().createSynchro(
               getComponent().getImagePanelCalibrationBalayage(),
               "image",
               new ImageConverterService()));
      }
      {
         infoCalibrationBalayageATFM = InfoFactory.createInfo(this, InfoCalibrationBalayageATFMResume.class, getCalibrationBalayageATFMNode(), getComponent().getEditorPaneCalibrationBalayageATFM());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationBalayageATFM, getComponent().getEditorPaneCalibrationBalayageATFM()));
      }
      {
         infoCalibrationAmplitude = InfoFactory.createInfo(this, InfoCalibrationAmplitudeResume.class, getContext().getImpactNode(), getComponent().getEditorPaneCalibrationAmplitude());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationAmplitude, getComponent().getEditorPaneCalibrationAmplitude()));
      }
      {
         infoCalibrationBart = InfoFactory.createInfo(this, InfoCalibrationBartResume.class, getCalibrationBartNode(), getComponent().getEditorPaneCalibrationBart());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationBart, getComponent().getEditorPaneCalibrationBart()));
      }
      {
         infoCalibrationTofdConv = InfoFactory.createInfo(this, InfoCalibrationTofdConvResume.class, getCalibrationTofdConvNode(), getComponent().getEditorPaneCalibrationTofdConv());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationTofdConv, getComponent().getEditorPaneCalibrationTofdConv()));
         addSynchro(getCalibrationTofdConvNode().createSynchro(
               getComponent().getImagePanelCalibrationTofdConv(),
               "image",
               new ImageConverterService()));
      }
      {
         infoCalibrationRayTracing = InfoFactory.createInfo(this, InfoCalibrationRayTracingResume.class, getTransducerPositionningNode(), getComponent().getEditorPaneCalibrationRayTracing());
         addSynchro(new SynchroInfoPanelAsync(infoCalibrationRayTracing, getComponent().getEditorPaneCalibrationRayTracing()));
      }
   }

   private TransducersNode getTransducersNode()
   {
      // Transducers of the prep-verif step, used for rafale names and for the name trigger.
      return getContext().getImpactNode().getPrepVerifNode().getTransducersNode();
   }

   private RafalesNode getRafalesNode()
   {
      // Rafales node of the calibration model, which holds the rafale list and the
      // transducer-positioning map.
      return getContext().getImpactNode().getCalibrationNode().getRafalesNode();
   }

   private MotionNode getMotionNode()
   {
      // Motion of the reglage model, which holds the transducer reference map filled in
      // preInitModel.
      return getContext().getImpactNode().getReglageNode().getMotionNode();
   }

   /**
    * Inserts a deep clone of the global current rafale at newRafaleIndex and copies the palettes
    * and tools of rafaleIndex to it. The new index is returned, or -1 when the list is already at
    * getCountOfSalvoMax. For example, with 2 rafales and a maximum of 4, addRafale(1, 2) inserts
    * at 2 and returns 2. The caller passes the current index as rafaleIndex so the clone and the
    * copied palettes come from the same salvo.
    */
   static public int addRafale(int rafaleIndex, int newRafaleIndex)
   {
      DefaultContext globalContext = DefaultContext.getGlobalContext();
      ListPropertyNode<Rafale> rafalesNode = globalContext.getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
      int salvoIndex = -1;
      if(rafalesNode.size() < getCountOfSalvoMax())
      {
         Rafale clonedCurrentSalvo = globalContext.getCurrentRafaleNode().getValue().deepClone();
         Impact impact = globalContext.getImpactNode().getValue();
         { // update Rafale
            // The rafale is inserted first, and the palettes are then registered under the new
            // index.
            rafalesNode.add(newRafaleIndex, clonedCurrentSalvo);
         }
         { // Update SalvoPalette
            // The salvo palette is copied with deep clones of both color maps, so the new salvo's
            // colors can be edited without changing the source salvo.
            SalvoPalette salvoPalette = ImpactTools.findSalvoPalette(impact, rafaleIndex);
            ImpactTools.addSalvoPalette(impact, newRafaleIndex,
                  salvoPalette.getAmpColorMap().deepClone(),
                  salvoPalette.getTofdAmpColorMap().deepClone(), true);
         }
         {
            // Loop on the salvo gate ids (and id 32)
            List<GatePalette> gatePaletteList = new ArrayList<>();
            // The gate ids to copy are the union of the clone's gate ids, its delta gate ids and
            // the fixed id 32; ids with no gate palette on the source salvo are skipped.
            Set<Integer> gatesId = CollectionUtil.unite(
                  ImpactTools.getGatesId(clonedCurrentSalvo),
                  ImpactTools.getDeltaGateIds(clonedCurrentSalvo),
                  Collections.singleton(32));
            for (Integer gateId : gatesId)
            {
               GatePalette clonedGatePalette = ImpactTools.findGatePalette(impact, rafaleIndex, gateId);
               if (clonedGatePalette != null)
               {
                  gatePaletteList.add(clonedGatePalette.deepClone());
               }
            }
            ImpactTools.addGatePalette(impact, newRafaleIndex, gatePaletteList, true);
            // For FTP or ATFM sweeps, a gate palette with id 0 is added through the coherency
            // helper when copying did not already provide one for the new index.
            if (ImpactTools.isBalayageFTP(clonedCurrentSalvo) || ImpactTools.isBalayageATFM(clonedCurrentSalvo))
            {
               if (ImpactTools.findGatePalette(impact, newRafaleIndex, 0) == null)
               {
                  ModelCoherency_x_to_2_3.addGatePalette(impact,getGlobalContext().getPreferencesNode().getValue(),
                        impact.getApplication().getFamilleApp().getLayoutAcquisition().getGatePaletteMap(), newRafaleIndex, 0);
               }

            }
         }

         // Loop on the salvo gate ids for TofdTools
         {
            // TOFD tools are copied over the same union of gate ids, skipping ids the source salvo
            // has none for.
            List<TofdTools> tofdToolsList = new ArrayList<>();
            final Set<Integer> gatesId = CollectionUtil.unite(
                  ImpactTools.getGatesId(clonedCurrentSalvo),
                  ImpactTools.getDeltaGateIds(clonedCurrentSalvo),
                  Collections.singleton(32));
            for (Integer tofdToolsId : gatesId)
            {
               TofdTools tofdTool = ImpactTools.findTofdTools(impact, rafaleIndex, tofdToolsId);
               if(tofdTool != null)
               {
                  tofdToolsList.add(tofdTool.deepClone());
               }
            }
            ImpactTools.addTofdTools(impact, newRafaleIndex, tofdToolsList, true);
         }
         {
            // Soft gates are copied in the same way, with deep clones, for the same id set.
            List<SoftGate> softGateList = new ArrayList<>();
            final Set<Integer> gatesId = CollectionUtil.unite(
                  ImpactTools.getGatesId(clonedCurrentSalvo),
                  ImpactTools.getDeltaGateIds(clonedCurrentSalvo),
                  Collections.singleton(32));
            for (Integer softGateId : gatesId)
            {
               SoftGate softGate = ImpactTools.findSoftGate(impact, rafaleIndex, softGateId);
               if(softGate != null)
               {
                  softGateList.add(softGate.deepClone());
               }
            }
            ImpactTools.addSoftGate(impact, newRafaleIndex, softGateList, true);
         }
         {
            LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode()
                  .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            // All four map nodes have updateKeys called after the new entries were added through
            // ImpactTools on the model.
            layoutAcquisitionNode.getSalvoPaletteMapNode().updateKeys();
            layoutAcquisitionNode.getGatePaletteMapNode().updateKeys();
            layoutAcquisitionNode.getSoftGateMapNode().updateKeys();
            layoutAcquisitionNode.getTofdToolsMapNode().updateKeys();
       }
         // put Application default value at new rafale
         {
            // Each salvo-indexed layout list gets a default at newRafaleIndex so it stays in step
            // with the rafale list: gain 0, dynamic 1.0, ANALOG_FIRST, and the clone's signal form
            // or WAVE when it has none.
            LayoutAcquisition applicationModel = impact.getApplication().getFamilleApp().getLayoutAcquisition();
            applicationModel.getGainSoft().add(newRafaleIndex, 0.);
            applicationModel.getDynamic().add(newRafaleIndex, 1.0);
            applicationModel.getSplitGainAlgo().add(newRafaleIndex, EnumSplitGainAlgo.ANALOG_FIRST);
            applicationModel.getSignalForm().add(newRafaleIndex, clonedCurrentSalvo.getEnumSignalForm()==null?EnumSignalForm.WAVE:clonedCurrentSalvo.getEnumSignalForm());

            { // On ajoute une valeur de delais pour le nouveau salvo
               // A zero delay is inserted in the motion delays and, when the analysis offset
               // exists, in its delays too.
               impact.getReglage().getMotion().getTimeDelay().add(newRafaleIndex, 0.);
               if(applicationModel.getAnalysisOffset() != null)
                  applicationModel.getAnalysisOffset().getTimeDelay().add(newRafaleIndex, 0.);
            }

            // Every display flag for the new salvo starts as true.
            applicationModel.getGatesDisplay().add(newRafaleIndex, true);
            applicationModel.getDacDisplay().add(newRafaleIndex, true);
            applicationModel.getFftInfoDisplay().add(newRafaleIndex, true);
            applicationModel.getCursorInfoDisplay().add(newRafaleIndex, true);
            applicationModel.getCursorLabelDisplay().add(newRafaleIndex, true);
         }
         // Only reached after a successful insertion; otherwise -1 is returned.
         salvoIndex = newRafaleIndex;
      }
      return salvoIndex;
   }
}
