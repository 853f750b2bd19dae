/*
 * Rebuilds and repaints one view when its coordinate context or any bound node changes, but only
 * while the context is active. Both the coordinate listener and the invalidation trigger go
 * through notifyUpdate, which either queues a rebuild on a TaskSerializer over the shared executor
 * or records that one is pending. setActive(true) flushes a pending rebuild. uninstall detaches
 * both sources, interrupts the serializer and releases the view's algorithm.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class RelectureTaskContext
{

    private final IView view;
    private final TaskSerializer<Boolean> executor;
    private final AMultiInvalidationTrigger trigger;
    private final PropertyChangeListener contextListener;
    private boolean active = false;

    /**
     * Starts true so the first activation builds the view even if nothing has changed yet.
     */
    private boolean needUpdate = true;

    public RelectureTaskContext(final IView view, final List<INodeBinding<?>> list)
    {
        this.view = view;
        this.executor = new TaskSerializer<Boolean>(RelectureViewManager.EXECUTOR_SERVICE);
        this.contextListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(final PropertyChangeEvent evt)
            {
                notifyUpdate();
            }
        };
        this.view.addCoordContextChangeListener(contextListener);
        this.trigger = new AMultiInvalidationTrigger()
        {
            @Override
            public void invalidated()
            {
                notifyUpdate();
            }
        };
        for (INodeBinding<?> binding : list)
        {
            this.trigger.addDependencies(binding);
        }
    }

    private void notifyUpdate()
    {
        if (this.active)
        {
            compute();
        }
        else
            needUpdate = true;
    }

    public void setActive(final boolean active)
    {
        this.active = active;
        // Deactivating never cancels a rebuild already queued.
        if (active && needUpdate)
        {
            compute();
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public void compute()
    {
        // The build and repaint run on an executor thread; the Boolean result is never used.
        TaskSerializer.BackgroundTask<Boolean> task = new TaskSerializer.BackgroundTask<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                view.build();
                view.requestRepaint();
                return true;
            }

            @Override
            public void postProcess(Boolean result)
            {
                // Not used
            }
        };
        this.executor.retry(task, false);
        // The flag is cleared as soon as the task is handed over, before the build has run.
        needUpdate = false;
    }

    public void uninstall()
    {
        trigger.removeAllDependencies();
        view.removeCoordContextChangeListener(contextListener);
        // The serializer is interrupted before the algorithm is released, so no queued rebuild
        // starts after release.
        executor.interrupt();
        view.releaseAlgo();
    }

}
