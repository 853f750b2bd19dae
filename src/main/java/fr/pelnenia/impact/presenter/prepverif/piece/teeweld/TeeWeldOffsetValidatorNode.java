/*
 * Validates a transducer offset against bounds computed for a tee weld. The piece and weld nodes
 * are reached through the global context, while the transducer node and its positioning node are
 * supplied by the caller. The sign of the value decides whether the left or the right bounds from
 * TeeWeldTools apply. The check passes while the weld, the piece or the positioning is unset.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.TeeWeldTools;

/**
 * The value validated is the double held by the property node given to the constructor.
 */
public class TeeWeldOffsetValidatorNode extends AValidatorNode<Double> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;
	private final TransducerPositionningNode transducerPositionningNode;
	private final TransducerNode transducerNode;

	public TeeWeldOffsetValidatorNode(final DoublePropertyNode node, final TransducerNode transducerNode, final TransducerPositionningNode transducerPositionningNode) {
		super(node);
		// Both node paths start from the global context, which must already hold the prep-verif
		// piece nodes when this validator is built.
		this.pieceTeeWeldNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
		this.teeWeldNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getTeeWeldNode();
		this.transducerPositionningNode = transducerPositionningNode;
		this.transducerNode = transducerNode;
		this.addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		this.addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
		// Besides the piece and weld nodes, the inspection face, orientation, sabot length and
		// sabot reference nodes are registered, since the transducer and its positioning are
		// passed to every bound computation.
		this.addDependency(transducerPositionningNode.getEnumInspectionFaceNode());
		this.addDependency(transducerPositionningNode.getOrientationNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getLongueurNode());
		this.addDependency(transducerNode.getRepereTransducerNode().getEnumRepereSabotNode());
	}

	@Override
	public boolean verify(final Double value) {
		final PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
		final TeeWeld teeWeld = teeWeldNode.getValue();
		final Transducer transducer = transducerNode.getValue();
		final TransducerPositionning transducerPositionning = transducerPositionningNode.getValue();
		if (teeWeld == null || transducerPositionning == null || pieceTeeWeld == null) {
			return true;
		}
		double min = 0.0d;
		double max = 0.0d;
		// A negative offset selects the left bounds. Zero and positive offsets use the right
		// bounds.
		if (value < 0.0d) {
			min = TeeWeldTools.computeMinLeftOffsetTeeWeld(pieceTeeWeld, teeWeld, transducer, transducerPositionning);
			max = TeeWeldTools.computeMaxLeftOffsetTeeWeld(pieceTeeWeld, teeWeld, transducer, transducerPositionning);
		} else {
			max = TeeWeldTools.computeMaxRightOffsetTeeWeld(pieceTeeWeld, teeWeld, transducer, transducerPositionning);
			min = TeeWeldTools.computeMinRightOffsetTeeWeld(pieceTeeWeld, teeWeld, transducer, transducerPositionning);
		}
		// Both bounds are inclusive. If the left computation yields min −5 and max −1, then −5
		// through −1 pass, while −0.5 still uses the left bounds and fails.
		return min <= value && value <= max;
	}
}
