/*
 * Builds the application's main screen: a panel whose centre holds a layered pane that registers
 * each top-level screen under a navigation menu key and switches between them, with the buttons of
 * the navigation panel exposed through getters. The four process screens and the hardware
 * parameters bar are created eagerly in initComponents, while the home, preference and info
 * screens and the popups are created on first request and cached in fields, so repeated getter
 * calls return the same instance. initComponents must run before nextProcess, showProcess,
 * initProcess or the transition listener methods, since these delegate to the layered pane it
 * creates. The current state cards are only stored here for other code to set and read.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.core.effect.TaskLoadSupport;
import fr.pelnenia.impact.core.swing.button.BoutonNavigation;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import fr.pelnenia.impact.gui.accueil.preferences.UiPrefSystem;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.editionBars.UiMenuModePopup;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorAmp;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorDepth;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorTof;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorTofd;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.codeur.UiInitScannerAxisPopup;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryAcqPopup;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryPopup;
import fr.pelnenia.impact.gui.tools.ImageRecorderPopup;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.bonds.UiBeamDisplayModePopup;
import fr.pelnenia.impact.gui.tools.bonds.UiScanPlanSettingsPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationConfigPopup;
import fr.pelnenia.impact.gui.tools.popup.ResumeAccueilPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.FileLockedWarningPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.FullDiskWarningPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.LoadFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.UiInfoSystem;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.AStateCardPanel;
import fr.pelnenia.impact.swing.panel.AStateCardPanelEx;
import fr.pelnenia.impact.swing.panel.ImpactLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

/**
 * Implémentation de l'IHM principale.
 */
public class UiImpact extends APanel {

  /**
   * Cards of the state panels currently in use, written and read through the setters and getters
   * only; nothing in this class acts on them.
   */
  private AStateCardPanel<?> currentStateCard;
  private AStateCardPanelEx<?> currentStateCardEx;

  /**
   * Created in initComponents but not added to this panel here; other code reaches it only through
   * its getter.
   */
  private UiBarreParamsHardware uiBarreParamsHardware;

  /**
   * The four process screens are created eagerly in initComponents and registered with the layered
   * pane, so they stay null until that method has run.
   */
  private UiAcquisition uiAcquisition;
  private UiCalibration uiCalibration;
  private UiPrepVerif uiPrepVerif;
  private UiReglage uiReglage;
  private UiAccueil uiAccueil;
  private UiPrefSystem uiPrefSystem;
  private UiInfoSystem uiInfoSystemPopup;
  /**
   * Created only when the application properties enable FPS display, otherwise left null.
   */
  private UiFPS uiFPS;

  /**
   * Built by initComponents; nextProcess, showProcess, initProcess and the listener methods
   * dereference it, so calling them earlier throws a NullPointerException.
   */
  private ImpactLayeredPane jLayeredPane;
  
  private UiBartServer uiBartServer;

  private ImageRecorderPopup screenshotSaveAsPopup;
  private ImpactPopupCancelValid screenshotSaveAsOverridePopup;
  private UiPaletteSelectorAmp paletteSelectorAmp;
  private  UiPaletteSelectorTof paletteSelectorTof;
  private UiPaletteSelectorDepth paletteSelectorDepth;
  private UiPaletteSelectorTofd paletteSelectorTofd;
  
  private UiNavigationConfigPopup uiNavigationConfigPopup;
  private UiInitScannerAxisPopup uiInitScannerAxisManager;
  private UiAdvancedTrajectoryPopup uiAdvancedTrajectoryPopup;
  private UiAdvancedTrajectoryAcqPopup uiAdvancedTrajectoryAcqPopup;

  /**
   * Bundle read once when the class loads and used for the loading label and most popup texts.
   */
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
  private SaveFileFolderPopup saveFileFolderPopup;
  private LoadFileFolderPopup loadFileFolderPopup;
  
  private UiMenuModePopup uiMenuModePopup; 
  private UiBeamDisplayModePopup uiBeamDisplayModePopup;
  private UiScanPlanSettingsPopup uiScanPlanSettingsPopup;
  
  private FullDiskWarningPopup fullDiskWarningPopup;
  private FileLockedWarningPopup fileLockedWarningPopup;

  private ImpactNavigationPanel impactNavigationPanel;
  
  private ResumeAccueilPopup resumeAccueilPopup;
  
  /**
   * Passes the view model to the superclass, then builds the whole component tree immediately.
   */
  public UiImpact(Void viewModel) 
  {
    super(viewModel);
    initComponents();
  }

  /**
   * Does no setup at all; the components exist only once initIHM runs initComponents.
   */
  public UiImpact()
  {
    
  }
  
  /**
   * Each navigation button getter goes through getImpactNavigationPanel, so the panel is created
   * and initialised on the first button request if initComponents has not done it yet.
   */
  public BoutonNavigation getBtnAccueil() {
    return getImpactNavigationPanel().getBtnHome();
  }

  public BoutonNavigation getBtnAcquisition() {
    return getImpactNavigationPanel().getBtnAcquisition();
  }

  public BoutonNavigation getBtnAnalyse() {
    return getImpactNavigationPanel().getBtnAnalyse();
  }

  public UiBarreParamsHardware getUiBarreParamsHardware() {
    return uiBarreParamsHardware;
  }

  public BoutonNavigation getBtnCalibration() {
    return getImpactNavigationPanel().getBtnCalibration();
  }

  public BoutonNavigation getBtnPrepVerif() {
    return getImpactNavigationPanel().getBtnPrepVerif();
  }

  public BoutonNavigation getBtnReglage() {
    return getImpactNavigationPanel().getBtnReglage();
  }

  public UiAcquisition getUiAcquisition() {
    return uiAcquisition;
  }

  public UiCalibration getUiCalibration() {
    return uiCalibration;
  }

  public UiPrepVerif getUiPrepVerif() {
    return uiPrepVerif;
  }

  public UiReglage getUiReglage() {
    return uiReglage;
  }

  /**
   * Created by the factory on the first call; initComponents calls this getter, so the instance it
   * registers with the layered pane is the same one returned afterwards.
   */
  public UiPrefSystem getUiPrefSystem() {
    if (uiPrefSystem == null) {
      uiPrefSystem = UiFactory.createUiPrefSystem();
    }
    return uiPrefSystem;
  }

  public UiInfoSystem getUiInfoSystem() {
    if (uiInfoSystemPopup == null) {
      uiInfoSystemPopup = UiFactory.createUiInfoSystem();
    }
    return uiInfoSystemPopup;
  }

  public final UiAccueil getUiAccueil() {
    if (uiAccueil == null) {
      uiAccueil = UiFactory.createUiAccueil();
    }
    return uiAccueil;
  }

  /**
   * init is called once, right after construction and before the panel is handed out; the layered
   * pane is built with this same instance, so the button getters return buttons of the panel that
   * pane uses.
   */
  public final ImpactNavigationPanel getImpactNavigationPanel() {
    if (impactNavigationPanel == null) {
      impactNavigationPanel = new ImpactNavigationPanel();
      impactNavigationPanel.init();
    }
    return impactNavigationPanel;
  }

  /**
   * Order matters: the process screens must exist before they are registered, and the acquisition
   * screen before its report and layout review screens are taken from it.
   */
  private void initComponents() {
    setOpaque(false);
    setLayout(new BorderLayout(0, 0));
    
    uiPrepVerif = UiFactory.createUi(UiPrepVerif.class);
    uiCalibration = UiFactory.createUiCalibration();
    uiReglage = UiFactory.createUiEx(UiReglage.class);
    uiAcquisition = UiFactory.createUiAcquisition();

    // The layered pane receives the navigation panel first, then is placed in the centre of the
    // border layout so it fills this panel.
    jLayeredPane = new ImpactLayeredPane(getImpactNavigationPanel());
    add(jLayeredPane, BorderLayout.CENTER);
    // Each screen is registered under its menu key; showProcess later picks a screen by that key.
    jLayeredPane.addProcess(this.getUiPrefSystem(), EnumNavigationMenu.PREFSYSTEM);
    jLayeredPane.addProcess(this.getUiInfoSystem(), EnumNavigationMenu.INFOSYSTEM);
    jLayeredPane.addProcess(this.getUiAccueil(), EnumNavigationMenu.ACCUEIL);
    jLayeredPane.addProcess(uiPrepVerif, EnumNavigationMenu.PREPVERIF);
    jLayeredPane.addProcess(uiCalibration, EnumNavigationMenu.CALIBRATION);
    jLayeredPane.addProcess(uiReglage, EnumNavigationMenu.REGLAGES);
    jLayeredPane.addProcess(uiAcquisition, EnumNavigationMenu.ACQUISITION);
    // The analysis and layout review screens are not created here but obtained from the
    // acquisition screen.
    jLayeredPane.addProcess(uiAcquisition.getUiGenerationRapport(), EnumNavigationMenu.ANALYSE);
    jLayeredPane.addProcess(uiAcquisition.getUiRelectureLayouts(), EnumNavigationMenu.RELECTURELAYOUTS);
    // Home is the first screen shown once registration is complete.
    jLayeredPane.showProcess(getUiAccueil());

    uiBarreParamsHardware = UiFactory.createUiBarreParamsHardware();

    // Sets the loading text for background tasks from the bundle; updateI18n repeats this so the
    // label follows a language change.
    TaskLoadSupport.setDefaultLoadingLabel(resourceBundle.getString(LocalizedResources.General.TaskLoadThread.LBL_LOADING));

    // Fenêtre séparée d'affichage des FPS
    if (getAppProperties().showFPS()) {
      uiFPS = UiFactory.createUiFPS();
      uiFPS.doShow();

      // Separate top-level window for the FPS view, independent of this panel's window.
      JFrame pnlCalcFPS = new JFrame();
      // Placed 900 pixels from the left edge at the top of the screen.
      pnlCalcFPS.setLocation(900, 0);
      pnlCalcFPS.getContentPane().setLayout(new BorderLayout());
      pnlCalcFPS.getContentPane().add(uiFPS);
      pnlCalcFPS.setVisible(true);
      pnlCalcFPS.setAlwaysOnTop(true);
      pnlCalcFPS.pack();
    }
  }

  /**
   * Each call builds new process screens and a new layered pane and adds it to this panel, while
   * the lazily created home, preference and info screens keep their cached instances.
   */
  @Override
  public void initIHM() {
    initComponents();
  }

  public void nextProcess() {
    jLayeredPane.nextProcess();
  }

  /**
   * Listens only to the "transitionEffect" property of the layered pane, so it must be registered
   * after initComponents.
   */
  public void addTransitionPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    jLayeredPane.addPropertyChangeListener("transitionEffect", propertyChangeListener);
  }

  public void removeTransitionPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    jLayeredPane.removePropertyChangeListener("transitionEffect", propertyChangeListener);
  }

  /**
   * Same as the three-argument form with a null password type; the runnables are forwarded
   * unchanged.
   */
  public void showProcess(EnumNavigationMenu processName, Runnable... processs) {
    showProcess(processName, null, processs);
  }

  /**
   * The password type and runnables are only passed through; how they are used is decided by the
   * layered pane.
   */
  public void showProcess(EnumNavigationMenu processName, String passwordType, Runnable... processs) {
    jLayeredPane.showProcess(processName, passwordType, processs);
  }

  public void initProcess(Object process) {
    jLayeredPane.initProcess(process);
  }

  @Override
  public void updateI18n() {
    super.updateI18n();

    // Refreshes the default loading label so it uses the newly selected language.
    TaskLoadSupport.setDefaultLoadingLabel(resourceBundle.getString(LocalizedResources.General.TaskLoadThread.LBL_LOADING));

    // uiFPS is only non-null when showFPS was true during initComponents, so this relies on that
    // property giving the same answer now.
    if (getAppProperties().showFPS()) uiFPS.updateI18n();

    // The resume popup is created lazily, so it is refreshed only if it has already been
    // requested.
    if(resumeAccueilPopup != null)
    {
      resumeAccueilPopup.updateI18n();
    }
  }

  public ImpactLayeredPane getLayeredPane() {
    return jLayeredPane;
  }

  public UiFPS getUiFPS() {
    return uiFPS;
  }

  /**
   * Created on first request with a default file name taken from the localized new-screenshot
   * label.
   */
  public ImageRecorderPopup getScreenshotSaveAsPopup() {
    if (screenshotSaveAsPopup == null) {
      screenshotSaveAsPopup = new ImageRecorderPopup(true);
      screenshotSaveAsPopup.setFileName(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_NEW_SCREENSHOT));
    }
    return screenshotSaveAsPopup;
  }

  /**
   * Confirmation popup built once with a localized title and message; later calls reuse it without
   * resetting the message.
   */
  public ImpactPopupCancelValid getScreenshotSaveAsOverridePopup() {
    if (screenshotSaveAsOverridePopup == null) {
      screenshotSaveAsOverridePopup = UiFactory.createImpactPopupCancelValid(
              new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.LBL_SCREENSHOT));
      screenshotSaveAsOverridePopup.setMessage(
              new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.ImportExport.MSG_SCREENSHOT));
    }
    return screenshotSaveAsOverridePopup;
  }

  /**
   * Each palette selector is created by the factory on its first request and reused afterwards.
   */
  public UiPaletteSelectorAmp getPaletteSelectorAmp() {
    if (paletteSelectorAmp == null) {
      paletteSelectorAmp = UiFactory.createUiEx(UiPaletteSelectorAmp.class);
    }
    return paletteSelectorAmp;
  }

  public UiPaletteSelectorTof getPaletteSelectorTof() {
    if (paletteSelectorTof == null) {
      paletteSelectorTof = UiFactory.createUiEx(UiPaletteSelectorTof.class);
    }
    return paletteSelectorTof;
  }

  public UiPaletteSelectorTofd getPaletteSelectorTofd() {
    if (paletteSelectorTofd == null) {
      paletteSelectorTofd = UiFactory.createUiEx(UiPaletteSelectorTofd.class);
    }
    return paletteSelectorTofd;
  }
  
  
  public UiPaletteSelectorDepth getPaletteSelectorDepth() {
    if (paletteSelectorDepth == null) {
      paletteSelectorDepth = UiFactory.createUiEx(UiPaletteSelectorDepth.class);
    }
    return paletteSelectorDepth;
  }
  
  /**
   * The save and load popups are built from the same two localized labels, one for the home
   * location and one for the file name.
   */
  public SaveFileFolderPopup getSaveFileFolderPopup() {
    if (saveFileFolderPopup == null) {
      saveFileFolderPopup = new SaveFileFolderPopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),
              new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME));
    }
    return saveFileFolderPopup;
  }

  public LoadFileFolderPopup getLoadFileFolderPopup() {
    if (loadFileFolderPopup == null) {
      loadFileFolderPopup = new LoadFileFolderPopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_ACCUEIL),
              new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.SaveAs.LBL_FILE_NAME));
    }
    return loadFileFolderPopup;
  }
  
  public ResumeAccueilPopup getResumeAccueilPopup()
  {
    if(resumeAccueilPopup == null)
    {
      resumeAccueilPopup = UiFactory.createResumeAccueilPopup();
    }
    return resumeAccueilPopup;
  }

  /**
   * Stored in the field named uiInitScannerAxisManager; created once with the localized axis
   * initialisation title.
   */
  public UiInitScannerAxisPopup getUiInitScannerAxisPopup() {
    if (uiInitScannerAxisManager == null) {
      uiInitScannerAxisManager = new UiInitScannerAxisPopup(
        new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerPositionCalibration.INIT_AXIS_POPUP_TITLE));
    }
    return uiInitScannerAxisManager;
  }

  /**
   * Advanced trajectory popups, created on first request through the factory and cached.
   */
  public UiAdvancedTrajectoryPopup getUiAdvancedTrajectoryPopup() {
    if (uiAdvancedTrajectoryPopup == null) {
      uiAdvancedTrajectoryPopup = UiFactory.createUiEx(UiAdvancedTrajectoryPopup.class);
    }
    return uiAdvancedTrajectoryPopup;
  }

  public UiAdvancedTrajectoryAcqPopup getUiAdvancedTrajectoryAcqPopup() {
    if (uiAdvancedTrajectoryAcqPopup == null) {
      uiAdvancedTrajectoryAcqPopup = UiFactory.createUiEx(UiAdvancedTrajectoryAcqPopup.class);
    }
    return uiAdvancedTrajectoryAcqPopup;
  }

  /**
   * Plain accessors; the value is whatever a setter last stored, null if none was called.
   */
  public AStateCardPanel<?> getCurrentStateCard() {
    return currentStateCard;
  }

  public AStateCardPanelEx<?> getCurrentStateCardEx() {
    return currentStateCardEx;
  }

  public void setCurrentStateCard(AStateCardPanel<?> currentStateCard) {
    this.currentStateCard = currentStateCard;
  }

  public void setCurrentStateCardEx(AStateCardPanelEx<?> currentStateCardEx) {
    this.currentStateCardEx = currentStateCardEx;
  }

  /**
   * Created on the first call through the factory; later calls return the cached instance.
   */
  public UiBartServer getUiBartServer() {

    if (this.uiBartServer == null) {
      uiBartServer = UiFactory.createUiBartServer();
    }
    return this.uiBartServer;
  }
  
  /**
   * The navigation configuration, menu mode, beam display and scan plan popups follow the same
   * create-once pattern.
   */
  public UiNavigationConfigPopup getUiNavigationConfigPopup() {  
    if (this.uiNavigationConfigPopup == null) {
      uiNavigationConfigPopup = UiFactory.createUi(UiNavigationConfigPopup.class);
    }
    return uiNavigationConfigPopup;
  }

  public UiMenuModePopup getUiMenuModePopup() {  
    if (this.uiMenuModePopup == null) {
      uiMenuModePopup = UiFactory.createUi(UiMenuModePopup.class);
    }
    return uiMenuModePopup;
  }

  public UiBeamDisplayModePopup getUiBeamDisplayModePopup()
  {
  if (this.uiBeamDisplayModePopup == null) {
    this.uiBeamDisplayModePopup = UiFactory.createUiEx(UiBeamDisplayModePopup.class);
  }
  return this.uiBeamDisplayModePopup;
  }

  public UiScanPlanSettingsPopup getUiScanPlanSettingsPopup()
  {
    if (this.uiScanPlanSettingsPopup == null) {
      this.uiScanPlanSettingsPopup = UiFactory.createUi(UiScanPlanSettingsPopup.class);
    }
    return this.uiScanPlanSettingsPopup;
  }

  /**
   * Title and text come from the home disk-full resource keys and are fixed at first creation.
   */
  public FullDiskWarningPopup getFullDiskWarningPopup()
  {
    if(fullDiskWarningPopup == null)
    {
      fullDiskWarningPopup = new FullDiskWarningPopup(LocalizedResources.Specific.Home.LBL_DISK_FULL, LocalizedResources.Specific.Home.TXT_DISK_FULL);
    }
    return fullDiskWarningPopup;
  }

  /**
   * Built with a literal identifier, the disk-full title key and a message saying saving is
   * impossible because another process holds the file.
   */
  public FileLockedWarningPopup getFileLockedWarningPopup()
  {
    if(fileLockedWarningPopup == null)
    {

      fileLockedWarningPopup = new FileLockedWarningPopup("Home_File_Locked_Ok", LocalizedResources.Specific.Home.LBL_DISK_FULL, LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS);
    }
    return fileLockedWarningPopup;
  }
}
