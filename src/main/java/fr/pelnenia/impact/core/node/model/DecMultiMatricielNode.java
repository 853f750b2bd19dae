/*
 * Represents a matrix multi-element cutting with separate element counts, pitches and gaps along
 * the width and the length, each reachable as a named child node. Both dimensions use the same
 * formula applied to one axis, exposed as static methods so they can run on a bare value. The
 * instance getters apply them to the current value, returning 0 when it is null.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;

public class DecMultiMatricielNode extends DecMultiNode<DecMultiMatriciel> {

	public DecMultiMatricielNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<DecMultiMatriciel> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	public IntegerPropertyNode getNbEltLargeurNode(){
		return getIntegerNode("nbEltLargeur");
	}

	public IntegerPropertyNode getNbEltLongueurNode(){
		return getIntegerNode("nbEltLongueur");
	}

	public DoublePropertyNode getPitchLargeurNode(){
		return getDoubleNode("pitchLargeur");
	}

	public DoublePropertyNode getPitchLongueurNode(){
		return getDoubleNode("pitchLongueur");
	}

	public DoublePropertyNode getEspaceInterLargeurNode(){
		return getDoubleNode("espaceInterLargeur");
	}

	public DoublePropertyNode getEspaceInterLongueurNode(){
		return getDoubleNode("espaceInterLongueur");
	}

	public static double computeLongueur(DecMultiMatriciel iDecMultiMat) {
		if (iDecMultiMat == null) {
			return 0;
		}
		// Length axis: pitch × (count − 1) + (pitch − gap); e.g. pitch 1.0, 8 elements and gap 0.2
		// give 7 + 0.8 = 7.8.
		return iDecMultiMat.getPitchLongueur() * (iDecMultiMat.getNbEltLongueur()-1) + (iDecMultiMat.getPitchLongueur()-iDecMultiMat.getEspaceInterLongueur());
	}

	public static double computeLargeur(DecMultiMatriciel iDecMultiMat) {
		if (iDecMultiMat == null) {
			return 0;
		}
		// Same formula on the width axis, so a single element across the width gives pitch − gap.
		return iDecMultiMat.getPitchLargeur() * (iDecMultiMat.getNbEltLargeur()-1) + (iDecMultiMat.getPitchLargeur()-iDecMultiMat.getEspaceInterLargeur());
	}

	@Override
	public double getLongueur() {
		return computeLongueur(getValue());
	}

	@Override
	public double getLargeur() {
		return computeLargeur(getValue());
	}

}
