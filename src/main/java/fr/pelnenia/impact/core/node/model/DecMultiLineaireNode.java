/*
 * Represents a linear multi-element cutting whose element count, width, pitch, gap and inversion
 * flags are reachable as named child nodes. Its length is not stored but derived from pitch,
 * element count and gap by a static formula, which the instance getter reuses on the current
 * value. Width is read straight from its node, and both dimensions fall back to 0 when no value is
 * held.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.LinkerNode;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;

import java.util.Arrays;

public class DecMultiLineaireNode extends DecMultiNode<DecMultiLineaire>{

	public DecMultiLineaireNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<DecMultiLineaire> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	public IntegerPropertyNode getNbElementNode(){
		return getIntegerNode("nbElements");
	}

	public DoublePropertyNode getLargeurNode(){
		return getDoubleNode("largeur");
	}

	public DoublePropertyNode getPitchNode(){
		return getDoubleNode("pitch");
	}

	public DoublePropertyNode getEspaceInterNode(){
		return getDoubleNode("espaceInter");
	}

	/**
	 * Cached on the first call to the getter, so every later call returns the same linker node.
	 */
	private INode<Boolean> isInvertedNode;

	@Deprecated
	public INode<Boolean> getIsInvertedNode() {
		if (isInvertedNode == null) {
			isInvertedNode = new LinkerNode<>(Boolean.class, Arrays.asList(new BooleanPropertyNode[]{
					getBooleanNode("emissionInverted"),
					getBooleanNode("receptionInverted")
				}));
		}
		return isInvertedNode;
	}

	public static double computeLongueur(DecMultiLineaire iDecMultiLin) {
		if (iDecMultiLin == null) {
			return 0;
		}

		// Adds pitch times (count − 1) to one pitch less the gap; e.g. pitch 0.6, 16 elements and
		// gap 0.1 give 0.6 × 15 + 0.5 = 9.5, and a single element gives pitch − gap.
		return iDecMultiLin.getPitch() * (iDecMultiLin.getNbElements()-1) + (iDecMultiLin.getPitch()-iDecMultiLin.getEspaceInter());
	}

	@Override
	public double getLongueur() {
		return computeLongueur(getValue());
	}

	@Override
	public double getLargeur() {
		if (getValue() == null) {
			return 0;
		} else {
			return getLargeurNode().getValue();
		}
	}

}
