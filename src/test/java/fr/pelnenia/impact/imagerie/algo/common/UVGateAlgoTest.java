package fr.pelnenia.impact.imagerie.algo.common;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.util.RayPath3D;

import org.junit.Test;

public class UVGateAlgoTest {

    @Test
    public void aRayLeavingTheDepthCircleFromInsideCrossesItOnTheWay() {
        // Cylinder center at depth 100, depth event 50: a circle of radius 50. The ray goes from
        // the center (inside) to depth 0 in 10 time units and crosses depth 50 half way.
        RayPath3D path = new RayPath3D(new double[] { 0, 0, 100, 0, 0, 0 }, new double[] { 0, 10 });

        // Depth is linear in time along the path. Depth 50 is half way from 100 to 0, so the time
        // is 10 × 0.5 = 5.
        assertEquals(5.0, UVGateAlgo.computeCylindricalTime(path, 50, 100), 1e-9);
    }
}
