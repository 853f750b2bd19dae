/*
 * Generic presenter base for step panels, which passes the context and panel straight to
 * APresenter.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.swing.panel.PanneauEtape;

public abstract class PanneauEtapePr<T extends PanneauEtape> extends APresenter<T> {
  public PanneauEtapePr(IGlobalContext context,T stepPanel){super(context,stepPanel);}
}
