package fr.pelnenia.impact.core.node;

import java.awt.Color;

/**
 * Couleur d'un noeud rendue transparente selon une opacité (0 transparent, 1 opaque) donnée par un
 * second noeud. Sans opacité la couleur est inchangée.
 */
public class OpacityColorNode extends AComputeNode<Color> {

	private final IRONode<Color> colorNode;

	private final IRONode<Double> opacityNode;

	public OpacityColorNode(IRONode<Color> colorNode, IRONode<Double> opacityNode) {
		super(Color.class, colorNode, opacityNode);
		this.colorNode = colorNode;
		this.opacityNode = opacityNode;
	}

	@Override
	public Color computePropertyValue() {
		Color color = colorNode.getValue();
		Double opacity = opacityNode.getValue();
		// A missing colour gives null; a missing opacity leaves the colour unchanged.
		if (color == null || opacity == null) {
			return color;
		}
		// Opacity is clamped to [0, 1] and scales the existing alpha: alpha 200 at opacity 0.5
		// gives 100.
		double clamped = Math.max(0.0, Math.min(1.0, opacity));
		int alpha = (int) Math.round(color.getAlpha() * clamped);
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
