package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Popup to edit the timezone.
 */
public class UiTimezoneControlPopup extends ImpactPopupCancelValidEx {
	
	/** The resource bundle for this class. */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	/** The label for the Timezone. */
	private JLabel lblTimezone;
	
	/** The ComboBox for the TimezoneGroup. */
	private JComboBox<TimezoneGroup> cbTimezoneGroup;
	
	/** The ComboBox for the Timezone. */
	private JComboBox<Timezone> cbTimezone;
	
	public UiTimezoneControlPopup() {
		super(
				new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.LBL_TIMEZONE_POPUP_TITLE
				), 250
				);
		// Width is fixed at 470 so both timezone combo boxes keep a steady size whatever label
		// text they show.
		this.setFixedWidth(470);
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
		super.initIHM();
		initComponents();
	}
	
	/**
	 * Initializes the components of the panel.
	 */
	private void initComponents() {
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 0 holds the label and column 1 both combo boxes, group above timezone, with equal
		// weights sharing the spare width.
		gbl_contentPanel.columnWidths = new int[] { 50, 230 };
		gbl_contentPanel.columnWeights = new double[] { 1.0, 1.0 };
		getContentPanel().setLayout(gbl_contentPanel);
		
		// Adds 10 pixels above and 20 below the content, no side margin.
		getContentPanel().setBorder(new EmptyBorder(10, 0, 20, 0));
		
		lblTimezone = UiLabelFactory.createLabelParametreBold(new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.LBL_TIMEZONE_POPUP
				));
		GridBagConstraints gbc_lblTimezone = new GridBagConstraints();
		gbc_lblTimezone.anchor = GridBagConstraints.CENTER;
		gbc_lblTimezone.insets = new Insets(17, 5, 5, 10);
		gbc_lblTimezone.gridx = 0;
		gbc_lblTimezone.gridy = 0;
		getContentPanel().add(lblTimezone, gbc_lblTimezone);
		
		GridBagConstraints gbc_cbTimezoneGroup = new GridBagConstraints();
		gbc_cbTimezoneGroup.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbTimezoneGroup.anchor = GridBagConstraints.EAST;
		gbc_cbTimezoneGroup.insets = new Insets(17, 0, 5, 10);
		gbc_cbTimezoneGroup.gridx = 1;
		gbc_cbTimezoneGroup.gridy = 0;
		getContentPanel().add(getCbTimezoneGroup(), gbc_cbTimezoneGroup);
		
		GridBagConstraints gbc_cbTimezone = new GridBagConstraints();
		gbc_cbTimezone.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbTimezone.anchor = GridBagConstraints.EAST;
		gbc_cbTimezone.insets = new Insets(5, 0, 7, 10);
		gbc_cbTimezone.gridx = 1;
		gbc_cbTimezone.gridy = 1;
		getContentPanel().add(getCbTimezone(), gbc_cbTimezone);
	}
	
	/**
	 * Gets the ComboBox for the TimezoneGroup. Used to create the ComboBox for the TimezoneGroup if needed.
	 * 
	 * @return the JComboBox for the TimezoneGroup.
	 */
	public JComboBox<TimezoneGroup> getCbTimezoneGroup() {
		if (cbTimezoneGroup == null) {
			cbTimezoneGroup = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<TimezoneGroup>() {
				/* (non-Javadoc)
				 * @see fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer#getTextForLabel(java.lang.Object)
				 */
				@Override
				public ILocalizedString getTextForLabel(TimezoneGroup timezonegroup) {
					// Null, such as an empty selection, renders as an empty label instead of
					// throwing.
					if (timezonegroup == null) {
						return LocalizedStringEmpty.INSTANCE;
					}
					
					return new LocalizedString(resourceBundle, LangUtils.getBundleKey(timezonegroup));
				}
			});
		}
		return cbTimezoneGroup;
	}
	
	/**
	 * Gets the ComboBox for the Timezone. Used to create the ComboBox for the Timezone if needed.
	 * 
	 * @return the JComboBox for the Timezone.
	 */
	public JComboBox<Timezone> getCbTimezone() {
		if (cbTimezone == null) {
			cbTimezone = UiFactory.createComboBox(new ImpactComboBoxCellRenderer<Timezone>() {
				/* (non-Javadoc)
				 * @see fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer#getTextForLabel(java.lang.Object)
				 */
				@Override
				public ILocalizedString getTextForLabel(Timezone timezone) {
					if (timezone == null) {
						return LocalizedStringEmpty.INSTANCE;
					}
					
					// A name starting with "(UTC" already carries its offset and is shown as it
					// is. substring(0, 4) throws for names shorter than four characters.
					if (timezone.getName().substring(0, 4).equals("(UTC")) { //$NON-NLS-1$
						return new LocalizedStringConstant(timezone.getName());
					}
					
					// The computed offset prefix is followed by the localized timezone name, for
					// example "(UTC+05:30) " and then the name.
					return new LocalizedStringConcat(new ILocalizedString[] {
							new LocalizedStringConstant(getUTC(timezone)),
							new LocalizedString(resourceBundle, LangUtils.getBundleKey(timezone))
							});
				}
			});
		}
		return cbTimezone;
	}
	
	/**
	 * Compute the UTC hour and minute and return it in a String form.
	 * 
	 * @param timezone the Timezone for which we want the UTC score.
	 * @return the String of the UTC score.
	 */
	private String getUTC(Timezone timezone) {
		String utc = "(UTC"; //$NON-NLS-1$
		
		// Only zero and positive hours get an explicit "+"; a negative hour brings its own minus
		// sign from the format.
		if (timezone.getUtcHour() >= 0) {
			utc += "+"; //$NON-NLS-1$
		}
		
		// %02d pads to two digits: 5 gives "05", 0 gives "+00". A negative hour such as -3 prints
		// as "-3", since the minus sign counts toward the width.
		utc += String.format("%02d:", timezone.getUtcHour()); //$NON-NLS-1$
		// The minute is padded the same way, so 30 gives "30)" and 0 gives "00)". The trailing
		// space separates the offset from the name.
		utc += String.format("%02d) ", timezone.getUtcMinute()); //$NON-NLS-1$
		
		return utc;
	}
}
