/*
 * Adds to the view context read-only nodes for the scan, increment and shot ranges and a
 * multi-interval time node. It also has two nodes holding lists of scan searches, one named for
 * the index side and one for the specimen side.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.ScanSearch;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import java.util.List;

/**
 * ROI view context for a specimen view, with its scan, increment, shot and time intervals.
 */
public interface ICaptureRoiViewSpecimenContext extends ICaptureRoiViewContext {

    IRONode<CaptureInterval1D> getScanIntervalNode();

    IRONode<CaptureInterval1D> getIncrementIntervalNode();

    IRONode<CaptureInterval1D> getShotIntervalNode();

    IRONode<CaptureMultiInterval1D> getTimeIntervalNode();

    IRONode<List<ScanSearch>> getSpecimenToIndexContextNode();

    IRONode<List<ScanSearch>> getSpecimenToSpecimenContextNode();

    void releaseContext();
}
