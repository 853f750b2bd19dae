// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the segmentation operator of a view context.
package fr.pelnenia.visudck.us.ibst.oper.seg;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * The segmentation operator of a view context.
 */
public class IbstSegOperator {

	private final IIbstViewContext viewContext;

	public IbstSegOperator(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}
}
