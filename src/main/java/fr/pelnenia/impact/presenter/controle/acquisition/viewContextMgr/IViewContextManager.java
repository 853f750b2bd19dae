/*
 * Declares how acquisition view contexts are looked up by rafale and jsrc index, per plan for
 * multi-plan fixed views, and cleared.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;

/**
 * Gestionnaire des contextes de vue de l'acquisition.
 */
public interface IViewContextManager {

    IIbstViewContextImpact getViewContext(int rafaleIndex, int jsrcIndex);

    IViewContextManager getMultiPlanFixedViewContextManager(int planIndex);

    void clear();
}
