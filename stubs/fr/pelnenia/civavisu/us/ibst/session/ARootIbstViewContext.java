// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the root context of the views of an acquisition.
package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

/**
 * Root context of the views of an acquisition (a gate): built over a default context, it makes
 * its own source and time offset.
 */
public abstract class ARootIbstViewContext extends AIbstViewContextProxy {

	private IDoubleNode timeOffsetNode;

	protected ARootIbstViewContext(IIbstViewContext defaultContext) {
		super(defaultContext);
	}

	/** Builds the source of the acquisition. */
	public abstract IIBSTSrcNode buildSourceNodeIntern();

	/** Builds the time offset of the acquisition. */
	public abstract IDoubleNode buildTimeOffset();

	/** The definition of the gate of the acquisition. */
	public abstract IGateDefinition getGateDefinition();

	@Override
	public IIBSTSrcNode buildSourceNode() {
		return buildSourceNodeIntern();
	}

	@Override
	public IDoubleNode getTimeOffsetNode() {
		if (timeOffsetNode == null) {
			timeOffsetNode = buildTimeOffset();
		}
		return timeOffsetNode;
	}
}
