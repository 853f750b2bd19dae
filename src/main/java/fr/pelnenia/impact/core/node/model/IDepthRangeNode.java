/*
 * Depth range node that exposes its start and end as separate numeric child nodes of type Double.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.uimodel.DepthRange;

/**
 * Plage en profondeur: début et fin.
 */
public interface IDepthRangeNode extends INode<DepthRange> {

	INumberNode<Double> getStartNode();

	INumberNode<Double> getEndNode();
}
