/*
 * Ties indicator display number 4 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay4;

public class UiIndicatorRelectureDisplay4Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay4Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay4 component) {
		super(context, component);
	}

}
