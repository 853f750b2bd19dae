// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the parameters of a view given to the contributions.
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * The parameters of a view of inspection data given to the contributions: its kind, the quantity
 * cursor indices of its axes, and the view itself seen as a type.
 */
public interface IIbstViewParam {

	EIbstTypeView getIbstTypeView();

	int[] getAxisQuantities();

	/** The view as a cls, null when it is not one. */
	<T> T getThis(Class<T> cls);
}
