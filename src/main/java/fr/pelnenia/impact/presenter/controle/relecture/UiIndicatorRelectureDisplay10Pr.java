/*
 * Binds the UiIndicatorRelectureDisplay10 view to UiIndicatorRelectureDisplayPr, passing the
 * global context and view through unchanged and adding no behaviour of its own.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay10;

public class UiIndicatorRelectureDisplay10Pr extends UiIndicatorRelectureDisplayPr
{
	public UiIndicatorRelectureDisplay10Pr(IGlobalContext global, UiIndicatorRelectureDisplay10 component)
	{
		super(global, component);
	}



}
