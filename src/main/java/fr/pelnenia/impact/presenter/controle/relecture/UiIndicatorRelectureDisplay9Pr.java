/*
 * Ties indicator display number 9 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay9;

public class UiIndicatorRelectureDisplay9Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay9Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay9 component) {
		super(context, component);
	}

}
