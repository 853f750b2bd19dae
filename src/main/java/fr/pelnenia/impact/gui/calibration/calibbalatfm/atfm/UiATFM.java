/*
 * Builds the ATFM calibration panel by stacking three sub-panels (zone profile, zone inspection,
 * transducer) inside an ImpactMatrixPanel. It also exposes the fields inside those sub-panels
 * through pass-through getters. Each sub-panel is created on the first call to its getter and then
 * cached, so the layout code and any outside caller get the same instance. The visible contents
 * are only built when initIHM runs initComponents. The getters can still be called before that,
 * and the layout then reuses the instances they already created.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiBalayageATFMOptions;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub.UiATFMPanelTransducer;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub.UiATFMPanelZoneInspection;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub.UiATFMPanelZoneProfile;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;

public class UiATFM extends APanel {

    /**
     * The cached sub-panels stay null until their getter is first called, and nothing in this
     * class sets them back to null.
     */
    private UiATFMPanelZoneProfile uiATFMPanelZoneProfile;
    private UiATFMPanelZoneInspection uiATFMPanelZoneInspection;
    private UiATFMPanelTransducer uiATFMPanelTransducer;

    public UiATFM() {
        super();
    }

    @Override
    public void initIHM() {
        // All child components are built here rather than in the constructor.
        initComponents();
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Returns an empty array, so this panel registers no lazy child panels with its base
        // class.
        return new ILazyPanel[0];
    }

    private void initComponents() {
        ImpactMatrixPanel impactMatrixPanel = new ImpactMatrixPanel(true,
                new int[]{20, 0, 80, 59, 80, 80, 0, 40, 8, 0},
                new int[]{0, 0, 0},
                new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE},
                new double[]{0.0, 0.0, 0.0}
        );
        // These default insets (10 at the top, 5 on the right) set the spacing between the stacked
        // sub-panels.
        impactMatrixPanel.setDefaultInsets(new Insets(10, 0, 0, 5));

        //Ligne 0
        impactMatrixPanel.addComponent(getUiATFMPanelZoneProfile(), 1, 0, 7, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

        //Ligne 1
        impactMatrixPanel.addComponent(getUiATFMPanelZoneInspection(), 1, 1, 7, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

        //Ligne 2
        impactMatrixPanel.addComponent(getUiATFMPanelTransducer(), 1, 2, 7, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

        // BorderLayout.CENTER gives the matrix panel all of the space this panel receives.
        setLayout(new BorderLayout());
        add(impactMatrixPanel, BorderLayout.CENTER);
    }

    public UiATFMPanelZoneInspection getUiATFMPanelZoneInspection() {
        // The sub-panel is created on the first call, and every later call returns that same
        // instance, including the call from initComponents. Listeners that callers attach through
        // this getter therefore act on the panel that is actually displayed.
        if (uiATFMPanelZoneInspection == null) {
            uiATFMPanelZoneInspection = new UiATFMPanelZoneInspection();
        }
        return uiATFMPanelZoneInspection;
    }

    public UiATFMPanelZoneProfile getUiATFMPanelZoneProfile() {
        if (uiATFMPanelZoneProfile == null) {
            uiATFMPanelZoneProfile = new UiATFMPanelZoneProfile();
        }
        return uiATFMPanelZoneProfile;
    }

    public UiATFMPanelTransducer getUiATFMPanelTransducer() {
        if (uiATFMPanelTransducer == null) {
            uiATFMPanelTransducer = new UiATFMPanelTransducer();
        }
        return uiATFMPanelTransducer;
    }

    /**
     * The options object comes from the transducer panel, which creates it on request but never
     * adds it to its own layout.
     */
    public UiBalayageATFMOptions getUiBalayageATFMOptions() {
        return getUiATFMPanelTransducer().getUiBalayageATFMOptions();
    }

    /**
     * This getter and those below only delegate to a sub-panel getter. Each call therefore creates
     * that sub-panel if it does not exist yet.
     */
    public BoolChoiceSelector<Boolean> getProfileEnableSelector() {
        return getUiATFMPanelTransducer().getProfileEnableSelector();
    }

    public NumberImpactTextField<Double> getFtfZoneProfileWidth () {
        return getUiATFMPanelZoneProfile().getFtfLargeur();
    }

    public NumberImpactTextField<Double> getFtfZoneProfileHeight () {
        return getUiATFMPanelZoneProfile().getFtfHauteur();
    }

    public NumberImpactTextField<Double> getFtfZoneProfileDepth() {return getUiATFMPanelZoneProfile().getFtfProfondeur();}

    public NumberImpactTextField<Double> getFtfZoneProfileXOffset() {return getUiATFMPanelZoneProfile().getFtfOffsetX();}

    public ImpactCheckBox getChkChkDisplaySurfaceProfile() {return getUiATFMPanelZoneProfile().getChkDisplaySurfaceProfile();}

    public ImpactLabel getLblZoneProfileStepInfo() {
        return getUiATFMPanelZoneProfile().getLblStepInfo();
    }

    public NumberImpactTextField<Double> getFtfZoneInspectionWidth() {return getUiATFMPanelZoneInspection().getFtfLargeur();}

    public NumberImpactTextField<Double> getFtfZoneInspectionHeight() {return getUiATFMPanelZoneInspection().getFtfHauteur();}

    public NumberImpactTextField<Double> getFtfZoneInspectionDepth() {return getUiATFMPanelZoneInspection().getFtfProfondeur();}

    public NumberImpactTextField<Double> getFtfZoneInspectionXOffset() {return getUiATFMPanelZoneInspection().getFtfOffsetX();}

    public ImpactLabel getLblZoneInspectionStepInfo() {
        return getUiATFMPanelZoneInspection().getLblStepInfo();
    }

    public NumberImpactTextField<Double> getFtfTransducerOffset() {
        return getUiATFMPanelTransducer().getFtfTransducerOffset();
    }

    /**
     * The card panel switches the orientation input between a numeric field and a combo box. The
     * field and the combo returned by the next two getters are its two cards.
     */
    public CardPanel<UiATFMPanelTransducer.EnumEditionMode> getCplTransducerOrientation() {
        return getUiATFMPanelTransducer().getCplTransducerOrientation();
    }

    public NumberImpactTextField<Double> getFtfTransducerOrientation() {
        return getUiATFMPanelTransducer().getFtfTransducerOrientation();
    }

    public ImpactComboBox<Double> getCbxTransducerOrientation() {
        return getUiATFMPanelTransducer().getCbxTransducerOrientation();
    }

    public JButton getBtnTransducerSettings() {
        return getUiATFMPanelTransducer().getBtnSettings();
    }
}
