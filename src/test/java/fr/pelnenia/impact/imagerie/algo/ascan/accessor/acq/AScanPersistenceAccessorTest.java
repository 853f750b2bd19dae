/*
 * live wraps the given samples as an accessor starting at time 0 with a period of 1, ending at the
 * last index and with no saturation flags. The test feeds four such samples to a persistence
 * accessor whose cache has two slots and checks the cache after the update.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import static org.junit.Assert.assertArrayEquals;

import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.list.tools.BooleanListTools;

import org.junit.Test;

public class AScanPersistenceAccessorTest {

    private static IAScanAccessor live(float... samples) {
        return new IAScanAccessor() {
            @Override
            public double getStartTime() {
                return 0;
            }

            @Override
            public double getEndTime() {
                // With a start of 0 and a period of 1, the end time equals the index of the last
                // sample.
                return samples.length - 1;
            }

            @Override
            public double getTimePeriod() {
                return 1;
            }

            @Override
            public FloatList getSamples() {
                return new FloatArrayList(samples);
            }

            @Override
            public BooleanList getSaturationSampleFlags() {
                return BooleanListTools.empty();
            }
        };
    }

    @Test
    public void aLiveSignalLongerThanTheCacheIsDecimatedOntoIt() {
        float[] cache = new float[2];
        AScanPersistenceAccessor accessor = new AScanPersistenceAccessor(live(1f, -3f, 2f, 5f), cache, true);

        // Each pair of samples goes to one slot: (1, −3) gives −3 and (2, 5) gives 5.
        assertArrayEquals(new float[] { -3f, 5f }, accessor.updateCache(), 0f);
    }
}
