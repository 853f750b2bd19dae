/*
 * Node for a circular single-element cut. It uses its diameter as both length and width, so the
 * circle is measured by its bounding square.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;

public class DecMonoCirculaireNode extends DecMonoNode<DecMonoCirculaire> {

	public DecMonoCirculaireNode(IRONode<?> parent, IRONode<?> otherParent, Class<DecMonoCirculaire> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	public DoublePropertyNode getDiametreNode() {
		return getDoubleNode("diametre");
	}

	@Override
	public double getLongueur() {
		if(getValue() == null) {
			return 0d;
		}
		// Unboxing throws NullPointerException if a value exists but its diametre property is
		// null.
		return getDiametreNode().getValue().doubleValue();
	}

	@Override
	public double getLargeur() {
		if(getValue() == null) {
			return 0d;
		}
		return getDiametreNode().getValue().doubleValue();
	}
}
