// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the scan views whose image is drawn by a scan graphic object.
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * Base of the scan views whose image is painted by a scan graphic object, which a graphic object
 * factory may customize.
 */
public abstract class ABasicScan extends AScan2D {

	private static final long serialVersionUID = 1L;

	private IGrObjFactory grObjFactory;

	public ABasicScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	public void customizeGrObjFactory(IGrObjFactory grObjFactory) {
		this.grObjFactory = grObjFactory;
	}

	public IGrObjFactory getGrObjFactory() {
		return grObjFactory;
	}
}
