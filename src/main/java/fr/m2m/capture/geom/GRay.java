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

    public GPoint getOrigin() {
        return origin;
    }

    public GVector getDirection() {
        return direction;
    }

    public GPoint getPoint(double t) {
        return origin.add(direction.mult(t));
    }

    /**
     * @return the parameter t where the line of the ray meets the plane (negative when the plane
     *         is behind the origin, infinite or NaN when the ray is parallel to the plane)
     */
    public double intersect(GPlane plane) {
        return -plane.evaluate(origin) / plane.getNormal().dot(direction);
    }

    /**
     * @return the parameter t of the orthogonal projection of the point on the line of the ray
     */
    public double project(GPoint p) {
        return p.sub(origin).dot(direction) / direction.dot(direction);
    }
}
