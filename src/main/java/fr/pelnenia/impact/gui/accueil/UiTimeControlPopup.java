package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Popup to edit the time.
 * 
 */
public class UiTimeControlPopup extends ImpactPopupCancelValidEx {

	/**
	 * The enum EnumAMPM is used for the AMPM combobox.
	 */
	public static enum EnumAMPM implements IResourceBundleKey {

		/** The am. */
		AM(LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_AM),
		/** The pm. */
		PM(LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_PM);
		
		/**
		 * Holds the bundle key of the localized label, so getKey returns that key and not the
		 * constant's name.
		 */
		private IResourceBundleKey key;
		
		EnumAMPM(IResourceBundleKey key) {
			this.key = key;
		}
		
		/* (non-Javadoc)
		 * @see fr.m2m.resources.IResourceBundleKey#getKey()
		 */
		@Override
		public String getKey() {
			return key.getKey();
		}
	}
	
	/** The label for the hour. */
	private JLabel lblHeure;
	
	/** The label for the colon. */
	private JLabel lblColon;
	
	/** The textField for the hour. */
	private JFormattedTextField ftfHeure;
	
	/** The textField for the minutes. */
	private JFormattedTextField ftfMinute;
	
	/** The combobox for the AMPM choice. */
	private ImpactComboBox<EnumAMPM> cbAMPM;
	
	/**
	 * Instantiates a new uI time control popup.
	 */
	public UiTimeControlPopup() {
		// The 200 is passed on to the parent popup together with the title.
		super(new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Time.LBL_TIME_POPUP_TITLE
				), 200
				);
	}
	
	@Override
	public JShapedButton createBtnValider() {
		return UiButtonFactory.createValidImpactButton(new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_OK
				));
	}
	
	@Override
	public JShapedButton createBtnAnnuler() {
		return UiButtonFactory.createBackUpImpactButton(new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_CANCEL
				));
	}
	
	@Override
	public void initIHM() {
		// The parent content panel must be built before initComponents lays out its grid on
		// getContentPanel().
		super.initIHM();
		initComponents();
	}
	
	/**
	 * Initializes the components of the panel.
	 */
	private void initComponents() {
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Five columns, in order: label, hour field, colon, minute field, AM/PM box. Every widget
		// sits in row 1, so row 0 is left empty.
		gbl_contentPanel.columnWidths = new int[] { 50, 64, 4, 64, 40 };
		// All weights are zero, so extra width is not given to any column and the grid stays at
		// its set widths.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
		getContentPanel().setLayout(gbl_contentPanel);
		
		lblHeure = UiLabelFactory.createLabelParametreBold(new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Time.LBL_TIME_POPUP
				));
		GridBagConstraints gbc_lblTime = new GridBagConstraints();
		gbc_lblTime.anchor = GridBagConstraints.WEST;
		gbc_lblTime.insets = new Insets(0, 0, 5, 15);
		gbc_lblTime.gridx = 0;
		gbc_lblTime.gridy = 1;
		getContentPanel().add(lblHeure, gbc_lblTime);
		GridBagConstraints gbc_ftfHours = new GridBagConstraints();
		gbc_ftfHours.fill = GridBagConstraints.BOTH;
		gbc_ftfHours.insets = new Insets(0, 0, 5, 5);
		gbc_ftfHours.gridx = 1;
		gbc_ftfHours.gridy = 1;
		getContentPanel().add(getFtfHeure(), gbc_ftfHours);
		
		lblColon = UiLabelFactory.createUnlocalizedLabelParametreBold("UiTimeControlPopup.lblColon"); //$NON-NLS-1$
		// The colon is fixed text and needs no translation, so it is set straight after the label
		// is built.
		lblColon.setText(":"); //$NON-NLS-1$
		GridBagConstraints gbc_lblColon = new GridBagConstraints();
		gbc_lblColon.insets = new Insets(0, 0, 5, 0);
		gbc_lblColon.gridx = 2;
		gbc_lblColon.gridy = 1;
		getContentPanel().add(lblColon, gbc_lblColon);
		GridBagConstraints gbc_ftfMinutes = new GridBagConstraints();
		gbc_ftfMinutes.fill = GridBagConstraints.BOTH;
		gbc_ftfMinutes.insets = new Insets(0, 5, 5, 5);
		gbc_ftfMinutes.gridx = 3;
		gbc_ftfMinutes.gridy = 1;
		getContentPanel().add(getFtfMinute(), gbc_ftfMinutes);
		
		GridBagConstraints gbc_cbAMPM = new GridBagConstraints();
		gbc_cbAMPM.anchor = GridBagConstraints.NORTH;
		gbc_cbAMPM.insets = new Insets(2, 10, 5, 0);
		gbc_cbAMPM.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbAMPM.gridx = 4;
		gbc_cbAMPM.gridy = 1;
		getContentPanel().add(getcbAMPM(), gbc_cbAMPM);
	}

	/**
	 * Gets the textField for the hours. Used to create the JFormattedTextField for the hour if needed.
	 * 
	 * @return the JFormattedTextField for the hours.
	 */
	public JFormattedTextField getFtfHeure() {
		if (ftfHeure == null) {
			NumberImpactTextField heureTextField = UiFactory.createIntegerTextField();
			// The "00" pattern pads single digits, so 7 is shown as 07; it does not cap the range
			// to 0-23 or 0-59.
			heureTextField.setDecimalFormat(new DecimalFormat("00")); //$NON-NLS-1$
			heureTextField.setHorizontalAlignment(SwingConstants.CENTER);
			ftfHeure = heureTextField;
		}
		return ftfHeure;
	}

	/**
	 * Gets the textField for the minutes. Used to create the JFormattedTextField for the minutes if needed.
	 * 
	 * @return the JFormattedTextField for the minutes.
	 */
	public JFormattedTextField getFtfMinute() {
		if (ftfMinute == null) {
			NumberImpactTextField minuteTextField = UiFactory.createIntegerTextField();
			minuteTextField.setDecimalFormat(new DecimalFormat("00")); //$NON-NLS-1$
			minuteTextField.setHorizontalAlignment(SwingConstants.CENTER);
			ftfMinute = minuteTextField;
		}
		return ftfMinute;
	}

	/**
	 * Gets the combobox for the AMPM choice. Used, if needed, to initialize the
	 * ComboBox.
	 * 
	 * @return the ImpactComboBox to choose AM or PM.
	 */
	public ImpactComboBox<EnumAMPM> getcbAMPM() {
		if (cbAMPM == null) {
			cbAMPM = UiFactory.createComboBox();
			// The model holds AM then PM in declaration order, and the first item, AM, is the
			// starting choice.
			cbAMPM.setModel(new DefaultComboBoxModel<>(EnumAMPM.values()));
		}
		return cbAMPM;
	}
}
