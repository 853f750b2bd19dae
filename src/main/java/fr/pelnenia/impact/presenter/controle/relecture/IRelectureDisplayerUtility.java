package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.imagerie.vue.common.IView;

/**
 * Access of the review screen to its views: view contexts by salvo and gate, views by id and the
 * salvo and gate a view shows, and the shared review tools.
 */
public interface IRelectureDisplayerUtility {

    /**
     * View context for a salvo and gate index pair.
     */
    IIbstViewContext getViewContext(int indexRafale, int indexPorte);

    IView getViewFromId(String id);

    String getIdFromView(IView iView);

    /**
     * Salvo and gate a view shows; getViewContext takes the same pair.
     */
    int getSalvoIdFromView(IView iView);

    int getGateIdFromView(IView iView);

    RelectureViewUtilities getRelectureViewUtilities();

    ZoomNodeManager getZoomNodeManager();
}
