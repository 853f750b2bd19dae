/*
 * Shows a two-page amplitude calibration panel whose step one and step two sub-panels sit in one
 * paged layered pane, and switches pages according to the current configuration. The sub-panels,
 * popups and instructions button are created on the first getter call and cached, so callers can
 * reach them before the layout exists. Most public getters delegate to a sub-panel, to its cell
 * list or to the frame's home panel, so controllers need only this object. initIHM must run before
 * setConfiguration or refreshStepPanel, because the paged pane is only built during initIHM. Each
 * configuration change shows the matching page and then fires a "configuration" property change.
 */
package fr.pelnenia.impact.gui.calibration.calibamp;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.CalculTCGPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiDACPopupInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

public class UiCalibrationAmplitude extends APanel {

    /**
     * Each constant selects one page in showProcess: 1STEP shows page 0 (step one) and 2STEP shows
     * page 1 (step two).
     */
    public enum EnumConfiguration { CALIBRATION_AMPLITUDE_1STEP, CALIBRATION_AMPLITUDE_2STEP }

    /**
     * Stays null until initComponents calls setConfiguration; passing null to setConfiguration
     * makes the switch in showProcess throw NullPointerException.
     */
    private EnumConfiguration configuration;

    private UiCalibrationAmplitudeStep1 panelStep1;
    private UiCalibrationAmplitudeStep2 panelStep2;
    /**
     * The getter returns this live list, so callers add and remove names on it directly; this
     * class never fills it.
     */
    private final List<String> scansName = new ArrayList<>();
    /**
     * Assigned only in fillCentralPanel, so getTactileScrollPane returns null and showProcess
     * fails if they run before initIHM.
     */
    private JPageLayeredPane tactileScrollPane;

    /**
     * The save and load buttons belong to the calibration home panel reached through the frame,
     * not to this panel or its steps.
     */
    public JButton getBtnSaveTcgMulti() {
        return getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnSaveTcgMulti();
    }

    public JButton getBtnLoadTcgMulti() {
        return getFrameImpact().getUiCalibration().getUiCalibAmpHome().getBtnLoadTcgMulti();
    }

    private UiDACPopupInfo displayDACPopup;
    private CalculTCGPopup calculTCGPopup;
    private JButton btnInstructions;

    public UiDACPopupInfo getDisplayDACPopup() {
        if (displayDACPopup == null) {
            displayDACPopup = new UiDACPopupInfo();
        }
        return displayDACPopup;
    }

    public CalculTCGPopup getCalculTCGPopup() {
        if (calculTCGPopup == null) {
            calculTCGPopup = UiFactory.createCalculTCGPopup(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_COMPUTE_POPUP_TITLE));
        }
        return calculTCGPopup;
    }

    public EnumConfiguration getConfiguration() {
        return configuration;
    }

    public List<String> getScansName() {
        return scansName;
    }

    public JPageLayeredPane getTactileScrollPane() {
        return tactileScrollPane;
    }

    private void initComponents() {
        fillCentralPanel();
        fillTitleLabelContainer();
        // Page 0 is shown with the flag false here, and setConfiguration then shows page 0 again
        // through showProcess with the flag true.
        tactileScrollPane.showPage(0, false);
        setConfiguration(EnumConfiguration.CALIBRATION_AMPLITUDE_1STEP);
    }

    @Override
    public void initIHM() {
        // The sub-panels build their own contents first, so they are complete when
        // fillCentralPanel adds them as pages.
        getPanelStep1().initIHM();
        getPanelStep2().initIHM();
        initComponents();
    }

    public void refreshStepPanel() {
        // Re-applies the pane's current selection to itself, so the page index does not change;
        // nothing happens while this panel is not on screen.
        if (this.isShowing()) {
            tactileScrollPane.setSelected(tactileScrollPane.getSelected());
        }
    }

    public void setConfiguration(EnumConfiguration _configuration) {
        EnumConfiguration oldConfiguration = configuration;
        configuration = _configuration;
        // The page switches before the event fires, so listeners already see the new page.
        // Component.firePropertyChange sends nothing when the old and new values are equal and
        // non-null, so setting the same value again re-shows the page without an event.
        showProcess();
        firePropertyChange("configuration", oldConfiguration, configuration);
    }

    public UiCalibrationAmplitudeStep1 getPanelStep1() {
        if (panelStep1 == null) {
            panelStep1 = new UiCalibrationAmplitudeStep1();
        }
        return panelStep1;
    }

    public UiCalibrationAmplitudeStep2 getPanelStep2() {
        if (panelStep2 == null) {
            panelStep2 = new UiCalibrationAmplitudeStep2();
        }
        return panelStep2;
    }


    private void fillCentralPanel() {
        setLayout(new BorderLayout(0,0));
        tactileScrollPane = UiPanelFactoryUtils.createPageLayeredPane(1, false, 0, true);
        // The order of addPage calls fixes the indices used in showProcess: step one is page 0 and
        // step two is page 1.
        tactileScrollPane.addPage(getPanelStep1());
        tactileScrollPane.addPage(getPanelStep2());
        tactileScrollPane.getPageNavigationViewer().setAlignmentX(CENTER_ALIGNMENT);
        add(tactileScrollPane, BorderLayout.CENTER);
    }

    private void fillTitleLabelContainer() {
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getPnlStepTitle();
        // Writes the multi amplitude calibration title into the label owned by the home panel,
        // which other screens may share.
        getFrameImpact().getUiCalibration().getUiCalibAmpHome().getLblStepTitle()
                .setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MULTI));
    }

    private void showProcess() {
        switch (configuration) {
            case CALIBRATION_AMPLITUDE_1STEP:
                tactileScrollPane.showPage(0, true);
                break;
            case CALIBRATION_AMPLITUDE_2STEP:
                tactileScrollPane.showPage(1, true);
                break;
        }
    }

    /******* STEP1 *********/
    /** {@link UiCalibrationAmplitudeStep1} **/

    public JShapedButton getBtnNextStep() {
        return getPanelStep1().getBtnNextStep();
    }

    public JButton getBtnResetDAC() {
        return getPanelStep1().getBtnResetDAC();
    }

    public JShapedButton getBtnPlay() {
        return getPanelStep1().getBtnPlay();
    }

    public JButton getBtnStop() {
        return getPanelStep1().getBtnStop();
    }

    /**
     * These getters forward to the step one panel, which creates each component on demand, so they
     * work before initIHM.
     */
    public IScanLayeredPane getUiPanelSscan1Step() {
        return getPanelStep1().getUiPanelSscan1Step();
    }
    public JButton getBtnResetPersistence() {
        return getPanelStep1().getBtnResetPersistence();
    }

    /******* STEP2 *********/
    /** {@link UiCalibrationAmplitudeStep2} **/
    public JShapedButton getBtnPreviousStep() {
        return getPanelStep2().getBtnPreviousStep();
    }

    public JButton getBtnDelete() {
        return getPanelStep2().getBtnDelete();
    }

    public JButton getBtnAddZone() {
        return getPanelStep2().getBtnAddZone();
    }

    public JShapedButton getBtnCalculate() {
        return getPanelStep2().getBtnCalculate();
    }

    public IScanLayeredPane getUiPanelEchoDyn() {
        return getPanelStep2().getUiPanelEchoDyn();
    }

    public IScanLayeredPane getUiPanelSscan2Step() {
        return getPanelStep2().getUiPanelSscan2Step();
    }

    public UiCellListCalibrationAmplitude getUiCellListCalibrationAmplitude() {
        return getPanelStep2().getUiCellListCalibrationAmplitude();
    }

    public JShapedButton getInfoButton() {
        return getPanelStep2().getInfoButton();
    }

    public JLabel getTcgValue() {
        return getPanelStep2().getTcgValue();
    }

    public IScanLayeredPane getUiPanelAscan1Step() {
        return getPanelStep1().getUiPanelAscan1Step();
    }

    /**
     * Reaches the zone list through step two's cell list, so each call goes through getPanelStep2
     * and may create that panel.
     */
    public JList<Zone2D> getList() {
        return getUiCellListCalibrationAmplitude().getList();
    }

    public JSliderLayeredPane<JList<Zone2D>> getCellPane() {
        return getUiCellListCalibrationAmplitude().getCellPane();
    }

    public UiCalibrationAmplitudeListRenderer getRenderer() {
        return getUiCellListCalibrationAmplitude().getRenderer();
    }

    public SaveFileFolderPopup getTcgSaveFileFolderPopup(){
        // The popup is shared through the frame, so its mode is set to TCG on every call; get it
        // through this method each time a TCG file is saved.
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.TCG);
        return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

    public JButton getBtnInstructions() {
        // Created on first use only; this class never adds it to a layout.
        if (btnInstructions == null) {
            btnInstructions = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS));
        }
        return btnInstructions;
    }
}
