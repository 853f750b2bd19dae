/*
 * Finds where a ray meets a plane through origin spanned by vx and vy, with the normal taken as
 * the unit cross product vx × vy. The hit is given as a distance along the ray, then projected
 * onto vx and vy and checked against limits. Back-side hits are refused unless the primitive is
 * bidirectional. A miss is positive infinity.
 */
package fr.pelnenia.impact.utils.intersection;

import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class BoundedPlan extends APrimitive {
    private final Point3D origin;
    private final Vecteur3D vx;
    private final Vecteur3D vy;
    private Vecteur3D normal;
    /**
     * Order is u minimum, u maximum, v minimum, v maximum. The three-argument constructor makes
     * all four unbounded.
     */
    private double[] limits = new double[] { 0, 0, 0, 0 };

    public Point3D origin() {
        return origin;
    }

    public Vecteur3D vx() {
        return vx;
    }

    public Vecteur3D vy() {
        return vy;
    }

    public double[] limits() {
        return limits;
    }

    public BoundedPlan(Point3D origin, Vecteur3D vx, Vecteur3D vy) {
        this.origin = origin;
        this.vx = vx;
        this.vy = vy;
        this.limits[0] = Double.NEGATIVE_INFINITY;
        this.limits[1] = Double.POSITIVE_INFINITY;
        this.limits[2] = Double.NEGATIVE_INFINITY;
        this.limits[3] = Double.POSITIVE_INFINITY;
        this.normal = vx.cross(vy).normalize();
    }

    public BoundedPlan(Point3D origin, Vecteur3D vx, Vecteur3D vy, double[] limits) {
        this.normal = vx.cross(vy).normalize();
        this.origin = origin;
        this.vx = vx;
        this.vy = vy;
        // The array must hold four values in the order shown for the limits field.
        this.limits = limits;
    }

    @Override
    public double intersect(Droite3D ray) {
        Vecteur3D v = ray.getDirection().getVecteur();
        double vDotN = v.dot(normal);

        // Solve intersection
        if (vDotN > 0) {
            // ray hits the back side of the plane
            if (!isBidirectional())
                return Double.POSITIVE_INFINITY;
        }
        // Ray is parallel to plane - no intersection
        if (vDotN == 0)
            return Double.POSITIVE_INFINITY;
        // t = ((origin − q)·n)/(v·n). Example: plane through (0,0,5) with normal +Z, ray from
        // (0,0,0) along +Z gives t = 5/1 = 5; that ray hits the back side, so it counts only when
        // bidirectional.
        double t = new Vecteur3D(ray.getOrigine(), this.origin).dot(normal) / vDotN;

        // Distance is negative - no intersection
        if (t < 1e-4)
            return Double.POSITIVE_INFINITY;
        // Compute intersection coordinates along u and v axis
        Point3D p = ray.getOrigine().add(ray.getDirection().mult(t));
        Vecteur3D v2 = new Vecteur3D(this.origin, p);
        // u and v are dot products with vx and vy, so they are lengths only when those vectors are
        // unit and orthogonal.
        double u = v2.dot(vx);
        double vAxis = v2.dot(vy);
        // Intersection does not fall in bounds - no intersection
        if (u < this.limits[0] || u > this.limits[1] || vAxis < this.limits[2] || vAxis > this.limits[3])
            return Double.POSITIVE_INFINITY;
        // Valid result
        return t;
    }

    @Override
    public Vecteur3D getNormalAt(Point3D point) {
        return normal;
    }

    @Override
    public void reverseNormal() {
        // Flipping the normal also swaps which side counts as the front in the one-sided test in
        // intersect.
        this.normal = this.normal.inv();
    }

}
