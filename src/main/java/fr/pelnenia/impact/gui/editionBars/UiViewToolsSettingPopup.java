/*
 * Builds the view-tools settings popup: a column of eight checkboxes, each toggling one display
 * option, placed in a single matrix panel inside the popup's content panel. initIHM runs the
 * parent setup, sets the localized title, hides the cancel button, then stacks the checkboxes one
 * per row. Each checkbox and the matrix panel are built lazily by their getters and cached, so
 * callers read the checkbox states through the same getters initIHM used.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

public class UiViewToolsSettingPopup extends EmptyImpactPopupCancelValid
{
	/**
	 * Fetched once when the class loads and shared by all checkbox labels; the title is built from
	 * a fresh call to the same service.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private ImpactMatrixPanel panelCenter;
	
	/**
	 * Each checkbox stays null until its getter first runs; only that getter assigns it.
	 */
	private ImpactCheckBox chbGatesDisplay;
	private ImpactCheckBox chbDacDisplay;
	private ImpactCheckBox chbFftInfoDisplay;
	private ImpactCheckBox chbCursorsLabelsDisplay;
	private ImpactCheckBox chbCursorsInfoDisplay;
	private ImpactCheckBox chbEnhancedMissingDataDisplay;
    private ImpactCheckBox chbZoomLinked;
    private ImpactCheckBox chbPaletteShowed;
	
	@Override
	public void initIHM()
	{
		super.initIHM();
		
		setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS));
		// Only the cancel button is hidden; the other buttons from EmptyImpactPopupCancelValid
		// stay.
		getBtnAnnuler().setVisible(false);

		// iRow counts up from 0, giving the eight checkboxes rows 0 to 7; each spans 2 columns and
		// 1 row and is anchored WEST so the boxes line up on the left. The on-screen order follows
		// these calls, not the field order, so the FFT box lands last at row 7.
		int iRow = 0;
		getPanelCenter().addComponent(getChbGatesDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
		iRow++;
		getPanelCenter().addComponent(getChbDacDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
		iRow++;
		getPanelCenter().addComponent(getChbCursorsLabelsDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
		iRow++;
		getPanelCenter().addComponent(getChbCursorsInfoDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
		iRow++;
		getPanelCenter().addComponent(getChbEnhancedMissingDataDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
        iRow++;
        getPanelCenter().addComponent(getChbZoomLinkedDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
        iRow++;
        getPanelCenter().addComponent(getChbPaletteShowedDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
        iRow++;
		getPanelCenter().addComponent(getChbFftInfoDisplay(), 0, iRow, 2, 1, GridBagConstraints.WEST);
		
		// The matrix panel goes in the CENTER of the content panel, after all rows are added.
		getContentPanel().add(getPanelCenter(), BorderLayout.CENTER);
	}

	/**
	 * @return the chbGatesDisplay
	 */
	public ImpactCheckBox getChbGatesDisplay()
	{
		if(this.chbGatesDisplay  == null)
		{
			// The label is a LocalizedString built from the shared bundle and a resource key, so
			// its text comes from the bundle rather than from this code.
			this.chbGatesDisplay  = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_GATES_DISPLAY));
		}
		return chbGatesDisplay;
	}

	/**
	 * @return the chbDacDisplay
	 */
	public ImpactCheckBox getChbDacDisplay()
	{
		if(this.chbDacDisplay  == null)
		{
			// Labelled with the TCG-curve resource key even though the field and getter say Dac.
			this.chbDacDisplay  = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_TCG_CURVE_DISPLAY));
		}
		return chbDacDisplay;
	}

	/**
	 * @return the chbFftInfoDisplay
	 */
	public ImpactCheckBox getChbFftInfoDisplay()
	{
		if(this.chbFftInfoDisplay == null)
		{
			this.chbFftInfoDisplay = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_FFT_INFO_DISPLAY));
		}
		return chbFftInfoDisplay;
	}

	/**
	 * @return the chbCursorsLabelsDisplay
	 */
	public ImpactCheckBox getChbCursorsLabelsDisplay()
	{
		if(this.chbCursorsLabelsDisplay == null)
		{
			this.chbCursorsLabelsDisplay = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_CURSORS_Labels_DISPLAY));
		}
		return chbCursorsLabelsDisplay;
	}

	/**
	 * @return the chbCursorsInfoDisplay
	 */
	public ImpactCheckBox getChbCursorsInfoDisplay()
	{
		if(this.chbCursorsInfoDisplay == null)
		{
			this.chbCursorsInfoDisplay = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_CURSORS_INFO_DISPLAY));
		}
		return chbCursorsInfoDisplay;
	}

	/**
	 * @return the chbEnhancedMissingDataDisplay
	 */
	public ImpactCheckBox getChbEnhancedMissingDataDisplay()
	{
		if(this.chbEnhancedMissingDataDisplay == null)
		{
			this.chbEnhancedMissingDataDisplay = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_MISSING_DATA_DISPLAY));
		}
		return chbEnhancedMissingDataDisplay;
	}

	/**
     * @return the chbZoomLinked
     */
    public ImpactCheckBox getChbZoomLinkedDisplay()
    {
        // The getter name ends in Display while the field is chbZoomLinked; both refer to the same
        // checkbox.
        if(this.chbZoomLinked == null)
        {
            this.chbZoomLinked = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_ZOOM_LINK_DISPLAY));
        }
        return chbZoomLinked;
    }

    /**
     * @return the chbPaletteShowed
     */
    public ImpactCheckBox getChbPaletteShowedDisplay()
    {
        if(this.chbPaletteShowed == null)
        {
            this.chbPaletteShowed = UiFactory.createCheckBox(new LocalizedString(resourceBundle,LocalizedResources.Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_PALETTE_SHOWED_DISPLAY));
        }
        return chbPaletteShowed;
    }

    public ImpactMatrixPanel getPanelCenter()
	{
		if(this.panelCenter == null)
		{
			int[] widths = new int[]{0};
			int[] heights = new int[]{0};
			// Built with single-entry width and height arrays, the same form the edition bar uses
			// for its sub-panels; rows are added by initIHM.
			this.panelCenter = new ImpactMatrixPanel(widths, heights);
		}
		
		return panelCenter;
	}
}
