/*
 * Supplies a list of synthetic straight ray paths, one per index, whose size is tracked by an
 * Integer node. The first two constructors build that size node, either from a transducer's
 * element count or from an imported sweep's shot and sequence counts. They pass it to the third
 * constructor through this(...) and then register it with addToInternal. Entry n is built on
 * demand from n alone, with no other input.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.util.ImpactTools;

public class StraightRaypathListNode extends AListRONode<RayPath3D> {

	/**
	 * for elementary sources
	 */
	public StraightRaypathListNode(TransducerNode transducerNode) {
		this(createElementarySizeNode(transducerNode));
		// Registration runs after this(...), so getSizeNode() already returns the node just
		// created; the size-node constructor leaves registration to its caller.
		addToInternal(getSizeNode());
	}
	
	/**
	 * for imported sources
	 */
	public StraightRaypathListNode(BalayageImportCivaLawsNode importNode) {
		this(createImportedSizeNode(importNode));
		addToInternal(getSizeNode());
	}

	public StraightRaypathListNode(IRONode<Integer> sizeNode) {
		super(sizeNode);
	}

	@Override
	public RayPath3D computeValueAt(int n) {
		// Six coordinates with two times describe a segment from (n,0,0) to (n,0,100000), timed 0
		// and 100000; for n = 3 the segment lies at x = 3.
		final double[] traj = new double[] {n, 0, 0, n , 0, 100000};
		final double[] tps = new double[] {0, 100000};
		return new RayPath3D(traj, tps);
	}

	private static IRONode<Integer> createElementarySizeNode(TransducerNode transducerNode) {
		return new AComputeNode<Integer>(Integer.class) {
			{
				// The three element-count nodes are dependencies, so the size recomputes when the
				// linear or matrix division changes, although the value itself is read through the
				// transducer node.
				addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
				addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
				addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
			}
	
			@Override
			public Integer computePropertyValue() {
				// The count is doubled when isTRL holds: a transducer with 16 elements gives 32
				// entries.
				if (ImpactTools.isTRL(transducerNode.getValue())) {
					return 2* ImpactTools.computeNbElements(transducerNode.getValue());
				}
				return ImpactTools.computeNbElements(transducerNode.getValue());
			}
		};
	}
	
	private static IRONode<Integer> createImportedSizeNode(BalayageImportCivaLawsNode biclNode) {
		return new AComputeNode<Integer>(Integer.class) {
			{
				addDependency(biclNode.getNbTirNode());
				addDependency(biclNode.getNbSequenceNode());
			}
	
			@Override
			public Integer computePropertyValue() {
				final Integer nbTir = biclNode.getNbTirNode().getValue();
				final Integer nbSequence = biclNode.getNbSequenceNode().getValue();
				// If either count is missing, the size is null; otherwise 4 shots and 3 sequences
				// give 12 entries.
				if ((nbTir == null) || (nbSequence == null)) {
					return null;
				}
				return nbTir * nbSequence;
			}
		};
	}
}
