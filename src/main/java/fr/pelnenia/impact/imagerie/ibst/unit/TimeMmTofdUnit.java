/*
 * Converts between TOFD time and depth in millimetres, using the sound velocity from the TOFD
 * model, the half probe spacing and the time offset td.
 */
package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.us.tofd.data.TofdModelInstance;

public class TimeMmTofdUnit extends AImpactUnit {
	private final double halfSpan;
	private final double velocity;
	private final double td;

	/**
	 * Returns null, after printing the stack trace, if building the unit is interrupted.
	 */
	public static TimeMmTofdUnit build(IIBSTSrc src, TofdModelInstance tofdInstance, double semiPitch, double td) {
		TimeMmTofdUnit instance = null;
		try {
			instance = new TimeMmTofdUnit(src, tofdInstance, semiPitch, td);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return instance;
	}

	private TimeMmTofdUnit(IIBSTSrc src, TofdModelInstance tofdInstance, double semiPitch, double td) throws InterruptedException {
		super(EnumUnit.MILIMETER);

		velocity = tofdInstance.getVelocity() / 1000; // m/s <=> mm/us
		// semiPitch is used as the half-distance between the probes.
		halfSpan = semiPitch;
		this.td = td;
	}

	
	@Override
	public double getDisplayed(double value) {
		if (Double.isNaN(td)) {
			return Double.NaN;
		}
		
		// Times before the depth-zero arrival, td + 2*halfSpan/velocity, map to 0. For example,
		// with velocity 5.9 mm/us, halfSpan 20 and td 1, the threshold is about 7.78. A value of
		// 11 gives sqrt(34.81*100/4 - 400) = sqrt(470.25), about 21.69 mm.
		if (value < td + (2 * halfSpan / velocity)) {
			return 0;
		}
		return Math.sqrt(velocity * velocity * (value - td) * (value - td) / 4 - halfSpan * halfSpan);
	}


	@Override
	public double getRaw(double value) {
		if(value < 0) {
			return td + 2 * Math.sqrt(halfSpan*halfSpan - value*value) / velocity;
		}
		// Inverse of getDisplayed for positive depths: 21.69 gives 1 + 2*sqrt(400 + 470.25)/5.9 =
		// 1 + 2*29.5/5.9 = 11.
		return td + 2 * Math.sqrt(halfSpan*halfSpan + value*value) / velocity;
	}
}
