// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the views placed in the specimen (true views).
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Base of the views whose axes are coordinates in the specimen (top, side and front views).
 */
public abstract class AVraiScanBase extends AScan2D {

	private static final long serialVersionUID = 1L;

	public AVraiScanBase(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}
}
