/*
 * Soundpath range node with numeric start and end nodes. The length node is typed read-only, as
 * IRONode rather than INumberNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.SoundpathRange;

/**
 * Plage en parcours ultrasonore: début, fin et longueur.
 */
public interface ISoundpathRangeNode extends INode<SoundpathRange> {

	INumberNode<Double> getStartNode();

	INumberNode<Double> getEndNode();

	IRONode<Double> getLengthNode();
}
