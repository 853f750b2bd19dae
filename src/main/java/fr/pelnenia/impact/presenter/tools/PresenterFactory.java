/*
 * Lazily created singleton that builds a panel's presenter by reflection. The presenter class name
 * comes from the panel class name, and its constructor takes the context and the panel.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IPanel;

public class PresenterFactory {
    private static PresenterFactory singleton;

 /**
  * The constructor's first parameter defaults to the IGlobalContext type.
  */
 public <T extends IPanel> IPresenter<IPanel> create(Class<T> classIPanel,IGlobalContext context,APanel iPanel){return create(classIPanel,context,IGlobalContext.class,iPanel);}
@SuppressWarnings("unchecked")
public <T extends IPanel,U extends IGlobalContext> IPresenter<IPanel> create(Class<T> classIPanel,IGlobalContext context,Class<U> classContext,APanel iPanel){
    String nameIPanel=classIPanel.getName();
    // The panel name maps by package and suffix, e.g. a.gui.FooPanel becomes
    // a.presenter.FooPanelPr.
    String namePresenter=nameIPanel.replace(".gui.",".presenter.")+"Pr";
    try{
      // A missing presenter class makes the method return null.
      Class<?> classPresenter = Class.forName(namePresenter);
      try{
         // The constructor must match exactly the given context class and panel class; any failure
         // to find it or to construct is wrapped in a RuntimeException.
         return (IPresenter<IPanel>)(classPresenter.getConstructor(classContext,classIPanel)).newInstance(context,iPanel);
      }
      catch (Throwable ex){throw new RuntimeException(ex);}
    }
    catch (ClassNotFoundException ex){return null;}
  }

    /**
     * Created lazily without synchronisation.
     */
    public static PresenterFactory getSingleton(){
       if (singleton==null) singleton=new PresenterFactory();
       return singleton;
    }
  private PresenterFactory(){}
}
