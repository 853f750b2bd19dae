package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import java.util.Map;

/**
 * Correspondance entre les identifiants uniques des sources et les contextes de vue.
 */
public interface ICaptureViewContextToSourceUniqueIdAccessor {

    /**
     * Filtre des contextes de vue d'une salve.
     */
    interface IFilterImpactViewContext {

        /**
         * Returns true to keep the view context of this source in the result.
         */
        boolean filter(String sourceUniqueId, IIbstViewContextImpact viewContext);
    }

    void put(String uniqueId, IIbstViewContext viewContext);

    void link(String existingUniqueId, String uniqueId);

    void remove(IIbstViewContext viewContext);

    String getSourceUniqueId(IIbstViewContext viewContext);

    IIbstViewContext getViewContext(String uniqueId);

    /**
     * View contexts of one salvo, keyed by an integer.
     */
    Map<Integer, IIbstViewContext> fromSalvos(int salvoId);

    /**
     * Only view contexts accepted by the filter are returned.
     */
    IIbstViewContext[] fromSalvo(IFilterImpactViewContext filter);
}
