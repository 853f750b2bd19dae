/*
 * Concrete palette selector popup that only passes the LBL_DEPTH_TITLE key to the shared base as
 * its title.
 */
package fr.pelnenia.impact.gui.palette;

import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.resources.LocalizedResources;

@SuppressWarnings("serial")
public class UiPaletteSelectorDepth extends UiPaletteSelectorBase
{
	public UiPaletteSelectorDepth ( )
	{
		super ( LocalizedResources.General.Palette.LBL_DEPTH_TITLE );
	}
}
