// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service giving the 3D objects of a view context.
package fr.pelnenia.visudck.us.ibst.v3d.objects;

/**
 * The service giving the 3D objects of a view context.
 */
public interface IV3DObjectService {
}
