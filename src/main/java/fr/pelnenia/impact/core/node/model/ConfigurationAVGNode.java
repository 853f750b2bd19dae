/*
 * Node for a ConfigurationAVG value that gives access to its two alternative sub-configurations,
 * side-drilled-hole and plane-radius. Each getter looks up the child node by model class and casts
 * it to the matching node type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigurationAVG;
import fr.pelnenia.impact.uimodel.ConfigurationAVGPlaneRadius;
import fr.pelnenia.impact.uimodel.ConfigurationAVGSDH;

public class ConfigurationAVGNode extends APropertyNode<ConfigurationAVG> {

	public ConfigurationAVGNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigurationAVG> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	/**
	 * The cast assumes the child registered for ConfigurationAVGSDH is a ConfigurationAVGSDHNode;
	 * otherwise it throws ClassCastException.
	 */
	public ConfigurationAVGSDHNode getConfigurationAVGSDHNode() {
		return (ConfigurationAVGSDHNode) getChildNode(ConfigurationAVGSDH.class);
	}

	public ConfigurationAVGPlaneRadiusNode getConfigurationAVGPlaneRadiusNode() {
		return (ConfigurationAVGPlaneRadiusNode) getChildNode(ConfigurationAVGPlaneRadius.class);
	}	
}
