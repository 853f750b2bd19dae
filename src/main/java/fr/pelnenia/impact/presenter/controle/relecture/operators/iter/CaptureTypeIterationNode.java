package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeud qui calcule le type d'iteration {@link CaptureTypeIteration} en fonction des donnees CAPTURE et du boolean force d'iteration sur les pics {@link CaptureTypeIteration}
 */
public class CaptureTypeIterationNode extends AComputeNode<CaptureTypeIteration> {

	public final IRONode<IIBSTSrc> srcNode;
	public final IRONode<ICaptureInterval> intervalTimeNode;
	public final IRONode<Boolean> forceTypeIterationDataNode;

	public CaptureTypeIterationNode(final IRONode<ICaptureInterval> intervalTimeNode,
			final IRONode<IIBSTSrc> srcNode, final IRONode<Boolean> forceTypeIterationDataNode) {
		super(CaptureTypeIteration.class, intervalTimeNode, srcNode, forceTypeIterationDataNode);

		this.srcNode = srcNode;
		this.intervalTimeNode = intervalTimeNode;
		this.forceTypeIterationDataNode = forceTypeIterationDataNode;
	}

	@Override
	public CaptureTypeIteration computePropertyValue() {
		// Si l'iteration sur les pics est forcee
		if (this.forceTypeIterationDataNode.getValue()) {
			return CaptureTypeIteration.PEAK;
		}
		else {
			final IIBSTSrc srcIBST = this.srcNode.getValue();
			final ICaptureInterval interval = this.intervalTimeNode.getValue();
			// s'il n'y a pas de signaux, on travail sur les pics
			if (!srcIBST.hasSignals()) {
				return CaptureTypeIteration.PEAK;
			}
			// sinon, on compare :
			try {
				// les min
				if (interval.getMin() > srcIBST.getTpsMin()) {
					return CaptureTypeIteration.SIGNAL;
				}
				// les max
				if (interval.getMax() < srcIBST.getTpsMax()) {
					return CaptureTypeIteration.SIGNAL;
				}
			}
			catch (final InterruptedException e) {
				// ok, on va utiliser le comportement par defaut
			}
			// defaut, on retourne sur les pics
			return CaptureTypeIteration.PEAK;
		}
	}
}
