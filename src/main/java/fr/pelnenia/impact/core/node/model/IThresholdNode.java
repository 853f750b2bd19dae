/*
 * Threshold node of a gate that splits its value into a numeric level node and an enum
 * threshold-type node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.Threshold;

/**
 * Seuil d'une porte: niveau et type.
 */
public interface IThresholdNode extends INode<Threshold> {

	INumberNode<Double> getLevelNode();

	INode<EnumThresholdType> getTypeNode();
}
