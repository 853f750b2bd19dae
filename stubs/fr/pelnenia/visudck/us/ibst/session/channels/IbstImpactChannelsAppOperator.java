// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the operator that builds the view context of the channels of an acquisition.
package fr.pelnenia.visudck.us.ibst.session.channels;

import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;

/**
 * The operator that builds the view context of the channels (elementary A-scans) of an
 * acquisition of a session.
 */
public class IbstImpactChannelsAppOperator {

	private final IbstSessionViewContext session;
	private final IbstAppAdapterNode appNode;
	private final IIbstViewContext viewContext;

	public IbstImpactChannelsAppOperator(IbstSessionViewContext session, IbstAppAdapterNode appNode) {
		this.session = session;
		this.appNode = appNode;
		this.viewContext = new AIbstViewContext() {
			@Override
			public boolean hasVoies() {
				return true;
			}
		};
	}

	public IbstSessionViewContext getSession() {
		return session;
	}

	public IbstAppAdapterNode getAppNode() {
		return appNode;
	}

	public IIbstViewContext getViewContext() {
		return viewContext;
	}
}
