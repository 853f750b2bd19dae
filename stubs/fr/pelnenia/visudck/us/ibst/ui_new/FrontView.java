// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the front view of a plane specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * The front view of a plane specimen, along the specimen axes of {@link EIbstTypeView#FrontView}.
 */
public class FrontView extends AVraiScanBase {

	private static final long serialVersionUID = 1L;

	public FrontView(IIbstViewContext viewContext) {
		super(EIbstTypeView.FrontView, viewContext);
	}
}
