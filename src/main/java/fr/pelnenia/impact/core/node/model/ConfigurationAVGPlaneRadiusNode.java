/*
 * Exposes the radius and thickness of a ConfigurationAVGPlaneRadius value as double child nodes,
 * each looked up by property name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigurationAVGPlaneRadius;

public class ConfigurationAVGPlaneRadiusNode extends APropertyNode<ConfigurationAVGPlaneRadius> {

	public ConfigurationAVGPlaneRadiusNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigurationAVGPlaneRadius> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	/**
	 * Returns the generic APropertyNode without a cast, unlike the DoublePropertyNode getters
	 * elsewhere in the package.
	 */
	public APropertyNode<Double> getRadiusNode() {
		return getChildNode("radius", Double.class);
	}	
	
	public APropertyNode<Double> getThicknessNode() {
		return getChildNode("thickness", Double.class);
	}
}
