/*
 * Exposes the depth and diameter of a ConfigurationAVGSDH value as double child nodes, each looked
 * up by property name and cast.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigurationAVGSDH;

public class ConfigurationAVGSDHNode extends APropertyNode<ConfigurationAVGSDH> {

	public ConfigurationAVGSDHNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigurationAVGSDH> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	/**
	 * The cast assumes the child created for a Double property is a DoublePropertyNode; otherwise
	 * it throws ClassCastException.
	 */
	public DoublePropertyNode getDepthNode() {
		return (DoublePropertyNode) getChildNode("depth", Double.class);
	}
	
	public DoublePropertyNode getDiameterNode() {
		return (DoublePropertyNode) getChildNode("diameter", Double.class);
	}	
}
