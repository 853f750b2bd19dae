/*
 * Finds where a ray meets a finite cylinder whose axis runs parallel to Y through center.
 * intersect solves the circle equation in the X–Z plane. pointIsValid then rejects a root that
 * hits the inner face of a one-sided cylinder, that falls in the angular cavity around
 * cavityVector, or that lies more than half the length from center along Y. A miss is returned as
 * positive infinity, so the nearest of several primitives is the smallest distance.
 */
package fr.pelnenia.impact.utils.intersection;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class BoundedCylinder extends APrimitive {
    private final Point3D center;
    private final double length;
    private final double radius;
    private final Vecteur3D cavityVector;
    private final double cavityAngle;
    private boolean reverseNormal = false;

    public BoundedCylinder(Point3D center, double radius, double length, Vecteur3D cavityVector, double cavityAngle) {
        this.center = center;
        this.radius = radius;
        this.length = length;
        this.cavityVector = cavityVector.normalize();
        this.cavityAngle = cavityAngle;
    }
    public BoundedCylinder(Point3D center, double radius, double length, boolean reverseNormal) {
        this.center = center;
        this.radius = radius;
        this.length = length;
        this.reverseNormal = reverseNormal;
        this.cavityVector = null;
        this.cavityAngle = 0.0;
    }
    public BoundedCylinder(Point3D center, double radius, double length) {
        this.center = center;
        this.radius = radius;
        this.length = length;
        this.cavityVector = null;
        this.cavityAngle = 0.0;
    }
    @Override
    public double intersect(Droite3D ray) {
        Vecteur3D v = ray.getDirection().getVecteur();
        double vx = v.getX();
        double vy = v.getZ();
        // A ray parallel to Y never crosses the curved side, and a would be zero, so it is a miss.
        if (vx == 0 && vy == 0)
            return Double.POSITIVE_INFINITY;
        double xc = center.getX();
        double yc = center.getZ();
        Point3D q = ray.getOrigine();
        double qx = q.getX();
        double qy = q.getZ();

        // Set of quadratic formula elements
        double a = vx * vx + vy * vy;
        // b and c expand |q + t·v − center|² = radius² in X–Z. Example: center at the origin,
        // radius 1, ray from x = −2 along +X gives a = 1, b = −4, c = 3, discriminant 4, so t1 = 1
        // and t2 = 3.
        double b = 2 * qx * vx + 2 * qy * vy - 2 * vx * xc - 2 * vy * yc;
        double c = qx * qx + qy * qy + xc * xc + yc * yc - 2 * qx * xc - 2 * qy * yc - radius * radius;
        double discriminant = b * b - 4 * a * c;

        // No intersection
        if (discriminant < 0)
            return Double.POSITIVE_INFINITY;

        double sqrtd = Math.sqrt(discriminant);
        double t1 = (-b - sqrtd) / (2 * a);
        double t2 = (-b + sqrtd) / (2 * a);

        // Both intersections are behind the ray origin, no intersection
        if (t2 <= 1e-4)
            return Double.POSITIVE_INFINITY;
        // The nearer root is tried first. The farther root t2 is used when t1 is behind the origin
        // or rejected, for example when the near wall lies in the cavity or beyond the length.
        if(t1 > 1e-4){
            if (pointIsValid(ray,t1))
                return t1;
        }
        if (pointIsValid(ray,t2))
            return t2;
        return Double.POSITIVE_INFINITY;
    }
    private boolean pointIsValid(Droite3D ray,double t){
        // Compute intersection point
        Direction3D v = ray.getDirection();
        Point3D q = ray.getOrigine();
        Point3D intersect = q.add(v.mult(t));
        // The result is a unit vector only because the intersection lies on the surface; it is
        // flipped when reverseNormal is set.
        Vecteur3D radialVector = getNormalAt(intersect);
        // if ray comes from core or point is in cavity, that is a negative result, as this is unidirectional
        if(ray.getDirection().getVecteur().dot(radialVector) > 0 && !isBidirectional())
            return false;
        boolean rayInCavity = isRayInCavity(radialVector);
        if(rayInCavity)
            return false;
        if(Math.abs(center.getY() - intersect.getY()) > (length / 2))
            return false;
        return true;
    }

    /**
     * Both branches come down to the same test: the point is in the cavity when the angle between
     * the radial vector and cavityVector is below cavityAngle/2. Example: with cavityAngle = π/2,
     * points within 45° on either side of cavityVector are excluded.
     */
    private boolean isRayInCavity(Vecteur3D radialVector) {        
        if(cavityVector == null) return false;
        double dot = cavityVector.dot(radialVector);
        if(cavityAngle > Math.PI){
            if(dot > 0)
                return true;
            if(Math.abs(Math.acos(dot)) < cavityAngle/2.0)
                return true;
        }
        else if(dot > 0){
            if(Math.abs(Math.acos(dot)) < cavityAngle/2.0)
                return true;
        }
        return false;
    }

    @Override
    public Vecteur3D getNormalAt(Point3D point) {
        // The Y component is dropped because the side normal is radial. Dividing by radius gives
        // unit length only for points on the surface.
        Vecteur3D normal = new Vecteur3D(point.getX()-center.getX(),0, point.getZ()-center.getZ()).mult(1.0/radius);
        if(reverseNormal)
            return normal.inv();
        return normal;
    }

    @Override
    public void reverseNormal() {
        reverseNormal = !reverseNormal;
    }

}
