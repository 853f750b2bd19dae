// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service showing the reflections of the specimen profile.
package fr.pelnenia.visudck.us.ibst.ui.serv;

/**
 * The service showing the reflections of the specimen profile.
 */
public interface IProfilReflectionService {
}
