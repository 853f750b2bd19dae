package fr.pelnenia.impact.presenter.controle.tools;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Computes the sampling period as a double, scaled by 1E-3 from the integer
 * value.
 *
 */
public class SamplingPeriodNode
		extends AComputeNode<Double>
{

	private final IRONode<Integer> samplingPeriodNode;

	public SamplingPeriodNode(IRONode<Integer> samplingPeriodNode) {
		super(Double.class, samplingPeriodNode);

		this.samplingPeriodNode = samplingPeriodNode;

		// Recomputed whenever the integer period changes.
		this.addDependency(samplingPeriodNode);

	}

	@Override
	public Double computePropertyValue() {
		// TODO Vérifier l'unité de mesure de la période d'échantillonnage dans le
		// modèle.
		return 1E-3 * ((Integer) this.samplingPeriodNode.getValue()).intValue();
	}
}
