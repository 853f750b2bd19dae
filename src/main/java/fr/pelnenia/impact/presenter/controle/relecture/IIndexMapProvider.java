package fr.pelnenia.impact.presenter.controle.relecture;

/**
 * Fournit les tables d'index des trames d'une acquisition.
 */
public interface IIndexMapProvider {

    /**
     * Frame id table of the acquisition; the shot index table follows.
     */
    int[] getFrameIdMap();

    int[] getShotIndexMap();
}
