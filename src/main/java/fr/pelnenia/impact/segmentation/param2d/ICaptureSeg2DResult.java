package fr.pelnenia.impact.segmentation.param2d;

import java.util.List;

public interface ICaptureSeg2DResult {

	List<SegmentMultiPoints> getSegments();

}
