/*
 * Property node that holds one EnumEtatEtape value and, unlike a plain enum node, supplies its own
 * default validator built by EtatBuilder.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.validator.builders.etat.EtatBuilder;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumEtatEtapeNode extends APropertyNode<EnumEtatEtape>
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode.
	 */
	public EnumEtatEtapeNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumEtatEtape> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
	
    
	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.core.node.APropertyNode#createDefaultValidatorNode()
	 */
	@Override	
	public IValidatorNode<EnumEtatEtape> createDefaultValidatorNode()
	{		
		// Replaces the inherited default validator with one that the EtatBuilder singleton creates
		// for this node, passing the node itself so the validator is tied to it.
		return EtatBuilder.getSingleton().create(this);
	}
}
