/*
 * Maps a time to the length of ray path travelled up to that time, in mm, offset so that the
 * sample at a chosen time index reads zero, and maps such lengths back to times. Both directions
 * walk the segments in order, summing 3D segment lengths and interpolating linearly inside the
 * segment that holds the target. A null or empty path is stored as null, and conversions then give
 * infinities or a single section.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.ArrayList;
import java.util.List;

public class SoundpathDepthMilimeterUnit extends AImpactUnit implements ISectionsUnit {

	/** [x(mm),y(mm),z(mm)] **/
    private final RayPath3D raypath;
	/**
	 * Absolute path length at the reference sample, subtracted from every displayed value;
	 * positive infinity when there is no path.
	 */
	private final double depthRef;

	/**
	 * timeIndexRef must be a valid index into raypath.tps.
	 */
	public SoundpathDepthMilimeterUnit(final RayPath3D raypath, final int timeIndexRef) {
		super(EnumUnit.MILIMETER);
		// a ray path without any point (none computed) counts as none
		this.raypath = null == raypath || raypath.tps.length == 0 ? null : raypath;
		if (null == this.raypath) {
			this.depthRef = Double.POSITIVE_INFINITY;
		} else {
			// getDisplayed runs before depthRef is assigned, so it reads the field's default 0.0
			// and returns the absolute length at that sample.
			this.depthRef = getDisplayed(raypath.tps[timeIndexRef]);
		}
	}

	@Override
	public double getDisplayed(final double t) {
		// With no path, displayed values are negative infinity and raw values positive infinity.
		if (null == raypath) {
			return Double.NEGATIVE_INFINITY;
		}

		double result = 0;

		/* vraies Distances en mm */
		double xm1 = raypath.trajectoires[0];
		double ym1 = raypath.trajectoires[1];
		double zm1 = raypath.trajectoires[2];
        /*Temps en s*/
        double tm1 = raypath.tps[0];

        for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
            // A time before the first sample adds nothing, so it displays as −depthRef.
            if(t < tm1) {
                break;
            }
            final double xi = raypath.trajectoires[3*i];
            final double yi = raypath.trajectoires[3*i+1];
            final double zi = raypath.trajectoires[3*i+2];

        	/*Temps en s*/
            final double ti = raypath.tps[i];

            final double dxi = xi-xm1;
            final double dyi = yi-ym1;
            final double dzi = zi-zm1;
            // Euclidean length of this segment in mm.
            final double dri = Math.sqrt(dxi*dxi + dyi*dyi + dzi*dzi);

            // Example: a 10 mm segment from t 1 to t 3 contributes 5 mm at t 2.
            if(t < ti) {
                final double tcible =(t-tm1)/(ti-tm1);/*Position comprise entre 0 et 1*/
                result += tcible*dri;
                break;
            }

            result += dri;

			xm1 = xi;
			ym1 = yi;
			zm1 = zi;

	    	tm1 = ti;
        }

		// Past the last sample, the full path length minus depthRef is returned.
		return result - depthRef;
	}

	@Override
	public double getRaw(final double depth) {
		// Adds the reference offset back so that the walk works on absolute path length.
		double currentdepth = depth + depthRef;

		if (null == raypath) {
			return Double.POSITIVE_INFINITY;
		}

		/* vraies Distances en mm */
		double xm1 = raypath.trajectoires[0];
		double ym1 = raypath.trajectoires[1];
		double zm1 = raypath.trajectoires[2];
        /*Temps en s*/
		double tm1 = raypath.tps[0];

        for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
        	final double xi = raypath.trajectoires[3*i];
        	final double yi = raypath.trajectoires[3*i+1];
        	final double zi = raypath.trajectoires[3*i+2];

        	/*Temps en s*/
        	final double ti = raypath.tps[i];

        	final double dxi = xi-xm1;
        	final double dyi = yi-ym1;
        	final double dzi = zi-zm1;
        	final double dti = ti-tm1;
        	final double dri = Math.sqrt(dxi*dxi + dyi*dyi + dzi*dzi);

        	// Whole segments are consumed until the remainder fits in one. For example, 4 mm left
        	// in a 10 mm segment from t 1 to t 3 gives 1.8. A negative length extrapolates before
        	// the first time, and a length beyond the path returns the last sample time.
        	if (currentdepth > dri) {
        		currentdepth = currentdepth - dri;
        	} else {
        		final double tcible =currentdepth/dri;/*Position comprise entre 0 et 1*/
        		return tm1 + tcible*dti;
        	}

        	xm1 = xi;
			ym1 = yi;
			zm1 = zi;

        	tm1 = ti;
        }

        /* Is maybe not relevant see maths, but never mind*/
        return tm1;
	}

	@Override
	public double[] getRawSections(final double a, final double b) {
		// As for the displayed value: without a ray path, a single section.
		if(null == raypath) {
			return new double[] {a, b};
		}
		final List<Double> tics = new ArrayList<>();

		/*Temps en s*/
		double tm1 = raypath.tps[0];

		// If a is at or before the first sample, the first sample time starts the list.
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

			// Every sample time inside [a,b] inclusive is a boundary; a and b are added only where
			// they fall strictly between samples.
			if(ti >= a && ti <= b) {
				tics.add(ti);
			}

			tm1 = ti;
		}

		final double[] rawSections = new double[tics.size()];
		for(final int i : MathUtil.count(tics.size())) {
			rawSections[i] = tics.get(i);
		}

		return rawSections;
	}

	@Override
	public boolean isSectionLinear() {
		// Path length grows linearly with time inside each segment, so sections are linear.
		return true;
	}

}
