package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;

/**
 * Plage en distance et en profondeur: début et fin sur chacune.
 */
public interface IDistanceAndDepthRangeNode extends INode<DistanceAndDepthRange> {

	/**
	 * Distance and depth each have their own start and end node.
	 */
	INumberNode<Double> getStartDistanceNode();

	INumberNode<Double> getEndDistanceNode();

	INumberNode<Double> getStartDepthNode();

	INumberNode<Double> getEndDepthNode();
}
