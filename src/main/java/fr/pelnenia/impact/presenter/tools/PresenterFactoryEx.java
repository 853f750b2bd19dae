/*
 * Lazily created singleton that builds presenters by reflection from a panel class, using the
 * gui-to-presenter, "Pr" name rule. It also keeps the last presenter built for each presenter
 * class so it can be looked up later.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.IPanel;

import java.util.HashMap;
import java.util.Map;

public class PresenterFactoryEx {
    private static PresenterFactoryEx singleton;
    /**
     * Holds one presenter per presenter class; a later create for the same class replaces the
     * earlier entry.
     */
    private final Map<Class<?>,IPresenter<?>> mapPresenter = new HashMap<Class<?>,IPresenter<?>>();

    @SuppressWarnings("unchecked")
    public <P extends IPanel,K extends IPresenter<P>> K create(final Class<P> classP, final APanelEx iPanel){
        // If no presenter class exists, a null is returned and logged, and the constructor lookup
        // then fails inside the try, so it surfaces as a RuntimeException.
        Class<?> classPresenter = getClassPresenter(classP.getName());
        try{
            // Needs a public constructor whose only parameter type is the panel class itself.
            K presenter = (K)(classPresenter.getConstructor(classP)).newInstance(iPanel);
            mapPresenter.put(classPresenter,presenter);
            return presenter;
        }
        catch (Throwable ex){throw new RuntimeException(ex);}
  }

    public static PresenterFactoryEx getSingleton(){
       if (singleton==null) singleton=new PresenterFactoryEx();
       return singleton;
    }
    private PresenterFactoryEx(){}

    @SuppressWarnings("unchecked")
    public <P extends APanelEx,K extends IPresenter<P>> K getPresenter(final Class<K> classPresenter){return (K)mapPresenter.get(classPresenter);}
    public Class<?> getClassPresenter(final String nameP){
        // e.g. x.gui.StepPanel becomes x.presenter.StepPanelPr.
        String namePresenter=nameP.replace(".gui.",".presenter.")+"Pr";
        try{return  Class.forName(namePresenter);}
        catch (ClassNotFoundException ex){
            LogSettings.printLn("Presenter not found: "+namePresenter);
            return null;
        }
    }

}
