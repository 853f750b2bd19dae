/*
 * Builds the validator for an Integer first-element value. create resolves the RafaleNode root
 * once and captures it in an anonymous AValidatorNode. At check time, its verify reads the
 * emission transducer's element count and the aperture value, then hands the bound check to
 * FirstElementValidatorNode.verify. The validator also registers the nodes that feed the element
 * count and the aperture as dependencies. The private helpers walk the node tree down from the
 * RafaleNode to reach them. The builder is a lazily created singleton, but each call to create
 * returns a new validator.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.electronique;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

public class BalayageElectroniqueFirstElementBuilder extends ABuilder<Integer>
{
	private static BalayageElectroniqueFirstElementBuilder singleton;

	/**
	 * Constructeur.
	 */
	private BalayageElectroniqueFirstElementBuilder()
	{
	}

	/**
	 * Retourne l'instance unique du builder.
	 * 
	 * @return BalayageElectroniqueFirstElementBuilder
	 */
	public static BalayageElectroniqueFirstElementBuilder getSingleton()
	{
		if (singleton == null)
			singleton = new BalayageElectroniqueFirstElementBuilder();
		return singleton;
	}

	/**
	 * Creates a new instance of the validator node
	 * 
	 * @return the new instance of the validator node.
	 */
	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{
		// Resolved once at creation; verify reuses this captured root instead of walking up from
		// the node on each check.
		final RafaleNode rafaleNode = RootNodeUtilities.getRafaleNode(node);

		AValidatorNode<Integer> val = new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer value)
			{
				// A value not yet entered is accepted without any check.
				if (value == null)
					return true;
					
				// The element count is recomputed on each verify from the current transducer
				// value, so a change of probe setup is seen at the next check.
				int nbEltEmis = ImpactTools.computeNbElements(rafaleNode.getTransducerEmissionNode().getValue());			
				Integer ouverture = getBalayageElectroniqueNode(rafaleNode).getOuvertureNode().getValue();
				// If no aperture is set yet, the first element cannot be bounded, so the value is
				// accepted.
				if (ouverture == null)
					return true;
					
				return FirstElementValidatorNode.verify(value, nbEltEmis, ouverture);	
		        }
		};
		
		// Registers the nodes whose values decide the element count (decoupage plus linear and
		// matrix element counts) and the aperture, which are the two inputs read in verify.
		val.addDependencies(getDecoupageNode(rafaleNode),
				getDecMultiLineaireNode(rafaleNode).getNbElementNode(),
				getDecMultiMatricielNode(rafaleNode).getNbEltLargeurNode(),
				getDecMultiMatricielNode(rafaleNode).getNbEltLongueurNode(),
				getBalayageElectroniqueNode(rafaleNode).getOuvertureNode());

		return val;
	}

	private BalayageElectroniqueNode getBalayageElectroniqueNode(RafaleNode rafaleNode)
	{
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode();
	}

	private DecoupageNode<Decoupage> getDecoupageNode(RafaleNode rafaleNode)
	{
		return rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode();
	}

	private DecMultiMatricielNode getDecMultiMatricielNode(RafaleNode rafaleNode)
	{
		return getDecMultiNode(rafaleNode).getDecMultiMatricielNode();
	}
	
	private DecMultiLineaireNode getDecMultiLineaireNode(RafaleNode rafaleNode)
	{
		return getDecMultiNode(rafaleNode).getDecMultiLineaireNode();
	}
	
	/**
	 * Both DecMulti helpers reach their node through getDecoupageNode, that is the emission
	 * transducer, then its sonde, then its decoupage node.
	 */
	private DecMultiNode<DecMulti> getDecMultiNode(RafaleNode rafaleNode)
	{
		DecoupageNode<Decoupage> decoupageNode = getDecoupageNode(rafaleNode);
		return decoupageNode.getDecMultiNode();
	}
}
