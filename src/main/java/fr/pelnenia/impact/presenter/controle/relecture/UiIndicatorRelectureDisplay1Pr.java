/*
 * Ties indicator display number 1 to the shared relecture indicator presenter, adding no behaviour
 * of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay1;

public class UiIndicatorRelectureDisplay1Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay1Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay1 component) {
		super(context, component);
	}

}
