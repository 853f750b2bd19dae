/*
 * Wraps an acquisition step, a kind of EtapeNode, and exposes its recording settings through the
 * child node stored under the key enregistrement.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Acquisition;
import fr.pelnenia.impact.uimodel.Enregistrement;

public class AcquisitionNode extends EtapeNode<Acquisition>
{
	public AcquisitionNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<Acquisition> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

	public EnregistrementNode getEnregistrementNode()
	{
		return getChildNode("enregistrement", Enregistrement.class);
	}
}
