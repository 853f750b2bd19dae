/*
 * Immutable holder of one depth sample: its maximum amplitude, average, scan increment and sweep,
 * index numbers, time and 3D position. Subclasses supply only the depth value and the min and max
 * links required by IDepthMeasure. DepthAlgo builds them from a single acquisition.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

public abstract class ADepthMeasure implements IDepthMeasure {

	//Values
	private final double ampMaxValue;
	private final double averageAmpValue;
	private final double increment, balayage;
	/**
	 * DepthAlgo fills these in order from the indices tuple: increment, sweep, sequence, shot,
	 * channel.
	 */
	private final int numIncrement, numBalayage, numSequence, numTir, numChannel;
	private final double tps, posX, posY, posZ;

	public ADepthMeasure(final double ampMaxValue,
			final double averageAmpValue,
			final double increment, final double balayage,
			final int numIncrement, final int numBalayage,
			final int numSequence, final int numTir, final int numChannel,
			final double tps, final double posX, final double posY, final double posZ) {
		super();
		this.ampMaxValue = ampMaxValue;
		this.averageAmpValue = averageAmpValue;
		this.increment = increment;
		this.balayage = balayage;
		this.numIncrement = numIncrement;
		this.numBalayage = numBalayage;
		this.numSequence = numSequence;
		this.numTir = numTir;
		this.numChannel = numChannel;
		this.tps = tps;
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
	}

	@Override
	public double getAmpMaxValue() {
		return ampMaxValue;
	}

	@Override
	public double getAverageAmpValue() {
		return averageAmpValue;
	}

	@Override
	public double getIncrement() {
		return increment;
	}

	@Override
	public int getNumSequence() {
		return numSequence;
	}

	@Override
	public int getNumTir() {
		return numTir;
	}

	@Override
	public int getNumChannel() {
		return numChannel;
	}

	@Override
	public double getTps() {
		return tps;
	}


	/**
	 * The X, Y and Z getters return the position given at construction. DepthAlgo passes the
	 * trajectory point at the sample's time of flight, or NaN coordinates when it has none.
	 */
	@Override
	public double getAmpMaxX() {
		return posX;
	}

	@Override
	public double getAmpMaxY() {
		return posY;
	}

	@Override
	public double getAmpMaxZ() {
		return posZ;
	}


	@Override
	public double getBalayage() {
		return balayage;
	}


	@Override
	public int getNumIncrement() {
		return numIncrement;
	}


	@Override
	public int getNumBalayage() {
		return numBalayage;
	}


}
