/*
 * Maps each installed view to its task context so views can be switched active or inactive and
 * torn down together. Every task context built by this package shares EXECUTOR_SERVICE, a fixed
 * pool of TASK_THREAD_COUNT threads.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.imagerie.vue.common.IView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RelectureViewManager
{

    private final Map<IView, RelectureTaskContext> taskContextMap = new HashMap<IView, RelectureTaskContext>();
    public static final int TASK_THREAD_COUNT = 2;
    public static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(
                    TASK_THREAD_COUNT);

    public RelectureViewManager()
    {
    }

    public void install(final IView view, final RelectureTaskContext taskContext)
    {
        // Installing a second context for the same view replaces the first without uninstalling
        // it.
        taskContextMap.put(view, taskContext);
    }

    public void uninstall(final IView view)
    {
        // remove returns the context it took out, which is then uninstalled.
        taskContextMap.remove(view).uninstall();
    }

    public void uninstallAll()
    {
        for (RelectureTaskContext taskContext : taskContextMap.values())
        {
            taskContext.uninstall();
        }
        // Cleared after the loop so every context is uninstalled first.
        taskContextMap.clear();
    }

    public Set<IView> getInstalledViews()
    {
        // This is the map's live key set, so later installs and uninstalls show up in it.
        return taskContextMap.keySet();
    }

    public void enableView(final IView view)
    {
        final RelectureTaskContext taskContext = taskContextMap.get(view);
        // Views that were never installed are ignored.
        if (taskContext != null)
        {
            taskContext.setActive(true);
        }
    }

    public void disableView(final IView view)
    {
        final RelectureTaskContext taskContext = taskContextMap.get(view);
        if (taskContext != null)
        {
            taskContext.setActive(false);
        }
    }

}
