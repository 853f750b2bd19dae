/*
 * Ties indicator display number 7 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay7;

public class UiIndicatorRelectureDisplay7Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay7Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay7 component) {
		super(context, component);
	}

}
