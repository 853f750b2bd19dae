/*
 * Holds three immutable double coordinates, with scaling and a dot product. Each operation returns
 * a new vector or a number, and X, Y and Z are the unit axes.
 */
package fr.m2m.capture.geom;

/**
 * Immutable 3D vector.
 */
public final class GVector {

    public static final GVector X = new GVector(1.0, 0.0, 0.0);
    public static final GVector Y = new GVector(0.0, 1.0, 0.0);
    public static final GVector Z = new GVector(0.0, 0.0, 1.0);

    private final double x;
    private final double y;
    private final double z;

    public GVector(double x, double y, double z) {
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
     * @return this vector scaled by the factor
     */
    public GVector mult(double factor) {
        return new GVector(x * factor, y * factor, z * factor);
    }

    public double dot(GVector v) {
        // Sum of the products of matching coordinates, e.g. (1, 2, 3) · (4, 5, 6) = 4 + 10 + 18 =
        // 32; it is zero for perpendicular vectors.
        return x * v.x + y * v.y + z * v.z;
    }

    @Override
    public String toString() {
        return "GVector(" + x + ", " + y + ", " + z + ")";
    }
}
