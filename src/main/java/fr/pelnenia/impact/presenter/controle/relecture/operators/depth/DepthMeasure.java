/*
 * Depth result for one sample, carrying its depth value and a link to the maximum sample. For the
 * measure DepthAlgo returns, the object itself is the minimum and the link leads to the maximum.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

public class DepthMeasure extends ADepthMeasure {

	private final IDepthMeasure depthMeasureMax;
	private final double depthValue;

	public DepthMeasure(
			final double depthValue,
			final double ampMaxValue,
			final double averageAmpValue,
			final double increment, final double balayage,
			final int numIncrement, final int numBalayage,
			final int numSequence, final int numTir, final int numChannel,
			final double tps, final double posX, final double posY, final double posZ,
			final IDepthMeasure depthMeasureMax) {

		super(ampMaxValue, 
				averageAmpValue, 
				increment, balayage, 
				numIncrement, numBalayage, 
				numSequence, numTir, numChannel, 
				tps, posX, posY, posZ);
		this.depthValue = depthValue;
		this.depthMeasureMax = depthMeasureMax;
	}

	@Override
	public double getDepthValue() {
		return depthValue;
	}

	/**
	 * A measure is always its own minimum. On the max measure built by DepthAlgo,
	 * getDepthMaxMeasure returns null.
	 */
	@Override
	public IDepthMeasure getDepthMinMeasure() {
		return this;
	}

	@Override
	public IDepthMeasure getDepthMaxMeasure() {
		return depthMeasureMax;
	}

	
}
