/*
 * Configuration node for the TOFD probe setup; it only fixes the value type of
 * ConfigurationSondeNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;

public class ConfigSondeTOFDNode extends ConfigurationSondeNode<ConfigSondeTOFD> {

	public ConfigSondeTOFDNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigSondeTOFD> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
}
