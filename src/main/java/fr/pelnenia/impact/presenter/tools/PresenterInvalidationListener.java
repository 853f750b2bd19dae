/*
 * Presenter-gated JavaFX invalidation listener: invalidations reach invalidatedRoutine only while
 * the presenter is active. Through update, entryRoutine runs each time the observed activity
 * reports it is active.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public abstract class PresenterInvalidationListener implements InvalidationListener,IActivityUpdate {
    private final IActivity aPresenter;

    public PresenterInvalidationListener(IActivity presenter){aPresenter=presenter;}

    public abstract void invalidatedRoutine(Observable observable);
    public void entryRoutine(){}

    /**
     * Final, so the activity check cannot be bypassed; invalidations while inactive are lost.
     */
    @Override public final void invalidated(Observable observable){
        if (aPresenter.isActive()) invalidatedRoutine(observable);
    }

    /**
     * Checks the activity passed in, not the stored presenter.
     */
    @Override public final void update(IActivity activity){if (activity.isActive()) entryRoutine();}
}
