/*
 * Builds the data file saving preferences panel: a bold title, a clean-up label with a two-choice
 * ON/OFF selector beside it, and a grey multi-line explanation below them. initIHM sets up a
 * three-column GridBagLayout and places each component. It gets every component through a getter
 * that creates it on first call and caches it. The instances added to the layout are therefore the
 * same ones the public getters later return to outside callers. All localized text is resolved
 * against the single bundle held in RB, which is fetched once when the class loads.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * UiPrefDataFileSaving is the UI that displays the data file saving preferences.
 */
public class UiPrefDataFileSaving extends APanelEx
{
	// -------------------------------------------------------------------------
	// Private constants
	// -------------------------------------------------------------------------
	private static final IResourceBundle RB = ResourceService.getDefault().getBundle();

	// -------------------------------------------------------------------------
	// Private fields
	// -------------------------------------------------------------------------
	private BoolChoiceSelector<EnumCleanUpDataFile> cleanUpSelector;
	
	/**
	 * Each component field stays null until its getter first runs, so code should go through the
	 * getter rather than read the field directly.
	 */
	private ImpactLabel dataFileSavingLabel;
	private ImpactLabel cleanUpLabel;
	private ImpactLabelMultiLine explanationLabel;

	// -------------
	// Initialize UI
	// -------------

	@Override
	public void initIHM()
	{
		this.setOpaque(false);
		GridBagLayout gbl_this = new GridBagLayout();
		// Minimum column widths: 120 for the label column, 0 for the selector column, and 60 for a
		// trailing column that the selector and both spanning labels extend into.
		gbl_this.columnWidths = new int[] { 120, 0, 60 };
		// Only column 1 has a weight, so all spare width goes to the selector column while columns
		// 0 and 2 keep their fixed minimums.
		gbl_this.columnWeights = new double[] { 0.0, 1.0, 0.0 };
		gbl_this.rowHeights = new int[] { 0, 0, 0, 0 };
		// Row 3 holds no component but carries weight 1.0, so it absorbs all spare height and
		// keeps rows 0 to 2 packed at the top.
		gbl_this.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0 };
		this.setLayout(gbl_this);
		
		GridBagConstraints gbc_labelDataFileSaving = new GridBagConstraints();
		gbc_labelDataFileSaving.anchor = GridBagConstraints.WEST;
		gbc_labelDataFileSaving.insets = new Insets(0, 10, 10, 0);
		gbc_labelDataFileSaving.gridx = 0;
		gbc_labelDataFileSaving.gridy = 0;
		// Spanning all three columns keeps the title from being squeezed into the 120-pixel label
		// column.
		gbc_labelDataFileSaving.gridwidth = 3;
		this.add(this.getDataFileSavingLabel(), gbc_labelDataFileSaving);
		
		GridBagConstraints gbc_LabelCleanUp = new GridBagConstraints();
		// EAST anchoring plus the 15-pixel right inset right-aligns the label against the selector
		// column.
		gbc_LabelCleanUp.anchor = GridBagConstraints.EAST;
		gbc_LabelCleanUp.insets = new Insets(0, 0, 5, 15);
		gbc_LabelCleanUp.gridx = 0;
		gbc_LabelCleanUp.gridy = 1;
		this.add(this.getCleanUpLabel(), gbc_LabelCleanUp);
		
		GridBagConstraints gbc_selectorCleanUp = new GridBagConstraints();
		gbc_selectorCleanUp.anchor = GridBagConstraints.WEST;
		gbc_selectorCleanUp.insets = new Insets(0, 0, 5, 0);
		gbc_selectorCleanUp.gridx = 1;
		gbc_selectorCleanUp.gridy = 1;
		// Spanning columns 1 and 2 lets the selector also use the 60-pixel trailing column.
		gbc_selectorCleanUp.gridwidth = 2;
		this.add(this.getCleanUpSelector(), gbc_selectorCleanUp);
		
		GridBagConstraints gbc_explLabelCleanUp = new GridBagConstraints();
		gbc_explLabelCleanUp.anchor = GridBagConstraints.WEST;
		gbc_explLabelCleanUp.insets = new Insets(0, 0, 5, 0);
		// Fill BOTH stretches the multi-line explanation across the full width of the three
		// columns it spans.
		gbc_explLabelCleanUp.fill = GridBagConstraints.BOTH;
		gbc_explLabelCleanUp.gridx = 0;
		gbc_explLabelCleanUp.gridy = 2;
		gbc_explLabelCleanUp.gridwidth = 3;
		this.add(getExplanationLabel(), gbc_explLabelCleanUp);
	}
	
	
	public BoolChoiceSelector<EnumCleanUpDataFile> getCleanUpSelector()
	{
		if (this.cleanUpSelector == null)
		{
			// ON is passed first with its label and OFF second with its own, each paired with a
			// localized string from RB.
			this.cleanUpSelector = new BoolChoiceSelector<EnumCleanUpDataFile>(EnumCleanUpDataFile.ON, new LocalizedString(
					RB, LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEANUP_ON),
					EnumCleanUpDataFile.OFF, new LocalizedString(RB,
							LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEANUP_OFF));
		}
		return this.cleanUpSelector;
	}
	
	public ImpactLabel getDataFileSavingLabel()
    {
        if (this.dataFileSavingLabel == null)
        {
            this.dataFileSavingLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(
                    RB,
                    LocalizedResources.Specific.Home.Preferences.SystemParameters.LBL_DATA_FILE_SAVING));
        }
        return this.dataFileSavingLabel;
    }
	
	public ImpactLabel getCleanUpLabel()
	{
		if (this.cleanUpLabel == null)
		{
			this.cleanUpLabel = UiLabelFactory.createLabelParametre(new LocalizedString(
					RB,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP));
		}
		return this.cleanUpLabel;
	}
	
	public ImpactLabelMultiLine getExplanationLabel() {
        if (this.explanationLabel == null)
        {
            // Created with the ON explanation key, with 400 passed to the factory alongside the
            // text.
            this.explanationLabel = UiLabelFactory.createLabelParametreMultiLine(new LocalizedString(
            		RB,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP_EXPLANATION_ON),
					400);
            // The font type and grey colour are applied only inside the creation branch, so later
            // calls return the already-styled label without restyling it.
            this.explanationLabel.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_SMALL);
            this.explanationLabel.setForeground(Color.GRAY);
        }
        return this.explanationLabel;
    }
}
