/*
 * Describes a quadrilateral patch spanned by two timed segments, one from each shot. Each segment
 * runs from a min point to a max point and carries start and end times. `compute` projects each
 * end time of shot 1 onto shot 2 and then picks one of two coordinate systems. The edge and inside
 * tests use the corners in the cycle 1min, 2min, 2max, 1max. Each subclass maps a point to a shot
 * fraction, which is 0 on shot 1 and 1 on shot 2, and to a time.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork;

import static java.lang.Double.NEGATIVE_INFINITY;
import static java.lang.Double.POSITIVE_INFINITY;
import static java.lang.Math.hypot;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.signum;

public abstract class PatchData {

    public static PatchData compute(final double shotIndex1, final double x1min, final double y1min, final double timeMin1, final double x1max, final double y1max, final double timeMax1,
                                    final double shotIndex2, final double x2min, final double y2min, final double timeMin2, final double x2max, final double y2max, final double timeMax2) {
        // Finds the point on segment 2 whose linearly interpolated time equals timeMin1. If shot 2
        // runs from time 0 to 10 and timeMin1=2, then alpha1=0.2, which is 20% of the way along
        // segment 2.
        final double alpha1 = (timeMin1 - timeMin2) / (timeMax2 - timeMin2);
        final double inx1min = x2min + alpha1 * (x2max - x2min);
        final double iny1min = y2min + alpha1 * (y2max - y2min);

        final double alpha2 = (timeMax1 - timeMin2) / (timeMax2 - timeMin2);
        final double inx1max = x2min + alpha2 * (x2max - x2min);
        final double iny1max = y2min + alpha2 * (y2max - y2min);

        // This is the parameter along segment 1 at which the infinite lines of the two segments
        // cross. It is 0 at 1min and 1 at 1max.
        final double alphaI = ((x2max - x2min) * (y1min - y2min) - (y2max - y2min) * (x1min - x2min)) / ((y2max - y2min) * (x1max - x1min) - (x2max - x2min) * (y1max - y1min));
        // When the crossing is near, within 1000 segment lengths, a fan of rays from it is used.
        // When the segments are parallel, the division gives infinity; when they are collinear, it
        // gives NaN. Either way the test fails, so nearly parallel or degenerate pairs use the
        // linear model.
        if (Math.abs(alphaI) < 1e3)
            return new ProjectivePatchData(shotIndex1, x1min,y1min,timeMin1,x1max,y1max,timeMax1, shotIndex2, x2min,y2min,timeMin2,x2max,y2max,timeMax2, alphaI, inx1min, iny1min, inx1max, iny1max);
        else
            return new LinearPatchData(shotIndex1, x1min,y1min,timeMin1,x1max,y1max,timeMax1, shotIndex2, x2min,y2min,timeMin2,x2max,y2max,timeMax2, inx1min, iny1min, inx1max, iny1max);
    }


    /**
     * These are the two segments' endpoints as given. The bounds and inside tests below work from
     * these corners only.
     */
    private final double shotIndex1, x1min, y1min, t1min, x1max, y1max, t1max;
    private final double shotIndex2, x2min, y2min, t2min, x2max, y2max, t2max;


    public PatchData(final double shotIndex1, final double x1min, final double y1min, final double t1min, final double x1max,final  double y1max, final double t1max,
                      final double shotIndex2, final double x2min, final double y2min, final double t2min, final double x2max, final double y2max, final double t2max) {
        this.shotIndex1 = shotIndex1;
        this.x1min = x1min;
        this.y1min = y1min;
        this.t1min = t1min;
        this.x1max = x1max;
        this.y1max = y1max;
        this.t1max = t1max;
        this.shotIndex2 = shotIndex2;
        this.x2min = x2min;
        this.y2min = y2min;
        this.t2min = t2min;
        this.x2max = x2max;
        this.y2max = y2max;
        this.t2max = t2max;
    }

    public double getShotIndex1() {
        return shotIndex1;
    }

    public double getX1min() {
        return x1min;
    }

    public double getY1min() {
        return y1min;
    }

    public double getT1min() {
        return t1min;
    }

    public double getX1max() {
        return x1max;
    }

    public double getY1max() {
        return y1max;
    }

    public double getT1max() {
        return t1max;
    }

    public double getShotIndex2() {
        return shotIndex2;
    }

    public double getX2min() {
        return x2min;
    }

    public double getY2min() {
        return y2min;
    }

    public double getT2min() {
        return t2min;
    }

    public double getX2max() {
        return x2max;
    }

    public double getY2max() {
        return y2max;
    }

    public double getT2max() {
        return t2max;
    }

    public abstract double computeShotAlpha(final double x, final double y);

    public abstract double computeTime(final double x, final double y);

    /**
     * Each of the four edges is intersected with the horizontal line at y, keeping edges whose
     * parameter falls in [0,1]. The result is the smallest x found, or +infinity if the line
     * misses the patch. A horizontal edge divides by zero, which gives infinity or NaN, so that
     * edge fails the range check and is skipped.
     */
    public double computeXMin(final double y) {
        double xQ = POSITIVE_INFINITY;
        final double alpha1 = (y - y1max) / (y1min - y1max);
        if (alpha1 >= 0 && alpha1 <= 1)
            xQ = min(xQ, x1max + alpha1 * (x1min - x1max));
        final double alpha2 = (y - y1min) / (y2min - y1min);
        if (alpha2 >= 0 && alpha2 <= 1)
            xQ = min(xQ, x1min + alpha2 * (x2min - x1min));
        final double alpha3 = (y - y2min) / (y2max - y2min);
        if (alpha3 >= 0 && alpha3 <= 1)
            xQ = min(xQ, x2min + alpha3 * (x2max - x2min));
        final double alpha4 = (y - y2max) / (y1max - y2max);
        if (alpha4 >= 0 && alpha4 <= 1)
            xQ = min(xQ, x2max + alpha4 * (x1max - x2max));
        return xQ;
    }

    /**
     * This mirrors `computeXMin` but keeps the largest crossing. It returns -infinity when no edge
     * is crossed.
     */
    public double computeXMax(final double y) {
        double xQ = NEGATIVE_INFINITY;
        final double alpha1 = (y - y1max) / (y1min - y1max);
        if (alpha1 >= 0 && alpha1 <= 1)
            xQ = max(xQ, x1max + alpha1 * (x1min - x1max));
        final double alpha2 = (y - y1min) / (y2min - y1min);
        if (alpha2 >= 0 && alpha2 <= 1)
            xQ = max(xQ, x1min + alpha2 * (x2min - x1min));
        final double alpha3 = (y - y2min) / (y2max - y2min);
        if (alpha3 >= 0 && alpha3 <= 1)
            xQ = max(xQ, x2min + alpha3 * (x2max - x2min));
        final double alpha4 = (y - y2max) / (y1max - y2max);
        if (alpha4 >= 0 && alpha4 <= 1)
            xQ = max(xQ, x2max + alpha4 * (x1max - x2max));
        return xQ;
    }

    /**
     * This is the same edge walk as `computeXMin` with the axes swapped. A vertical line at x is
     * cut against each edge, and the lowest y is kept.
     */
    public double computeYMin(final double x) {
        double yQ = POSITIVE_INFINITY;
        final double alpha1 = (x - x1max) / (x1min - x1max);
        if (alpha1 >= 0 && alpha1 <= 1)
            yQ = min(yQ, y1max + alpha1 * (y1min - y1max));
        final double alpha2 = (x - x1min) / (x2min - x1min);
        if (alpha2 >= 0 && alpha2 <= 1)
            yQ = min(yQ, y1min + alpha2 * (y2min - y1min));
        final double alpha3 = (x - x2min) / (x2max - x2min);
        if (alpha3 >= 0 && alpha3 <= 1)
            yQ = min(yQ, y2min + alpha3 * (y2max - y2min));
        final double alpha4 = (x - x2max) / (x1max - x2max);
        if (alpha4 >= 0 && alpha4 <= 1)
            yQ = min(yQ, y2max + alpha4 * (y1max - y2max));
        return yQ;
    }

    /**
     * This gives the highest y on the vertical line at x, or -infinity if the line misses the
     * patch.
     */
    public double computeYMax(final double x) {
        double yQ = NEGATIVE_INFINITY;
        final double alpha1 = (x - x1max) / (x1min - x1max);
        if (alpha1 >= 0 && alpha1 <= 1)
            yQ = max(yQ, y1max + alpha1 * (y1min - y1max));
        final double alpha2 = (x - x1min) / (x2min - x1min);
        if (alpha2 >= 0 && alpha2 <= 1)
            yQ = max(yQ, y1min + alpha2 * (y2min - y1min));
        final double alpha3 = (x - x2min) / (x2max - x2min);
        if (alpha3 >= 0 && alpha3 <= 1)
            yQ = max(yQ, y2min + alpha3 * (y2max - y2min));
        final double alpha4 = (x - x2max) / (x1max - x2max);
        if (alpha4 >= 0 && alpha4 <= 1)
            yQ = max(yQ, y2max + alpha4 * (y1max - y2max));
        return yQ;
    }

    /**
     * Each sign is the side of the point relative to one oriented line: segment 1 (1min to 1max),
     * segment 2, the 1min–2min edge, and the 1max–2max edge.
     */
    public boolean isInside(final double x, final double y) {
        final double c13 = signum((x-x1min) * (y1max-y1min) - (y-y1min) * (x1max-x1min));
        final double c24 = signum((x-x2min) * (y2max-y2min) - (y-y2min) * (x2max-x2min));
        final double c23 = signum((x-x1min) * (y2min-y1min) - (y-y1min) * (x2min-x1min));
        final double c14 = signum((x-x1max) * (y2max-y1max) - (y-y1max) * (x2max-x1max));
        // A point is inside when it lies on different sides of the two shot lines and of the two
        // end edges. A point exactly on a line gets sign 0, so it counts only if the facing line
        // gives a nonzero sign.
        return c13 != c24 && c23 != c14;
    }

    /**
     * Builds a fan of rays from the crossing point O of the two shot lines. A point's ray is
     * identified by the ratio of its u and v coordinates around O. The shot fraction interpolates
     * that ratio from segment 1's ray to segment 2's ray.
     */
    private static class ProjectivePatchData extends PatchData {

        private final double ox, oy, ux, uy, vx, vy, p1, p2, v0, speed;

        public ProjectivePatchData(double shotIndex1, double x1min, double y1min, double timeMin1, double x1max, double y1max, double timeMax1, double shotIndex2, double x2min, double y2min, double timeMin2, double x2max, double y2max, double timeMax2, double alphaI, double inx1min, double iny1min, double inx1max, double iny1max) {
            super(shotIndex1, x1min, y1min, timeMin1, x1max, y1max, timeMax1, shotIndex2, x2min, y2min, timeMin2, x2max, y2max, timeMax2);
            // O is the point where the lines of segment 1 and segment 2 cross.
            ox = x1min + alphaI * (x1max - x1min);
            oy = y1min + alphaI * (y1max - y1min);
            final double dx = (inx1max - x1max);
            final double dy = (iny1max - y1max);
            final double dxy = hypot(dx, dy);
            // u is the unit vector from 1max toward its time-matched point on segment 2. If those
            // points coincide, dxy is zero and u becomes NaN.
            ux = (inx1max - x1max) / dxy;
            uy = (iny1max - y1max) / dxy;
            final double uv_dir = ux * (y1max - y1min) - uy * (x1max - x1min);
            // v is u turned by a right angle. The sign of u's cross product with segment 1 picks
            // which way it turns. If u runs along segment 1, no patch orientation exists and the
            // constructor throws.
            if (uv_dir > 0) {
                vx = -uy;
                vy = ux;
            }
            else if (uv_dir < 0) {
                vx = uy;
                vy = -ux;
            }
            else
                throw new UnsupportedOperationException();

            final double up1 = ux * (x1min-ox) + uy * (y1min-oy), vp1 = vx * (x1min-ox) + vy * (y1min-oy);
            final double up2 = ux * (x1max-ox) + uy * (y1max-oy), vp2 = vx * (x1max-ox) + vy * (y1max-oy);

            // Every point of segment 1 lies on one ray through O, so either endpoint gives the
            // same ratio. The second endpoint is used when the first has a zero v coordinate.
            if (vp1 != 0)
                this.p1 = up1/vp1;
            else if (vp2 != 0)
                this.p1 = up2/vp2;
            else
                throw new UnsupportedOperationException();

            final double up3 = ux * (x2min-ox) + uy * (y2min-oy), vp3 = vx * (x2min-ox) + vy * (y2min-oy);
            final double up4 = ux * (x2max-ox) + uy * (y2max-oy), vp4 = vx * (x2max-ox) + vy * (y2max-oy);

            // The same applies to segment 2, whose ray gives the ratio at which the shot fraction
            // reaches 1.
            if (vp3 != 0)
                this.p2 = up3/vp3;
            else if (vp4 != 0)
                this.p2 = up4/vp4;
            else
                throw new UnsupportedOperationException();

            // compute time
            final double avgTimeMin = (timeMin1+timeMin2)/2, avgTimeMax = (timeMax1+timeMax2)/2;
            final double avgXmin = (x1min+x2min)/2, avgXmax = (x1max+x2max)/2;
            final double avgYmin = (y1min+y2min)/2, avgYmax = (y1max+y2max)/2;
            // Time is read along the midline between the two shots, using averaged endpoints and
            // times. This alpha extrapolates that midline to time 0. For example, averaged times
            // of 2 and 6 give alpha=-0.5, half a segment before the averaged min point.
            final double alpha = -avgTimeMin / (avgTimeMax - avgTimeMin);
            v0 = vx * (avgXmin + alpha * (avgXmax-avgXmin) - ox) + vy * (avgYmin + alpha * (avgYmax-avgYmin) - oy);
            final double v1 = vx * (avgXmin - ox) + vy * (avgYmin - oy);
            final double v2 = vx * (avgXmax - ox) + vy * (avgYmax - oy);
            // This is the change in v coordinate per unit of time along the midline. `computeTime`
            // divides by it, so a midline perpendicular to v makes times infinite.
            speed = (v2 - v1) / (avgTimeMax-avgTimeMin);
        }

        @Override
        public double computeShotAlpha(final double x, final double y) {
            final double up = ux * (x-ox) + uy * (y-oy), vp = vx * (x-ox) + vy * (y-oy);
            // This ratio names the ray through O that the point lies on. A point on the u axis,
            // where vp=0, gives an infinite ratio.
            final double p = up / vp;
            return (p - p1)/(p2 - p1);
        }

        @Override
        public double computeTime(final double x, final double y) {
            final double v = vx * (x-ox) + vy * (y-oy);
            // Time varies linearly with the v coordinate and is zero at v0. For example, if
            // speed=2 and v is v0+6, the time is 3.
            return (v - v0) / speed;
        }
    }

    /**
     * Uses a skewed frame centred on the midline between the shots. u crosses from shot 1 to shot
     * 2, and v runs along the midline. Coordinates are found by solving point = o + u·U + v·V, and
     * the axes need not be perpendicular.
     */
    private static class LinearPatchData extends PatchData {

        private final double ox, oy, ux, uy, vx, vy, u0, u1, v0, speed;

        public LinearPatchData(double shotIndex1, double x1min, double y1min, double timeMin1, double x1max, double y1max, double timeMax1, double shotIndex2, double x2min, double y2min, double timeMin2, double x2max, double y2max, double timeMax2, double inx1min, double iny1min, double inx1max, double iny1max) {
            super(shotIndex1, x1min, y1min, timeMin1, x1max, y1max, timeMax1, shotIndex2, x2min, y2min, timeMin2, x2max, y2max, timeMax2);

            // c0 and c1 are the midpoints between each end of segment 1 and the point on segment 2
            // with the same time. They define the midline.
            final double cx0 = (x1min + inx1min) / 2;
            final double cy0 = (y1min + iny1min) / 2;
            final double cx1 = (x1max + inx1max) / 2;
            final double cy1 = (y1max + iny1max) / 2;

            ox = cx0;
            oy = cy0;
            final double du = hypot(inx1min - x1min, iny1min - y1min);
            ux = (inx1min - x1min) / du;
            uy = (iny1min - y1min) / du;
            final double dv = hypot(cx1 - cx0, cy1 - cy0);
            vx = (cx1 - cx0) / dv;
            vy = (cy1 - cy0) / dv;

            // The v term is eliminated to get the u coordinate, which is taken directly from x
            // when v is vertical. Because o is the midpoint, u0 = -du/2 for 1min and u1 = +du/2
            // for its counterpart on shot 2.
            u0 = vx == 0 ? (x1min-ox)/ux : ((x1min-ox) * (vy/vx) - (y1min - oy)) / (ux*(vy/vx)-uy);
            u1 = vx == 0 ? (inx1min-ox)/ux : ((inx1min-ox) * (vy/vx) - (iny1min - oy)) / (ux*(vy/vx)-uy);


            // c0 and c1 carry shot 1's times timeMin1 and timeMax1. This finds the midline point
            // at time 0. With times 0 to 10, alpha=0 and that point is c0.
            final double alpha = -timeMin1 / (timeMax1-timeMin1);
            final double px = cx0 + alpha * (cx1 - cx0);
            final double py = cy0 + alpha * (cy1 - cy0);
            v0 = ux == 0 ? (px-ox)/vx : ((px-ox) * (uy / ux) - (py-oy)) / (vx * (uy/ux) - vy);
            // This is the midline length covered per unit of shot-1 time. For times 0 to 10, a
            // point at c1 has v=dv and maps to time 10.
            speed = dv / (timeMax1-timeMin1);
        }

        @Override
        public double computeShotAlpha(final double x, final double y) {
            final double u = vx == 0 ? (x-ox)/ux : ((x-ox) * (vy/vx) - (y - oy)) / (ux*(vy/vx)-uy);
            // The fraction is 0 on the line through 1min parallel to the midline and 1 on the line
            // through its counterpart on shot 2.
            return (u - u0)/(u1 - u0);
        }

        @Override
        public double computeTime(final double x, final double y) {
            // The u term is eliminated to get the v coordinate along the midline, which is taken
            // directly from x when u is vertical.
            final double v =  ux == 0 ? (x-ox)/vx : ((x-ox) * (uy / ux) - (y-oy)) / (vx * (uy/ux) - vy);
            return (v - v0) / speed;
        }
    }
}
