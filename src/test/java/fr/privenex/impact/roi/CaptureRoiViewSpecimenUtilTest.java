/*
 * Checks that the ROI-to-shot-interval node gives an invalid interval when none of the shots
 * crosses the ROI.
 */
package fr.privenex.impact.roi;

import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiSpecimenToIndexShotIntervalNode;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

import java.util.Arrays;

import org.junit.Test;

public class CaptureRoiViewSpecimenUtilTest {

    @Test
    public void shotsOfWhichNoneCrossesTheRoiGiveAnInvalidShotInterval() {
        // One invalid interval per shot, for three shots, stands for "this shot never enters the
        // ROI".
        CaptureMultiInterval1D noShotInside = new CaptureMultiInterval1D(Arrays.asList(CaptureInterval1D.buildInvalid(),
                CaptureInterval1D.buildInvalid(), CaptureInterval1D.buildInvalid()));
        CaptureRoiSpecimenToIndexShotIntervalNode node = new CaptureRoiSpecimenToIndexShotIntervalNode(
                NodeFactory.getInstance().createExternalNode(noShotInside));

        // The expected result is an invalid interval, not an exception.
        assertTrue(node.getValue().isInvalid());
    }
}
