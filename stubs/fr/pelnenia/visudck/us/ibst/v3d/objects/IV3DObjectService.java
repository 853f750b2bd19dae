// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service giving the 3D objects of a view context.
package fr.pelnenia.visudck.us.ibst.v3d.objects;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;

/**
 * The service giving the contributor of the 3D objects shown for a view context.
 */
public interface IV3DObjectService {

	Contributor getV3DObjectContributor();
}
