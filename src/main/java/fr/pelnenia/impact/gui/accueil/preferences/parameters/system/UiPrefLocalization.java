/*
 * Builds the localization preferences panel: a bold title, a language combo box, and three rows
 * for date, time and timezone. Each of those rows pairs a read-only text field with an options
 * button, and the time row also carries a 12h/24h selector. initComponent sets up a four-column
 * GridBagLayout and fills it through getters that create each component once and cache it. The
 * public getters let outside code reach the same field, button, combo box and selector instances
 * that were placed in the layout. The three popup getters also create their popups once, but
 * unlike the other getters they do extra work on every call.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.gui.accueil.LocaleFlagRenderer;
import fr.pelnenia.impact.gui.accueil.UiDateControlPopup;
import fr.pelnenia.impact.gui.accueil.UiTimeControlPopup;
import fr.pelnenia.impact.gui.accueil.UiTimezoneControlPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.m2m.resources.ILocale;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * UiPrefLocalization is UI that display the localization tab
 */
public class UiPrefLocalization extends APanelEx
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
     * All component fields start null and are filled by their getters on first access.
     */
    private ImpactLabel languageLabel = null;
    private ImpactComboBox<ILocale> languageComboBox = null;
    
    private BoolChoiceSelector<EnumTimeMode> timeModeSelector = null;
    
    private ImpactLabel dateLabel = null;
    private JPanel dateControlPanel = null;
    private ImpactTextField dateControlField = null;
    private JShapedButton dateControlButton = null;
    private UiDateControlPopup dateControlPopup = null;

    private ImpactLabel timeLabel = null;
    private JPanel timeControlPanel = null;
    private ImpactTextField timeControlField = null;
    private JShapedButton timeControlButton = null;
    private UiTimeControlPopup timeControlPopup = null;

    private ImpactLabel timezoneLabel = null;
    private JPanel timezoneControlPanel = null;
    private ImpactTextField timezoneControlField = null;
    private JShapedButton timezoneControlButton = null;
    private UiTimezoneControlPopup timezoneControlPopup = null;
    
	// -------------------------------------------------------------------------
	// Override APanelEx
	// -------------------------------------------------------------------------
	@Override
	public void initIHM()
	{
		// Layout building is delegated to initComponent, so initIHM is the only entry point that
		// places components.
		this.initComponent();
	}

	
	// -------------------------------------------------------------------------
	// Initialization methods
	// -------------------------------------------------------------------------	
	private void initComponent()
	{
		this.setOpaque(false);
		GridBagLayout gbl_this = new GridBagLayout();
		// Minimum widths: 120 for labels, 120 for the controls column, 0 for the column that holds
		// the time mode selector, and 50 for a last column that nothing occupies but still
		// reserves.
		gbl_this.columnWidths = new int[] { 120, 120, 0, 50 };
		// Column 1 weighs 1.0 against Double.MIN_VALUE for column 3, so nearly all spare width
		// goes to the controls column.
		gbl_this.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		// Row 1, the language row, has a minimum height of 50, which gives the combo box extra
		// room because it fills BOTH.
		gbl_this.rowHeights = new int[] { 0, 50, 0, 0, 0, 0 };
		// Row 5 is empty, and its Double.MIN_VALUE weight is the only non-zero row weight. It
		// therefore takes all spare height and keeps rows 0 to 4 at the top.
		gbl_this.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gbl_this);
		
		GridBagConstraints gbc_labelLocalization = new GridBagConstraints();
		gbc_labelLocalization.anchor = GridBagConstraints.WEST;
		gbc_labelLocalization.insets = new Insets(10, 25, 10, 5);
		gbc_labelLocalization.gridx = 0;
		gbc_labelLocalization.gridy = 0;
		// The title spans columns 0 to 2, and its 25-pixel left inset indents it from the panel
		// edge.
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
		// Fill BOTH together with the 50-pixel row minimum stretches the combo box to the whole
		// cell.
		this.add(this.getLanguageComboBox(), gbc_languageComboBox);
		
		GridBagConstraints gbc_labelDate = new GridBagConstraints();
		gbc_labelDate.anchor = GridBagConstraints.EAST;
		gbc_labelDate.insets = new Insets(0, 0, 5, 15);
		gbc_labelDate.gridx = 0;
		gbc_labelDate.gridy = 2;
		this.add(this.getDateLabel(), gbc_labelDate);
		
		// date control panel
		GridBagConstraints gbc_dateControl = new GridBagConstraints();
		gbc_dateControl.fill = GridBagConstraints.BOTH;
		gbc_dateControl.insets = new Insets(0, 0, 5, 10);
		gbc_dateControl.gridx = 1;
		gbc_dateControl.gridy = 2;
		// The date panel is added before it gets its layout and children, which works because
		// Swing computes the layout later, when the panel is validated.
		this.add(this.getDateControlPanel(), gbc_dateControl);
		
		// BorderLayout with 5-pixel gaps puts the read-only field in the center, where it takes
		// all leftover width, and the options button at the east edge.
		this.getDateControlPanel().setLayout(new BorderLayout(5,5));
		this.getDateControlPanel().add(this.getDateControlField(), BorderLayout.CENTER);
		this.getDateControlPanel().add(this.getDateControlButton(), BorderLayout.EAST);
		
		GridBagConstraints gbc_labelTime = new GridBagConstraints();
		gbc_labelTime.anchor = GridBagConstraints.EAST;
		gbc_labelTime.insets = new Insets(0, 0, 5, 15);
		gbc_labelTime.gridx = 0;
		gbc_labelTime.gridy = 3;
		this.add(this.getTimeLabel(), gbc_labelTime);
		
		// time control panel
		GridBagConstraints gbc_timeControl = new GridBagConstraints();
		// Unlike the date panel, which fills BOTH, the time panel fills only horizontally, so it
		// keeps its preferred height within the row.
		gbc_timeControl.fill = GridBagConstraints.HORIZONTAL;
		gbc_timeControl.insets = new Insets(0, 0, 5, 10);
		gbc_timeControl.gridx = 1;
		gbc_timeControl.gridy = 3;
		this.add(this.getTimeControlPanel(), gbc_timeControl);
		
		this.getTimeControlPanel().setLayout(new BorderLayout(5,5));
		this.getTimeControlPanel().add(this.getTimeControlField(), BorderLayout.CENTER);
		this.getTimeControlPanel().add(this.getTimeControlButton(), BorderLayout.EAST);
	
		// 12/24h selector
		GridBagConstraints gbc_timeModeSelector = new GridBagConstraints();
		gbc_timeModeSelector.insets = new Insets(0, 0, 5, 5);
		// The selector sits in column 2, beside the time panel in the same row, and is anchored
		// NORTH so it aligns with the row's top edge.
		gbc_timeModeSelector.anchor = GridBagConstraints.NORTH;
		gbc_timeModeSelector.gridx = 2;
		gbc_timeModeSelector.gridy = 3;
		this.add(this.getTimeModeSelector(), gbc_timeModeSelector);
		
		GridBagConstraints gbc_AbLabelTimezone = new GridBagConstraints();
		gbc_AbLabelTimezone.anchor = GridBagConstraints.EAST;
		gbc_AbLabelTimezone.insets = new Insets(0, 0, 0, 15);
		gbc_AbLabelTimezone.gridx = 0;
		gbc_AbLabelTimezone.gridy = 4;
		this.add(this.getTimezoneLabel(), gbc_AbLabelTimezone);
		
		// timezone control panel
		GridBagConstraints gc_timezoneControlPanel = new GridBagConstraints();
		gc_timezoneControlPanel.insets = new Insets(0, 0, 0, 5);
		// Spanning columns 1 and 2 lets the timezone panel extend under the time mode selector's
		// column.
		gc_timezoneControlPanel.gridwidth = 2;
		gc_timezoneControlPanel.fill = GridBagConstraints.HORIZONTAL;
		gc_timezoneControlPanel.gridx = 1;
		gc_timezoneControlPanel.gridy = 4;
		this.add(this.getTimezoneControlPanel(), gc_timezoneControlPanel);
		
		this.getTimezoneControlPanel().setLayout(new BorderLayout(5,5));
		this.getTimezoneControlPanel().add(this.getTimezoneControlField(), BorderLayout.CENTER);
		this.getTimezoneControlPanel().add(this.getTimezoneControlButton(), BorderLayout.EAST);
	}
	
    private ImpactLabel getLocalizationLabel()
    {
        if (this.localizationLabel == null)
        {
            this.localizationLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(
                    UiPrefLocalization.resourceBundle,
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.LBL_LOCALIZATION));
        }
        return this.localizationLabel;
    }
	
    private ImpactLabel getLanguageLabel()
    {
        if (this.languageLabel == null)
        {
            this.languageLabel = UiLabelFactory.createLabelParametre(new LocalizedString(UiPrefLocalization.resourceBundle,
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_LANGUAGE));
        }
        return this.languageLabel;
    }
    
    public ImpactComboBox<ILocale> getLanguageComboBox()
    {
        if (this.languageComboBox == null)
        {
            this.languageComboBox = UiFactory.createComboBox();
            // Only a renderer is set here; this class adds no items, so the combo box stays empty
            // until outside code fills it through this getter.
            this.languageComboBox.setRenderer(new LocaleFlagRenderer());
        }
        return this.languageComboBox;
    }
    
    public BoolChoiceSelector<EnumTimeMode> getTimeModeSelector()
    {
        if (this.timeModeSelector == null)
        {
        	// H_12 is passed first and H_24 second, each paired with its localized toggle label.
        	this.timeModeSelector = new BoolChoiceSelector<EnumTimeMode>(EnumTimeMode.H_12, 
        			new LocalizedString(UiPrefLocalization.resourceBundle, 
        					LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_12H), 
        					EnumTimeMode.H_24, 
        					new LocalizedString(UiPrefLocalization.resourceBundle, 
        							LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_24H));
        }
        return this.timeModeSelector;
    }
    
    private ImpactLabel getDateLabel()
    {
        if (this.dateLabel == null)
        {
            // Unlike the other labels, this one resolves the bundle from ResourceService at the
            // moment of creation instead of using the static resourceBundle constant.
            this.dateLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_DATE));
        }
        return this.dateLabel;
    }
    
    private JPanel getDateControlPanel()
    {
        if (this.dateControlPanel == null)
        {
            this.dateControlPanel = new JPanel();
            // Made non-opaque so the parent panel's background shows through around the field and
            // button.
            this.dateControlPanel.setOpaque(false);
        }
        return this.dateControlPanel;
    }
	
    public ImpactTextField getDateControlField()
    {
        if (this.dateControlField == null)
        {
            this.dateControlField = new ImpactTextField();
            // The field is not editable, so the user cannot type into it; its text can only be set
            // through code.
            this.dateControlField.setEditable(false);
        }
        return this.dateControlField;
    }
    
    public JShapedButton getDateControlButton()
    {
        if (this.dateControlButton == null)
        {
            // Each call on a fresh panel creates a separate button instance from the same image
            // name and the value 6, so the three control buttons never share one object.
            this.dateControlButton = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 6);
        }
        return this.dateControlButton;
    }
    
	public UiDateControlPopup getDateControlPopup()
	{
		if (this.dateControlPopup == null)
		{
			this.dateControlPopup = UiFactory.createUiEx(UiDateControlPopup.class);
		}
		// updateI18n is called on every access, not only after creation, so whatever it updates is
		// redone each time the popup is fetched.
		this.dateControlPopup.updateI18n();
		return this.dateControlPopup;
	}
	
	private ImpactLabel getTimeLabel()
	{
		if (this.timeLabel == null)
		{
			 this.timeLabel = UiLabelFactory.createLabelParametre(new LocalizedString(
					 UiPrefLocalization.resourceBundle, 
					 LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_TIME));
		}
		return this.timeLabel;
	}
	
    private JPanel getTimeControlPanel()
    {
        if (this.timeControlPanel == null)
        {
            this.timeControlPanel = new JPanel();
            this.timeControlPanel.setOpaque(false);
        }
        return this.timeControlPanel;
    }
    
    public ImpactTextField getTimeControlField()
    {
        if (this.timeControlField == null)
        {
            this.timeControlField = new ImpactTextField();
            this.timeControlField.setEditable(false);
        }
        return this.timeControlField;
    }
    
    public JShapedButton getTimeControlButton()
    {
        if (this.timeControlButton == null)
        {
            this.timeControlButton = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 6);
        }
        return this.timeControlButton;
    }
    
	public UiTimeControlPopup getTimeControlPopup()
	{
		if (this.timeControlPopup == null)
		{
			this.timeControlPopup = UiFactory.createUiEx(UiTimeControlPopup.class);
		}
		// The same pattern as the date popup: created once through UiFactory.createUiEx, then
		// updateI18n runs on every fetch.
		this.timeControlPopup.updateI18n();
		return this.timeControlPopup;
	}
	
	private ImpactLabel getTimezoneLabel()
	{
		if (this.timezoneLabel == null)
		{
			 this.timezoneLabel = UiLabelFactory.createLabelParametre(new LocalizedString(
					 UiPrefLocalization.resourceBundle, 
					 LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.LBL_TIMEZONE));
		}
		return this.timezoneLabel;
	}
	
    private JPanel getTimezoneControlPanel()
    {
        if (this.timezoneControlPanel == null)
        {
            this.timezoneControlPanel = new JPanel();
            this.timezoneControlPanel.setOpaque(false);
        }
        return this.timezoneControlPanel;
    }
    
    public ImpactTextField getTimezoneControlField()
    {
        if (this.timezoneControlField == null)
        {
            this.timezoneControlField = new ImpactTextField();
            this.timezoneControlField.setEditable(false);
        }
        return this.timezoneControlField;
    }
    
    public JShapedButton getTimezoneControlButton()
    {
        if (this.timezoneControlButton == null)
        {
            this.timezoneControlButton = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 6);
        }
        return this.timezoneControlButton;
    }
    
	public UiTimezoneControlPopup getTimezoneControlPopup()
	{
		if (this.timezoneControlPopup == null)
		{
			this.timezoneControlPopup = UiFactory.createUiEx(UiTimezoneControlPopup.class);
		}
		// updateI18n runs on each call, so repeated fetches of the cached timezone popup repeat it
		// as well.
		this.timezoneControlPopup.updateI18n();
		return this.timezoneControlPopup;
	}
}
