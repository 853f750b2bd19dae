/*
 * Builds and drives a horizontal navigation bar: a fixed 110-pixel left column holds the home
 * battery widget, and a right layered pane switches between a bar of six navigation buttons, a
 * reception panel of icon buttons, and per-step navigation panels fetched through
 * getFrameImpact(). initIHM sets the order: it computes the shared bounds rectangle from the
 * frame's content pane, sizes the five step buttons to fill it, refreshes the child panels'
 * bounds, then lays out the grid and registers each right-hand panel under the name of a
 * StepNavigation constant. show later picks a panel by that name and shows the five step buttons
 * and the bright gradient only for MAIN_STEPS. Components and popups are created lazily on the
 * first getter call and cached in fields for reuse.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.BoutonNavigation;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.licensing.UiLicenseFailurePopup;
import fr.pelnenia.impact.gui.licensing.UiLicenseTrialRequestPopup;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.UiNavigationBarre;
import fr.pelnenia.impact.gui.tools.navigation.homebattery.UiHomeBattery;
import fr.pelnenia.impact.gui.tools.popup.ExportErrorLogPreferencePopup;
import fr.pelnenia.impact.gui.tools.popup.ScreenshotExportOverridePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportErrorLogBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ExportScreenshotBrowsePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ManageScreenshotPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class ImpactNavigationPanel extends APanel implements I18nSupport {
    
    
    /**
     * Recomputes the shared rectangle for the right-hand panels. The 63-pixel height matches the
     * home battery's preferred height, and subtracting 110 from the content pane width leaves room
     * for the fixed left grid column. A new Rectangle is assigned each time, and setBounds copies
     * its values, so panels created earlier keep their old size until they get setBounds again.
     */
    public void updatedBounds() {
        bounds = new Rectangle(0, 0, (int)(GekkoUtil.getFrame().getContentPane().getSize().getWidth()-110), 63);
    }
    
    /**
     * Asks the navigation panel of each step registered in initComponents to recompute its own
     * bounds. This list mirrors those registrations, minus the three local panels, so a new step
     * panel must be added in both places. The two acquisition panels are reached through
     * getUiNavigationAcquisition and updatedBounds rather than getPanelNavigation and
     * updateBounds.
     */
    public void updateUiNavigationSize() {
        getFrameImpact().getUiPrepVerif().getUiCalibrationTemps().getPanelNavigation().updateBounds();
        getFrameImpact().getUiPrepVerif().getUiVerifAngleHeight().getPanelNavigation().updateBounds();
        getFrameImpact().getUiPrepVerif().getUiVerifSpeed().getPanelNavigation().updateBounds(); 
        getFrameImpact().getUiPrepVerif().getUiZeroCalibration().getPanelNavigation().updateBounds();
        getFrameImpact().getUiPrepVerif().getUiEquilibrage().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibrationBalayageATFM().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiGridVerification().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiBeamBalancing().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibrationBart().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiCalibrationTofdConv().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiPortes().getPanelNavigation().updateBounds();
        getFrameImpact().getUiCalibration().getUiPortesMono().getPanelNavigation().updateBounds();
        getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getUiNavigationAcquisition().updatedBounds();
        getFrameImpact().getUiAcquisition().getUiRelecture().getUiNavigationAcquisition().updatedBounds();
    }
    
    /**
     * Resizes the steps bar and the reception panel to the fresh bounds, then spreads the free
     * width evenly over the five step buttons. The preferences and info panels are not resized
     * here.
     */
    public void updateBtnNavigationSize() {
        updatedBounds();
        getStepsNavigation().setBounds(bounds);
        getReceptionPanel().setBounds(bounds);
        
        // Sum of the home button's preferred width and the real widths of the five step buttons,
        // used to share the remaining bar width.
        int totalSize = getBtnHome().getPreferredSize().width + getBtnPrepVerif().getRealSize().width + getBtnCalibration().getRealSize().width +getBtnReglage().getRealSize().width+getBtnAcquisition().getRealSize().width+getBtnAnalyse().getRealSize().width;
        // Integer division truncates. For example, with bounds.width 1280, a home width of 60 and
        // five step buttons of real width 150, totalSize is 810 and diff is (1280-810)/5 = 94, so
        // each step button gets a preferred width of 150+94+26 = 270. If totalSize exceeds
        // bounds.width, diff is negative and the buttons shrink below their real width.
        int diff = (bounds.width-totalSize)/5;
        // The step buttons are measured with getRealSize, while this method overwrites only their
        // preferred sizes. The home button keeps its preferred size unchanged.
        getBtnPrepVerif().setPreferredSize(new Dimension(getBtnPrepVerif().getRealSize().width+diff+26, getBtnPrepVerif().getRealSize().height)); 
        getBtnCalibration().setPreferredSize(new Dimension((getBtnCalibration().getRealSize().width + diff+26), getBtnCalibration().getRealSize().height));
        getBtnReglage().setPreferredSize(new Dimension((getBtnReglage().getRealSize().width + diff+26), getBtnReglage().getRealSize().height));
        getBtnAcquisition().setPreferredSize(new Dimension((getBtnAcquisition().getRealSize().width + diff+26), getBtnAcquisition().getRealSize().height));
        getBtnAnalyse().setPreferredSize(new Dimension((getBtnAnalyse().getRealSize().width + diff+26), getBtnAnalyse().getRealSize().height));
        // Positions are recomputed only after all five preferred sizes are set, so the bar lays
        // out with the new widths.
        getStepsNavigation().updatePositions();
    }
    
    /**
     * Constant names serve as string keys: initComponents registers panels with name() and show
     * looks them up with name(), so renaming a constant keeps both sides consistent. MAIN_STEPS is
     * never registered and is handled specially by show; INSPECTION also has no panel registered
     * here.
     */
    public enum StepNavigation {
        //<editor-fold desc="Values">
        PREF_SYSTEM, INFO_SYSTEM, RECEPTION,
        INSPECTION,
        MAIN_STEPS,
        PREPVERIF_SPECIMEN_VELOCITY, PREPVERIF_WEDGE_ANGLE_HEIGHT, PREPVERIF_WEDGE_VELOCITY, PREPVERIF_WEDGE_ZERO_CALIB,PREPVERIF_PROBE_AMPLITUDE_BALANCING, 
        CALIB_AMPLITUDE_HOME, CALIB_AMPLITUDE_MONO,CALIB_BALAYAGE, CALIB_BALAYAGE_ATFM, CALIB_BALAYAGE_GRID_VERIFICATION, CALIB_BALAYAGE_BEAM_BALANCING, CALIB_BART, CALIB_TOFD_CONV, CALIB_PORTES, CALIB_PORTES_MONO,
        ACQUISITION, RELECTURE
        //</editor-fold>
    }

    /**
     * Locks or unlocks the home button and the five step buttons together, using the inverse of
     * the flag. The icon buttons of the reception panel are not touched.
     */
    public void setEnabledNavigationBar(boolean enabled) {
        
        getBtnHome().setDisableLock(!enabled);
        
        getBtnAcquisition().setDisableLock(!enabled);
        getBtnAnalyse().setDisableLock(!enabled);
        getBtnCalibration().setDisableLock(!enabled);
        getBtnReglage().setDisableLock(!enabled);
        getBtnPrepVerif().setDisableLock(!enabled);
    }
    
    
    
    //<editor-fold defaultstate="collapsed" desc="UI">
    //<editor-fold defaultstate="collapsed" desc="Attributes">
    private Paint receptionPaint;
    /**
     * Bright gradient used while MAIN_STEPS is shown; receptionPaint, built from the disabled
     * colours, is used for every other step.
     */
    private Paint navigationPaint;
    private JComponent preferencesPanel;
    private JComponent infoSystemPanel;
    /**
     * Holds the home button and the five step buttons in add order. Its field is read directly by
     * showStepsNavigationButtons, so it must already exist when show is called.
     */
    private UiNavigationBarre stepsNavigationPanel;
    private JComponent receptionPanel;
    
    /**
     * Right grid column; stacks the steps bar and every registered process panel and shows one at
     * a time.
     */
    private ImpactLayeredPane pnlRight;
    private JComponent pnlLeft;
    
    
    //navigation
    private BoutonNavigation btnPrepVerif;
    private BoutonNavigation btnCalibration;
    private BoutonNavigation btnReglage;
    private BoutonNavigation btnAcquisition;
    private BoutonNavigation btnAnalyse;
    
    private BoutonNavigation btnHome;
    private UiHomeBattery uiHomeBattery;
    
    private JShapedButton btnPrefSystem;
    /**
     * Shared target rectangle, null until updatedBounds runs. Each lazily built panel copies it on
     * creation, and Component.setBounds with a null rectangle throws a NullPointerException, so
     * updatedBounds must run before those panels are first requested.
     */
    private Rectangle bounds ;
    
    private ExportErrorLogBrowsePopup errorLogExportBrowsePopup;
    private ExportErrorLogPreferencePopup errorLogExportPreferencePopup;
    private MessageWaitingPopup errorLogExportWaitingPopup;
    private MessageWaitingPopup errorLogExportCloudWaitingPopup;
    
    private JShapedButton btnUser;
    
    private JShapedButton btnErrLogExportPreference;
    private JShapedButton btnInfoSystem;
    private JShapedButton btnScreenshotManager;
    
    private ManageScreenshotPopup manageScreenshotPopup;
    
    private ExportScreenshotBrowsePopup screenshotExportBrowsePopup;
    private ScreenshotExportOverridePopup screenshotExportOverridePopup;
    
    private MessageWaitingPopup screenshotExportWaitingPopup;
    
    private UiLicenseFailurePopup licenseFailurePopup;
    private UiLicenseTrialRequestPopup licenseTrialRequestPopup;
    
    private ImpactLabel lblCaptureVersionMode;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Navigation Getters">
    public BoutonNavigation getBtnAcquisition() {
        if (btnAcquisition == null) {
            // Labelled with the inspection key, although the field and getter are named after
            // acquisition; go by the key when matching screen text.
            btnAcquisition = UiButtonFactory.createMainNavigationButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Navigation.LBL_INSPECTION));
            btnAcquisition.setType(BoutonNavigation.EnumType.FLECHE_COMPLETE);
            btnAcquisition.setValidMode(false);
        }
        return btnAcquisition;
    }

    public BoutonNavigation getBtnAnalyse() {
        if (btnAnalyse == null) {
            btnAnalyse = UiButtonFactory.createMainNavigationButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Navigation.LBL_ANALYSIS));
            btnAnalyse.setType(BoutonNavigation.EnumType.UNIQUE);
            // Built disabled as well as not in valid mode, unlike the other step buttons.
            btnAnalyse.setEnabled(false);
            btnAnalyse.setValidMode(false);
        }
        return btnAnalyse;
    }

    public BoutonNavigation getBtnCalibration() {
        if (btnCalibration == null) {
            // Displays the settings label key despite its calibration name.
            btnCalibration = UiButtonFactory.createMainNavigationButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Navigation.LBL_SETTINGS));
            btnCalibration.setType(BoutonNavigation.EnumType.FLECHE_COMPLETE);
            btnCalibration.setValidMode(false);
        }
        return btnCalibration;
    }

    public BoutonNavigation getBtnHome() {
        if (btnHome == null) {
            // Built without a label and selected from the start. Its preferred width, not a real
            // size, counts in updateBtnNavigationSize and is never overwritten there.
            btnHome = UiButtonFactory.createMainNavigationButton();
            btnHome.setIcon(
                    ResourceService.getDefault().getIconFor(
                            "home.png",
                            -10,
                            btnHome.getImageAdviserListener()));
            btnHome.setSelected(true);
            btnHome.setType(BoutonNavigation.EnumType.UNIQUE);
            btnHome.setMargin(new Insets(0, 12, 0, 8));
        }
        return btnHome;
    }

    public BoutonNavigation getBtnPrepVerif() {
        if (btnPrepVerif == null) {
            // Displays the material label key.
            btnPrepVerif = UiButtonFactory.createMainNavigationButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Navigation.LBL_MATERIAL));
            btnPrepVerif.setType(BoutonNavigation.EnumType.FLECHE_COMPLETE);
            btnPrepVerif.setValidMode(false);
        }
        return btnPrepVerif;
    }

    public BoutonNavigation getBtnReglage() {
        if (btnReglage == null) {
            // Displays the configuration label key.
            btnReglage = UiButtonFactory.createMainNavigationButton(
                    new LocalizedString(
                            ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Navigation.LBL_CONFIGURATION));
            btnReglage.setType(BoutonNavigation.EnumType.FLECHE_COMPLETE);
            btnReglage.setValidMode(false);
        }
        return btnReglage;
    }
    //</editor-fold>
    
    private JComponent getPreferences() {
        if (preferencesPanel == null) {
            // Both this panel and the info system panel are created empty. They take the bounds
            // current at first call, which is inside initComponents after initIHM has set bounds.
            preferencesPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            preferencesPanel.setBounds(bounds);
        }

        return preferencesPanel;
    }
    
    private JComponent getInfoSystemPanel() {
        if (infoSystemPanel == null) {
            infoSystemPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            infoSystemPanel.setBounds(bounds);
        }

        return infoSystemPanel;
    }
    
    public ImpactLabel getLblCaptureVersionMode() {
        // Built with no text, white on the dark bar. The 40-pixel right border spaces it from the
        // user button that follows it in the reception panel.
        if (lblCaptureVersionMode==null) {
            lblCaptureVersionMode = new ImpactLabel(new LocalizedStringConstant(""), IFontFactory.FontType.FONT_PARAMETRE_BIG);
            lblCaptureVersionMode.setForeground(Color.WHITE);
            lblCaptureVersionMode.setBorder(new EmptyBorder(0, 0, 0, 40));
        }
        return lblCaptureVersionMode;
    }
    
    private JComponent getReceptionPanel() {
        if (receptionPanel == null) {
            receptionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            receptionPanel.setBounds(bounds);
            
            // Right-aligned, so the whole group of controls hugs the right edge, 25 pixels in from
            // it because of the border below.
            FlowLayout leftLayout = new FlowLayout();
            leftLayout.setAlignment(FlowLayout.RIGHT);
            leftLayout.setVgap(0);
            leftLayout.setHgap(10);
            
            receptionPanel.setLayout(leftLayout);
            receptionPanel.setBorder(new EmptyBorder(8, 0, 0, 25));
            // Add order is the left-to-right order on screen: version label, user, info, error log
            // export, screenshots, preferences.
            receptionPanel.add(getLblCaptureVersionMode());
            receptionPanel.add(getBtnUser());
            receptionPanel.add(getBtnInfoSystem());
            receptionPanel.add(getBtnErrLogExportPreference());
            receptionPanel.add(getBtnScreenshotManager());
            receptionPanel.add(getBtnPrefSystem());
        }

        return receptionPanel;
    }
    
    public JShapedButton getBtnInfoSystem() {
        if (btnInfoSystem == null) {
            btnInfoSystem = UiButtonFactory.createImpactButtonIconOnly("infoSystem.png");
        }
        return btnInfoSystem;
    }
    
    public JShapedButton getBtnErrLogExportPreference() {
        if (btnErrLogExportPreference == null) {
            // Unlike the other icon buttons, it is given a second image name besides the normal
            // one.
            btnErrLogExportPreference = UiButtonFactory.createImpactButtonIconOnly("exportErrLog.png",
                    "exportErrLogInvalid.png");
        }
        return btnErrLogExportPreference;
    }
    
    public JShapedButton getBtnScreenshotManager() {
        if (btnScreenshotManager == null) {
            btnScreenshotManager = UiButtonFactory.createImpactButtonIconOnly("screenshot.png");
        }
        return btnScreenshotManager;
    }
    

    public JShapedButton getBtnPrefSystem() {
        if (btnPrefSystem == null) {
            btnPrefSystem = UiButtonFactory.createImpactButtonIconOnly("preferencesIcon.png");
        }
        return btnPrefSystem;
    }

    public JShapedButton getBtnUser() {
      if (btnUser==null) {
        btnUser = UiButtonFactory.createImpactButtonIconOnly("userGroup.png");
      }
        return btnUser;
    }
    
     /**
      * Each popup getter builds its popup once through UiFactory and returns the same instance
      * afterwards.
      */
     public ExportErrorLogBrowsePopup getErrorLogExportBrowsePopup() {
        if (errorLogExportBrowsePopup == null) {
            errorLogExportBrowsePopup = UiFactory.createUi(ExportErrorLogBrowsePopup.class);
        }
        return errorLogExportBrowsePopup;
    }
     
    public ExportErrorLogPreferencePopup getErrorLogExportPreferencePopup() {
        if (errorLogExportPreferencePopup == null) {
            errorLogExportPreferencePopup = UiFactory.createUi(ExportErrorLogPreferencePopup.class);
        }
        return errorLogExportPreferencePopup;
    }
     
    public MessageWaitingPopup getErrorLogExportWaitingPopup() {
        // Each waiting-popup getter keeps its own MessageWaitingPopup, so the error log, cloud and
        // screenshot exports use distinct instances.
        if(errorLogExportWaitingPopup == null) {
            errorLogExportWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return errorLogExportWaitingPopup;
    } 
    
     public MessageWaitingPopup getErrorLogExportCloudWaitingPopup() {
        if(errorLogExportCloudWaitingPopup == null) {
            errorLogExportCloudWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return errorLogExportCloudWaitingPopup;
    }     
    
     public ManageScreenshotPopup getManageScreenshotPopup() {
        if(manageScreenshotPopup == null) {
            manageScreenshotPopup = UiFactory.createUi(ManageScreenshotPopup.class);
        }
        return manageScreenshotPopup;
    } 
     
     public ExportScreenshotBrowsePopup getScreenshotExportBrowsePopup() {
        if (screenshotExportBrowsePopup == null) {
            screenshotExportBrowsePopup = UiFactory.createUi(ExportScreenshotBrowsePopup.class);
        }
        return screenshotExportBrowsePopup;
    }
    
    public MessageWaitingPopup getScreenshotExportWaitingPopup() {
        if (screenshotExportWaitingPopup==null) {
            screenshotExportWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return screenshotExportWaitingPopup;
    }
    
    public ScreenshotExportOverridePopup getScreenshotOverridePopup() {
        if (screenshotExportOverridePopup == null) {
            screenshotExportOverridePopup = UiFactory.createUi(ScreenshotExportOverridePopup.class);
        }
        return screenshotExportOverridePopup;
    }
    
    public UiLicenseFailurePopup getLicenseFailurePopup() {
        if (null==licenseFailurePopup) {
            licenseFailurePopup = UiFactory.createUi(UiLicenseFailurePopup.class);
        }
        
        return licenseFailurePopup;
    }
    
    public UiLicenseTrialRequestPopup getLicenseTrialRequestPopup() {
        if (null == licenseTrialRequestPopup) {
            licenseTrialRequestPopup = UiFactory.createUi(UiLicenseTrialRequestPopup.class);
        }

        return licenseTrialRequestPopup;
    }
    
    private UiNavigationBarre getStepsNavigation() {
        if (stepsNavigationPanel == null) {
            // The factory result is cast to UiNavigationBarre, so a factory returning another type
            // fails here with a ClassCastException. Building the bar also creates all six
            // navigation buttons through their getters.
            stepsNavigationPanel = (UiNavigationBarre) UiFactory.createBarreNavigation();
            stepsNavigationPanel.setBounds(bounds);  
            // Add order sets the visual order: home first, then the five steps left to right.
            stepsNavigationPanel.add(getBtnHome());
            stepsNavigationPanel.add(getBtnPrepVerif());
            stepsNavigationPanel.add(getBtnCalibration());
            stepsNavigationPanel.add(getBtnReglage());
            stepsNavigationPanel.add(getBtnAcquisition());
            stepsNavigationPanel.add(getBtnAnalyse());
        }

        return stepsNavigationPanel;
    }
    
    
    /**
     * Assumes initIHM has already set bounds and created the steps bar. The gradients span this
     * panel's height as measured at this moment and are not rebuilt when the panel is resized
     * later.
     */
    private void initComponents() {
        navigationPaint = new GradientPaint(0.0f, 0.0f, UiColorFactory.PAINT1_NAVIGATION_PANEL, 0.0f, this.getHeight(), UiColorFactory.PAINT2_NAVIGATION_PANEL);
        receptionPaint = new GradientPaint(0.0f, 0.0f, UiColorFactory.PAINT1_NAVIGATION_PANEL_DISABLED, 0.0f, this.getHeight(), UiColorFactory.PAINT2_NAVIGATION_PANEL_DISABLED);
        
        // Starts with the dimmed gradient because this method ends by showing RECEPTION.
        getStepsNavigation().setGradientColor(receptionPaint);
        
        //Reconstruction du panel avec une grilleBag en 2 colonnes, 1 ligne
                                        GridBagLayout gridBagLayout = new GridBagLayout();
                                        // The first column is fixed at 110 pixels for the home
                                        // battery. Weight 1.0 on the second column gives it all
                                        // extra width, and the trailing entries carry only the
                                        // minimal weight.
                                        gridBagLayout.columnWidths = new int[] {110,0, 0};
                                        gridBagLayout.rowHeights = new int[] {0, 0};
                                        gridBagLayout.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
                                        gridBagLayout.rowWeights = new double[] {1.0, Double.MIN_VALUE};
                                       
                                        this.setLayout(gridBagLayout);
        
        //first column : pnlLeft
                                        pnlLeft = UiPanelFactoryUtils.createNonOpaquePanel();
                                        FlowLayout leftLayout = (FlowLayout) pnlLeft.getLayout();
                                        leftLayout.setAlignment(FlowLayout.LEFT);
                                        leftLayout.setVgap(0);
                                        leftLayout.setHgap(0);
                                        GridBagConstraints gbc_pnlLeft = new GridBagConstraints();
                                        gbc_pnlLeft.fill = GridBagConstraints.BOTH;
                                        gbc_pnlLeft.gridx = 0;
                                        gbc_pnlLeft.gridy = 0;
                                        this.add(pnlLeft,gbc_pnlLeft);
                                        
                                        // 110 by 63 matches the fixed column width and the bar
                                        // height used by updatedBounds.
                                        getHomeBattery().setPreferredSize(new Dimension(110, 63));
                                        pnlLeft.add(getHomeBattery());

        //pnlRight : second column
                                        GridBagConstraints gbc_pnlRight = new GridBagConstraints();
                                        gbc_pnlRight.fill = GridBagConstraints.BOTH;
                                        gbc_pnlRight.gridx = 1;
                                        gbc_pnlRight.gridy = 0;
                                        // getPanelRight also builds the steps bar into the layered
                                        // pane on its first call.
                                        this.add(getPanelRight(), gbc_pnlRight);  
        
        // Each panel is registered under its constant's name; show later passes the same name to
        // showProcess to bring that panel forward.
        getPanelRight().addProcess(getPreferences(), StepNavigation.PREF_SYSTEM.name());
        getPanelRight().addProcess(getReceptionPanel(), StepNavigation.RECEPTION.name());
        getPanelRight().addProcess(getInfoSystemPanel(), StepNavigation.INFO_SYSTEM.name());
        
        // These step panels come from screens reached through getFrameImpact(), so those screens
        // must exist before this method runs.
        getPanelRight().addProcess(getFrameImpact().getUiPrepVerif().getUiCalibrationTemps().getPanelNavigation(), StepNavigation.PREPVERIF_SPECIMEN_VELOCITY.name());
        getPanelRight().addProcess(getFrameImpact().getUiPrepVerif().getUiVerifAngleHeight().getPanelNavigation(), StepNavigation.PREPVERIF_WEDGE_ANGLE_HEIGHT.name());
        getPanelRight().addProcess(getFrameImpact().getUiPrepVerif().getUiVerifSpeed().getPanelNavigation(), StepNavigation.PREPVERIF_WEDGE_VELOCITY.name());
        getPanelRight().addProcess(getFrameImpact().getUiPrepVerif().getUiZeroCalibration().getPanelNavigation(), StepNavigation.PREPVERIF_WEDGE_ZERO_CALIB.name());
        getPanelRight().addProcess(getFrameImpact().getUiPrepVerif().getUiEquilibrage().getPanelNavigation(), StepNavigation.PREPVERIF_PROBE_AMPLITUDE_BALANCING.name());
        
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibAmpHome().getPanelNavigation(), StepNavigation.CALIB_AMPLITUDE_HOME.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono().getPanelNavigation(), StepNavigation.CALIB_AMPLITUDE_MONO.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getPanelNavigation(), StepNavigation.CALIB_BALAYAGE.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibrationBalayageATFM().getPanelNavigation(), StepNavigation.CALIB_BALAYAGE_ATFM.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiGridVerification().getPanelNavigation(), StepNavigation.CALIB_BALAYAGE_GRID_VERIFICATION.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiBeamBalancing().getPanelNavigation(), StepNavigation.CALIB_BALAYAGE_BEAM_BALANCING.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibrationBart().getPanelNavigation(), StepNavigation.CALIB_BART.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiCalibrationTofdConv().getPanelNavigation(), StepNavigation.CALIB_TOFD_CONV.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiPortes().getPanelNavigation(), StepNavigation.CALIB_PORTES.name());
        getPanelRight().addProcess(getFrameImpact().getUiCalibration().getUiPortesMono().getPanelNavigation(), StepNavigation.CALIB_PORTES_MONO.name());
        
        getPanelRight().addProcess(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getUiNavigationAcquisition(), StepNavigation.ACQUISITION.name());
        getPanelRight().addProcess(getFrameImpact().getUiAcquisition().getUiRelecture().getUiNavigationAcquisition(), StepNavigation.RELECTURE.name());
        
        // Shows the reception panel, hides the five step buttons and keeps the dimmed gradient.
        show(StepNavigation.RECEPTION);
    }
    
    public ImpactLayeredPane getPanelRight() {
        if (pnlRight == null) {
            // The second argument, false, is the vertical flag of ImpactLayeredPane.
            pnlRight = new NavigationLayeredPane(getStepsNavigation(), false);   
        }

        return pnlRight;
    }
    
    public UiHomeBattery getHomeBattery() {
        if (uiHomeBattery == null) {
            uiHomeBattery = UiFactory.createUiHomeBattery();
            // init runs once, right after creation, before the battery widget is handed out.
            uiHomeBattery.init();
        }
        return uiHomeBattery;
    }
    
    
    /**
     * For example, show(CALIB_BART) calls showProcess("CALIB_BART"), hides the five step buttons
     * and applies receptionPaint. show(MAIN_STEPS) instead shows the navigation bar itself, makes
     * the buttons visible and applies navigationPaint.
     */
    public void show(StepNavigation stepNavigation) {
        if (stepNavigation == StepNavigation.MAIN_STEPS) {
            getPanelRight().showNavigationPanel();
        }else {
            getPanelRight().showProcess(stepNavigation.name());
        }
        
        showStepsNavigationButtons(stepNavigation==StepNavigation.MAIN_STEPS);
    }
    
    /**
     * Reads the button fields and the bar field directly instead of calling their getters, so they
     * must already exist. The paints must also be set, which initComponents does before its own
     * call to show. The home button stays visible in every case.
     */
    private void showStepsNavigationButtons(boolean enabled) {
        btnPrepVerif.setVisible(enabled);
        btnCalibration.setVisible(enabled);
        btnReglage.setVisible(enabled);
        btnAcquisition.setVisible(enabled);
        btnAnalyse.setVisible(enabled);
        stepsNavigationPanel.setGradientColor(enabled ?  navigationPaint : receptionPaint);
    }
    
    /**
     * Layered pane used for the right column, differing from ImpactLayeredPane only in the check
     * below.
     */
    private class NavigationLayeredPane extends ImpactLayeredPane {

        public NavigationLayeredPane(UiNavigationBarre navigationBar, boolean vertical) {
            super(navigationBar, vertical);
        }

        /**
         * Answers false for any component, whatever is currently displayed.
         */
        @Override
        public boolean componentAlreadyShown(Component component) {
            return false;
        }
    }

    
     /**
      * Only re-lays out the panel after a language change. The button widths computed by
      * updateBtnNavigationSize are kept as they were.
      */
     @Override
    public void updateI18n() {
        invalidate();
        revalidate();
    }

    //</editor-fold>
    
    
    

    @Override
    public void initIHM() {
        // Must come before initComponents: it sets bounds and creates the steps bar, buttons and
        // reception panel with those bounds. Running initComponents first would reach setBounds
        // with a null rectangle.
        updateBtnNavigationSize();
        updateUiNavigationSize();
              
        initComponents();
        
    }
}
