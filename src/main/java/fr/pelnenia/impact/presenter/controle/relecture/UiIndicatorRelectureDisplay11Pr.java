/*
 * Ties indicator display number 11 to the shared relecture indicator presenter, adding no
 * behaviour of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay11;

public class UiIndicatorRelectureDisplay11Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay11Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay11 component) {
		super(context, component);
	}

}
