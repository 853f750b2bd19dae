/*
 * Configuration node for the simple probe setup; it only fixes the value type of
 * ConfigurationSondeNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;

public class ConfigSondeSimpleNode extends ConfigurationSondeNode<ConfigSondeSimple> {

	public ConfigSondeSimpleNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigSondeSimple> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
}
