/*
 * Ties indicator display number 5 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay5;

public class UiIndicatorRelectureDisplay5Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay5Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay5 component) {
		super(context, component);
	}
	
}
