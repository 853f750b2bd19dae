package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;

/**
 * A managed context on a sectorial sweep: angles, step and shot count.
 */
public interface ISectorialSweepContext extends IManageContext {

	INode<Boolean> getAutoNode();

	INumberNode<Double> getInitialAngleNode();

	INumberNode<Double> getFinalAngleNode();

	INumberNode<Double> getAngleStepNode();

	/**
	 * Read-only, unlike the angle nodes; the shot count cannot be set through this context.
	 */
	IRONode<Integer> getShotCountNode();

	ModificationNode getModificationNode();
}
