/*
 * Hands out, for one fixed plan index, a multi-plan-fixed wrapper around each context from the
 * given manager, creating each wrapper once per wrapped context. clear() closes and releases only
 * these wrappers; the wrapped contexts stay with the default manager.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildMultiPlanFixed;

import java.util.HashMap;
import java.util.Map;

public class MultiPlanFixedViewContextManager implements IViewContextManager
{
    private final IViewContextManager defaultViewContextManager;
    private final int planIndex;
    private final Map<IIbstViewContextImpact, IIbstViewContextImpact> viewContextMap = new HashMap<>();

    public MultiPlanFixedViewContextManager(IViewContextManager defaultViewContextManager, int planIndex)
    {
        this.defaultViewContextManager = defaultViewContextManager;
        this.planIndex = planIndex;
    }

    @Override
    public IIbstViewContextImpact getViewContext(int rafaleIndex, int jsrcIndex)
    {
        // Asking the default manager first means the wrapped context is also built and cached
        // there; that instance is the key of this map.
        IIbstViewContextImpact defaultViewContext = defaultViewContextManager.getViewContext(rafaleIndex, jsrcIndex);
        IIbstViewContextImpact viewContext = viewContextMap.get(defaultViewContext);
        if (viewContext == null)
        {
            viewContext = new IbstViewContextImpactChildMultiPlanFixed(defaultViewContext, planIndex);
            viewContextMap.put(defaultViewContext, viewContext);
        }
        return viewContext;
    }

    @Override
    public IViewContextManager getMultiPlanFixedViewContextManager(int planIndex)
    {
        // Per-plan managers cannot be nested.
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear()
    {
        for (IIbstViewContextImpact impact : viewContextMap.values())
        {
            // The source node is closed before the wrapper's resources are released.
            impact.getSourceNode().close();
            impact.releaseResources();
        }
        viewContextMap.clear();
    }
}
