package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.Etape;

/**
 * Base node for workflow steps, giving access to the step state.
 */
public class EtapeNode<T extends Etape> extends APropertyNode<T>
{
	public EtapeNode(final IRONode<?> parent, final IRONode<?> root, final Class<T> clazz) 
	{
		super(parent, root, clazz);
	}
	
	public EnumEtatEtapeNode getEtatNode()
	{
		return (EnumEtatEtapeNode)getChildNode("etat", EnumEtatEtape.class);
	}
	
	/** Returns true if the owner etape is valid (via the validator node, not the value node).
	 */
	public boolean isValidEtape()
	{
		// Reads the validator of the state node, not its value, so a step counts as valid only
		// once validation passes; a null validator value fails on unboxing.
		return (Boolean)getEtatNode().getValidatorNode().getValue();
	}
}
