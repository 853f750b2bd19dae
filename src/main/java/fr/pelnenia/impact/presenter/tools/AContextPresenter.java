/*
 * Base presenter holding a context that is built once, in the constructor.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.context.IContext;
import fr.pelnenia.impact.swing.panel.IPanel;

public abstract class AContextPresenter<C extends IPanel, K extends IContext>
  extends APresenterEx<C>
{
	public final K context;
  
  public AContextPresenter(C panel)
  {
  	super(panel);
		// createContext runs before subclass constructors finish, so overrides cannot rely on
		// subclass fields.
		this.context = createContext(); 
  }
  
  public abstract K createContext();

	public K getContext() {
		return  context;
	}
}
