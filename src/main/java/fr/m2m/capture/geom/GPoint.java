package fr.m2m.capture.geom;

/**
 * Immutable 3D point.
 */
public final class GPoint {

    /** The origin. */
    public static final GPoint O = new GPoint(0.0, 0.0, 0.0);

    private final double x;
    private final double y;
    private final double z;

    /**
     * Point of the plane z = 0.
     */
    public GPoint(double x, double y) {
        this(x, y, 0.0);
    }

    public GPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * @return this point moved by the vector
     */
    public GPoint add(GVector v) {
        // A new point is returned, and this one never changes.
        return new GPoint(x + v.getX(), y + v.getY(), z + v.getZ());
    }

    /**
     * @return this point moved by the opposite of the vector
     */
    public GPoint sub(GVector v) {
        return new GPoint(x - v.getX(), y - v.getY(), z - v.getZ());
    }

    /**
     * @return the vector from the origin to this point
     */
    public GVector toVector() {
        // For example, GPoint(1, 2, 3) gives GVector(1, 2, 3), on which planes and rays take dot
        // products.
        return new GVector(x, y, z);
    }

    @Override
    public String toString() {
        return "GPoint(" + x + ", " + y + ", " + z + ")";
    }
}
