/*
 * Casts one ray at every primitive in the list and keeps the nearest finite distance. The winning
 * primitive then gives the hit point, its normal and the ray direction. If nothing is hit, or the
 * nearest primitive is absorbent, the returned result has isReal false and null vectors.
 */
package fr.pelnenia.impact.utils.intersection;

import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import java.util.List;

public class IntersectionScene {
    private final List<IPrimitive> objects;

    public IntersectionScene(List<IPrimitive> objects) {
        this.objects = objects;
    }

    public IntersectionResult intersect(Droite3D ray) {
        IPrimitive feature =null;
        double finalDist = Double.POSITIVE_INFINITY;
        for (int k = 0; k < objects.size(); k++) {
            IPrimitive obj = objects.get(k);
            double dist = obj.intersect(ray);
            // Strict less-than keeps the first of equally near primitives. Infinite distances
            // never replace the starting infinity, so feature stays null when every primitive
            // misses.
            if (dist < finalDist){
                finalDist = dist;
                feature = obj;
            }
        }

        IntersectionResult ir = new IntersectionResult();
        // Case no intersection or invalid (absorbent) feature
        if ((feature == null) || feature.isAbsorbent())
            return ir;

        Vecteur3D normal;
        Vecteur3D v = ray.getDirection().getVecteur();
        Point3D position;
        // The position is computed with the original direction, before any inversion below.
        position = ray.getOrigine().add(v.mult(finalDist));
        normal = feature.getNormalAt(position);
        // On a back-side hit of a two-sided feature, the reported direction is inverted so that it
        // opposes the normal, as a front hit would; the normal itself is kept.
        if (normal.dot(v) > 0) {
            if (feature.isBidirectional())
                v = v.inv();
        }

        ir.setReal(true);
        ir.setPosition(position);
        ir.setNormal(normal);
        ir.setRayDir(v);
        return ir;
    }

    public static final class IntersectionResult {
        private boolean isReal = false;
        private Point3D position = null;
        private Vecteur3D normal = null;
        private Vecteur3D rayDir = null;

        public boolean isReal() {
            return isReal;
        }

        public void setReal(boolean isReal) {
            this.isReal = isReal;
        }

        public Point3D getPosition() {
            return position;
        }

        public void setPosition(Point3D position) {
            this.position = position;
        }

        public Vecteur3D getNormal() {
            return normal;
        }

        public void setNormal(Vecteur3D normal) {
            this.normal = normal;
        }

        public Vecteur3D getRayDir() {
            return rayDir;
        }

        public void setRayDir(Vecteur3D rayDir) {
            this.rayDir = rayDir;
        }

        /**
         * Swaps the X and Y components of all three values, so it needs a real result; otherwise
         * the fields are null.
         */
        public void reverseAxisXY() {
            this.position = new Point3D(position.getY(), position.getX(), position.getZ());
            this.normal = new Vecteur3D(normal.getY(), normal.getX(), normal.getZ());
            this.rayDir = new Vecteur3D(rayDir.getY(), rayDir.getX(), rayDir.getZ());
        }

        /**
         * Negating both vectors keeps the sign of their dot product.
         */
        public void inverseAngleVectors() {
            normal = normal.inv();
            rayDir = rayDir.inv();
        }
    }

}
