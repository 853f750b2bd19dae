/*
 * A save-folder popup subclass that adds no behaviour, passing title and filename label to its
 * parent.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.m2m.resources.ILocalizedString;

public class SaveFileAASettingsPopup extends SaveFileFolderPopup
{
	public SaveFileAASettingsPopup(ILocalizedString title, ILocalizedString lsFilename)
	{
		super(title, lsFilename);
	}
}
