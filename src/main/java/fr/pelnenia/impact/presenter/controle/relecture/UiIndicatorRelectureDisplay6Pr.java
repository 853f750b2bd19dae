/*
 * Ties indicator display number 6 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay6;

public class UiIndicatorRelectureDisplay6Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay6Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay6 component) {
		super(context, component);
	}
	
}
