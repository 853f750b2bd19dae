package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Depth is the Z coordinate of the ray path, interpolated linearly in time between path points.
 */
public class CartesianDepthMilimeterUnit extends AImpactUnit implements ITrueDepthUnit {
	/** [x,y,z] en mm **/
	private final RayPath3D raypath;

    public CartesianDepthMilimeterUnit(final RayPath3D raypath) {
        super(EnumUnit.MILIMETER);
        this.raypath = raypath;
    }

    @Override
	public double getDisplayed(final double t) {
		// Trajectories are stored flat as x,y,z triplets, so fewer than three values means not
		// even one point.
		if(null == raypath || null == raypath.trajectoires || raypath.trajectoires.length < 3) {
			return Double.POSITIVE_INFINITY;
		}

		/*vraies Distances en mm (on ne prend que l'axe Z)*/
		double dm1 = raypath.trajectoires[2];
		/*Temps en s*/
		double tm1 = raypath.tps[0];

		// Times before the first point clamp to the first depth.
		if(t <= tm1) {
			return dm1;
		}

	    for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
			final double di = raypath.trajectoires[3*i+2];
			/*Temps en s*/
			final double ti = raypath.tps[i];

			if(t < ti){
				// With tm1 2, ti 4 and t 3, tcible is 0.5 and the depth is halfway between dm1 and
				// di.
				final double tcible =(t-tm1)/(ti-tm1);/*Position comprise entre 0 et 1*/
				return dm1+tcible*(di-dm1);
			}
			dm1 = di;
			tm1 = ti;
	    }

		/*Si on n'a pas trouvé, c'est que l'on est après le dernier temps du trajet, on donne donc le dernier*/
		return dm1;
	}

    @Override
	public double getRaw(final double d) {
    	// Takes the first crossing only; if the list is empty this throws.
    	return getRawMultiReflexive(d).get(0);
	}

	@Override
	public List<Double> getRawMultiReflexive(final double d) {
		final List<Double> listOfRaw = new ArrayList<>();

		/*vraies Distances en mm*/
		double dm1 = raypath.trajectoires[2];
		/*Temps en s*/
		double tm1 = raypath.tps[0];

		double dMin = dm1;
		double tMin = tm1;

		double dMax = dm1;
		double tMax = tm1;

		/*Méthode avec toutes les solutions*/
	    for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
			final double di = raypath.trajectoires[3*i+2];
			/*Temps en s*/
			final double ti = raypath.tps[i];

			if(dMin > di) {
				dMin = di;
				tMin = ti;
			}

			if(dMax < di) {
				dMax = di;
				tMax = ti;
			}

			// Equal depths on both ends hit the first branch, which divides 0 by 0 and adds NaN.
			if(d == dm1
					|| d > dm1 && d <= di
					|| d < dm1 && d >= di) {
				final double tcible =(d-dm1)/(di-dm1);/*Position comprise entre 0 et 1*/
				listOfRaw.add(tm1+tcible*(ti-tm1));
			}
			dm1 = di;
			tm1 = ti;
	    }

	    // Depths out of range fall back to the time of the nearest extreme depth.
	    if(d < dMin) {
	    	listOfRaw.add(tMin);
	    }

	    if(d > dMax) {
	    	listOfRaw.add(tMax);
	    }

		return listOfRaw;
	}

	@Override
	public double[] getRawSections(final double a, final double b) {
		// As for the displayed value: a ray path without any point gives a single section.
		if(null == raypath || null == raypath.tps || raypath.tps.length == 0) {
			return new double[] {a, b};
		}
		final List<Double> tics = new ArrayList<>();

		/*Temps en s*/
		double tm1 = raypath.tps[0];

		if(a <= tm1) {
			tics.add(tm1);
		}

	    for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
			/*Temps en s*/
			final double ti = raypath.tps[i];

			if(a > tm1 && a < ti) {
				tics.add(a);
			}

			if(b > tm1 && b < ti) {
				tics.add(b);
			}

			if(ti >= a && ti <= b) {
				tics.add(ti);
			}

			tm1 = ti;
	    }

	    // Makes sure the section list starts at a and ends at b.
	    if(tics.isEmpty() || tics.get(0) > a) {
	    	tics.add(0, a);
	    }
	    if(tics.get(tics.size()-1) < b) {
	    	tics.add(b);
	    }

	    final double[] rawSections = new double[tics.size()];
	    for(final int i : MathUtil.count(tics.size())) {
	    	rawSections[i] = tics.get(i);
	    }

		return rawSections;
	}

	@Override
	public boolean isSectionLinear() {
		return true;
	}

}
