/*
 * Builds a reduced localization preferences panel: a bold title, a language combo box, and a date
 * label with a 12h/24h selector beside it, with none of the date, time or timezone control rows.
 * initComponent uses the same four-column, six-row GridBagLayout as the fuller localization panel
 * but fills only rows 0 to 2. Every component comes from a getter that creates it on first call
 * and caches it. The public getters hand outside code the same combo box and selector instances
 * that sit in the layout.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.accueil.LocaleFlagRenderer;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.m2m.resources.ILocale;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * UiPrefLocalizationProductPC is UI that display the localization tab for products of type PC
 */
public class UiPrefLocalizationProductPC extends APanelEx
{
    // -------------------------------------------------------------------------
    // Private constants
    // -------------------------------------------------------------------------
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    
    // -------------------------------------------------------------------------
    // Private fields
    // -------------------------------------------------------------------------
    private ImpactLabel localizationLabel = null;
    /**
     * These fields start null and are only filled by their matching getters.
     */
    private ImpactLabel languageLabel = null;
    private ImpactComboBox<ILocale> languageComboBox = null;
    
    private BoolChoiceSelector<EnumTimeMode> timeModeSelector = null;
    
    private ImpactLabel dateLabel = null;
    
	// -------------------------------------------------------------------------
	// Override APanelEx
	// -------------------------------------------------------------------------
	@Override
	public void initIHM()
	{
		// initIHM only forwards to initComponent, which does all the layout work.
		this.initComponent();
	}

	
	// -------------------------------------------------------------------------
	// Initialization methods
	// -------------------------------------------------------------------------	
	private void initComponent()
	{
		this.setOpaque(false);
		GridBagLayout gbl_this = new GridBagLayout();
		// The column widths match the fuller panel; columns 2 and 3 hold nothing apart from the
		// title's span, yet column 3 still reserves its 50-pixel minimum.
		gbl_this.columnWidths = new int[] { 120, 120, 0, 50 };
		gbl_this.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		// Rows 3 and 4 hold no component and have zero minimum height, so they collapse. Row 5's
		// Double.MIN_VALUE weight is the only non-zero row weight, so it takes all spare height.
		gbl_this.rowHeights = new int[] { 0, 50, 0, 0, 0, 0 };
		gbl_this.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gbl_this);
		
		GridBagConstraints gbc_labelLocalization = new GridBagConstraints();
		gbc_labelLocalization.anchor = GridBagConstraints.WEST;
		gbc_labelLocalization.insets = new Insets(10, 25, 10, 5);
		gbc_labelLocalization.gridx = 0;
		gbc_labelLocalization.gridy = 0;
		gbc_labelLocalization.gridwidth = 3;
		this.add(this.getLocalizationLabel(), gbc_labelLocalization);
		
		GridBagConstraints gbc_LabelLanguage = new GridBagConstraints();
		gbc_LabelLanguage.anchor = GridBagConstraints.EAST;
		gbc_LabelLanguage.insets = new Insets(0, 0, 15, 15);
		gbc_LabelLanguage.gridx = 0;
		gbc_LabelLanguage.gridy = 1;
		this.add(this.getLanguageLabel(), gbc_LabelLanguage);
		
		GridBagConstraints gbc_languageComboBox = new GridBagConstraints();
		gbc_languageComboBox.fill = GridBagConstraints.BOTH;
		gbc_languageComboBox.insets = new Insets(0, 0, 15, 10);
		gbc_languageComboBox.gridx = 1;
		gbc_languageComboBox.gridy = 1;
		// Fill BOTH with row 1's 50-pixel minimum height lets the combo box fill the whole cell.
		this.add(this.getLanguageComboBox(), gbc_languageComboBox);
		
		GridBagConstraints gbc_labelDate = new GridBagConstraints();
		gbc_labelDate.anchor = GridBagConstraints.EAST;
		gbc_labelDate.insets = new Insets(0, 0, 5, 15);
		gbc_labelDate.gridx = 0;
		gbc_labelDate.gridy = 2;
		this.add(this.getDateLabel(), gbc_labelDate);
		
		// 12/24h selector
		GridBagConstraints gbc_timeModeSelector = new GridBagConstraints();
		gbc_timeModeSelector.insets = new Insets(0, 0, 5, 5);
		// Here the selector takes column 1 of the date row and is anchored WEST, so it sits right
		// after the date label instead of in a separate column.
		gbc_timeModeSelector.anchor = GridBagConstraints.WEST;
		gbc_timeModeSelector.gridx = 1;
		gbc_timeModeSelector.gridy = 2;
		this.add(this.getTimeModeSelector(), gbc_timeModeSelector);
	}
	
    private ImpactLabel getLocalizationLabel()
    {
        if (this.localizationLabel == null)
        {
            this.localizationLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(
                    UiPrefLocalizationProductPC.resourceBundle,
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.LBL_LOCALIZATION));
        }
        return this.localizationLabel;
    }
	
    private ImpactLabel getLanguageLabel()
    {
        if (this.languageLabel == null)
        {
            this.languageLabel = UiLabelFactory.createLabelParametre(new LocalizedString(UiPrefLocalizationProductPC.resourceBundle,
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_LANGUAGE));
        }
        return this.languageLabel;
    }
    
    public ImpactComboBox<ILocale> getLanguageComboBox()
    {
        if (this.languageComboBox == null)
        {
            this.languageComboBox = UiFactory.createComboBox();
            // The combo box gets a renderer but no items in this class; its contents have to be
            // supplied through this getter.
            this.languageComboBox.setRenderer(new LocaleFlagRenderer());
        }
        return this.languageComboBox;
    }
    
    public BoolChoiceSelector<EnumTimeMode> getTimeModeSelector()
    {
        if (this.timeModeSelector == null)
        {
        	// H_12 with its label comes first and H_24 with its label second, mirroring the fuller
        	// localization panel.
        	this.timeModeSelector = new BoolChoiceSelector<EnumTimeMode>(EnumTimeMode.H_12, 
        			new LocalizedString(UiPrefLocalizationProductPC.resourceBundle, 
        					LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_12H), 
        					EnumTimeMode.H_24, 
        					new LocalizedString(UiPrefLocalizationProductPC.resourceBundle, 
        							LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_24H));
        }
        return this.timeModeSelector;
    }
    
    private ImpactLabel getDateLabel()
    {
        if (this.dateLabel == null)
        {
            // This getter looks up the bundle from ResourceService when the label is created,
            // rather than using the class's static resourceBundle.
            this.dateLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_DATE));
        }
        return this.dateLabel;
    }
}
