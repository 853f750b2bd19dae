// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the side view of a plane specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * The side view of a plane specimen, along the specimen axes of {@link EIbstTypeView#SideView}.
 */
public class SideView extends AVraiScanBase {

	private static final long serialVersionUID = 1L;

	public SideView(IIbstViewContext viewContext) {
		super(EIbstTypeView.SideView, viewContext);
	}
}
