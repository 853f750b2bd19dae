/*
 * Ties indicator display number 12 to the shared relecture indicator presenter, adding no
 * behaviour of its own beyond the constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.relecture.UiIndicatorRelectureDisplay12;

public class UiIndicatorRelectureDisplay12Pr extends UiIndicatorRelectureDisplayPr {

	public UiIndicatorRelectureDisplay12Pr(final IGlobalContext context, final UiIndicatorRelectureDisplay12 component) {
		super(context, component);
	}

}
