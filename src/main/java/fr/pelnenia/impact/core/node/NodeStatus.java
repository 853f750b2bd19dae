package fr.pelnenia.impact.core.node;

/**
 * Représente le statu d'un noeud
 */
public enum NodeStatus {

    /**
     * Etat inactif où le noeud intègre les résultats calculables
     */
    Idle,

    /**
     * Etat préparatoire au calcul
     */
    PreCompute,

    /**
     * Etat de calcul en cours
     */
    ComputeInProgress,

    /**
     * Etat de d'intégration des résultats calculés
     */
    PostCompute
}
