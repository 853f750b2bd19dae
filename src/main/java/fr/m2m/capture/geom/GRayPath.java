package fr.m2m.capture.geom;

/**
 * Path made of straight segments from a start point: segment i goes along directions[i] for the
 * parameter length lengths[i] (infinite for the last one, if it has no end). With unit directions
 * the parameter is the distance along the path.
 */
public final class GRayPath {

    private final GPoint start;
    private final GVector[] directions;
    private final double[] lengths;

    public GRayPath(GPoint start, GVector[] directions, double[] lengths) {
        if (directions.length != lengths.length) {
            throw new IllegalArgumentException("One length is needed per direction");
        }
        this.start = start;
        // Copied, so later changes to the caller's arrays do not move the path.
        this.directions = directions.clone();
        this.lengths = lengths.clone();
    }

    /**
     * @return the point at the parameter s along the path; before the start it continues the first
     *         segment backwards, past the last end it continues the last segment
     */
    public GPoint getPoint(double s) {
        GPoint p = start;
        double rest = s;
        for (int i = 0; i < directions.length; i++) {
            // With <= a joint belongs to the earlier segment. For example, directions X then Y
            // with lengths [2, inf]: s = 2 gives (2, 0, 0), s = 3 gives (2, 1, 0), s = -1 gives
            // (-1, 0, 0).
            if (rest <= lengths[i] || i == directions.length - 1) {
                return p.add(directions[i].mult(rest));
            }
            p = p.add(directions[i].mult(lengths[i]));
            rest -= lengths[i];
        }
        // Reached only when there are no directions, in which case every s gives the start.
        return p;
    }

    /**
     * @return the parameter along the path of the first point where it meets the plane; when the
     *         plane is behind the start along the first segment, the (negative) parameter there;
     *         NaN when no segment meets it
     */
    public double intersect(GPlane plane) {
        GPoint p = start;
        double done = 0.0;
        for (int i = 0; i < directions.length; i++) {
            final double t = new GRay(p, directions[i]).intersect(plane);
            // NaN or infinite t means the segment is parallel to the plane. A t past lengths[i]
            // lies beyond the segment's end. A negative t is kept only on the first segment; on
            // later ones it lies back on an earlier segment.
            if (!Double.isNaN(t) && !Double.isInfinite(t) && t <= lengths[i] && (t >= 0.0 || i == 0)) {
                return done + t;
            }
            // An infinite segment has no end to move to: the next start would be infinite or NaN,
            // and later segments are never reached.
            if (Double.isInfinite(lengths[i])) {
                break;
            }
            // The next segment starts at the end of this one, and done holds the parameter there.
            p = p.add(directions[i].mult(lengths[i]));
            done += lengths[i];
        }
        return Double.NaN;
    }
}
