/*
 * Binds a Patchwork model object into the property-node tree and adds nothing to what
 * APropertyNode provides; the constructor only forwards parent, origin and class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Patchwork;

public class PatchworkNode extends APropertyNode<Patchwork> {
	
	public PatchworkNode(final IRONode<?> parent, final IRONode<?> origin, final Class<Patchwork> clazz) {
		super(parent, origin, clazz);
	}	
	
}
