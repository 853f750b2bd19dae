// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the context of the A-scan and F-scan views of the signals of the channels.
package fr.pelnenia.civavisu.us.ibst.ui;

import fr.pelnenia.civavisu.base.ui.IAscanFscanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * The context of the A-scan and F-scan views of the signals of the channels of a view context.
 */
public class AFScanVoieIbstSessionViewContext implements IAscanFscanContext {

	private final IIbstViewContext viewContext;

	public AFScanVoieIbstSessionViewContext(IIbstViewContext viewContext) {
		this.viewContext = viewContext;
	}
}
