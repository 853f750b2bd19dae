/*
 * Abstract choice-dialog base that hands its title, closable and savable flags unchanged to
 * UiChoixBaseEx.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.gui.tools.UiChoixBaseEx;
import fr.m2m.resources.ILocalizedString;

public abstract class AChoixLayout extends UiChoixBaseEx {
   
	
	public AChoixLayout(ILocalizedString title, boolean closable, boolean savable) {
		super(title, closable, savable);
	}

}
