package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.presenter.tools.IPresenter;

import java.awt.Component;

/**
 * Screen panel driven by a presenter.
 */
public interface IPanel extends ILazyPanel, I18nSupport {

	/**
	 * @return the component that shows the panel
	 */
	Component getComponent();

	/**
	 * @return the presenter of the panel, null for a panel built without one
	 */
	IPresenter<? extends IPanel> getPresenter();
}
