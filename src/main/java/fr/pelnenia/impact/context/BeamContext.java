/*
 * Holds local copies of two beam acquisition settings, the reflexion display mode and the number
 * of skips, so they can be edited and then written back to the global layout acquisition node or
 * discarded. entry and undo both copy the global values into the local nodes, validate copies the
 * local values back, and isModified compares the two sides. The skips node is built lazily on
 * first use. The salvo cursor and salvo node are not held here; they are read straight from the
 * global context.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IImpactContext;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;

/**
 * Context to edit Beam parameters
 */
@SuppressWarnings("serial")
public class BeamContext implements IImpactContext {

	/**
	 * Stays null until getNbSkipsNode builds it, so read it only through that getter.
	 */
	private NumberValidatedNode<Integer> nbSkipsNode;

	private final INode<EnumReflexionDisplay> reflexionDisplayNode;

	public BeamContext() {
		// The display node starts at NONE; entry replaces that with the global value.
		NodeFactory nodeFactory = NodeFactory.getInstance();
		// node for reflexion display
		reflexionDisplayNode = nodeFactory.createExternalNode(EnumReflexionDisplay.NONE);
	}

	/**
	 * Getting the node that holds the number of skips
	 * 
	 * @return the number of skips node, created on first call
	 */
	public NumberValidatedNode<Integer> getNbSkipsNode() {
		if (nbSkipsNode == null) {// lazy
			// The skip count limit is read from application properties only on this first call, so
			// later property changes do not reach an existing node.
			int countOfSkipsMax = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
			BasicIntegerValidator validator = new BasicIntegerValidator(countOfSkipsMax, 0, 1);
			ANode validatorNode = NodeFactory.getInstance().createExternalNode(validator);
			// Starts at 0 until entry copies the global skip count in.
			ANode valueNode = NodeFactory.getInstance().createExternalNode(0);
			nbSkipsNode = new NumberValidatedNode<Integer>(valueNode, validatorNode);
		}
		return nbSkipsNode;
	}

	public INode<EnumReflexionDisplay> getReflexionDisplayNode() {
		return reflexionDisplayNode;
	}

	@Override
	public void entry() {
		// copy the current global values into the context
		getReflexionDisplayNode().setValue(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue());

		// Goes through the getter so the lazily built skips node exists before it is written.
		getNbSkipsNode().setValue(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue());
	}

	@Override
	public void undo() {
		// reload the values from the global nodes
		getReflexionDisplayNode().setValue(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue());

		// Performs the same copy as entry, so any local edit made since entry is dropped.
		getNbSkipsNode().setValue(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
				.getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue());
	}

	@Override
	public void validate() {
		// Writes both local values back to the global layout acquisition node; this is the only
		// method here that changes global state.
		DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(getReflexionDisplayNode().getValue());
		DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getNbSkipsNode().setValue(getNbSkipsNode().getValue());
	}

	@Override
	public boolean isModified() {
		// Compares the global and local skip counts, then the display modes, with the != operator;
		// a difference in either one reports a modification.
		return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
				.getLayoutAcquisitionNode().getNbSkipsNode().getValue() != getNbSkipsNode().getValue()
				|| DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
						.getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue() != getReflexionDisplayNode()
										.getValue();

	}

	/**
	 * see {@link fr.pelnenia.impact.core.IImpactContext}
	 */
	@Override
	public ContextCursor getCurrentSalvoIndex() {
		// Salvo cursor and node are not copied; they delegate to the global context, so the
		// current salvo is shared with it.
		return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
	}

	@Override
	public RafaleNode getCurrentSalvoNode() {
		return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	}

}
