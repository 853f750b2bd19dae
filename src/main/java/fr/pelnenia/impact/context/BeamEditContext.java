/*
 * Exposes the node returned by AImpactContext's getCloneNode as a BeamNode, plus its gain node,
 * for editing a Beam.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.model.BeamNode;
import fr.pelnenia.impact.uimodel.Beam;

public class BeamEditContext extends AImpactContext<Beam> {

	public BeamEditContext(BeamNode node) {
		super(node, Beam.class);
	}

	public BeamNode getBeamNode() {
		return (BeamNode) getCloneNode();
	}

	public INumberNode<Double> getGainNode() {
		return getBeamNode().getGainNode();
	}

}
