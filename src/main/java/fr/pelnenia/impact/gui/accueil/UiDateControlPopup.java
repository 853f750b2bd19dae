/*
 * Builds a popup for entering a date as three numeric fields (day, month, year) separated by "/"
 * labels. The cancel and validate frame comes from ImpactPopupCancelValidEx. The constructor
 * passes a localized title and the value 200 to the parent. The createBtnValider and
 * createBtnAnnuler overrides supply the localized OK and Cancel buttons. The initIHM override runs
 * the parent setup, then lays the date row into getContentPanel(). The fields are built lazily by
 * public getters so callers can prefill or read them.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UiDateControlPopup extends ImpactPopupCancelValidEx {
	private JLabel lblDate;
	private JLabel lblSlash_1;
	private JLabel lblSlash_2;
	private JFormattedTextField ftfDay;
	private JFormattedTextField ftfMonth;
	private JFormattedTextField ftfYear;

	public UiDateControlPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Date.LBL_DATE_POPUP_TITLE), 200);
	}

	@Override
	public JShapedButton createBtnValider() {
		// Override that supplies the validate button, labeled with the localized OK text.
		return UiButtonFactory.createValidImpactButton(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_OK));
	}

	@Override
	public JShapedButton createBtnAnnuler() {
		// Override that supplies the cancel button, labeled with the localized Cancel text.
		return UiButtonFactory.createBackUpImpactButton(
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_CANCEL));
	}

	@Override
	public void initIHM() {
		// The parent setup runs before initComponents adds anything to getContentPanel().
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Column widths: a 50 px label column, three 64 px field columns and two 4 px slash
		// columns. Every component goes in row 1.
		gridBagLayout.columnWidths = new int[] { 50, 64, 4, 64, 4, 64 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		getContentPanel().setLayout(gridBagLayout);

		// Label
		lblDate = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Date.LBL_DATE_POPUP));
		GridBagConstraints gbcLblDate = new GridBagConstraints();
		gbcLblDate.anchor = GridBagConstraints.WEST;
		gbcLblDate.insets = new Insets(0, 0, 5, 15);
		gbcLblDate.gridx = 0;
		gbcLblDate.gridy = 1;
		getContentPanel().add(lblDate, gbcLblDate);

		// Day field
		GridBagConstraints gbcFtfDay = new GridBagConstraints();
		gbcFtfDay.fill = GridBagConstraints.BOTH;
		gbcFtfDay.insets = new Insets(0, 0, 5, 5);
		gbcFtfDay.gridx = 1;
		gbcFtfDay.gridy = 1;
		getContentPanel().add(getFtfDay(), gbcFtfDay);

		// Slash 1
		lblSlash_1 = UiLabelFactory.createUnlocalizedLabelParametreBold("UiTimeControlPopup.lblSlash");
		lblSlash_1.setText("/");
		GridBagConstraints gbcLblSlash_1 = new GridBagConstraints();
		gbcLblSlash_1.insets = new Insets(0, 0, 5, 0);
		gbcLblSlash_1.gridx = 2;
		gbcLblSlash_1.gridy = 1;
		getContentPanel().add(lblSlash_1, gbcLblSlash_1);

		// Month field
		GridBagConstraints gbcFtfMonth = new GridBagConstraints();
		gbcFtfMonth.fill = GridBagConstraints.BOTH;
		// The left inset of 5 px, added to the right inset of the field before it, spaces each
		// slash evenly between the fields.
		gbcFtfMonth.insets = new Insets(0, 5, 5, 5);
		gbcFtfMonth.gridx = 3;
		gbcFtfMonth.gridy = 1;
		getContentPanel().add(getFtfMonth(), gbcFtfMonth);

		// Slash 2
		lblSlash_2 = UiLabelFactory.createUnlocalizedLabelParametreBold("UiTimeControlPopup.lblSlash");
		lblSlash_2.setText("/");
		GridBagConstraints gbcLblSlash_2 = new GridBagConstraints();
		gbcLblSlash_2.insets = new Insets(0, 0, 5, 0);
		gbcLblSlash_2.gridx = 4;
		gbcLblSlash_2.gridy = 1;
		getContentPanel().add(lblSlash_2, gbcLblSlash_2);

		// Year field
		GridBagConstraints gbcFtfYear = new GridBagConstraints();
		gbcFtfYear.fill = GridBagConstraints.BOTH;
		gbcFtfYear.insets = new Insets(0, 5, 5, 5);
		gbcFtfYear.gridx = 5;
		gbcFtfYear.gridy = 1;
		getContentPanel().add(getFtfYear(), gbcFtfYear);
	}

	public JFormattedTextField getFtfDay() {
		if (ftfDay == null) {
			NumberImpactTextField tmpTextField = UiFactory.createIntegerTextField();
			// The "00" pattern pads to at least two digits: 5 shows as "05", and 123 shows as
			// "123".
			tmpTextField.setDecimalFormat(new DecimalFormat("00"));
			tmpTextField.setHorizontalAlignment(JTextField.CENTER);
			// A NumberImpactTextField is stored in a JFormattedTextField field, so callers see
			// only the JFormattedTextField API.
			ftfDay = tmpTextField;
		}
		return ftfDay;
	}

	public JFormattedTextField getFtfMonth() {
		if (ftfMonth == null) {
			// Built the same way as the day field: an integer field with a two-digit pattern,
			// centered.
			NumberImpactTextField tmpTextField = UiFactory.createIntegerTextField();
			tmpTextField.setDecimalFormat(new DecimalFormat("00"));
			tmpTextField.setHorizontalAlignment(JTextField.CENTER);
			ftfMonth = tmpTextField;
		}
		return ftfMonth;
	}

	public JFormattedTextField getFtfYear() {
		if (ftfYear == null) {
			NumberImpactTextField tmpTextField = UiFactory.createIntegerTextField();
			// The year uses the same "00" pattern. It only sets a minimum of two digits, so longer
			// numbers are shown in full.
			tmpTextField.setDecimalFormat(new DecimalFormat("00"));
			tmpTextField.setHorizontalAlignment(JTextField.CENTER);
			ftfYear = tmpTextField;
		}
		return ftfYear;
	}
}
