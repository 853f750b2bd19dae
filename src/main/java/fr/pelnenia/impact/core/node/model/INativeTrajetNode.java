/*
 * Wraps an INativeTrajet value as a property node and derives a max time offset node from it and
 * the type-onde node of the root BalayageNode. Values are compared and cloned by reference, so the
 * node shares the trajet object rather than copying it.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.util.INativeTrajet;

public class INativeTrajetNode extends APropertyNode<INativeTrajet> {
	/**
	 * Built on first request and then reused, so only one compute node with its dependencies
	 * exists.
	 */
	private IRONode<Double> maxTimeOffsetNode;
	
	public INativeTrajetNode(IRONode<?> parent, IRONode<?> dependency, Class<INativeTrajet> beanClass) {
		super(parent, dependency, beanClass);
	}

	public IRONode<Double> getMaxTimeOffsetNode() {
		if (maxTimeOffsetNode == null) {
			// Resolved once, at the first call, so this node must already reach a BalayageNode
			// root at that point.
			final IRONode<EnumTypeOnde> typeOndeNode = RootNodeUtilities.getRootNode(this, BalayageNode.class).getTypeOndeNode();
			maxTimeOffsetNode = new AComputeNode<Double>(Double.class) {
				{
					// Registers the trajet node and the onde type node as the inputs of the
					// computed value.
					addDependency(INativeTrajetNode.this);
					addDependency(typeOndeNode);
				};
				
				@Override
				public Double computePropertyValue() {
					final INativeTrajet trajet = INativeTrajetNode.this.getValue();
					final EnumTypeOnde typeOnde = typeOndeNode.getValue();
					// Yields 0 while either input is null; ONDE_L passes 8 and ONDE_T passes 16 to
					// the trajet, and any other onde type throws.
					if (trajet != null && typeOnde != null) {
						switch (typeOnde) {
							case ONDE_L: return trajet.getMaxTimeOffset(8);
							case ONDE_T: return trajet.getMaxTimeOffset(16);
							default: throw new UnsupportedOperationException();
						}
					} else {
						return Double.valueOf(0);
					}
				}
			};
		}
		return maxTimeOffsetNode;
	}
	
	@Override
	public boolean isEqual(INativeTrajet trajet, INativeTrajet other) {
		if (trajet == null) {
			return other == null;
		} else {
			return trajet == other;
		}
	}
	
	@Override
	public INativeTrajet cloneValue() {
		return this.getValue();
	}
}
