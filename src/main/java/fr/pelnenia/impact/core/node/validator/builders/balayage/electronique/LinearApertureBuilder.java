/*
 * Builds the validator for the aperture (ouverture) Integer under the ELECTRONIQUE sweep type. The
 * anonymous AValidatorNode accepts null. Otherwise the aperture must lie between 1 and the
 * emission transducer's element count. When a first element is set,
 * FirstElementValidatorNode.verify must also accept that first element with this aperture. The
 * validator depends on the nodes that set the element count and on the first-element node. The
 * helpers resolve each path again from the validated node up to the RafaleNode on every call.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.electronique;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

public class LinearApertureBuilder extends ABuilder<Integer>
{
	private static LinearApertureBuilder singleton;
	
	/**
	 * Retourne l'instance unique du builder.
	 * 
	 * @return LinearApertureBuilder
	 */
	public static LinearApertureBuilder getSingleton()
	{
		if (singleton == null)
			singleton = new LinearApertureBuilder();
		return singleton;
	}
	
	/**
	 * Crée le noeud de contrôle de l'ouverture.
	 * 
	 * @param node
	 *            INode<Integer>
	 * @return IValidatorNode<Integer>
	 */
	@Override
	public final IValidatorNode<Integer> create(INode<Integer> node)
	{
		// verify reads node, the create parameter, so every lookup below starts from the node
		// being validated.
		AValidatorNode<Integer> avNode = new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer ouv)
			{
				// An empty aperture is accepted; range and first-element checks apply only once a
				// value exists.
				if (ouv == null)
					return true;
				
				TransducerNode emissionNode = getTransducerNode(node);     
                int nbElets = ImpactTools.computeNbElements(emissionNode.getValue());
				
                // Example: with 16 elements, an aperture of 0 or 17 fails at once and the
                // first-element node is never read. An aperture of 8 passes the range check; it is
                // then valid if no first element is set, and otherwise only if
                // verify(firstElement, 16, 8) holds.
                boolean valid = (ouv > 0 && ouv <=nbElets) && (FirstElementValidatorNode.getFirstElementNode(getBalayageNode(node), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE).getValue() == null
                		|| FirstElementValidatorNode.verify(FirstElementValidatorNode.getFirstElementNode(getBalayageNode(node), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE).getValue().intValue(), ImpactTools.computeNbElements(emissionNode.getValue()), ouv));
				return valid;
			}
		};
		// The aperture node itself is not a dependency here, since it is the node this validator
		// checks; only the element-count inputs and the first element can change its result.
		avNode.addDependency(getDecoupageNode(node));
		avNode.addDependency(getDecMultiLineaireNode(node).getNbElementNode());
		avNode.addDependency(getDecMultiMatricielNode(node).getNbEltLargeurNode());
		avNode.addDependency(getDecMultiMatricielNode(node).getNbEltLongueurNode());
		// Looks up the same first-element node that verify reads, so a change to the first element
		// can affect whether this aperture is valid.
		avNode.addDependency(FirstElementValidatorNode.getFirstElementNode(getBalayageNode(node), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE));

		return avNode;
	}
	
	/**
	 * Walks up to the RafaleNode on every call rather than caching it, so it always returns the
	 * current emission transducer node.
	 */
	public TransducerNode getTransducerNode(IRONode<Integer> node){
		RafaleNode rootNode = RootNodeUtilities.getRafaleNode(node);
		TransducerNode emissionNode = rootNode.getTransducerEmissionNode();
		
		return emissionNode;		
	}
	
	/**
	 * Static and public, so other code can reach the balayage node from any Integer node without a
	 * builder instance.
	 */
	public static BalayageNode<Balayage> getBalayageNode(IRONode<Integer> node){
		RafaleNode rootNode = RootNodeUtilities.getRafaleNode(node);
		return rootNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		
	}
	
	private DecoupageNode<Decoupage> getDecoupageNode(IRONode<Integer> node)
	{
		TransducerNode emissionNode = getTransducerNode(node);
		DecoupageNode<Decoupage> decoupageNode = emissionNode.getSondeNode().getDecoupageNode();
		return decoupageNode;
	}

	private DecMultiMatricielNode getDecMultiMatricielNode(IRONode<Integer> node)
	{
		return getDecMultiNode(node).getDecMultiMatricielNode();
	}

	private DecMultiLineaireNode getDecMultiLineaireNode(IRONode<Integer> node)
	{
		return getDecMultiNode(node).getDecMultiLineaireNode(); 
	}

	/**
	 * Goes through getDecoupageNode, so the linear and matrix element-count nodes are found under
	 * the emission transducer's sonde.
	 */
	private DecMultiNode<DecMulti> getDecMultiNode(IRONode<Integer> node)
	{
		DecoupageNode<Decoupage> decoupageNode = getDecoupageNode(node);
		return decoupageNode.getDecMultiNode();
	}
}
