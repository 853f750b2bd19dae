/*
 * Validates the input number chosen for one AxeCodeur, rejecting a value already used by another
 * axis of the same Codeur.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;

public class InputScannerValidatorNode extends ExternalValidatorNode<Integer> {
	private final ACodeurNode<? extends Codeur> codeurNode;
	private final AxeCodeurNode axeCodeurNode;

	public InputScannerValidatorNode(final AxeCodeurNode axeCodeurNode, final ACodeurNode<? extends Codeur> codeurNode) {
		super(axeCodeurNode.getInputNode());
		this.codeurNode = codeurNode;
		this.axeCodeurNode = axeCodeurNode;
	}

	@Override
	public boolean verify(Integer value) {
		if (value == null) {
			return true;
		}

		// Requires the property index node to hold a non-null value; otherwise unboxing throws.
		int axeIndex = axeCodeurNode.getPropertyIndexNode().getValue().intValue();
		int[] inputMap = buildInputMap();

		for (int i = 0; i < codeurNode.getAxeListNode().size(); i++) {
			if (inputMap[i] == value.intValue() && i != axeIndex) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Copies each axis input in list order, so array index i matches the axis at position i.
	 */
	private int[] buildInputMap() {
		final int [] inputMap = new int[codeurNode.getAxeListNode().size()];
		
		int i = 0;
		
		for (final AxeCodeur v : codeurNode.getAxeListNode()) {
			inputMap[i] = v.getInput();
			i++;
		}
		
		return inputMap;
	}

}
