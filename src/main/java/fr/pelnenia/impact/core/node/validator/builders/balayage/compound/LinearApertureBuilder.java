/*
 * Builds the validator for the BalayageCompound ouverture attribute, requiring a value from 1 up
 * to one less than the element count of the nearest RafaleNode's emission transducer. It follows
 * AOuvertureBuilder's structure with its own helper methods, but its verify uses a strict upper
 * bound.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.compound;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Builder pour un attribut => AttributeNode<Integer>
 * qui gere le verrouillage sur l'ouverture de sonde
 */

public class LinearApertureBuilder extends ABuilder<Integer> {

	private static LinearApertureBuilder singleton;

	public static LinearApertureBuilder getSingleton()
	{
		if(singleton == null)
			singleton = new LinearApertureBuilder();
		return singleton;
	}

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
                // A null ouverture is treated as valid without reading the transducer.
                if(ouverture == null)
					isValid = true;
				else
				{
					int nbEltTot = ImpactTools.computeNbElements(getTransducerNode(node).getValue());
					// Strict upper bound: with 64 elements, 1 through 63 pass and 64 fails,
					// whereas AOuvertureBuilder would accept 64.
					isValid = (ouverture > 0 && ouverture < nbEltTot);
				}
			return isValid;
			}

		};

        // Dependency nodes are looked up through the transducer at create time, with each helper
        // re-resolving the RafaleNode path from node.
        res.addDependencies(getDecoupageNode(node), getDecMultiLineaireNode(node).getNbElementNode(), 
        		getDecMultiMatricielNode(node).getNbEltLargeurNode(), 
				getDecMultiMatricielNode(node).getNbEltLongueurNode());
        return res;
	}

	/**
	 * Re-resolves the RafaleNode ancestor on every call, so verify always reads the current
	 * emission transducer under it.
	 */
	public TransducerNode getTransducerNode(IRONode<Integer> node){
		return RootNodeUtilities.getRafaleNode(node).getTransducerEmissionNode();
	};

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
