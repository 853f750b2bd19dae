package fr.pelnenia.impact.utils.intersection;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import org.junit.Test;

public class BoundedPlanTest {

    @Test
    public void rayAtShallowAngleHitsPlane() {
        // the plane z = 0, its normal towards +z; a ray going down 3 degrees off the plane, from 1 mm
        // above it
        BoundedPlan plan = new BoundedPlan(new Point3D(0, 0, 0), Vecteur3D.VX, Vecteur3D.VY);
        double angle = Math.toRadians(3.0);
        Droite3D ray = new Droite3D(new Point3D(0, 0, 1), new Vecteur3D(Math.cos(angle), 0, -Math.sin(angle)));

        // The direction has unit length, so the result is a distance along the ray: falling 1 mm
        // takes 1 / sin 3° ≈ 19.11 mm.
        assertEquals(1.0 / Math.sin(angle), plan.intersect(ray), 1e-9);
    }
}
