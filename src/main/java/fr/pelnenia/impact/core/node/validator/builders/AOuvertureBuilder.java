/*
 * Builds validators for an Integer ouverture attribute: a value passes only if it lies between 1
 * and the element count that ImpactTools.computeNbElements derives from a transducer's value.
 * Subclasses choose that transducer through getTransducerNode. create wraps the check in an
 * AValidatorNode and registers the Decoupage and element-count nodes reached from that same
 * transducer as its dependencies.
 */
package fr.pelnenia.impact.core.node.validator.builders;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Builder pour un attribut => AttributeNode<Integer>
 * qui gere le verrouillage sur l'ouverture de sonde
 */

public abstract class AOuvertureBuilder extends ABuilder<Integer> {

    /**
     * Called on every verify and again while create registers dependencies, so it must resolve for
     * the node being validated as soon as create runs.
     */
    public abstract TransducerNode getTransducerNode(IRONode<Integer> node);

	@Override
	public final IValidatorNode<Integer> create(INode<Integer> node)
	{
		AValidatorNode<Integer> res =
		new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer ouverture)
			{
				boolean isValid;
                if(ouverture == null)
					isValid = true;
				else if(getTransducerNode(node).getValue() == null)
					isValid = true;
				else
				{
					int nbEltTot = ImpactTools.computeNbElements(getTransducerNode(node).getValue());
					// Example: with a total of 64 elements, values 1 through 64 inclusive pass,
					// while 0 and 65 fail.
					isValid = (ouverture > 0 && ouverture <= nbEltTot);
				}
			return isValid;
			}

		};

        // Dependencies are resolved once, here, through the transducer returned at this moment;
        // the whole Decoupage chain must exist or this call throws.
        res.addDependencies(getDecoupageNode(node), getDecMultiLineaireNode(node).getNbElementNode(), 
        		getDecMultiMatricielNode(node).getNbEltLargeurNode(), 
				getDecMultiMatricielNode(node).getNbEltLongueurNode());
        return res;

	}

    private DecoupageNode<Decoupage> getDecoupageNode(IRONode<Integer> node)
    {
        return getTransducerNode(node).getSondeNode().getDecoupageNode();
    }

	private DecMultiMatricielNode getDecMultiMatricielNode(IRONode<Integer> node)
	{
		return getDecMultiNode(node).getDecMultiMatricielNode();
	}
	
	private DecMultiLineaireNode getDecMultiLineaireNode(IRONode<Integer> node)
	{
		return getDecMultiNode(node).getDecMultiLineaireNode();
	}
    
    private DecMultiNode<DecMulti> getDecMultiNode(IRONode<Integer> node)
    {
        return getDecoupageNode(node).getDecMultiNode();
    }

}
