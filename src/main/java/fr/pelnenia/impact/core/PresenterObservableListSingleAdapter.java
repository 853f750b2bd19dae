/*
 * Adapts a single observable list to the activity update scheme, running the subclass's
 * updateRoutine only while the relevant activity is active.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.ObservableListSingleAdapter;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;

import java.util.Collections;
import java.util.Set;

public abstract class PresenterObservableListSingleAdapter extends ObservableListSingleAdapter implements IActivityUpdate
{
    private final IActivity presenter;

    public PresenterObservableListSingleAdapter(IActivity presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void update(IActivity caller)
    {
        // Here the caller's activity is checked, whereas routine checks the presenter's;
        // entryRoutine can be overridden to differ from a regular update.
        if(caller.isActive())
            entryRoutine();
    }

    @Override
    public Set<IActivityUpdate> getChildUpdate()
    {
        return Collections.emptySet();
    }

    @Override
    public final void routine()
    {
        if(presenter.isActive())
            updateRoutine();
    }

    public void entryRoutine()
    {
        updateRoutine();
    }

    public abstract void updateRoutine();
}
