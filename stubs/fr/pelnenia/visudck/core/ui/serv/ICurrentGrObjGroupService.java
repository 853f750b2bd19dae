// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service giving the current group of graphic objects of a view.
package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.civavisu.core.ui.CvViewGroup;

/**
 * The service giving the group of the view the new graphic objects go to.
 */
public interface ICurrentGrObjGroupService {

	void setCurrentGroup(CvViewGroup group);

	/** New graphic objects go to no particular group. */
	void setNoCurrentGroup();
}
