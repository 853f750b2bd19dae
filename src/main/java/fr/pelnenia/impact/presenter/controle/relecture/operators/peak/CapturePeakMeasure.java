/*
 * Immutable record of one peak measurement: maximum and average amplitude, increment and balayage
 * positions with their indices, sequence, tir and channel numbers, time, depth, 3D position,
 * measure type, averaged tof and sound-path values, and optional X and Y intervals. The shorter
 * constructor delegates to the full one with no intervals. The copy constructor rebuilds a measure
 * from any ICapturePeakMeasure with a new time. Getters return the stored fields unchanged.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.privenex.impact.roi.math.CaptureInterval1D;

public class CapturePeakMeasure implements ICapturePeakMeasure {

	/**
	 * Returned by getAmpMaxValue, and filled from that same getter in the copy constructor, so a
	 * copy keeps the maximum amplitude.
	 */
	private final double               ampValue;
	private final double               averageAmpValue;

	private final double               increment;
	private final double               balayage;
	private final int                  numIncrement;
	private final int                  numBalayage;

	private final int                  numSequence;
	private final int                  numTir;
	private final int                  numChannel;
	private final double               tps;
	private final double               depth;
	/**
	 * posX, posY and posZ are exposed as getAmpMaxX, getAmpMaxY and getAmpMaxZ.
	 */
	private final double               posX;
	private final double               posY;
	private final double               posZ;
	private final CaptureTypeMeasure   typeMeasure;
	private final double               averageTofValue;
	private final double               averageSoundPathTofValue;
	private final double               averageSoundPathMmValue;
	/**
	 * Both intervals are null when the instance comes from the shorter constructor.
	 */
	private final CaptureInterval1D   captureIntervalX;
	private final CaptureInterval1D   captureIntervalY;

	/**
	 * For callers that have no X or Y interval to attach.
	 */
	public CapturePeakMeasure(final double ampValue,
			final double averageAmpValue,
			final double increment,
			final double balayage,
			final int numIncrement,
			final int numBalayage,
			final int numSequence,
			final int numTir,
			final int numChannel,
			final double tps,
			final double depth,
			final double posX,
			final double posY,
			final double posZ,
			final CaptureTypeMeasure typeMeasure,
			final double averageTofValue,
			final double averageSoundPathTofValue,
			final double averageSoundPathMmValue) {
		// Passes null for both intervals, so getInterval1dX and getInterval1dY return null for
		// such a measure.
		this(ampValue,
				averageAmpValue,
				increment,
				balayage,
				numIncrement,
				numBalayage,
				numSequence,
				numTir,
				numChannel,
				tps,
				depth,
				posX,
				posY,
				posZ,
				typeMeasure,
				averageTofValue,
				averageSoundPathTofValue,
				averageSoundPathMmValue,
				null,
				null);
	}

	/**
	 * Stores each argument as given, with no checks. Many adjacent parameters share the type
	 * double, so swapping two of them still compiles and silently stores the wrong values.
	 */
	public CapturePeakMeasure(final double ampValue,
			final double averageAmpValue,
			final double increment,
			final double balayage,
			final int numIncrement,
			final int numBalayage,
			final int numSequence,
			final int numTir,
			final int numChannel,
			final double tps,
			final double depth,
			final double posX,
			final double posY,
			final double posZ,
			final CaptureTypeMeasure typeMeasure,
			final double averageTofValue,
			final double averageSoundPathTofValue,
			final double averageSoundPathMmValue,
			final CaptureInterval1D captureIntervalX,
			final CaptureInterval1D captureIntervalY) {
		this.ampValue                 = ampValue;
		this.averageAmpValue          = averageAmpValue;
		this.typeMeasure              = typeMeasure;
		this.increment                = increment;
		this.balayage                 = balayage;
		this.numIncrement             = numIncrement;
		this.numBalayage              = numBalayage;
		this.numSequence              = numSequence;
		this.numTir                   = numTir;
		this.numChannel               = numChannel;
		this.tps                      = tps;
		this.depth                    = depth;
		this.posX                     = posX;
		this.posY                     = posY;
		this.posZ                     = posZ;
		this.averageTofValue          = averageTofValue;
		this.averageSoundPathTofValue = averageSoundPathTofValue;
		this.averageSoundPathMmValue  = averageSoundPathMmValue;
		this.captureIntervalX        = captureIntervalX;
		this.captureIntervalY        = captureIntervalY;
	}

	/**
	 * Copies every value from measure except tps, which is replaced by the argument. For example,
	 * a source with tps 12.5 copied with tps 13.0 keeps its amplitude, depth and position, and
	 * only getTps changes to 13.0. A null measure throws NullPointerException on the first getter
	 * call.
	 */
	public CapturePeakMeasure(final ICapturePeakMeasure measure,
			final double tps) {
		this.ampValue                 = measure.getAmpMaxValue();
		this.averageAmpValue          = measure.getAverageAmpValue();
		this.typeMeasure              = measure.getTypeMeasure();
		this.increment                = measure.getIncrement();
		this.balayage                 = measure.getBalayage();
		this.numIncrement             = measure.getNumIncrement();
		this.numBalayage              = measure.getNumBalayage();
		this.numSequence              = measure.getNumSequence();
		this.numTir                   = measure.getNumTir();
		this.numChannel               = measure.getNumChannel();
		this.tps                      = tps;
		this.depth                    = measure.getDepth();
		// Position is read from the amp-max getters, matching how this class exposes posX, posY
		// and posZ, so a copy reports the same point.
		this.posX                     = measure.getAmpMaxX();
		this.posY                     = measure.getAmpMaxY();
		this.posZ                     = measure.getAmpMaxZ();
		this.averageTofValue          = measure.getAverageTofValue();
		this.averageSoundPathTofValue = measure.getAverageSoundPathTofValue();
		this.averageSoundPathMmValue  = measure.getAverageSoundPathMmValue();
		// Interval objects are copied by reference, so the copy and the source point to the same
		// instances.
		this.captureIntervalX         = measure.getInterval1dX();
		this.captureIntervalY         = measure.getInterval1dY();
	}

	@Override
	public double getAverageSoundPathMmValue() {
		return this.averageSoundPathMmValue;
	}

	@Override
	public CaptureTypeMeasure getTypeMeasure() {
		return this.typeMeasure;
	}

	@Override
	public double getAverageTofValue() {
		return this.averageTofValue;
	}

	@Override
	public double getAverageSoundPathTofValue() {
		return this.averageSoundPathTofValue;
	}

	@Override
	public double getDepth() {
		return this.depth;
	}

	@Override
	public double getAmpMaxValue() {
		return this.ampValue;
	}

	@Override
	public double getAverageAmpValue() {
		return this.averageAmpValue;
	}

	@Override
	public double getIncrement() {
		return this.increment;
	}

	@Override
	public int getNumSequence() {
		return this.numSequence;
	}

	@Override
	public int getNumTir() {
		return this.numTir;
	}

	@Override
	public int getNumChannel() {
		return this.numChannel;
	}

	@Override
	public double getTps() {
		return this.tps;
	}

	@Override
	public double getAmpMaxX() {
		return this.posX;
	}

	@Override
	public double getAmpMaxY() {
		return this.posY;
	}

	@Override
	public double getAmpMaxZ() {
		return this.posZ;
	}

	@Override
	public double getBalayage() {
		return this.balayage;
	}

	@Override
	public int getNumIncrement() {
		return this.numIncrement;
	}

	@Override
	public int getNumBalayage() {
		return this.numBalayage;
	}

	/**
	 * May return null, see the shorter constructor.
	 */
	@Override
	public CaptureInterval1D getInterval1dX() {
		return this.captureIntervalX;
	}

	@Override
	public CaptureInterval1D getInterval1dY() {
		return this.captureIntervalY;
	}

}
