// Replacement for the outside library fr.pelnenia.visudck (2D visual components): controls the regions of interest drawn on a view.
package fr.pelnenia.visudck.us.ibst.ui.roi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.visudck.us.ibst.ui.AIndexedScan;

/**
 * Controls the regions of interest drawn on a view: their graphic objects are added to and
 * removed from the view.
 */
public class RoiNodeMapController {

	private final AIndexedScan scan;
	private final List<GrObj> rois = new ArrayList<GrObj>();

	public RoiNodeMapController(AIndexedScan scan) {
		this.scan = scan;
	}

	public void addRoi(GrObj roi) {
		if (!rois.contains(roi)) {
			rois.add(roi);
			scan.addService(roi);
		}
	}

	public void removeRoi(GrObj roi) {
		if (rois.remove(roi)) {
			scan.removeService(roi);
		}
	}

	public List<GrObj> getRois() {
		return Collections.unmodifiableList(rois);
	}
}
