/*
 * Builds the validator for the premierElement attribute of a BalayageCompound: the first element
 * must leave room for a full ouverture within the emission transducer's element count. The
 * RafaleNode ancestor is found once in create and captured by the anonymous validator, which reads
 * the transducer value and the current ouverture on each verify. Dependencies cover the Decoupage
 * and element-count nodes plus the ouverture node, which feeds the bound.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.compound;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Builder pour un attribut => AttributeNode<Integer>
 * qui gere le verrouillage sur le premier element de balayage compound
 */

public class BalayageCompoundFirstElementBuilder extends ABuilder<Integer> {

	private static BalayageCompoundFirstElementBuilder singleton;

	public static BalayageCompoundFirstElementBuilder getSingleton()
	{
		if(singleton == null)
			singleton = new BalayageCompoundFirstElementBuilder();
		return singleton;
	}

	private BalayageCompoundFirstElementBuilder()
	{
	}

	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{

		// Resolved once; if node has no RafaleNode ancestor this is null, and the dependency
		// lookups below throw.
		final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);

		AValidatorNode<Integer> res =
				new AValidatorNode<Integer>(node)
				{
					@Override
					public boolean verify(Integer element)
					{
						boolean isValid;
	                    // Only a null element is accepted without check; the transducer value is
	                    // read without a null check, and an unset aperture leaves the bound unchecked.
	                    if(element == null)
							isValid = true;
						else
						{
							int nbEltTot = ImpactTools.computeNbElements(rafaleNode.getTransducerEmissionNode().getValue());
							Integer ouverture = getBalayageCompoundNode(rafaleNode).getOuvertureNode().getValue();
							// The bound is nbEltTot - ouverture + 1: with 64 elements and an
							// ouverture of 16, elements up to 49 pass, so elements 49 to 64 form
							// the last full window. Only the upper side is tested.
							isValid = (ouverture == null) || (element <= (nbEltTot - ouverture + 1));
						}
						return isValid;
					}
				};

		// The ouverture node is listed alongside the element-count nodes because its value enters
		// the bound in verify.
		res.addDependencies(getDecoupageNode(rafaleNode), getDecMultiLineaireNode(rafaleNode).getNbElementNode(),
				getDecMultiMatricielNode(rafaleNode).getNbEltLargeurNode(),
				getDecMultiMatricielNode(rafaleNode).getNbEltLongueurNode(), getBalayageCompoundNode(rafaleNode).getOuvertureNode());
		return res;
	}

    private BalayageCompoundNode getBalayageCompoundNode(RafaleNode node)
    {
        // Walks down from the RafaleNode through the calibration, balayage and compound nodes;
        // each link must be present.
        return node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageCompoundNode();
    }

	private DecoupageNode<Decoupage> getDecoupageNode(RafaleNode node)
	{
		return node.getTransducerEmissionNode().getSondeNode().getDecoupageNode();
	}

	private DecMultiMatricielNode getDecMultiMatricielNode(RafaleNode node)
	{
		return getDecMultiNode(node).getDecMultiMatricielNode();
	}

	private DecMultiLineaireNode getDecMultiLineaireNode(RafaleNode node)
	{
		return getDecMultiNode(node).getDecMultiLineaireNode();
	}

	private DecMultiNode<DecMulti> getDecMultiNode(RafaleNode node)
	{
		return getDecoupageNode(node).getDecMultiNode();
	}
}
