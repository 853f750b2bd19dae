/*
 * Checks that SecteurAlgoImpact.buildData maps each image row to the samples of its depth using
 * the time step of each trajectory itself, not that of the trajectories before it. A fake accessor
 * supplies two vertical rays, and an overridden setData records the row and the sample range of
 * every call instead of filling data.
 */
package fr.pelnenia.civavisu.us.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.pelnenia.civavisu.core.graph.image.ImageData;
import fr.pelnenia.civavisu.core.util.RayPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SecteurAlgoImpactTest {

    // trajectories 5 and 6: vertical rays at x = 1.5 and 2.5 from y = 0 to 4, one sample a time unit;
    // the trajectories before them were recorded with another time step
    private static final class Accessor implements SecteurAlgoImpact.Accessor {
        public int getFirstTrajetNum() { return 5; }
        public int getNbTrajets() { return 2; }
        public RayPath getTrajDesc(int n) {
            double x = n == 5 ? 1.5 : 2.5;
            return new RayPath(new double[] { x, 0, x, 4 }, new double[] { 0, 4 });
        }
        public int getNbEch(int n) { return 5; }
        public double getT0(int n) { return 0; }
        /**
         * A step of 0.25 for earlier numbers: if it were used for trajectories 5 and 6, the sample
         * bounds would no longer equal the row numbers.
         */
        public double getDt(int n) { return n >= 5 ? 1 : 0.25; }
    }

    @Test
    public void eachRowMapsToTheSamplesOfItsDepthWithTheTrajectorysOwnTimeStep() throws InterruptedException {
        final List<int[]> calls = new ArrayList<>();
        SecteurAlgoImpact algo = new SecteurAlgoImpact() {
            @Override
            public void setData(Contexte ctxt, int ih, int iw, int numTrajet, int seg1, int seg2) {
                calls.add(new int[] { ih, seg1, seg2 });
            }
        };
        algo.buildData(new ImageData(0, 0, 4, 4, 4, 4), new Accessor(), null);

        // Without this, a run that makes no call at all would pass the loop below.
        assertFalse(calls.isEmpty());
        for (int[] call : calls) {
            // row ih covers times ih to ih + 1
            assertEquals(call[0], call[1]);
            // With time 0 at sample 0 and one sample per unit, row 2 must give seg1 = 2 and seg2 =
            // 3.
            assertEquals(call[0] + 1, call[2]);
        }
    }
}
