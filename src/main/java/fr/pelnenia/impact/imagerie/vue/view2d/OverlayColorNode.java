/*
 * Turns an integer value node into a Color node: each recompute builds a java.awt.Color from the
 * int, read as packed RGB with full opacity.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.awt.Color;

public class OverlayColorNode extends AComputeNode<Color> {

	private final IRONode<Integer> valueNode;
	
	public OverlayColorNode(IRONode<Integer> valueNode) {
		super(Color.class, valueNode);
		this.valueNode = valueNode;
	}

	@Override
	public Color computePropertyValue() {
		return new Color(valueNode.getValue());
	}

}
