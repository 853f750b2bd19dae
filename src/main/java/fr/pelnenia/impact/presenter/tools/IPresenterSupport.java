package fr.pelnenia.impact.presenter.tools;

/**
 * Composant suivi par un presenter : il est prévenu de l'entrée et de la sortie de l'écran.
 */
public interface IPresenterSupport {

	void entry();

	void leave();

	/**
	 * The flag is stored by the support and read back through isPresenterLeaving.
	 */
	void setPresenterLeaving(boolean presenterLeaving);

	boolean isPresenterLeaving();
}
