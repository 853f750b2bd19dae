/*
 * Result of the 3D step: its list of SegGroupe groups.
 */
package fr.pelnenia.impact.segmentation.param3d;

import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DAlgo.SegGroupe;

import java.util.List;

public interface ICaptureSeg3DResult {

	List<SegGroupe> getGroupes();

}
