// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service giving the current group of graphic objects of a view.
package fr.pelnenia.visudck.core.ui.serv;

/**
 * The service giving the current group of graphic objects of a view.
 */
public interface ICurrentGrObjGroupService {
}
