/*
 * Converts TOFD times to depths with a symmetric two-leg path. After the delay td, the sound
 * covers sqrt(pcs² + 4d²) at speed/1000.0 per time unit. getDisplayed and getRaw are inverses for
 * times at or after the lateral arrival.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class TofdDepthMilimeterUnit extends AImpactUnit implements ITofdUnit {
	private final double td;
	private final double pcs;
	private final double speed;

    public TofdDepthMilimeterUnit(final double td, final double pcs, final double speed) {
        super(EnumUnit.MILIMETER);
        this.td = td;
        this.pcs = pcs;
        this.speed = speed;
    }

    @Override
	public double getDisplayed(final double t) {
    	// Times before the lateral arrival, td + pcs/(speed/1000), display depth 0.
    	if(t < td + pcs/(speed/1000.0)) {
    		return 0;
    	}

		final double dm1 = (t-td)*(speed/1000.0);/*t en µSecondes et rappel formule vitesse = d / (t/2))*/

		// Example: td 0, pcs 40, speed 5000 and t 10 give dm1 50 and a depth of sqrt(2500 −
		// 1600)/2 = 15; getRaw(15) returns 10.
		return Math.sqrt(dm1*dm1-pcs*pcs)/2.0;
	}

    @Override
	public double getRaw(final double d) {
    	if(d < 0.0) {
    		// Negative depths map to the lateral arrival time, which is the time of depth 0.
    		return td + pcs/(speed/1000.0);
    	}

		return td + Math.sqrt(pcs*pcs+4.0*d*d)/(speed/1000.0);
	}

	@Override
	public double getTD() {
		return td;
	}

	@Override
	public double getPCS() {
		return pcs;
	}

	@Override
	public double getSpeed() {
		return speed;
	}

}
