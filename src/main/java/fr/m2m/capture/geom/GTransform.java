package fr.m2m.capture.geom;

/**
 * Affine transform of the 3D space (rotation part and translation part). a.mult(b) applied to a
 * point applies b first, then a.
 */
public final class GTransform {

    /** Row-major 3x3 linear part. */
    private final double[] m;
    /** Translation part. */
    private final double tx, ty, tz;

    private GTransform(double[] m, double tx, double ty, double tz) {
        // m is kept without a copy. Every caller passes a fresh array and none exposes it, so a
        // transform never changes.
        this.m = m;
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public static GTransform identity() {
        return new GTransform(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, 0, 0, 0);
    }

    public static GTransform translation(GVector v) {
        return new GTransform(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, v.getX(), v.getY(), v.getZ());
    }

    /**
     * Rotation by the angle (radians, counter-clockwise seen from +Z) around the Z axis.
     */
    public static GTransform rotationAroundZ(double angle) {
        final double c = Math.cos(angle);
        final double s = Math.sin(angle);
        // For example, an angle of π/2 maps (1, 0, 0) to (0, 1, 0).
        return new GTransform(new double[] { c, -s, 0, s, c, 0, 0, 0, 1 }, 0, 0, 0);
    }

    /**
     * @return the composition this ∘ other
     */
    public GTransform mult(GTransform other) {
        final double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Entry (i, j) is row i of this linear part times column j of other's linear part.
                r[i * 3 + j] = m[i * 3] * other.m[j] + m[i * 3 + 1] * other.m[3 + j] + m[i * 3 + 2] * other.m[6 + j];
            }
        }
        // The new translation is this linear part applied to other's translation, plus this
        // translation. So translation(v).mult(r) rotates, then moves by v, while
        // r.mult(translation(v)) moves by r·v.
        final double nx = m[0] * other.tx + m[1] * other.ty + m[2] * other.tz + tx;
        final double ny = m[3] * other.tx + m[4] * other.ty + m[5] * other.tz + ty;
        final double nz = m[6] * other.tx + m[7] * other.ty + m[8] * other.tz + tz;
        return new GTransform(r, nx, ny, nz);
    }

    public GPoint applyOnPoint(GPoint p) {
        return new GPoint(
                m[0] * p.getX() + m[1] * p.getY() + m[2] * p.getZ() + tx,
                m[3] * p.getX() + m[4] * p.getY() + m[5] * p.getZ() + ty,
                m[6] * p.getX() + m[7] * p.getY() + m[8] * p.getZ() + tz);
    }
}
