/*
 * Checks the quadratic solver for a x² + b x + c. It covers two sorted roots, a double root and no
 * real root. It also covers the first-degree case, where a is 0.
 */
package fr.pelnenia.impact.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecondDegreResolverTest {

    @Test
    public void twoRootsComeSortedAndTheSmallOneKeepsItsPrecision() {
        SecondDegreResolver r = new SecondDegreResolver(2., 2., -12.); // 2 (x - 2) (x + 3)
        assertEquals(2, r.getCountOfRealSolution());
        assertEquals(-3., r.getX1(), 1e-12);
        assertEquals(2., r.getX2(), 1e-12);

        // x² − 1e8 x + 1 has roots near 1e-8 and 1e8; a tolerance of 1e-20 on the small root needs
        // it computed without cancellation between −b and the square root.
        SecondDegreResolver far = new SecondDegreResolver(1., -1e8, 1.);
        assertEquals(1e-8, far.getX1(), 1e-20);
        assertEquals(1e8, far.getX2(), 1e-4);
    }

    @Test
    public void aDoubleRootNoRootAndTheFirstDegree() {
        // The discriminant is 16 − 16 = 0, so the single root 2 is returned by both getters.
        SecondDegreResolver twice = new SecondDegreResolver(1., -4., 4.);
        assertEquals(1, twice.getCountOfRealSolution());
        assertEquals(2., twice.getX1(), 0.);
        assertEquals(2., twice.getX2(), 0.);

        SecondDegreResolver none = new SecondDegreResolver(1., 0., 1.);
        assertEquals(0, none.getCountOfRealSolution());
        // With no real root, both getters give NaN.
        assertTrue(Double.isNaN(none.getX1()) && Double.isNaN(none.getX2()));

        // With a at 0 the equation is 2x − 3 = 0, giving 1.5; below, 0x + 1 has no solution.
        SecondDegreResolver line = new SecondDegreResolver(0., 2., -3.);
        assertEquals(1, line.getCountOfRealSolution());
        assertEquals(1.5, line.getX1(), 0.);
        assertEquals(0, new SecondDegreResolver(0., 0., 1.).getCountOfRealSolution());
    }
}
