/*
 * Wraps an INativeProfil bean as a property node that adds no children, relying on inherited
 * wiring.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;

public class INativeProfilNode extends APropertyNode<INativeProfil> {
	
	public INativeProfilNode(IRONode<?> parent, IRONode<?> dependency, Class<INativeProfil> beanClass) {
		super(parent, dependency, beanClass);
	}

}
