/*
 * Lays out the transducer section of the ATFM panel in three parts: a separator and a bold title,
 * a row with the index offset field and an orientation input, and a bottom-right strip holding an
 * on/off selector and a settings button. Each component comes from a getter that creates it on the
 * first call and caches it, so initComponents and outside callers share the same instances. The
 * orientation input is a card panel holding either a numeric field or a combo box of preset
 * angles, and which card is shown is decided outside this class. The options object is created on
 * request but is never placed in this panel.
 */
package fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiBalayageATFMOptions;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class UiATFMPanelTransducer extends JPanel {

    /**
     * These are the keys of the two orientation cards: EDITION holds the free numeric field and
     * SELECTION holds the combo box of preset angles.
     */
    public enum EnumEditionMode {
        EDITION,
        SELECTION,
    }

    private JLabel lblTransducer;

    private JLabel lblTransducerOffset;
    private NumberImpactTextField<Double> ftfTransducerOffset;
    private JLabel lblTransducerOffsetUnit;

    private JLabel lblTransducerOrientation;
    private CardPanel<EnumEditionMode> cplTransducerOrientation;
    private NumberImpactTextField<Double> ftfTransducerOrientation;
    private ImpactComboBox<Double> cbxTransducerOrientation;
    private JLabel lblTransducerOrientationUnit;
    private JButton btnSettings;

    /**
     * This object is only held here so that callers can reach it; it is never added to this
     * panel's layout.
     */
    private UiBalayageATFMOptions uiBalayageATFMOptions;
    private BoolChoiceSelector<Boolean> profileEnableSelector;

    public UiATFMPanelTransducer() {
        initComponents();
    }

    private void initComponents() {
		{
			setOpaque(false);
			GridBagLayout layout = new GridBagLayout();
			// The grid has eight columns and four rows, and the fixed minimum widths keep the
			// labels and fields of row 2 aligned.
			layout.columnWidths = new int[]{0, 26, 95, 0, 103, 95, 0, 0};
			layout.rowHeights = new int[] {0, 0, 0, 0};
			// Only the last column has a non-zero weight. Any extra horizontal space goes to that
			// column, and the other columns stay packed on the left at their set widths.
			layout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			// Row 3 takes all extra vertical space. Together with the SOUTHEAST anchor of the
			// strip placed in that row, this pushes the buttons to the bottom right.
			layout.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0};
			setLayout(layout);

			//Ligne 0
			{
				// separator
                JSeparator separator = new JSeparator();
                separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
                GridBagConstraints separatorGbc = new GridBagConstraints();
                // A gridwidth of 8 makes the separator span every column, so it runs across the
                // whole section.
                separatorGbc.gridwidth = 8;
                separatorGbc.fill = GridBagConstraints.HORIZONTAL;
                separatorGbc.insets = new Insets(0, 0, 5, 5);
                separatorGbc.gridx = 0;
                separatorGbc.gridy = 0;
                add(separator, separatorGbc);
		    }

			//Ligne 1
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new Insets(5, 0, 5, 5);
				// The title spans columns 0 to 6, one column fewer than the separator.
				gridBagConstraints.gridwidth = 7;
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 1;
				add(getLblTransducer(), gridBagConstraints);
			}

			//Ligne 2
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				// Row 2 uses columns 1 to 3 for the offset label, field and unit, and columns 4 to
				// 6 for the orientation label, input and unit.
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 2;
				add(getLblTransducerOffset(), gridBagConstraints);
			}
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = 2;
				add(getFtfTransducerOffset(), gridBagConstraints);
			}
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.gridx = 3;
				gridBagConstraints.gridy = 2;
				add(getLblTransducerOffsetUnit(), gridBagConstraints);
			}
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				// The orientation label is anchored EAST with no fill, so it sits right against
				// its input in column 5.
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.gridx = 4;
				gridBagConstraints.gridy = 2;
				add(getLblTransducerOrientation(), gridBagConstraints);
			}
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				// The card panel fills its cell both ways, so whichever card is visible takes the
				// whole cell.
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.gridx = 5;
				gridBagConstraints.gridy = 2;
				add(getCplTransducerOrientation(), gridBagConstraints);
			}
			{
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				gridBagConstraints.gridx = 6;
				gridBagConstraints.gridy = 2;
				add(getLblTransducerOrientationUnit(), gridBagConstraints);
			}

            {
                JPanel switchPanel = UiPanelFactoryUtils.createNonOpaquePanel();
                // The strip uses a right-aligned flow with zero gaps, so the 10 px strut is the
                // only space between the selector and the button.
                switchPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
                switchPanel.add(getProfileEnableSelector());
                switchPanel.add(Box.createHorizontalStrut(10));
                switchPanel.add(getBtnSettings());

				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
				gridBagConstraints.insets = new Insets(10, 0, 0, 0);
				// The strip starts at column 3 and spans five columns, up to the last one (3 + 5 =
				// 8). This lets it right-align under the row-2 controls.
				gridBagConstraints.gridheight = 2;
				gridBagConstraints.gridwidth = 5;
				gridBagConstraints.gridx = 3;
				gridBagConstraints.gridy = 3;
				add(switchPanel, gridBagConstraints);
			}
		}
    }

    private JLabel getLblTransducer() {
        if (lblTransducer == null) {
            // Only this title uses the bold parameter label style; the other labels use the
            // regular one.
            lblTransducer = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Transducer.LBL_TRANSDUCER));
        }
        return lblTransducer;
    }

    public JLabel getLblTransducerOffset() {
        if (lblTransducerOffset == null) {
            lblTransducerOffset = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET));
        }
        return lblTransducerOffset;
    }

    public NumberImpactTextField<Double> getFtfTransducerOffset() {
        if (ftfTransducerOffset == null) {
            // The offset is a Double field from the shared factory, and its unit is shown by the
            // distance unit label placed in the next column.
            ftfTransducerOffset = UiFactory.createDoubleTextField();
        }
        return ftfTransducerOffset;
    }

    public JLabel getLblTransducerOffsetUnit() {
        if (lblTransducerOffsetUnit == null) {
            lblTransducerOffsetUnit = new ImpactDistanceUnitLabel();
        }
        return lblTransducerOffsetUnit;
    }
    
    private JLabel getLblTransducerOrientation() {
        if (lblTransducerOrientation == null) {
            lblTransducerOrientation = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION));
        }
        return lblTransducerOrientation;
    }

    public BoolChoiceSelector<Boolean> getProfileEnableSelector() {
        if(profileEnableSelector == null) {
            profileEnableSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.ON_OFF_MODE);
        }
        return profileEnableSelector;
    }

    public CardPanel<EnumEditionMode> getCplTransducerOrientation() {
        if (cplTransducerOrientation == null) {
            // Creating the card panel also creates both cards, each registered under its enum key.
            // The field and combo getters therefore return the exact components this card panel
            // holds, whichever getter is called first.
            cplTransducerOrientation = new CardPanel<>();
            cplTransducerOrientation.add(getFtfTransducerOrientation(), EnumEditionMode.EDITION);
            cplTransducerOrientation.add(getCbxTransducerOrientation(), EnumEditionMode.SELECTION);
        }
        return cplTransducerOrientation;
    }

    public NumberImpactTextField<Double> getFtfTransducerOrientation() {
        if (ftfTransducerOrientation == null) {
            ftfTransducerOrientation = UiFactory.createDoubleTextField();
        }
        return ftfTransducerOrientation;
    }

    public ImpactComboBox<Double> getCbxTransducerOrientation() {
        if (cbxTransducerOrientation == null) {
            cbxTransducerOrientation = new NumberImpactComboBox<>();
            // Only two preset angles are offered, 90.0 and 270.0. They are read in degrees, as the
            // degree unit label next to the card panel shows.
            cbxTransducerOrientation.addItem(90.0);
            cbxTransducerOrientation.addItem(270.0);
        }
        return cbxTransducerOrientation;
    }

    private JLabel getLblTransducerOrientationUnit() {
        if (lblTransducerOrientationUnit == null) {
            lblTransducerOrientationUnit = UnitStringUtilities.createLabelParametreDegreeUnit();
        }
        return lblTransducerOrientationUnit;
    }

    public JButton getBtnSettings() {
        if (btnSettings == null) {
            // This is an icon-only button, and nothing here attaches an action to it, so its
            // behaviour depends on whoever fetches it through this getter.
            btnSettings = UiButtonFactory.createImpactButtonIconRegularShape("optionsButton.png");
        }
        return btnSettings;
    }

    public UiBalayageATFMOptions getUiBalayageATFMOptions() {
        if (uiBalayageATFMOptions == null) {
            // The options object is created through the factory only when first requested, and
            // calling this getter never changes the layout.
            uiBalayageATFMOptions = UiFactory.createUiBalayageATFMOptions();
        }
        return uiBalayageATFMOptions;
    }
}
