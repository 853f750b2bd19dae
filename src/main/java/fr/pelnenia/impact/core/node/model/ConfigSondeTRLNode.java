/*
 * Configuration node for the TRL probe setup; it only fixes the value type of
 * ConfigurationSondeNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;

public class ConfigSondeTRLNode extends ConfigurationSondeNode<ConfigSondeTRL> {

	public ConfigSondeTRLNode(IRONode<?> parent, IRONode<?> otherParent,
			Class<ConfigSondeTRL> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
}
