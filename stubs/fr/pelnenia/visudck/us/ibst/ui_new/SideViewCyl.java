// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the side view of a cylindrical specimen.
package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScanBase;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * The side view of a cylindrical specimen, along the specimen axes of {@link EIbstTypeView#SideViewCyl}.
 */
public class SideViewCyl extends AVraiScanBase {

	private static final long serialVersionUID = 1L;

	public SideViewCyl(IIbstViewContext viewContext) {
		super(EIbstTypeView.SideViewCyl, viewContext);
	}
}
