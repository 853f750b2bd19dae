/*
 * Exposes a CustomAperture value's emission and reception element index lists and its pattern type
 * as child nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.EnumTypePattern;

public class CustomApertureNode extends APropertyNode<CustomAperture> {

	public CustomApertureNode(IRONode<?> parent, IRONode<?> otherParent, Class<CustomAperture> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	public ListPropertyNode<Integer> getEmissionElementsNode() {
		return getIntegerListNode("emissionElements");
	}	
	
	public ListPropertyNode<Integer> getReceptionElementsNode() {
		return getIntegerListNode("receptionElements");
	}	
	
	/**
	 * Looks up the "pattern" child by name and enum class, then casts it, assuming the factory
	 * created an EnumTypePatternNode for it.
	 */
	public EnumTypePatternNode getPatternNode() {
		return (EnumTypePatternNode) getChildNode("pattern", EnumTypePattern.class);
	}	
}
