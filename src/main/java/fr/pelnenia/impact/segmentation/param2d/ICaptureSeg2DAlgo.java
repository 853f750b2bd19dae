/*
 * Contract for the 2D step; it takes no arguments, so inputs come from the implementation.
 */
package fr.pelnenia.impact.segmentation.param2d;

public interface ICaptureSeg2DAlgo {

	ICaptureSeg2DResult compute2D();

}
