// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the A-scan view (the signal against time).
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * The A-scan view: the signal under the cursors against time.
 */
public class Ascan extends AIndexedScan {

	private static final long serialVersionUID = 1L;

	public Ascan(IIbstViewContext viewContext) {
		super(EIbstTypeView.Ascan, viewContext);
	}
}
