/*
 * Checks that PatchRebondSecteurAlgo.hasReflection tells a real bounce from a ray that only
 * wobbles, including a ray heading toward negative x, whose directions straddle plus and minus 180
 * degrees.
 */
package fr.pelnenia.civavisu.us.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civavisu.core.util.RayPath;

import org.junit.Test;

public class PatchRebondSecteurAlgoTest {

    /**
     * Points are flat x, y pairs, and point i gets time i, so three points give times 0, 1 and 2.
     */
    private static RayPath path(double... points) {
        double[] times = new double[points.length / 2];
        for (int i = 0; i < times.length; i++) {
            times[i] = i;
        }
        return new RayPath(points, times);
    }

    @Test
    public void aNearlyStraightRayGoingTowardNegativeXIsNoReflection() {
        // directions about 174 and -174 degrees: 11 degrees apart
        assertFalse(PatchRebondSecteurAlgo.hasReflection(path(0, 0, -10, 1, -20, 0)));
        // a bounce on a back wall is one
        assertTrue(PatchRebondSecteurAlgo.hasReflection(path(0, 0, 10, 10, 20, 0)));
    }
}
