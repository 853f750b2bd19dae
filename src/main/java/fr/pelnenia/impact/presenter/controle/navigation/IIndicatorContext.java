package fr.pelnenia.impact.presenter.controle.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;

/**
 * Contexte des indicateurs affichés : indicateur courant et noeuds du modèle lus par les indicateurs.
 */
public interface IIndicatorContext extends IGlobalContext {

    IndicatorNode getCurrentIndicatorNode();

    int getCurrentIndicatorIndex();

    /**
     * Each getter takes a boxed Integer index and returns a node holding a Double.
     */
    INode<Double> getCoderPositionNode(Integer index);

    INode<Double> getAxisPositionNode(Integer index);

    INode<Double> getAxisSpeedNode(Integer index);

}
