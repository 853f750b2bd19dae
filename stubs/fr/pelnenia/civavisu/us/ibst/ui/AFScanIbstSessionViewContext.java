// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the context of the A-scan and F-scan views of the summed signals.
package fr.pelnenia.civavisu.us.ibst.ui;

import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * The context of the A-scan and F-scan views of the summed signals of the shots of a view context.
 */
public class AFScanIbstSessionViewContext implements IAscanFscanContext {

	private final IIbstViewContext viewContext;

	public AFScanIbstSessionViewContext(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}
}
