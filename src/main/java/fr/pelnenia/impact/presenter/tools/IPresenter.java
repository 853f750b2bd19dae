package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.swing.panel.IPanel;
import java.util.List;

/**
 * Presenter d'un panneau : installation, entrée et sortie de l'écran, liaisons.
 */
public interface IPresenter<P extends IPanel> extends IPresenterSupport, IActivity {

	void install();

	void updateI18n();

	void bindAll();

	void unbindAll();

	/**
	 * These are the supports this presenter tells on entry and on leave.
	 */
	void initRegisteredPresenterSupport(List<IPresenterSupport> registeredPresenterSupport);

	boolean isPresenterShowing();
}
