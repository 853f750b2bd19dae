package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.uimodel.Range;

/**
 * Plage d'une porte, exprimée selon son type en parcours, en profondeur ou en distance et
 * profondeur.
 */
public interface IRangeNode extends INode<Range> {

	/**
	 * The type node selects which of the three range nodes applies.
	 */
	INode<RangeNode.RangeType> getTypeNode();

	ISoundpathRangeNode getSoundpathRangeNode();

	IDepthRangeNode getDepthRangeNode();

	IDistanceAndDepthRangeNode getDistanceAndDepthRangeNode();
}
