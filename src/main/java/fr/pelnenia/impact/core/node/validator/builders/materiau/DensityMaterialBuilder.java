package fr.pelnenia.impact.core.node.validator.builders.materiau;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * Used to verify that the material density is strictly greater than 0.
 *
 */
public class DensityMaterialBuilder extends ABuilder<Double>{ 
	public static DensityMaterialBuilder singleton;

	/**
	 * Returns a singleton instance of {@link DensityMaterialBuilder}.
	 */
	public static DensityMaterialBuilder getSingleton() {
		// Built lazily on first call; the check-then-assign is unsynchronized, so concurrent first
		// calls may each create an instance.
		if (singleton == null)
			singleton = new DensityMaterialBuilder();
		return singleton;
	}		
	
	private DensityMaterialBuilder() {}
	
	/**
	 * Creates an {@link IValidatorNode} checking the density of the given node,
	 * depending on the material's id node.
	 */
	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {
		final MateriauNode rootNode=RootNodeUtilities.getRootNode(node, MateriauNode.class);
		
		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node)
		{						
			@Override
			public boolean verify(Double v) {
				// Null is rejected, and zero fails because the test is strict, so a density of 0.0
				// is invalid.
				return v != null && v > 0;
			}
		};
		// Re-validates the density whenever the material's id node changes.
		validatorNode.addDependency(rootNode.getIdNomNode());
		
		return validatorNode;
	}

}
