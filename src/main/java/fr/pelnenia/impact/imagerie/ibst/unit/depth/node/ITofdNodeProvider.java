/*
 * Provides the PCS, TD and speed values as read-only nodes, and releases its resources.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.impact.core.node.IRONode;

public interface ITofdNodeProvider {

	IRONode<Double> getPCSNode();

	IRONode<Double> getTDNode();

	IRONode<Double> getSpeedNode();

	void releaseResources();

}
