/*
 * Converts between time along a ray path and depth measured inward from a cylinder surface of the
 * given radius. Single-valued conversions are delegated to UVGateAlgo. getRawMultiReflexive
 * returns each time at which the path crosses the circle of radius (radius − depth) in the x–z
 * plane. getRawSections splits a time interval at the path's sample times. The path stores points
 * as flat [x,y,z] triples in mm, with one triple per entry of tps.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.utils.SecondDegreResolver;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.ArrayList;
import java.util.List;

public class CylinderDepthMilimeterUnit extends AImpactUnit implements ITrueDepthUnit {
	/** [x,y,z] en mm **/
	private final RayPath3D raypath;
	/**
	 * Radius in mm. The axis sits at x = 0, z = radius in the ray path's frame, as the shifts
	 * below show.
	 */
	private final double radius;

    public CylinderDepthMilimeterUnit(final RayPath3D raypath, final double radius) {
        super(EnumUnit.MILIMETER);
        this.raypath = raypath;
        this.radius = radius;
    }

    @Override
	public double getDisplayed(final double t) {
    	return UVGateAlgo.computeCylindricalDepth(raypath, t, radius);
	}

    @Override
	public double getRaw(final double d) {
    	return UVGateAlgo.computeCylindricalTime(raypath, d, radius);
	}

	@Override
	public List<Double> getRawMultiReflexive(final double d) {
		final List<Double> listOfRaw = new ArrayList<>();

		// A depth d below the surface lies at distance radius − d from the axis; for example,
		// radius 50 and d 10 give rBase 40.
		final double rBase = radius - d;
		double xm1 = raypath.trajectoires[0];
		// z is shifted so the axis passes through the origin. y is never read, so distances are
		// taken in the x–z plane only.
		double zm1 = raypath.trajectoires[2]-radius;
		double rm1 = Math.hypot(xm1, zm1);

		/*Temps en s*/
		double tm1 = raypath.tps[0];

		double rMin = rm1;
		double tMin = tm1;

		double rMax = rm1;
		double tMax = tm1;

		/*Méthode avec toutes les solutions*/
	    for(final int i : MathUtil.range(1, raypath.tps.length-1)) {
			final double xi = raypath.trajectoires[3*i];
			final double zi = raypath.trajectoires[3*i+2]-radius;
			final double ri = Math.hypot(xi, zi);
			/*Temps en s*/
			final double ti = raypath.tps[i];

			// The samples nearest to and farthest from the axis, with their times, are kept for
			// the fallback after the loop.
			if(rMin > ri) {
				rMin = ri;
				tMin = ti;
			}

			if(rMax < ri) {
				rMax = ri;
				tMax = ti;
			}

			// Points on the segment are P(m1) + p·A with p in [0,1]. Setting their squared
			// distance to rBase² gives a = |A|², c = P·A and b = |P|² − rBase².
			final double ax = xi - xm1;
			final double ay = zi - zm1;
			// Quadratic in p along the segment: a p² + 2c p + b = 0 for |P(m1) + p·A| = rBase.
			final double c = xm1 * ax + zm1 * ay;

			final double a = ax * ax + ay * ay;
			final double b = xm1 * xm1 + zm1 * zm1 - rBase*rBase;

			// Only roots with p in [0,1] lie on this segment. Each one maps linearly to a time
			// between tm1 and ti, and a tangent (single root) adds one time.
			final SecondDegreResolver resolver = new SecondDegreResolver(a, 2 * c, b);
			if(resolver.getCountOfRealSolution() == 1) {
				final double p = resolver.getX1();
				if(p >= 0 && p <= 1) {
					listOfRaw.add(tm1 + p * (ti - tm1));
				}
			} else if(resolver.getCountOfRealSolution() == 2) {
				final double p1 = resolver.getX1();
				if(p1 >= 0 && p1 <= 1) {
					listOfRaw.add(tm1 + p1 * (ti - tm1));
				}
				final double p2 = resolver.getX2();
				if(p2 >= 0 && p2 <= 1) {
					listOfRaw.add(tm1 + p2 * (ti - tm1));
				}
			}

			xm1 = xi;
			zm1 = zi;
			tm1 = ti;
	    }

	    // If the target circle lies outside every sampled radius, no crossing is found and the
	    // time of the closest extreme sample is added instead.
	    if(rBase < rMin) {
	    	listOfRaw.add(tMin);
	    }

	    if(rBase > rMax) {
	    	listOfRaw.add(tMax);
	    }

		return listOfRaw;
	}

	@Override
	public double[] getRawSections(final double a, final double b) {
		// Collects, in path order, every sample time inside [a,b] inclusive. It also adds a or b
		// where either falls strictly between two samples, and the first sample time when a is at
		// or before it.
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

	    final double[] rawSections = new double[tics.size()];
	    for(final int i : MathUtil.count(tics.size())) {
	    	rawSections[i] = tics.get(i);
	    }

		return rawSections;
	}

	@Override
	public boolean isSectionLinear() {
		// False because a point's distance from the axis does not change linearly in p along a
		// straight segment, so depth is not linear in time within a section.
		return false;
	}

}
