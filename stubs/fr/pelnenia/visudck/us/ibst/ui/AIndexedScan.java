// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the scan views indexed by the cursors (A-scan, B-scan, C-scan...).
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.roi.RoiNodeMapController;

/**
 * Base of the scan views indexed by the cursors of the view context (A-scan, B-scan, C-scan and
 * their kin); the regions of interest drawn on them are controlled by a region controller.
 */
public abstract class AIndexedScan extends ABasicScan {

	private static final long serialVersionUID = 1L;

	/** Every kind of region of interest. */
	public static final int ALL_ROI_TYPES = 0xFF;

	private RoiNodeMapController roiNodeController;

	public AIndexedScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	/** The kinds of region of interest that may be drawn on the view, as bit flags. */
	public int internalGetAuthorizedRoiTypes() {
		return ALL_ROI_TYPES;
	}

	/** The controller of the regions of interest of the view. */
	public RoiNodeMapController internalBuildRoiNodeController() {
		return new RoiNodeMapController(this);
	}

	public RoiNodeMapController getRoiNodeController() {
		if (roiNodeController == null) {
			roiNodeController = internalBuildRoiNodeController();
		}
		return roiNodeController;
	}
}
