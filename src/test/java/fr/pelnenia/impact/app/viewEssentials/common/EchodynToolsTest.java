package fr.pelnenia.impact.app.viewEssentials.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EchodynToolsTest {

    /** A channel whose frame column was missing is left out of the curve. */
    @Test
    public void aMissingChannelIsSkipped() {
        float[][] ascan = { { 1f, -5f, 2f }, null, { 3f, 1f, -1f } };

        // Each sample is the largest magnitude over the remaining channels: max(1, 3) = 3, max(5,
        // 1) = 5, max(2, 1) = 2.
        assertArrayEquals(new float[] { 3f, 5f, 2f }, EchodynTools.getEchodyn(ascan, 0, 3), 0f);
    }
}
