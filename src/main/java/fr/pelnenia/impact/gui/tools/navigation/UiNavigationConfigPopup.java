package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Navigation configuration sub setup panels.<br>
 */
public class UiNavigationConfigPopup extends UiPrfConfigBasePopup {

    /** Property for gain setup enablement. */
    public static final String PN_GAIN_ENABLED = "gainEnabled";

    /** Gain panel (top level)*/
    private ImpactMatrixPanel gainPanel;

    /** Main gain label*/
    private ImpactLabel lblGainManagement;

    /** Auto gain checkbox*/
    private JCheckBox splitGainAlgoCheckbox;

    /** Gain analog label*/
    private ImpactLabel lblGainAna;

    /** Gain analog field*/
    private NumberImpactTextField<Double> ftfGainAna;

    /** Gain analog unit label*/
    private ImpactLabel lblGainAnaUnit;

    /** Gain digital label*/
    private ImpactLabel lblGainDigit;

    /** Gain digital field*/
    private NumberImpactTextField<Double> ftfGainDigit;

    /** Gain digital unit label*/
    private ImpactLabel lblGainDigitUnit;

    /** Gain global availability flag */
    private Boolean gainEnabled;

    /**
     * Constructor.
     */
    public UiNavigationConfigPopup() {
        // The second argument is passed to the base popup as is.
        super(LocalizedResources.Specific.Navigation.TTL_NAVIGATION_POPUP, 600);
    }

    /**
     * Builds the gain panel.
     * @return Panel created
     */
    public ImpactMatrixPanel getGainPanel() {

        if (gainPanel == null) {
            
        	gainPanel = new ImpactMatrixPanel();
            
            // Seven zero heights, so rows size to their content.
            final int[] rowHeights = {0, 0, 0, 0, 0, 0, 0};
            
            gainPanel.setDefaultInsets(defaultInsets);
            // iLine advances after each row: separator on row 0, auto checkbox on 1, analog gain
            // on 2, digital gain on 3.
            gainPanel.setLayout(true, getDefaultColumns(), rowHeights);
            int iLine = 0;
            
            //First line : separator
            gainPanel.addComponent(getSeparator(0), 0, iLine++, 10, 1, GridBagConstraints.CENTER);
            
            // Gain mode management
            gainPanel.addComponent(getLblGainManagement(), 1, iLine, 3, 1, GridBagConstraints.EAST);
            gainPanel.addComponent(getSplitGainAlgoCheckbox(), 4, iLine++, 2, 1, GridBagConstraints.CENTER);

            gainPanel.addComponent(getLblGainAna(), 1, iLine, 3, 1, GridBagConstraints.EAST);
            // Value field in column 4 and its unit in column 5, under the checkbox that spans
            // columns 4 and 5.
            gainPanel.addComponent(getFtfGainAna(), 4, iLine);
            gainPanel.addComponent(getLblGainAnaUnit(), 5, iLine++);
 
            gainPanel.addComponent(getLblGainDigit(), 1, iLine, 3, 1, GridBagConstraints.EAST);
            gainPanel.addComponent(getFtfGainDigit(), 4, iLine);
            gainPanel.addComponent(getLblGainDigitUnit(), 5, iLine);
        }

        return gainPanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImpactMatrixPanel getPanel() {
        final ImpactMatrixPanel panel = super.getPanel();

        // Placed at row 2 of the base panel's grid.
        panel.addComponent(getGainPanel(), 0, 2);

        return panel;
    }

    /**
     * Creates and/or returns given label.
     *
     * @return Created label
     */
    public ImpactLabel getLblGainManagement() {
        if (lblGainManagement == null) {
            lblGainManagement = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_MANAGEMENT));
            lblGainManagement.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblGainManagement;
    }

    /**
     * Creates and/or returns given checkbox.
     * This checkbox follows extra configuration mode (manual/auto) for gain management
     *
     * @return Created checkbox
     */
    public JCheckBox getSplitGainAlgoCheckbox() {
        if (splitGainAlgoCheckbox == null) {
            splitGainAlgoCheckbox = UiFactory
                    .createCheckBox(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_AUTO));
            // Foreground is forced to black whatever the factory sets.
            splitGainAlgoCheckbox.setForeground(Color.BLACK);
        }
        return splitGainAlgoCheckbox;
    }

    /**
     * Creates and/or returns given label.
     *
     * @return Created label
     */
    public ImpactLabel getLblGainAna() {
        if (lblGainAna == null) {
            lblGainAna = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ANALOG));
            lblGainAna.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblGainAna;
    }

    /**
     * Creates and/or returns given field.
     *
     * @return Created field
     */
    public NumberImpactTextField<Double> getFtfGainAna() {
        if (ftfGainAna == null) {
            ftfGainAna = UiFactory.createDoubleTextField();
        }
        return ftfGainAna;
    }

    /**
     * Creates and/or returns given unit label.
     *
     * @return Created unit label
     */
    public ImpactLabel getLblGainAnaUnit() {
        if (lblGainAnaUnit == null) {
            // Both gain values are shown in decibels.
            lblGainAnaUnit = new ImpactUnitLabel(EnumUnit.DECIBEL);
        }
        return lblGainAnaUnit;
    }

    /**
     * Creates and/or returns given label.
     *
     * @return Created label
     */
    public ImpactLabel getLblGainDigit() {
        if (lblGainDigit == null) {
            lblGainDigit = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_DIGITAL));
            lblGainDigit.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblGainDigit;
    }

    /**
     * Creates and/or returns given field.
     *
     * @return Created field
     */
    public NumberImpactTextField<Double> getFtfGainDigit() {
        if (ftfGainDigit == null) {
            ftfGainDigit = UiFactory.createDoubleTextField();
        }
        return ftfGainDigit;
    }

    /**
     * Creates and/or returns given unit label.
     *
     * @return Created unit label
     */
    public ImpactLabel getLblGainDigitUnit() {
        if (lblGainDigitUnit == null) {
            lblGainDigitUnit = new ImpactUnitLabel(EnumUnit.DECIBEL);
        }
        return lblGainDigitUnit;
    }

    /**
     * @return Flag for availability of gain management
     */
    public Boolean getGainEnabled() {
        // May be null until set, meaning the state is not yet defined.
        return gainEnabled;
    }

    /**
     * Sets new value for the gain management enablement
     * @param gainEnabled New value
     */
    public void setGainEnabled(final Boolean gainEnabled) {
        // Compares Boolean references, not values; Boolean.valueOf instances are cached, but a
        // separately constructed Boolean with the same value is still treated as a change.
        if (this.gainEnabled != gainEnabled) {
            final Boolean oldValue = this.gainEnabled;
            this.gainEnabled = gainEnabled;
            // A null value leaves the fields' enabled state unchanged but still fires the event.
            if (this.gainEnabled != null) {
                getFtfGainAna().setEnabled(gainEnabled);
                getFtfGainDigit().setEnabled(gainEnabled);
            }
            // Listeners receive the old and new values, either of which may be null.
            firePropertyChange(PN_GAIN_ENABLED, oldValue, gainEnabled);
        }
    }
}
