// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the operator that builds the view context of the sum of an acquisition.
package fr.pelnenia.visudck.us.ibst.session.sum;

import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;

/**
 * The operator that builds the view context of the summed signals of an acquisition of a
 * session; the view context of its channels, when there is one, is its child.
 */
public class IbstImpactSumAppOperator {

	private final IbstSessionViewContext session;
	private final IbstAppAdapterNode appNode;
	private final IIbstViewContext viewContext;

	private IbstImpactSumAppOperator(IbstSessionViewContext session, IbstAppAdapterNode appNode,
			final IIbstViewContext channelsViewContext) {
		this.session = session;
		this.appNode = appNode;
		this.viewContext = new AIbstViewContext() {
			@Override
			public IIbstViewContext getChannelsViewContext() {
				return channelsViewContext;
			}
		};
	}

	/** channelsViewContext may be null when the acquisition has no channel view. */
	public static IbstImpactSumAppOperator build(IbstSessionViewContext session, IbstAppAdapterNode appNode,
			IIbstViewContext channelsViewContext) {
		return new IbstImpactSumAppOperator(session, appNode, channelsViewContext);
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
