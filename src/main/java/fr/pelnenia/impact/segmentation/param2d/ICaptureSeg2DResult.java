/*
 * Result of the 2D step: its segments, each a SegmentMultiPoints.
 */
package fr.pelnenia.impact.segmentation.param2d;

import fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo.SegmentMultiPoints;

import java.util.List;

public interface ICaptureSeg2DResult {

	List<SegmentMultiPoints> getSegments();

}
