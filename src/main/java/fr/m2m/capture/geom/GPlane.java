package fr.m2m.capture.geom;

/**
 * Plane of the points p with normal · p = distance. With a unit normal, distance is the signed
 * distance of the plane from the origin.
 */
public final class GPlane {

    /** The plane z = 0. */
    public static final GPlane OXY = new GPlane(GVector.Z, 0.0);

    private final GVector normal;
    private final double distance;

    public GPlane(GVector normal, double distance) {
        this.normal = normal;
        this.distance = distance;
    }

    public GVector getNormal() {
        return normal;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * @return normal · p - distance: zero on the plane, its sign tells the side
     */
    public double evaluate(GPoint p) {
        // For example, for OXY and the point (1, 2, 3) it gives 3. The result is a true distance
        // only when the normal has length 1.
        return normal.dot(p.toVector()) - distance;
    }
}
