/*
 * Configuration node for the pitch-catch probe setup; it only fixes the value type of
 * ConfigurationSondeNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;

public class ConfigSondePitchCatchNode extends ConfigurationSondeNode<ConfigSondePitchCatch> {

	public ConfigSondePitchCatchNode(IRONode<?> parent, IRONode<?> otherParent, Class<ConfigSondePitchCatch> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
}
