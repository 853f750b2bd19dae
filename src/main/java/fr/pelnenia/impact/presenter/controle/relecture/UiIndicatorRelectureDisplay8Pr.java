/*
 * Ties indicator display number 8 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay8;

public class UiIndicatorRelectureDisplay8Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay8Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay8 component) {
		super(context, component);
	}

}
