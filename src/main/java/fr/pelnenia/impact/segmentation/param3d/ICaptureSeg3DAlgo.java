/*
 * Contract for the 3D step; inputs come from the implementing object.
 */
package fr.pelnenia.impact.segmentation.param3d;

public interface ICaptureSeg3DAlgo {

	ICaptureSeg3DResult compute3D();

}
