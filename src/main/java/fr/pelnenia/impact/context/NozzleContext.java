package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.util.equals.EqualsTools;

/**
 * Context d'édition d'un piquage: the nozzle and its weld are edited together, each on its own
 * clone, and both are written back on validate.
 */
public class NozzleContext extends AImpactContext<Nozzle> {

	private final NozzleWeldNode<NozzleWeld> nozzleWeldNode;
	private final INode<NozzleWeld> cloneNozzleWeldNode;

	public NozzleContext(final NozzleNode nozzleNode, final NozzleWeldNode<NozzleWeld> nozzleWeldNode) {
		super(nozzleNode, Nozzle.class);
		this.nozzleWeldNode = nozzleWeldNode;
		// The weld clone comes from the factory with null arguments and is filled on entry; only
		// the nozzle goes through the base class clone.
		this.cloneNozzleWeldNode = NodeFactory.getInstance().createPropertyNode(null, null, NozzleWeld.class);
	}

	/** @return the edited nozzle: the context's clone node */
	public NozzleNode getNozzleNode() {
		return (NozzleNode) getCloneNode();
	}

	/** @return the edited nozzle weld: the clone of the weld node */
	@SuppressWarnings("unchecked")
	public NozzleWeldNode<NozzleWeld> getNozzleWeldNode() {
		// The cast assumes the factory returns a NozzleWeldNode for the NozzleWeld class.
		return (NozzleWeldNode<NozzleWeld>) cloneNozzleWeldNode;
	}

	@Override
	public void entry() {
		super.entry();
		// Taken after the nozzle clone, so both clones are filled on the same entry.
		cloneNozzleWeldNode.setValue(nozzleWeldNode.cloneValue());
	}

	@Override
	public void validate() {
		super.validate();
		// The weld is written back after the nozzle.
		nozzleWeldNode.setValue(cloneNozzleWeldNode.getValue());
	}

	@Override
	public boolean isModified() {
		// Modified when either the nozzle or the weld clone differs from its source; the weld is
		// compared through EqualsTools.
		return super.isModified() || !EqualsTools.INSTANCE.isEqual(nozzleWeldNode.getValue(), cloneNozzleWeldNode.getValue());
	}
}
