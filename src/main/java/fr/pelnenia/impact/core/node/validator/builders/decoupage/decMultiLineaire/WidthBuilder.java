package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMultiLineaire;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * Create a validator node that check the Width property of the decoupage multi lineaire node is valid
 *
 */
public class WidthBuilder extends ABuilder<Double> {
	/** singleton of this builder */
	private static WidthBuilder singleton; 
	
	/**
	 * Singleton getter method
	 * @return
	 */
	public static WidthBuilder getSingleton()
	{
		// The lazy singleton has no synchronisation, so concurrent first calls may create separate
		// instances.
		if(singleton == null)
		{
			singleton = new WidthBuilder();
		}
		return singleton;
	}
	
	/**
	 * Private constructor for singleton instanciation
	 */
	private WidthBuilder()
	{ }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IValidatorNode<Double> create(INode<Double> node) {
		// Get the decMultiLineaireNode used for verification
		final DecMultiLineaireNode decMultiLineaireNode = RootNodeUtilities.getRootNode(node, DecMultiLineaireNode.class);
		//Create the validator node
		AValidatorNode<Double> result = new AValidatorNode<Double>(node){

			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean verify(Double currentValue)
			{
				//Get the pitch needed for verification
				Double pitch =  decMultiLineaireNode.getPitchNode().getValue();
				//check if the quantities are valid
				boolean res = true;
				//Test if width >= pitch
				if(currentValue != null && pitch != null)
				{
					// Width equal to the pitch is accepted; for example, a pitch of 1.0 accepts
					// 1.0 but not 0.9.
					res = currentValue >= pitch;
				}
				return res;
			}
		};
		// declare dependency with Node for validation
		result.addDependency(decMultiLineaireNode.getPitchNode());
		return result;
	}

}
