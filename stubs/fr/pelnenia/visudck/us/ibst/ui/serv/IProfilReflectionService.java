// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service showing the reflections of the rays on the specimen profile.
package fr.pelnenia.visudck.us.ibst.ui.serv;

/**
 * The service showing, in a true view, the rays reflected on the specimen profile.
 */
public interface IProfilReflectionService {

	boolean isReflectionEnabled();

	void setReflectionEnabled(boolean enabled);
}
