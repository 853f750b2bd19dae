/*
 * Ties indicator display number 3 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay3;

public class UiIndicatorRelectureDisplay3Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay3Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay3 component) {
		super(context, component);
	}

}
