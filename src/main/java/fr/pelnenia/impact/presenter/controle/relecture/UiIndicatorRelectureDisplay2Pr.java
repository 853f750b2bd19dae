/*
 * Ties indicator display number 2 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay2;

public class UiIndicatorRelectureDisplay2Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay2Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay2 component) {
		super(context, component);
	}

}
