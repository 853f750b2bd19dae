package fr.m2m.capture.geom;

/**
 * Ray from an origin along a direction; the point of parameter t is origin + t · direction.
 */
public final class GRay {

    private final GPoint origin;
    private final GVector direction;

    public GRay(GPoint origin, GVector direction) {
        this.origin = origin;
        this.direction = direction;
    }

    /**
     * @return the parameter t where the line of the ray meets the plane (negative when the plane
     *         is behind the origin, infinite or NaN when the ray is parallel to the plane)
     */
    public double intersect(GPlane plane) {
        // For example, origin (0, 0, 5), direction (0, 0, -1) and OXY give -5 / -1 = 5. For a
        // parallel ray the divisor is 0: the result is infinite off the plane and NaN (0 / 0) on
        // it.
        return -plane.evaluate(origin) / plane.getNormal().dot(direction);
    }

    /**
     * @return the parameter t of the orthogonal projection of the point on the line of the ray
     */
    public double project(GPoint p) {
        final GVector fromOrigin = new GVector(p.getX() - origin.getX(), p.getY() - origin.getY(), p.getZ() - origin.getZ());
        // Dividing by direction · direction makes t right for any direction length. A zero
        // direction gives NaN.
        return fromOrigin.dot(direction) / direction.dot(direction);
    }
}
